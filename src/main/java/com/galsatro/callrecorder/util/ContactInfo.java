/*
 * Resolves a phone number to a contact's display name, thumbnail photo URI and id through the
 * contacts PhoneLookup provider, keeping the results in a process-wide map keyed by the number
 * string. lookup works synchronously, and loadAsync runs on the shared background executor and
 * delivers through a callback; both fill the same cache, which clearCache empties. When no contact
 * matches or the query fails, a result still comes back, with the locale-formatted number as its
 * name and a null photo and id.
 */
package com.galsatro.callrecorder.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import com.galsatro.callrecorder_aic.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ContactInfo implements Serializable
{
	private static class ContactCache
	{
		static final Map<String, ContactInfo> cache = new HashMap<>();
	}

	public static class ContactReference implements Serializable
	{
		public final String raw;
		public final String prefix;
		public final String value;
		public final ContactInfo contact;

		/**
		 * Splits raw at its first hyphen: "phone-123" gives prefix "phone" and value "123" and
		 * resolves the contact through lookup, which may query the provider on this thread; text
		 * with no hyphen keeps it whole as value, with an empty prefix and no contact.
		 */
		protected ContactReference(Context context, String raw)
		{
			this.raw = raw;

			int sep = raw.indexOf("-");
			if(sep != -1)
			{
				this.prefix = raw.substring(0, sep);
				this.value = raw.substring(sep + 1, raw.length());
			}
			else
			{
				this.prefix = "";
				this.value = raw;
			}

			this.contact = prefix.equals("phone") ? lookup(context, value) : null;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this) return true;
			if (obj instanceof ContactReference)
			{
				// Equality depends only on the raw string.
				return ((ContactReference)obj).raw.equals(raw);
			}

			return false;
		}
	}

	public interface ContactCallback
	{
		void onLoaded(ContactInfo contactInfo);
	}

	//
	// Contact info
	///
	protected ContactInfo(String displayName, String photoUri, String contactId)
	{
		this.displayName = displayName;
		this.photoUri = photoUri;
		this.contactId = contactId;
	}

	public static boolean isUnknownName(Context context, String name)
	{
		return getUnknownLabel(context).equals(name);
	}

	public static boolean hasNoContactId(Context context, String phoneNumber)
	{
		// An id-only query that bypasses the cache; it also returns true when the query fails.
		return queryContact(context, phoneNumber, true).contactId == null;
	}

	public static void clearCache()
	{
		//noinspection SynchronizationOnLocalVariableOrMethodParameter
		synchronized (getCache())
		{
			getCache().clear();
		}
	}

	private static Map<String, ContactInfo> getCache()
	{
		return ContactCache.cache;
	}
	
	public static String getUnknownLabel(Context context)
	{
		return context.getString(R.string.text_unknown_contact);
	}

	@SuppressLint("StaticFieldLeak")
	public static void loadAsync(final Context context, final String number, final ContactCallback callback)
	{
		//noinspection SynchronizationOnLocalVariableOrMethodParameter
		synchronized (getCache())
		{
			// A cached hit is delivered at once on the caller's thread.
			ContactInfo contactInfo = getCache().get(number);
			if (contactInfo != null)
				callback.onLoaded(contactInfo);
		}

		new AsyncTask<Void, Void, ContactInfo>()
		{

			@Override
			protected ContactInfo doInBackground(Void... voids)
			{
				return queryContact(context, number, false);
			}

			@Override
			protected void onPostExecute(ContactInfo contactInfo)
			{
				// Runs on the main thread; the fresh result is stored in the cache before the
				// callback sees it.
				super.onPostExecute(contactInfo);

				synchronized (getCache())
				{
					getCache().put(number, contactInfo);
				}

				callback.onLoaded(contactInfo);
			}
		}.executeOnExecutor(AppExecutors.background);

	}

	private static ContactInfo queryContact(Context context, String phoneNumber, boolean idOnly)
	{
		String formatted;
		// Lollipop added the country-aware formatter; the default locale's country chooses the
		// numbering format.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			formatted = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
		else
			formatted = PhoneNumberUtils.formatNumber(phoneNumber);
		ContactInfo contactInfo = new ContactInfo(formatted, null, null);

		ContentResolver contentResolver = context.getContentResolver();
		// The number is encoded and appended to the filter URI, so the provider does its own
		// number matching rather than an exact string comparison.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		try {
			Cursor cursor = contentResolver.query(
					uri,
					idOnly
							? new String[]{PhoneLookup._ID}
							: new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_THUMBNAIL_URI, PhoneLookup._ID},
					null,
					null,
					null);

			// Only the first matching row is read; idOnly narrows the projection to the id column.
			if (cursor != null && cursor.moveToFirst())
			{
				if (idOnly) {
					String contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
					contactInfo = new ContactInfo(formatted, null, contactId);
				} else {
					String display = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
					String photoUri = cursor.getString(cursor.getColumnIndex(PhoneLookup.PHOTO_THUMBNAIL_URI));
					String contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
					contactInfo = new ContactInfo(display, photoUri, contactId);
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception errCursor) {
		}

		return contactInfo;
	}

	public static ContactInfo lookup(Context context, String phoneNumber)
	{
		//noinspection SynchronizationOnLocalVariableOrMethodParameter
		synchronized (getCache())
		{
			ContactInfo contactInfo = getCache().get(phoneNumber);
			if (contactInfo != null)
				return contactInfo;
		}

		// The query runs outside the lock so other threads are not held up; two concurrent misses
		// for one number both query, and the later put wins.
		ContactInfo contactInfo = queryContact(context, phoneNumber, false);

		//noinspection SynchronizationOnLocalVariableOrMethodParameter
		synchronized (getCache())
		{
			getCache().put(phoneNumber, contactInfo);
		}

		return contactInfo;
	}

	public final String contactId;
	public final String photoUri;
	public final String displayName;
}
