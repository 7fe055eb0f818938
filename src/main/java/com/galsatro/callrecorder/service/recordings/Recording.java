package com.galsatro.callrecorder.service.recordings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.service.recorders.PcmRecorder;
import com.galsatro.callrecorder.service.recorders.Recorder;
import com.galsatro.callrecorder.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One call recorded into storage: a file in the "All" folder named from fillBaseFileName, and its
 * properties row (the callee, the app's name, what fillProperties adds and, with location
 * permission, where the call was made). Subclasses tell how the audio is captured.
 */
public abstract class Recording {
    /** The gain in dB that the recorder takes (an int). */
    public static final String PREF_GAIN = "recordingGain";
    public static final String KEY_APP = "app";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    private final String name;
    private final Context context;
    private Recorder recorder;
    private String callee;
    private String path;
    private Location location;
    private boolean started;
    private int previousAudioMode = AudioManager.MODE_CURRENT;

    protected Recording(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public String getName() {
        return name;
    }

    /**
     * The callee's key, such as "phone-5551234" or "viber-Ann"; null while unknown.
     */
    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    protected abstract int preferredAudioSource();

    /** The audio mode while recording; AudioManager.MODE_CURRENT keeps the device's. */
    protected abstract int preferredAudioMode();

    /** On Android Q and later, record in MODE_IN_COMMUNICATION whatever preferredAudioMode says. */
    protected abstract boolean qForceInCommMode();

    protected abstract byte enhanceLoudnessLevel();

    protected abstract boolean normalizeSpeed();

    protected abstract String fillBaseFileName(String fileName, String callee);

    protected abstract void fillProperties(Map<String, String> result);

    /**
     * Starts capturing into a new file; a failed start leaves no properties row.
     */
    public void start() {
        recorder = new PcmRecorder(context);
        String base = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date());
        path = "All" + File.separator
                + FileUtils.sanitizeFileName(fillBaseFileName(base, callee)) + recorder.getExtension();
        location = lastLocation();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = qForceInCommMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? AudioManager.MODE_IN_COMMUNICATION : preferredAudioMode();
        if (mode != AudioManager.MODE_CURRENT) {
            previousAudioMode = audioManager.getMode();
            audioManager.setMode(mode);
        }

        int gain = (int) new PreferencesHelper(context).getLong(PREF_GAIN, 0);
        recorder.startRecording(false, normalizeSpeed(), preferredAudioSource(), gain,
                enhanceLoudnessLevel(), path, new Recorder.StartListener() {
                    @Override
                    public void onStartResult(boolean success) {
                        started = success;
                    }
                });
    }

    /**
     * Stops capturing and writes the properties row; then onStopped, if any, runs on the main
     * thread. A recording never started only runs onStopped.
     */
    public void stop(final Runnable onStopped) {
        if (recorder == null) {
            if (onStopped != null)
                onStopped.run();
            return;
        }
        recorder.stopRecording(new Runnable() {
            @Override
            public void run() {
                if (previousAudioMode != AudioManager.MODE_CURRENT)
                    ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(previousAudioMode);
                if (started)
                    saveProperties();
                if (onStopped != null)
                    onStopped.run();
            }
        });
        recorder = null;
    }

    private void saveProperties() {
        Map<String, String> properties = new HashMap<>();
        if (callee != null)
            properties.put(com.galsatro.callrecorder.model.Recording.KEY_CALLEE, callee);
        properties.put(KEY_APP, name);
        fillProperties(properties);
        if (location != null) {
            properties.put(KEY_LATITUDE, Double.toString(location.getLatitude()));
            properties.put(KEY_LONGITUDE, Double.toString(location.getLongitude()));
        }
        com.galsatro.callrecorder.model.Recording.saveProperties(context, path, properties);
    }

    /**
     * The newest location the device knows, when location permission is granted.
     */
    private Location lastLocation() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION))
            return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
                newest = location;
        }
        return newest;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
