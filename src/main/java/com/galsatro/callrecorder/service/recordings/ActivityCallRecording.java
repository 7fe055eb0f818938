package com.galsatro.callrecorder.service.recordings;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.galsatro.callrecorder.util.ArrayUtils;
import com.galsatro.callrecorder.util.CalleeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The call of a VoIP app, seen by its call screens: the components in ids, as
 * ComponentName.flattenToShortString() writes them. The callee's name is read from the screen.
 */
public abstract class ActivityCallRecording extends Recording {
    public static final String KEY_PACKAGE = "package";

    private final String[] ids;

    protected ActivityCallRecording(String[] ids, String name, Context context) {
        super(name, context);
        this.ids = ids;
    }

    public abstract String getPackageName();

    /** The view ids that may show the callee's name, tried in this order. */
    protected abstract String[] getCalleeViewIds();

    /** Positions among the screen's texts (depth first) tried when no view id shows the name. */
    protected int[] getCalleeViewIndicies() {
        return new int[0];
    }

    protected String processCalleeName(String callee) {
        return callee;
    }

    public boolean isCallScreen(String component) {
        return ArrayUtils.indexOf(ids, component) != -1;
    }

    /**
     * Takes the callee's name from the call screen under root, when it shows one.
     */
    public void readCallee(AccessibilityNodeInfo root) {
        List<AccessibilityNodeInfo> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String id : getCalleeViewIds())
            for (AccessibilityNodeInfo node : texts)
                if (id.equals(node.getViewIdResourceName()) && setCalleeName(node))
                    return;
        for (int index : getCalleeViewIndicies())
            if (index < texts.size() && setCalleeName(texts.get(index)))
                return;
    }

    private boolean setCalleeName(AccessibilityNodeInfo node) {
        String name = processCalleeName(node.getText().toString().trim());
        if (name.isEmpty())
            return false;
        setCallee(CalleeFactory.buildKey(getName(), name));
        return true;
    }

    private static void collectTexts(AccessibilityNodeInfo node, List<AccessibilityNodeInfo> texts) {
        if (node == null)
            return;
        if (!TextUtils.isEmpty(node.getText()))
            texts.add(node);
        for (int i = 0; i < node.getChildCount(); i++)
            collectTexts(node.getChild(i), texts);
    }

    @Override
    protected int preferredAudioSource() {
        return MediaRecorder.AudioSource.VOICE_RECOGNITION;
    }

    /** The VoIP app sets the call's mode itself. */
    @Override
    protected int preferredAudioMode() {
        return AudioManager.MODE_CURRENT;
    }

    @Override
    protected boolean qForceInCommMode() {
        return true;
    }

    /** The other side reaches the microphone only from the speaker: one level louder. */
    @Override
    protected byte enhanceLoudnessLevel() {
        return 1;
    }

    @Override
    protected boolean normalizeSpeed() {
        return false;
    }

    /** "2026-12-16 07-00-00 viber-Ann": the callee's key after the time, when known. */
    @Override
    protected String fillBaseFileName(String fileName, String callee) {
        return callee == null ? fileName + " " + getName() : fileName + " " + callee;
    }

    @Override
    protected void fillProperties(Map<String, String> result) {
        result.put(KEY_PACKAGE, getPackageName());
    }
}
