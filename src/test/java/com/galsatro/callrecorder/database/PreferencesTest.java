/*
 * Checks the preference-backed helpers under Robolectric. These are: PreferencesHelper maps stored
 * as JSON, with legacy serialized maps rewritten; the trial state tied to the device id; the daily
 * limit on rewarded video views; the promo window and show count; and the PIN lock kept as a hash.
 * Classes that keep a static instance are reset by reflection, so each test reloads them from the
 * stored preferences.
 */
package com.galsatro.callrecorder.database;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import com.galsatro.callrecorder.AppConfig;
import com.galsatro.callrecorder.billing.Billing;
import com.galsatro.callrecorder.gate.PinLock;
import com.galsatro.callrecorder.util.DeviceIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * One day in milliseconds, used to backdate stored times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(context);

    /** The kept instances outlive a test's preferences. */
    private static void forget(Class<?> type) throws Exception {
        // Clearing the static field named "instance" makes the next get or getInstance build a new
        // object from the saved preferences.
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void mapsAreKeptAsJsonAndLegacySerializedMapsRewritten() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        prefs.putMap("json", map);
        Map<String, String> read = new HashMap<>();
        prefs.getMap("json", read);
        assertEquals(map, read);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A Java-serialized HashMap in Base64, the legacy form that getMap still reads.
        new ObjectOutputStream(bytes).writeObject(new HashMap<>(map));
        prefs.putString("legacy", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        read.clear();
        prefs.getMap("legacy", read);
        assertEquals(map, read);
        // Reading the legacy value rewrote it in place as JSON.
        assertEquals("1", new JSONObject(prefs.getString("legacy", "")).getString("a"));
    }

    @Test
    public void trialStartsExtendsWhileActiveAndResetsOnAnotherDevice() throws Exception {
        forget(TrialState.class);
        TrialState state = TrialState.get(context);
        String device = DeviceIds.getDeviceId(context);
        // Throws unless the device id has UUID form.
        UUID.fromString(device);
        assertEquals(device, state.getAccount());
        assertTrue(state.hasNoTrial());
        assertEquals(0, state.getRemainingDays());

        state.startTrial();
        Thread.sleep(5);  // a whole number of days left counts one more
        assertEquals(AppConfig.getTrialDays(), state.getRemainingDays());
        // Starting again while the trial runs adds another full period, doubling the days left.
        state.startTrial();
        assertEquals(2 * AppConfig.getTrialDays(), state.getRemainingDays());
        state.save2(context);
        // The saved state does not hold the device id as plain text.
        assertFalse(prefs.getString("premiumRewardState", "").contains(device));

        forget(TrialState.class);
        // A fresh instance loads the doubled days from preferences.
        assertEquals(2 * AppConfig.getTrialDays(), TrialState.get(context).getRemainingDays());

        // A saved account that is not this device makes the next load reset the account to the
        // device id and clear the trial.
        TrialState.get(context).setAccount("another device");
        TrialState.get(context).save2(context);
        forget(TrialState.class);
        state = TrialState.get(context);
        assertEquals(device, state.getAccount());
        assertTrue(state.hasNoTrial());
    }

    @Test
    public void rewardedVideoViewsCountPerDayUpToTheDailyLimit() throws Exception {
        forget(RewardedVideoViews.class);
        for (int i = 0; i < AppConfig.getMaxRewardedVideosPerDay(); i++) {
            assertFalse(RewardedVideoViews.isDailyLimitReached(context));
            RewardedVideoViews.recordView(context);
        }
        assertTrue(RewardedVideoViews.isDailyLimitReached(context));

        // Moving the recorded day to 0 makes the stored count belong to another day, so the limit
        // no longer applies.
        RewardedVideoViews.getInstance(context).setDay(0);
        assertFalse(RewardedVideoViews.isDailyLimitReached(context));
    }

    @Test
    public void promoShowsInItsWindowAfterTheFirstLaunchAndCountsShows() {
        AppConfig.PromoConfig config = AppConfig.getPromoConfig();
        // Just launched, so it is too early for the promo.
        prefs.putLong("firstLaunchTime", System.currentTimeMillis());
        assertFalse(new PromoManager(context, new Billing(context)).shouldShowPromo());

        // Two days after first launch falls inside the promo window.
        prefs.putLong("firstLaunchTime", System.currentTimeMillis() - 2 * DAY);
        PromoManager promo = new PromoManager(context, new Billing(context));
        assertTrue(promo.shouldShowPromo());
        promo.recordPromoShown();
        // Right after a recorded show, a new manager does not show the promo again.
        assertFalse(new PromoManager(context, new Billing(context)).shouldShowPromo());
        // A stored shownCount equal to maxShowCount also keeps the promo hidden.
        prefs.putString("promo_" + config.campaign, "{\"shownCount\":" + config.maxShowCount + "}");
        assertFalse(new PromoManager(context, new Billing(context)).shouldShowPromo());

        final PromoManager.PromoData[] received = new PromoManager.PromoData[1];
        promo.checkPromo(data -> received[0] = data);
        // With no promo_ysp_data stored, received stays null.
        assertNull(received[0]);
        prefs.putString("promo_ysp_data", "{\"trialPeriod\":\"P1W\",\"price\":\"1 EUR\"}");
        promo.checkPromo(data -> received[0] = data);
        assertEquals("P1W", received[0].trialPeriod);
    }

    private static void setLastUnlock(long millis) throws Exception {
        Field field = PinLock.class.getDeclaredField("lastUnlockMillis");
        field.setAccessible(true);
        // lastUnlockMillis is static, so it carries over between tests until it is set here.
        field.setLong(null, millis);
    }

    @Test
    public void aPinIsKeptAsAHashCheckedAndRemoved() throws Exception {
        setLastUnlock(0);
        assertFalse(PinLock.hasPinSet(prefs));
        // With no PIN set, every PIN passes.
        assertTrue(PinLock.checkPin(prefs, "anything"));

        PinLock.setPin(prefs, "1234");
        assertTrue(PinLock.hasPinSet(prefs));
        assertFalse(prefs.getString("pinLockHash", "").contains("1234"));
        assertFalse(PinLock.checkPin(prefs, "4321"));
        assertFalse(PinLock.unlock(prefs, "4321"));
        // A failed unlock does not count as a recent unlock.
        assertFalse(PinLock.wasUnlockedRecently());

        assertTrue(PinLock.unlock(prefs, "1234"));
        assertTrue(PinLock.wasUnlockedRecently());
        setLastUnlock(System.currentTimeMillis() - 10_001);
        // 10 001 ms ago is already outside the recent-unlock window.
        assertFalse(PinLock.wasUnlockedRecently());

        // An empty PIN removes the lock.
        PinLock.setPin(prefs, "");
        assertFalse(PinLock.hasPinSet(prefs));
        assertTrue(PinLock.checkPin(prefs, "4321"));
    }
}
