package com.galsatro.callrecorder.gate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsatro.callrecorder.database.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    private final PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());

    private static void setLastUnlock(long millis) throws Exception {
        Field field = PinLock.class.getDeclaredField("lastUnlockMillis");
        field.setAccessible(true);
        field.setLong(null, millis);
    }

    @Test
    public void aPinIsKeptAsAHashCheckedAndRemoved() throws Exception {
        setLastUnlock(0);
        assertFalse(PinLock.hasPinSet(prefs));
        assertTrue(PinLock.checkPin(prefs, "anything"));

        PinLock.setPin(prefs, "1234");
        assertTrue(PinLock.hasPinSet(prefs));
        assertFalse(prefs.getString("pinLockHash", "").contains("1234"));
        assertFalse(PinLock.checkPin(prefs, "4321"));
        assertFalse(PinLock.unlock(prefs, "4321"));
        assertFalse(PinLock.wasUnlockedRecently());

        assertTrue(PinLock.unlock(prefs, "1234"));
        assertTrue(PinLock.wasUnlockedRecently());
        setLastUnlock(System.currentTimeMillis() - 10_001);
        assertFalse(PinLock.wasUnlockedRecently());

        PinLock.setPin(prefs, "");
        assertFalse(PinLock.hasPinSet(prefs));
        assertTrue(PinLock.checkPin(prefs, "4321"));
    }
}
