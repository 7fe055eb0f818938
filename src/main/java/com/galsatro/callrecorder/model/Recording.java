/*
 * Pairs a file in storage with the properties read from its RECORD_PROPERTIES row, and exposes
 * them as strings through Metadata. Its date is truncated to midnight, its order and id come from
 * the file's time and path, and equality goes by path alone. The static methods write and delete
 * rows through the DAO from App's session. setProtected writes through saveProperties, which also
 * stamps the change time into the same map.
 */
package com.galsatro.callrecorder.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galsatro.callrecorder.App;
import com.galsatro.callrecorder.database.RecordProperties;
import com.galsatro.callrecorder.database.RecordPropertiesDao;
import com.galsatro.callrecorder.storage.StorageFile;
import com.galsatro.callrecorder.util.AppExecutors;
import com.galsatro.callrecorder.util.SizeProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A recording in storage with its properties: the values of its RECORD_PROPERTIES row, kept there
 * as JSON under its path.
 */
public class Recording implements SizeProvider, Comparable<Recording> {
	public static final String KEY_CALLEE = "callee";
	private static final String KEY_PROTECTED = "protected";
	private static final String KEY_LAST_MODIFIED = "lastModified";

	/**
	 * The recording's day at midnight, so that the recordings of one day share a date header and
	 * a date range that ends on that day holds them.
	 */
	public final Calendar date;
	public final Metadata metadata;
	/** The path below the recording folder, e.g. "All/a.amr": its row's key. */
	public final String path;
	private final StorageFile file;
	private final long time;

	public static class Metadata {
		private final Map<String, String> values = new HashMap<>();

		/**
		 * Every value is stored as a string: optString turns numbers and booleans into their text,
		 * so "protected": true reads back as "true". Malformed JSON throws in the JSONObject
		 * constructor and leaves the map empty.
		 */
		private Metadata(String json) {
			if (json == null)
				return;
			try {
				JSONObject object = new JSONObject(json);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					values.put(key, object.optString(key));
				}
			} catch (JSONException ignored) {
			}
		}

		public String get(String key) {
			return values.get(key);
		}

		/**
		 * When the properties were last saved; 0 when there are none.
		 */
		public long getLastModified() {
			try {
				// A missing key hands null to parseLong, which throws NumberFormatException and so
				// also yields 0.
				return Long.parseLong(values.get(KEY_LAST_MODIFIED));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/**
	 * data is the JSON of its properties row, or null when it has none.
	 */
	public Recording(StorageFile file, String data) {
		this.file = file;
		this.path = file.getCachedPath();
		this.time = file.lastModified();
		this.metadata = new Metadata(data);

		// Uses the default time zone: a file modified at 23:59 is dated that same day at 00:00.
		date = Calendar.getInstance();
		date.setTimeInMillis(time);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}

	public StorageFile getFile() {
		return file;
	}

	public String getCallee() {
		return metadata.get(KEY_CALLEE);
	}

	public boolean isProtected() {
		return "true".equals(metadata.get(KEY_PROTECTED));
	}

	/**
	 * A protected recording is kept by AutoCleanup.
	 */
	public void setProtected(Context context, boolean isProtected) {
		// The in-memory map changes first, so isProtected answers at once. saveProperties then
		// adds the new lastModified to that same map.
		metadata.values.put(KEY_PROTECTED, Boolean.toString(isProtected));
		saveProperties(context, path, metadata.values);
	}

	/**
	 * Writes the properties row of the recording at path (a new recording's, for the recording
	 * engine), stamped with the time of this change.
	 */
	public static void saveProperties(Context context, String path, Map<String, String> values) {
		// The caller's map is changed, since it gains lastModified before it is written as JSON.
		// The row is built with a null id and the given path.
		values.put(KEY_LAST_MODIFIED, Long.toString(System.currentTimeMillis()));
		getDao(context).insertOrReplace(new RecordProperties(null, path, new JSONObject(values).toString()));
	}

	/**
	 * Deletes each recording's file and properties row, in the background or on this thread; then
	 * onDone, if any, runs (on the main thread when in the background).
	 */
	public static void delete(final Context context, final Recording[] records, boolean inBackground, final Runnable onDone) {
		if (!inBackground) {
			deleteNow(context, records);
			if (onDone != null)
				onDone.run();
			return;
		}

		// The Handler is bound to the main looper whatever thread calls delete, so in this branch
		// onDone always runs on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		AppExecutors.background.execute(new Runnable() {
			@Override
			public void run() {
				deleteNow(context, records);
				if (onDone != null)
					mainHandler.post(onDone);
			}
		});
	}

	private static void deleteNow(Context context, Recording[] records) {
		RecordPropertiesDao dao = getDao(context);
		for (Recording record : records) {
			record.file.delete();
			dao.queryBuilder().where(RecordPropertiesDao.Properties.Path.eq(record.path))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
		// The rows were deleted without detaching their cached entities, so the session cache is
		// cleared once here, after the loop.
		dao.detachAll();
	}

	private static RecordPropertiesDao getDao(Context context) {
		return App.getDaoSession(context).getRecordPropertiesDao();
	}

	/**
	 * A stable id from the path, in the lower 32 bits, apart from the date headers' ids.
	 */
	@Override
	public long getId() {
		// The mask keeps the hash as an unsigned 32-bit value: a hash of -1 gives 4294967295,
		// never a negative id.
		return path.hashCode() & 0xFFFFFFFFL;
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(Recording other) {
		// The arguments are swapped, so a later time sorts first: a recording at 2000 compared
		// with one at 1000 gives -1 and comes first.
		return Long.compare(other.time, time);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Recording && ((Recording) obj).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
