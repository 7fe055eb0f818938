/*
 * Starts App Center with its Analytics and Crashes services, using a key from a string resource,
 * and sends analytics events whose optional label and value become event properties.
 */
package com.galsatro.callrecorder.telemetry;

import android.app.Application;

import com.galsatro.callrecorder_aic.R;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;
import com.microsoft.appcenter.crashes.Crashes;

public class Telemetry {	
	public void start(Application application) {
        AppCenter.start(application, application.getString(R.string.app_center_key), Analytics.class, Crashes.class);
	}

	public void trackEvent(String event, String label, Integer value) {
        Analytics.trackEvent(event, createProperties(label, value));
	}

	private EventProperties createProperties(String label, Integer value) {
		// With neither label nor value the event is sent with no properties; otherwise only the
		// non-null ones are set.
		if (label == null && value == null)
			return null;

		EventProperties properties = new EventProperties();
		if (label != null)
			properties.set("label", label);

		if (value != null)
			properties.set("value", value);

		return properties;
	}
}
