/*
 * Keeps a static registry holding a single analytics data collection feature and moves it between
 * running, stopped and disabled. startCollecting builds the registry once and applies the user's
 * stored consent, setAllowed saves new consent and applies it again, and stopCollecting stops
 * every feature and drops the registry so a later start builds it anew. While the registry is
 * null, state changes reach no feature.
 */
package com.galsatro.callrecorder.datacollection;

import android.content.Context;

import com.galsatro.callrecorder.AppConfig;
import com.galsatro.callrecorder.database.PreferencesHelper;

import java.util.HashMap;

public class DataCollection {
    private static final String PREF_KEY_IS_ALLOWED= "dataCollectionAllowed";
	private static HashMap<String, DataCollectionFeature> features= null;

	public static void startCollecting(Context context) {		
		context = context.getApplicationContext();
		
		if(features != null)
			return;

		features = new HashMap<>();
		features.put("analytics", new AnalyticsFeature());
		updateFeatures(context, isAllowed(context) ? DataCollectionFeature.State.RUNNABLE : DataCollectionFeature.State.DISABLED);
	}

	public static void stopCollecting(Context context) {		
		if(features == null)
			return;

		updateFeatures(context, DataCollectionFeature.State.STOPPED);
		features.clear();
		features = null;
	}

	/**
	 * Reports whether any feature's remote config setting is on; the stored consent is not looked
	 * at here.
	 */
	public static boolean isCollecting() {
		if (features == null)
			return false;

		for(DataCollectionFeature feature : features.values()) {
			if (feature.isSettingOn())
				return true;
		}

		return false;
	}
	
	public static boolean isAllowed(Context context) {
        return new PreferencesHelper(context).getBoolean(PREF_KEY_IS_ALLOWED, false);
	}

	public static long getRepeatDays() { return AppConfig.getLong("dc_repeat_days"); }
	public static long getStartDays() { return AppConfig.getLong("dc_start_days"); }
	
	public static void setAllowed(Context context, boolean allowed) {
		context = context.getApplicationContext();
        new PreferencesHelper(context).putBoolean(PREF_KEY_IS_ALLOWED, allowed);
		// Before startCollecting has run, only the preference is saved, because updateFeatures
		// returns early on a null registry.
		updateFeatures(context, allowed ? DataCollectionFeature.State.RUNNABLE : DataCollectionFeature.State.DISABLED);
	}

	private static void updateFeatures(Context context, DataCollectionFeature.State state) {
		if(features == null)
			return;

		for(DataCollectionFeature feature : features.values())
			feature.apply(context, state);
	}

}
