/*
 * Records plain microphone audio with no call app tied to it. It extends Recording directly, keeps
 * the current audio mode, returns a zero loudness level, declines speed normalizing and forced
 * communication mode, and adds neither a callee name nor extra properties.
 */
package com.galsatro.callrecorder.service.recordings;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import java.util.Map;

public class MicrophoneRecording extends Recording {
    public static final String kName = "mic";

    public MicrophoneRecording(Context context){
        super(kName, context);
    }

    @Override
    protected int preferredAudioSource() {
        // On API 29 and later the voice-recognition source is used; older versions fall back to
        // the microphone source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return MediaRecorder.AudioSource.VOICE_RECOGNITION;

        return MediaRecorder.AudioSource.MIC;
    }

    @Override
    protected int preferredAudioMode() {
        return AudioManager.MODE_CURRENT;                   // don't change
    }

    @Override
    protected boolean qForceInCommMode(){
        return false;
    }

    @Override
    protected byte enhanceLoudnessLevel() {
        return 0;
    }

    @Override
    protected boolean normalizeSpeed() {
        return false;
    }

    /**
     * callee is ignored, so the base name passes through unchanged.
     */
    @Override
    protected String fillBaseFileName(String fileName, String callee) {
        return fileName;
    }

    @Override
    protected void fillProperties(Map<String, String> result) {
        // Nothing
    }
}
