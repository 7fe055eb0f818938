/*
 * Turns Analytics on when the feature starts and off when it stops, and on each start decides
 * whether a usage report is due. The check reads the first launch time and the last report time
 * from preferences. After a report the current time is stored, so the next report waits
 * dc_repeat_days again.
 */
package com.galsatro.callrecorder.datacollection;

import android.content.Context;
import android.text.format.DateUtils;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.telemetry.Telemetry;
import com.galsatro.callrecorder.util.CalleeFactory;
import com.microsoft.appcenter.analytics.Analytics;

/**
 * The app's one data collection feature: AppCenter's Analytics, which Telemetry starts. While it
 * runs, it reports the app in use (a "dataCollection" event valued with the days since the first
 * launch) once dc_start_days have passed since the first launch and dc_repeat_days since its last
 * report.
 */
class AnalyticsFeature extends DataCollectionFeature {
	private static final String PREF_KEY_LAST_REPORT = "dataCollectionLastReport";
	private static final long DAY = DateUtils.DAY_IN_MILLIS;

	@Override
	String getSettingKey() {
		return "dc_analytics";
	}

	@Override
	void start(Context context) {
		Analytics.setEnabled(true);

		PreferencesHelper prefs = new PreferencesHelper(context);
		long now = System.currentTimeMillis();
		long firstLaunch = CalleeFactory.getFirstLaunchTime(context);
		// A missing key reads as 0, so the first report waits only on the start days.
		long lastReport = prefs.getLong(PREF_KEY_LAST_REPORT, 0);

		if (now >= firstLaunch + DataCollection.getStartDays() * DAY
				&& now >= lastReport + DataCollection.getRepeatDays() * DAY) {
			// The value is whole days, truncated: 3.9 days since the first launch reports 3.
			new Telemetry().trackEvent("dataCollection", null, (int) ((now - firstLaunch) / DAY));
			prefs.putLong(PREF_KEY_LAST_REPORT, now);
		}
	}

	/**
	 * Stopped or disabled (DataCollectionFeature's flag: true for DISABLED), Analytics is switched
	 * off and drops the events it keeps.
	 */
	@Override
	void stop(Context context, boolean disabled) {
		Analytics.setEnabled(false);
	}
}
