package com.galsatro.callrecorder.service.recordings;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows the VoIP apps' call screens, each registered by its recording, and creates the recording
 * for a screen.
 */
public class ActivityRecordingFactory {
    private final Context context;
    private final Map<String, Class<? extends ActivityCallRecording>> recordings = new HashMap<>();

    public ActivityRecordingFactory(Context context) {
        this.context = context;
        BotimRecording.register(this);
        FacebookRecording.register(this);
        GoogleHangoutsRecording.register(this);
        ImoRecording.register(this);
        LineLiteRecording.register(this);
        MailRuRecording.register(this);
        SkypeRecording.register(this);
        ViberRecording.register(this);
        WhatsAppOGRecording.register(this);
    }

    void register(Class<? extends ActivityCallRecording> recording, String[] ids) {
        for (String id : ids)
            recordings.put(id, recording);
    }

    /**
     * The recording for the call screen component ("package/class", short form), or null.
     */
    public ActivityCallRecording create(String component) {
        Class<? extends ActivityCallRecording> recording = recordings.get(component);
        if (recording == null)
            return null;
        try {
            return recording.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
