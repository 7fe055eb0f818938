/*
 * Stores a SecureSerializable subclass as one encrypted Base64 string in preferences under a given
 * key; the Context overloads use the default preferences file. Loading returns null when the key
 * is absent or empty.
 */
package com.galsatro.callrecorder.database;

import android.content.Context;

public class SecurePrefsObject extends SecureSerializable {
    protected static SecurePrefsObject loadFromPrefs(PreferencesHelper prefs, String storageKey, String password) {
        String encrypted = prefs.getString(storageKey, "");
        if (encrypted.isEmpty()) {
            return null;
        }

        // The cast expects the stored object to be a SecurePrefsObject subclass, and callers then
        // cast it to their own type.
        return (SecurePrefsObject) SecureSerializable.load(encrypted, password);
    }

    public void saveToPrefs(PreferencesHelper prefs, String storageKey, String password) {
        String encrypted = save(password);
        prefs.putString(storageKey, encrypted);
    }

    public void saveToPrefs(Context c, String storageKey, String password) {
        PreferencesHelper prefs = new PreferencesHelper(c);
        saveToPrefs(prefs, storageKey, password);
    }

    protected static SecurePrefsObject loadFromPrefs(Context c, String storageKey, String password) {
        PreferencesHelper prefs = new PreferencesHelper(c);
        return loadFromPrefs(prefs, storageKey, password);
    }
}
