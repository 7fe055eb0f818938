/*
 * Records calls from two sides that both start through begin, which waits the user's delay and
 * then checks isRecorded. Accessibility window changes are matched against
 * ActivityRecordingFactory, which gives a recording for an app's call screen, and content changes
 * of that app refresh its callee. A PhoneStateListener starts a MicrophoneRecording when the phone
 * goes off hook and stops it at idle. The static handleExternalData reaches the running service
 * through instance, while callInfo keeps the number for a call that is not yet off hook.
 */
package com.galsatro.callrecorder.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.accessibility.AccessibilityEvent;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.service.recordings.ActivityCallRecording;
import com.galsatro.callrecorder.service.recordings.ActivityRecordingFactory;
import com.galsatro.callrecorder.service.recordings.MicrophoneRecording;
import com.galsatro.callrecorder.service.recordings.Recording;
import com.galsatro.callrecorder.util.CalleeFactory;
import com.galsatro.callrecorder.util.ContactInfo;

/**
 * Records calls: a VoIP app's call while its call screen shows, and the phone's own calls while
 * they last. The user's preferences say how long to wait before recording and whose calls to skip.
 */
public class AnyCallListenerService extends AccessibilityService {
    /** Seconds to wait after a call starts before its recording starts (a float). */
    public static final String PREF_DELAY = "recordingDelay";
    /** Callee keys whose calls are not recorded (a string set: CalleesPreference's key). */
    public static final String PREF_EXCLUDED_CALLEES = "excludedCallees";
    /** Whether calls of unknown callees are not recorded either (CalleesPreference's default selection key). */
    public static final String PREF_EXCLUDE_UNKNOWN = "excludeUnknownCallees";

    /**
     * Set while the service is connected, so that the static handleExternalData can reach it; it
     * is null again after onDestroy.
     */
    private static AnyCallListenerService instance;
    /**
     * Static, so that external data can arrive before the service is up or before the call goes
     * off hook. It is cleared when the phone call goes idle.
     */
    private static CallInfo callInfo;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActivityRecordingFactory factory;
    private ActivityCallRecording callRecording;
    private MicrophoneRecording phoneRecording;
    private PhoneStateListener phoneListener;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        factory = new ActivityRecordingFactory(this);
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number) {
                // The null check keeps one recording per phone call: a second OFFHOOK while one
                // runs does not start another.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK && phoneRecording == null) {
                    phoneRecording = new MicrophoneRecording(AnyCallListenerService.this);
                    if (callInfo != null)
                        phoneRecording.setCallee(CalleeFactory.buildKey("phone", callInfo.number));
                    begin(phoneRecording);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // IDLE also arrives when no call was recorded: end ignores the null, and
                    // callInfo is still cleared.
                    end(phoneRecording);
                    phoneRecording = null;
                    callInfo = null;
                }
            }
        };
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        if (phoneListener != null)
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        end(callRecording);
        end(phoneRecording);
        callRecording = null;
        phoneRecording = null;
        instance = null;
        super.onDestroy();
    }

    /**
     * A call screen starts its app's recording; another window stops it. While it shows, the
     * callee's name is read from it.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (factory == null || event.getPackageName() == null || event.getClassName() == null)
            return;
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            if (callRecording != null && callRecording.getPackageName().contentEquals(event.getPackageName()))
                callRecording.readCallee(getRootInActiveWindow());
            return;
        }
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
            return;

        // For example, package com.example.voip with class com.example.voip.CallActivity flattens
        // to "com.example.voip/.CallActivity", the form that the factory and isCallScreen receive.
        String component = new ComponentName(event.getPackageName().toString(),
                event.getClassName().toString()).flattenToShortString();
        if (callRecording != null) {
            // Moving between the same app's call screens keeps the running recording and only
            // re-reads the callee.
            if (callRecording.isCallScreen(component)) {
                callRecording.readCallee(getRootInActiveWindow());
                return;
            }
            end(callRecording);
        }
        // Any other window ends the recording and asks the factory again. A null result means the
        // window is not a call screen, and callRecording stays null.
        callRecording = factory.create(component);
        if (callRecording != null) {
            callRecording.readCallee(getRootInActiveWindow());
            begin(callRecording);
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * The number and direction of the phone's call (OnCallExternalData's extras "number" and
     * "direction": Incoming or Outgoing) name its callee.
     */
    public static void handleExternalData(Context context, Intent intent) {
        String number = intent.getStringExtra("number");
        if (number == null)
            return;
        number = PhoneNumberUtils.stripSeparators(number);
        CallInfo info = new CallInfo(number);
        // A direction extra that matches a CallDirection name in any letter case gives the
        // two-argument CallInfo. A missing or unmatched direction keeps the number-only one.
        for (CallInfo.CallDirection direction : CallInfo.CallDirection.values())
            if (direction.name().equalsIgnoreCase(intent.getStringExtra("direction")))
                info = new CallInfo(direction, number);
        callInfo = info;
        // If the phone call is already off hook, its recording gets the callee now. Otherwise
        // onCallStateChanged reads callInfo when the call goes off hook.
        if (instance != null && instance.phoneRecording != null)
            instance.phoneRecording.setCallee(CalleeFactory.buildKey("phone", number));
    }

    /**
     * Starts the recording after the user's delay, unless its callee's calls are not recorded.
     */
    private void begin(final Recording recording) {
        float delay = new PreferencesHelper(this).getFloat(PREF_DELAY, 0);
        // A delay of 1.5 seconds, for example, posts after 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An identity check: if the call ended or another recording replaced this one
                // during the delay, it never starts. The callee is checked only once the delay is
                // over, so a name read in the meantime counts.
                if (recording == callRecording || recording == phoneRecording) {
                    if (isRecorded(AnyCallListenerService.this, recording.getCallee()))
                        recording.start();
                }
            }
        }, (long) (delay * DateUtils.SECOND_IN_MILLIS));
    }

    private static void end(Recording recording) {
        if (recording != null)
            recording.stop(null);
    }

    /**
     * A call is recorded unless its callee is among the excluded ones, or is unknown (not read, or
     * a number without a contact) while unknown callees are excluded.
     */
    static boolean isRecorded(Context context, String callee) {
        PreferencesHelper preferences = new PreferencesHelper(context);
        // Exclusion by key wins even when unknown callees are allowed.
        if (callee != null && preferences.getStringSet(PREF_EXCLUDED_CALLEES).contains(callee))
            return false;
        if (!preferences.getBoolean(PREF_EXCLUDE_UNKNOWN, false))
            return true;
        if (callee == null)
            return false;
        ContactInfo.ContactReference reference = CalleeFactory.getCallee(context, callee);
        // Only phone keys can count as unknown here, so a key with another prefix, or a number
        // with a contact id, is recorded. With unknown callees excluded, a phone key for a number
        // without a contact returns false.
        return !reference.prefix.equals("phone") || !ContactInfo.hasNoContactId(context, reference.value);
    }
}
