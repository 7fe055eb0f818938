/*
 * Wraps SharedPreferences, using either the app's default file or a named private file, with typed
 * getters and setters that write asynchronously through apply. Maps of strings are stored as JSON
 * text. getMap can also read older Base64 Java-serialized maps and rewrites them as JSON the first
 * time it reads them.
 */
package com.galsatro.callrecorder.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesHelper {
	private SharedPreferences prefs;

	public PreferencesHelper(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public PreferencesHelper(Context context, String storageKey) {
		prefs = context.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public void remove(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.apply();
	}

	@SuppressLint("ApplySharedPref")
	public void removeCommit(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	public void putStringSet(String key, Set<String> values) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.apply();

		editor.putStringSet(key, values);
		editor.apply();
	}

	public void putBoolean(String key, boolean val) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(key, val);
		editor.apply();
	}

	public void putLong(String key, long val) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putLong(key, val);
		editor.apply();
	}

	public void putString(String key, String val) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(key, val);
		editor.apply();
	}

	public void putMap(String key, Map<String, String> map) {
		SharedPreferences.Editor editor = prefs.edit();
		String json = toJson(map);
		editor.putString(key, json);
		editor.apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	/**
	 * If the key holds an Integer, the Long read throws and the value is read as an int instead,
	 * so values stored as int still load. On that path the default is narrowed to int.
	 */
	public long getLong(String key, long def) {
		try {
			return prefs.getLong(key, def);
		} catch(ClassCastException e) {
			return prefs.getInt(key, (int)def);
		}
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public float getFloat(String key, float def) {
		return prefs.getFloat(key, def);
	}

	/**
	 * Returns an empty set, not null, when the key is absent.
	 */
	public Set<String> getStringSet(String key) {
		return prefs.getStringSet(key, new HashSet<String>());
	}

	@SuppressWarnings("unchecked")
	public void getMap(String key, Map<String, String> map) {
		String json = prefs.getString(key, null);
		// parseJson fails only when the text is not a JSON object, and only then is the value
		// treated as legacy serialized data.
		if (json != null && !parseJson(json, map)) {
			// Legacy serialized value: migrate it to JSON
			if(decodeObject(json, map)) {
				putMap(key, map);
			}
		}
	}

	private boolean parseJson(String json, Map<String, String> map) {
		final JSONObject jsObj;
		try {
			jsObj = new JSONObject(json);
		} catch(final JSONException ignored) {
			return false;
		}

		Iterator<String> keys = jsObj.keys();
		while(keys.hasNext()) {
			String key = keys.next();
			// Each value comes back as a string through optString; a key whose result is null is
			// left out.
			String val = jsObj.optString(key, null);
			if(val != null) {
				map.put(key, val);
			}
		}
		return true;
	}

	private boolean decodeObject(String base64, Map<String, ?> target) {
		try {
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
			ObjectInputStream si = new ObjectInputStream(bi);

			Object object = si.readObject();
			// Returns true even when the decoded object is not a Map, so getMap then rewrites the
			// key with whatever the caller's map already holds.
			if(object instanceof Map) {
				((Map)target).putAll((Map)object);
			}
			return true;
		} catch(IOException | ClassNotFoundException e) {
			return false;
		}
	}

	public Set<String> getAll() {
		// Returns only the key names, not their values.
		return prefs.getAll().keySet();
	}

	private String toJson(Map<String, String> map) {
		JSONObject jo = new JSONObject();
		for (String key : map.keySet()) {
			try {
				// A JSONException from put is ignored, so that entry is dropped and the remaining
				// entries are still written.
				jo.put(key, map.get(key));
			} catch (JSONException e) {
			}
		}
		return jo.toString();
	}
}
