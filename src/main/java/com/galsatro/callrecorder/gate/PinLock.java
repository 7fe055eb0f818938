package com.galsatro.callrecorder.gate;

import android.util.Base64;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.util.Hasher;

/**
 * Manages PIN lock state and unlock logic.
 */
public class PinLock {
    /**
     * Kept only in memory, so every new process starts locked; 0 means no unlock has happened yet.
     */
    private static long lastUnlockMillis = 0;

    public static boolean hasPinSet(PreferencesHelper prefHelper) {
        String hash = prefHelper.getString("pinLockHash", "");
        return !hash.isEmpty();
    }

    public static boolean wasUnlockedRecently() {
        // A successful unlock is honoured for 10 seconds (10_000 ms) after markUnlocked.
        return (System.currentTimeMillis() - lastUnlockMillis) < 10_000;
    }

    /**
     * Attempts to unlock with the given PIN code.
     * @return true if PIN matched and unlock succeeded.
     */
    public static boolean unlock(PreferencesHelper prefHelper, String pin) {
        boolean matches = checkPin(prefHelper, pin);
        if (matches) {
            markUnlocked();
        }
        return matches;
    }

    public static boolean checkPin(PreferencesHelper prefHelper, String pin) {
        String savedHash = prefHelper.getString("pinLockHash", "");
        if (savedHash.isEmpty()) {
            return true; // Empty means no PIN required
        }
        // The stored value is compared as a hash, so it must have been written by hashPin with
        // identical salting and encoding.
        return savedHash.equals(hashPin(pin));
    }

    public static void setPin(PreferencesHelper prefHelper, String pin) {
        // A null or empty PIN removes the lock, after which checkPin accepts any input.
        if (pin == null || pin.isEmpty()) {
            prefHelper.remove("pinLockHash");
        } else {
            prefHelper.putString("pinLockHash", hashPin(pin));
        }
    }

    /**
     * Marks the current time as "unlocked".
     */
    public static void markUnlocked() {
        lastUnlockMillis = System.currentTimeMillis();
    }

    private static String hashPin(String pin) {
        // Changing the charset, the Base64 flags or either surrounding literal changes every hash,
        // so previously saved PINs would stop matching.
        return Hasher.hash("somesaltbefore" + Base64.encodeToString(pin.getBytes(), Base64.DEFAULT) + "pinchafter");
    }
}
