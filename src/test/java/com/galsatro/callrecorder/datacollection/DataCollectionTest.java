package com.galsatro.callrecorder.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.telemetry.Telemetry;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.ingestion.models.EventLog;
import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.channel.Channel;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.properties.TypedProperty;
import com.microsoft.appcenter.utils.async.AppCenterFuture;

import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(context);

    /** The events that reach AppCenter's channel. */
    private static List<EventLog> watchEvents() throws Exception {
        final List<EventLog> events = new CopyOnWriteArrayList<>();
        Field channel = AppCenter.class.getDeclaredField("mChannel");
        channel.setAccessible(true);
        for (int i = 0; i < 500 && channel.get(AppCenter.getInstance()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ((Channel) channel.get(AppCenter.getInstance())).addListener(new AbstractChannelListener() {
            @Override
            public void onPreparingLog(Log log, String groupName) {
                if (log instanceof EventLog) events.add((EventLog) log);
            }
        });
        return events;
    }

    private static EventLog awaitEvent(List<EventLog> events, String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (EventLog event : events) if (event.getName().equals(name)) return event;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return null;
    }

    /** An event's typed properties as their values' text. */
    private static Map<String, String> properties(EventLog event) throws Exception {
        Map<String, String> values = new HashMap<>();
        if (event.getTypedProperties() != null) {
            for (TypedProperty property : event.getTypedProperties()) {
                JSONStringer json = new JSONStringer().object();
                property.write(json);
                values.put(property.getName(), new JSONObject(json.endObject().toString()).get("value").toString());
            }
        }
        return values;
    }

    /** AppCenter answers on its own thread, and may need the main thread meanwhile. */
    private static boolean analyticsEnabled() throws InterruptedException {
        AppCenterFuture<Boolean> enabled = Analytics.isEnabled();
        for (int i = 0; i < 500 && !enabled.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(enabled.isDone());
        return enabled.get();
    }

    @Test
    public void consentRunsAndDisablesTheAnalyticsFeature() throws Exception {
        DataCollection.stopCollecting(context);
        assertFalse(DataCollection.isCollecting());
        DataCollection.setAllowed(context, false);
        DataCollection.startCollecting(context);
        assertTrue(DataCollection.isCollecting());
        assertFalse(analyticsEnabled());

        DataCollection.setAllowed(context, true);
        assertTrue(DataCollection.isAllowed(context));
        assertTrue(analyticsEnabled());
        DataCollection.setAllowed(context, false);
        assertFalse(analyticsEnabled());

        DataCollection.stopCollecting(context);
        assertFalse(DataCollection.isCollecting());
    }

    @Test
    public void theFeatureReportsAfterItsStartDaysAndThenEveryRepeatDays() throws Exception {
        List<EventLog> events = watchEvents();
        DataCollection.stopCollecting(context);
        DataCollection.setAllowed(context, true);
        long now = System.currentTimeMillis();

        prefs.putLong("firstLaunchTime", now - (DataCollection.getStartDays() - 1) * DAY);
        DataCollection.startCollecting(context);
        assertEquals(0, prefs.getLong("dataCollectionLastReport", 0));

        DataCollection.stopCollecting(context);
        prefs.putLong("firstLaunchTime", now - 10 * DAY);
        DataCollection.startCollecting(context);
        assertTrue(prefs.getLong("dataCollectionLastReport", 0) >= now);
        assertEquals("10", properties(awaitEvent(events, "dataCollection")).get("value"));

        DataCollection.stopCollecting(context);
        prefs.putLong("dataCollectionLastReport", now - (DataCollection.getRepeatDays() - 1) * DAY);
        DataCollection.startCollecting(context);
        assertEquals(now - (DataCollection.getRepeatDays() - 1) * DAY, prefs.getLong("dataCollectionLastReport", 0));
    }

    @Test
    public void telemetryStartsAppCenterAndTracksEventsWithLabelAndValue() throws Exception {
        assertTrue(AppCenter.isConfigured());
        DataCollection.setAllowed(context, true);
        List<EventLog> events = watchEvents();

        new Telemetry().trackEvent("recorded", "Skype", 42);
        new Telemetry().trackEvent("opened", null, null);
        EventLog recorded = awaitEvent(events, "recorded");
        assertEquals("Skype", properties(recorded).get("label"));
        assertEquals("42", properties(recorded).get("value"));
        assertTrue(properties(awaitEvent(events, "opened")).isEmpty());
    }
}
