/*
 * Collects small static helpers: the first launch time kept in preferences, a sleep that swallows
 * interrupts, error marking for an entry field, building a key from a prefix, a dash and a value,
 * and callee lookup and naming through ContactInfo.ContactReference. getDisplayName builds a
 * reference with getCallee and picks the text the user sees.
 */
package com.galsatro.callrecorder.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder_aic.R;

public class CalleeFactory
{
	/**
	 * Preference key; a stored 0 means no launch has been recorded yet.
	 */
	private static final String PREF_KEY_FIRST_LAUNCH = "firstLaunchTime";

	/**
	 * The time of the first launch: the first call keeps the current time in preferences.
	 */
	public static long getFirstLaunchTime(Context context)
	{
		PreferencesHelper prefs = new PreferencesHelper(context);
		long time = prefs.getLong(PREF_KEY_FIRST_LAUNCH, 0);
		// 0 is also the default when the key is missing, so the first call stores the current time
		// and every later call returns that same value.
		if (time == 0)
		{
			time = System.currentTimeMillis();
			prefs.putLong(PREF_KEY_FIRST_LAUNCH, time);
		}
		return time;
	}

	/**
	 * Sleeps, and returns early without throwing when interrupted.
	 */
	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException ignored)
		{
		}
	}

	/**
	 * Shows the entry as refused: its text selected, with an error mark.
	 */
	public static void markInvalid(EditText editText)
	{
		// Focus comes first, so the error shows on the field the user is now on, with its text
		// selected for retyping.
		editText.requestFocus();
		editText.selectAll();
		editText.setError(editText.getContext().getString(R.string.text_invalid_entry));
	}

	/**
	 * A key such as "phone-5551234" from its prefix and value.
	 */
	public static String buildKey(String prefix, String value)
	{
		return prefix + "-" + value;
	}

	public static ContactInfo.ContactReference getCallee(Context context, String key)
	{
		return new ContactInfo.ContactReference(context, key);
	}

	/**
	 * A callee key as the user reads it: the contact's name when its number has one, else the
	 * key's value; no callee is the unknown label.
	 */
	public static String getDisplayName(Context context, String key)
	{
		// Null and empty keys both give the unknown label.
		if (TextUtils.isEmpty(key))
			return ContactInfo.getUnknownLabel(context);
		ContactInfo.ContactReference reference = getCallee(context, key);
		// A contact counts only when it has a contactId; otherwise the reference's value is shown,
		// even when a contact object exists.
		return reference.contact != null && reference.contact.contactId != null ? reference.contact.displayName : reference.value;
	}
}
