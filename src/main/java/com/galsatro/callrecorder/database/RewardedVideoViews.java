/*
 * Counts rewarded video views per calendar day and reports whether the daily cap from AppConfig
 * has been reached. The count and its day live in one cached, encrypted serialized object under a
 * fixed preferences key, with the TrialState storage key as the password. Both public methods
 * reset the count to zero when the local day has changed.
 */
package com.galsatro.callrecorder.database;

import android.content.Context;

import com.galsatro.callrecorder.AppConfig;

import java.io.Serializable;
import java.util.Calendar;

public class RewardedVideoViews extends SecurePrefsObject implements Serializable {
	private static String VIEWS_KEY = "rewardedVideoViews";

	RewardedVideoViews() {}

	private long day = 0;

	public long getDay() { return day; }

	public void setDay(long day) {
		this.day = day;
	}

	private long viewCount = 0;

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	public static void recordView(Context c) {
		RewardedVideoViews views = getInstance(c);

		// The start of today in local time serves as the day marker; for example, 15:30 becomes
		// 00:00:00.000 of the same day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long day = calendar.getTimeInMillis();

		if(views.getDay() != day) {
			views.setDay(day);
			views.setViewCount(0);
		}

		// save3 must run after every change, otherwise the change exists only in the cached object
		// in memory.
		views.setViewCount(views.getViewCount()+1);
		views.save3(c);
	}

	public static boolean isDailyLimitReached(Context c) {
		long maxPerDay = AppConfig.getMaxRewardedVideosPerDay();
		// A cap of zero or less means unlimited views.
		if(maxPerDay <= 0) {
			return false;
		}

		RewardedVideoViews views = getInstance(c);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long day = calendar.getTimeInMillis();

		if(views.getDay() != day) {
			views.setDay(day);
			views.setViewCount(0);
			views.save3(c);
		}

		return views.getViewCount() >= maxPerDay;
	}

	/**
	 * Cached after the first load, so later calls share the same object and do not reread
	 * preferences.
	 */
	private static RewardedVideoViews instance = null;
	public static synchronized RewardedVideoViews getInstance(Context context) {
		if(instance != null) {
			return instance;
		}

		// Null means nothing is stored or the stored value could not be decrypted or deserialized;
		// in both cases a fresh zeroed object is created and saved.
		RewardedVideoViews views = (RewardedVideoViews) loadFromPrefs(context, VIEWS_KEY, TrialState.getStorageKey());

		if(views == null) {
			views = new RewardedVideoViews();
			views.save3(context);
		}

		instance = views;
		return views;
	}

	public void save3(Context context) {
		saveToPrefs(context, VIEWS_KEY, TrialState.getStorageKey());
	}

}
