/*
 * Deletes recordings whose last activity is older than a user-set timeout read from default
 * preferences. Protected recordings are skipped. Each deleted item is also removed from the
 * caller's list, so that list matches what remains on disk.
 */
package com.galsatro.callrecorder.backup;

import android.app.AlarmManager;
import android.content.Context;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.model.Recording;

import java.util.ArrayList;
import java.util.List;

public class AutoCleanup {
	public static final Long ZERO = 0L;
	/**
	 * Returns 0 when the stored value is missing or not a number (for example "abc"), and
	 * deleteOldRecords treats 0 as cleanup switched off.
	 */
	public static long readTimeOut(PreferencesHelper prefs) {
		String value = prefs.getString("autoCleanupTimeOut", ZERO.toString());
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return ZERO;
		}
	}

	private static long readTimeOut(Context context) {
		PreferencesHelper prefs = new PreferencesHelper(context);
		return readTimeOut(prefs);
	}

	public static void deleteOldRecords(Context context, List<Recording> recs) {
		long timeOut = readTimeOut(context);

		// A timeout of one day or less turns cleanup off, and that includes the default of 0.
		if(timeOut <= AlarmManager.INTERVAL_DAY) {
			return;
		}

		// The loop runs over a copy because recs is changed inside it, and removing from the list
		// being iterated would throw ConcurrentModificationException.
		ArrayList<Recording> records = new ArrayList<>(recs);
		ArrayList<Recording> toDelete = new ArrayList<>();

		long currentTime = System.currentTimeMillis();

		for(Recording record : records) {
			if(record.isProtected()) {
				continue;
			}

			// The later of the recording date and the metadata modification time counts, so an old
			// recording that was edited recently is kept.
			long lastActionTime = Math.max(
					record.date.getTimeInMillis(),
					record.metadata.getLastModified());

			long elapsedTime = currentTime - lastActionTime;

			if(elapsedTime > timeOut) {
				toDelete.add(record);
				recs.remove(record);
			}
		}

		if(!toDelete.isEmpty()) {
			Recording.delete(context, toDelete.toArray(new Recording[toDelete.size()]), false, null);
		}
	}
}
