/*
 * Checks under Robolectric how DataCollection and Telemetry drive AppCenter. Before each test
 * AppCenter, Analytics and Crashes are unset and Telemetry starts them again. watchEvents then
 * hooks a listener into AppCenter's channel that records each event's typed properties as JSON by
 * event name, and awaitEvent polls for one. The tests cover consent switching Analytics on and
 * off, the report sent once first launch is StartDays old and repeated after RepeatDays, and
 * tracked events with and without a label and value.
 */
package com.galsatro.callrecorder.datacollection;

import static org.junit.Assert.*;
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
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.properties.TypedProperty;
import com.microsoft.appcenter.utils.async.AppCenterFuture;

import org.json.JSONException;
import org.json.JSONStringer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(context);
    /**
     * Written from AppCenter's thread and read from the test thread, hence a concurrent map.
     */
    private final Map<String, String> events = new ConcurrentHashMap<>();

    /**
     * AppCenter keeps one instance a process, which an earlier test's app may have left half started
     * (Robolectric drops what its thread had not yet run): each test starts it anew, as the app's own
     * start does. The old Crashes handler, which ends the process, leaves the chain of handlers first.
     */
    @Before
    public void startAppCenterAnew() throws Exception {
        // Fails at once if AppCenter was never configured in this process.
        assertTrue(AppCenter.isConfigured());
        for (Class<?> type : new Class<?>[]{AppCenter.class, Analytics.class, Crashes.class}) {
            // unsetInstance is reached by reflection and drops the kept instance, so the Telemetry
            // start below builds a new one.
            Method unset = type.getDeclaredMethod("unsetInstance");
            unset.setAccessible(true);
            unset.invoke(null);
        }
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        new Telemetry().start(RuntimeEnvironment.getApplication());
    }

    /** AppCenter works on its own thread, which may wait for the main one. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, about five seconds, and returns quietly on time-out, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean analyticsEnabled() throws Exception {
        AppCenterFuture<Boolean> enabled = Analytics.isEnabled();
        // isEnabled answers through a future, so the future is awaited before get().
        await(enabled::isDone);
        return enabled.get();
    }

    /** Keeps the events that reach AppCenter's channel, by name: their properties as JSON. */
    private void watchEvents() throws Exception {
        Field field = AppCenter.class.getDeclaredField("mChannel");
        field.setAccessible(true);
        // The channel exists only once AppCenter has started, so the field is polled until it is
        // set.
        await(() -> field.get(AppCenter.getInstance()) != null);
        ((Channel) field.get(AppCenter.getInstance())).addListener(new AbstractChannelListener() {
            @Override
            public void onPreparingLog(Log log, String groupName) {
                // Only custom events are kept; other logs pass through untouched.
                if (!(log instanceof EventLog)) return;
                EventLog event = (EventLog) log;
                try {
                    JSONStringer json = new JSONStringer().array();
                    if (event.getTypedProperties() != null)
                        for (TypedProperty property : event.getTypedProperties()) {
                            // Each property writes its fields into its own object, so the array
                            // holds entries such as "name":"value","value":42.
                            property.write(json.object());
                            json.endObject();
                        }
                    // A later event with the same name replaces the earlier entry.
                    events.put(event.getName(), json.endArray().toString());
                } catch (JSONException ignored) {
                }
            }
        });
    }

    private String awaitEvent(String name) throws Exception {
        // Returns null if the event has not arrived within the wait.
        await(() -> events.containsKey(name));
        return events.get(name);
    }

    @Test
    public void consentRunsTheAnalyticsFeatureThatReportsAfterItsStartDaysThenEveryRepeatDays() throws Exception {
        watchEvents();
        DataCollection.stopCollecting(context);
        DataCollection.setAllowed(context, false);
        long now = System.currentTimeMillis();
        prefs.putLong("firstLaunchTime", now - 10 * DAY);
        DataCollection.startCollecting(context);
        assertTrue(DataCollection.isCollecting());
        // Collecting without consent leaves Analytics off and sends no report.
        assertFalse(analyticsEnabled());
        assertEquals(0, prefs.getLong("dataCollectionLastReport", 0));

        DataCollection.setAllowed(context, true);
        assertTrue(analyticsEnabled());
        // Granting consent enables Analytics and reports at once for a first launch ten days back,
        // stamping the report time.
        assertTrue(prefs.getLong("dataCollectionLastReport", 0) >= now);
        // The report's value property is 10, matching the ten days since first launch.
        assertTrue(awaitEvent("dataCollection").contains("\"name\":\"value\",\"value\":10"));
        DataCollection.setAllowed(context, false);
        assertFalse(analyticsEnabled());
        DataCollection.stopCollecting(context);
        assertFalse(DataCollection.isCollecting());

        prefs.putLong("dataCollectionLastReport", 0);
        // First launch is one day short of StartDays, so no report is sent yet.
        prefs.putLong("firstLaunchTime", now - (DataCollection.getStartDays() - 1) * DAY);
        DataCollection.setAllowed(context, true);
        DataCollection.startCollecting(context);
        assertEquals(0, prefs.getLong("dataCollectionLastReport", 0));
        DataCollection.stopCollecting(context);
        // The last report is one day short of RepeatDays ago, so none is due and the stamp stays
        // unchanged.
        long lastReport = now - (DataCollection.getRepeatDays() - 1) * DAY;
        prefs.putLong("dataCollectionLastReport", lastReport);
        prefs.putLong("firstLaunchTime", now - 10 * DAY);
        DataCollection.startCollecting(context);
        assertEquals(lastReport, prefs.getLong("dataCollectionLastReport", 0));
    }

    @Test
    public void telemetryStartsAppCenterAndTracksEventsWithLabelAndValue() throws Exception {
        DataCollection.stopCollecting(context);
        DataCollection.setAllowed(context, true);
        DataCollection.startCollecting(context);
        assertTrue(analyticsEnabled());
        // Watching starts after AppCenter has started, once the channel exists.
        watchEvents();
        new Telemetry().trackEvent("recorded", "Skype", 42);
        new Telemetry().trackEvent("opened", null, null);
        String recorded = awaitEvent("recorded");
        assertTrue(recorded.contains("\"name\":\"label\",\"value\":\"Skype\""));
        assertTrue(recorded.contains("\"name\":\"value\",\"value\":42"));
        // With no label and no value the event carries no properties, so its JSON is "[]".
        assertEquals("[]", awaitEvent("opened"));
    }
}
