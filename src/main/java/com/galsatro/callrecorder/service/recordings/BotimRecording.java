/*
 * Ties the call screens of the app with package kPackageName to the shared activity-based
 * recording. kIds goes both to the superclass constructor and, through register, to the factory
 * together with this class, and getCalleeViewIds offers one view id for the callee's name.
 */
package com.galsatro.callrecorder.service.recordings;

import android.content.Context;

public class BotimRecording extends ActivityCallRecording {
    public static final String kPackageName  = "im.thebot.messenger";
    public static final String kName         = "botim";

    /**
     * Short component form: the leading dot stands for the package prefix before the slash.
     */
    private static final String[] kIds = {
            "im.thebot.messenger/.activity.chat.AudioActivity",
            "im.thebot.messenger/.activity.chat.VideoActivity",
            "im.thebot.messenger/.voip.ui.AudioCallActivity",
            "im.thebot.messenger/.voip.ui.VideoCallActivity"
    };

    private static final String[] kCalleeViewIds = {
            "im.thebot.messenger:id/name_text",
    };

    public BotimRecording(Context context) {
        super(kIds, kName, context);
    }

    @Override
    public String getPackageName() {
        return kPackageName;
    }

    static void register(ActivityRecordingFactory factory) {
        factory.register(BotimRecording.class, kIds);
    }

    @Override
    protected String[] getCalleeViewIds() { return kCalleeViewIds; }
}
