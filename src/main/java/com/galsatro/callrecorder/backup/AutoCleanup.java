package com.galsatro.callrecorder.backup;

import android.app.AlarmManager;
import android.content.Context;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.model.Recording;

import java.util.ArrayList;
import java.util.List;

public class AutoCleanup {
	public static final Long ZERO = (long) 0;
	public static long readTimeOut(PreferencesHelper prefs) {
		String str = prefs.getString("autoCleanupTimeOut", ZERO.toString());
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return ZERO;
		}
	}

	private static long readTimeOut(Context c) {
		PreferencesHelper prefs = new PreferencesHelper(c);
		return readTimeOut(prefs);
	}

	public static void deleteOldRecords(Context c, List<Recording> recs) {
		long timeOut = readTimeOut(c);

		if(timeOut <= AlarmManager.INTERVAL_DAY) {
			return;
		}

		ArrayList<Recording> records = new ArrayList<>(recs);
		ArrayList<Recording> toDelete = new ArrayList<>();

		long currentTime = System.currentTimeMillis();

		for(Recording r : records) {
			if(r.isProtected()) {
				continue;
			}

			long lastActionTime = Math.max(
					r.date.getTimeInMillis(),
					r.metadata.getLastModified());

			long elapsedTime = currentTime - lastActionTime;

			if(elapsedTime > timeOut) {
				toDelete.add(r);
				recs.remove(r);
			}
		}

		if(!toDelete.isEmpty()) {
			Recording.delete(c, toDelete.toArray(new Recording[toDelete.size()]), false, null);
		}
	}
}
