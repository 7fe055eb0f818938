/*
 * Drives the accessibility-based call listener end to end. Fake window-change events and screen
 * node trees stand for a VoIP app's call screen, while telephony state changes and broadcasts
 * stand for a phone call. The tests then check the file written under the recording folder and the
 * Recording loaded back from storage. Capture is faked by RecorderTest's helper, which also keeps
 * the last AudioRecord so its audio source can be checked. Most steps idle the main looper or poll
 * with await, because the service starts, stops and saves recordings through posted work and
 * another thread.
 */
package com.galsatro.callrecorder.service;

import static com.galsatro.callrecorder.service.recorders.RecorderTest.await;
import static com.galsatro.callrecorder.service.recorders.RecorderTest.fakeCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.RuntimeEnvironment;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.service.recordings.*;
import com.galsatro.callrecorder.util.RecordStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnyCallListenerServiceTest {
    /**
     * This is the call screen's activity class: showing it again does not start a second
     * recording, while any other window ends the call.
     */
    private static final String VIBER_CALL = "com.viber.voip.phone.PhoneFragmentActivity";
    private final Application context = RuntimeEnvironment.getApplication();
    private final PreferencesHelper preferences = new PreferencesHelper(context);
    private AnyCallListenerService service;
    /**
     * Set by the fake capture each time an AudioRecord is built; it stays null when no recording
     * started.
     */
    private AudioRecord lastRecord;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        fakeCapture(record -> lastRecord = record);
        // setupService only creates the service; onServiceConnected is the accessibility callback
        // and is called by hand here.
        service = Robolectric.setupService(AnyCallListenerService.class);
        service.onServiceConnected();
    }

    /** The screen shows these texts, each with its view id (or none). */
    private void screen(String... idsAndTexts) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        // Arguments come in id, text pairs, so an odd count throws at idsAndTexts[i + 1]. A null
        // id gives a node with text only, which can be read by position but not by id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setViewIdResourceName(idsAndTexts[i]);
            node.setText(idsAndTexts[i + 1]);
            shadowOf(root).addChild(node);
        }
        shadowOf(service).setRootInActiveWindow(root);
    }

    private void window(String packageName, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        service.onAccessibilityEvent(event);
        // Idling runs the work the service posts in reply to the event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File[] files() {
        // Dot-files such as the folder's .nomedia marker are left out, and a missing folder (a
        // null listing) counts as no files.
        File[] files = new File(Environment.getExternalStorageDirectory(), "CubeCallRecorder/All").listFiles((d, name) -> !name.startsWith("."));
        return files == null ? new File[0] : files;
    }

    /** The recording in storage once its properties are saved. */
    private Recording saved() throws InterruptedException {
        // Waiting for the app metadata, not just for one entry, makes callers run after the
        // recording's properties are in storage.
        await(() -> new RecordStorage(context).load().length == 1 && new RecordStorage(context).load()[0].metadata.get("app") != null);
        return new RecordStorage(context).load()[0];
    }

    @Test
    public void aVoipCallScreenIsRecordedWithItsCalleeAndPlace() throws Exception {
        // Location permission and a last-known fix are given only in this test, so only here does
        // the recording carry latitude and longitude.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(48.5);
        place.setLongitude(2.25);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, place);
        AudioManager audio = context.getSystemService(AudioManager.class);

        // The caller text "Ann*" comes out as "Ann" in the callee, so one trailing asterisk is
        // dropped.
        screen("com.viber.voip:id/phone_caller_name", "Ann*");
        window("com.viber.voip", VIBER_CALL);
        await(() -> files().length == 1 && files()[0].length() > 0);
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, lastRecord.getAudioSource());
        // During the call the audio mode is in-communication; once the call ends it is back to
        // normal.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        window("com.viber.voip", VIBER_CALL);          // the same screen again: still one recording
        // A window that is not a call screen ends the call, which stops the recording and saves
        // its properties.
        window("com.android.launcher3", "com.android.launcher3.Launcher");
        Recording recording = saved();
        assertEquals(1, files().length);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals("viber-Ann", recording.getCallee());
        // The VoIP callee also becomes part of the cached file name.
        assertTrue(recording.getFile().getCachedName().contains("viber-Ann"));
        assertEquals("viber", recording.metadata.get(com.galsatro.callrecorder.service.recordings.Recording.KEY_APP));
        assertEquals("com.viber.voip", recording.metadata.get(ActivityCallRecording.KEY_PACKAGE));
        assertEquals("48.5", recording.metadata.get("latitude"));
        assertEquals("2.25", recording.metadata.get("longitude"));
    }

    @Test
    public void aPhoneCallIsRecordedForItsLengthWithTheNumberHandedIn() throws Exception {
        // The number as another app writes it still matches the callee not recorded.
        preferences.putStringSet(AnyCallListenerService.PREF_EXCLUDED_CALLEES, Collections.singleton("phone-5553333"));
        // The number arrives by broadcast before the call goes off-hook; "555-3333" is compared
        // without its dash, so it matches the excluded "phone-5553333".
        context.sendBroadcast(new Intent("com.galsatro.callrecorder_aic.action_call_external_data").putExtra("number", "555-3333"));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager phone = context.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives a wrongly started recording time to write a file before the check that
        // none exists.
        Thread.sleep(200);
        assertEquals(0, files().length);
        // Going back to idle makes the next off-hook a new call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);

        Intent data = new Intent("com.galsatro.callrecorder_aic.action_call_external_data")
                .putExtra("number", "5551234").putExtra("direction", "Outgoing");
        context.sendBroadcast(data);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> files().length == 1 && files()[0].length() > 0);
        // Phone calls too are captured from the voice recognition source.
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, lastRecord.getAudioSource());

        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Recording recording = saved();
        // The callee is the handed-in number with a phone prefix, and the app key is mic. No place
        // is stored, since location permission is not granted in this test.
        assertEquals("phone-5551234", recording.getCallee());
        assertEquals("mic", recording.metadata.get("app"));
        assertNull(recording.metadata.get("latitude"));
        // Unlike the VoIP callee, the phone number is kept out of the file name.
        assertFalse(recording.getFile().getCachedName().contains("5551234"));
    }

    @Test
    public void theDelayAndTheGainComeFromPreferences() throws Exception {
        // The delay is in seconds: 1.5 means capture starts 1500 ms after the call screen shows.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(AnyCallListenerService.PREF_DELAY, 1.5f)
                .putInt(com.galsatro.callrecorder.service.recordings.Recording.PREF_GAIN, 6).commit();
        // An empty screen gives no callee, and that call is still recorded, since unknown callees
        // are not excluded by default.
        screen();
        window("com.viber.voip", VIBER_CALL);
        // At 1400 ms the delay has not passed; the sleep lets any early capture reach the disk
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Thread.sleep(200);
        assertEquals(0, files().length);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Another 100 ms reaches 1500 ms, and more than 4 bytes means at least two samples are on
        // disk.
        await(() -> files().length == 1 && files()[0].length() > 4);
        // The first sample is read little-endian: 257 at 12 dB is 257 × 3.98 ≈ 1023.1, truncated
        // to 1023, stored as bytes 0xFF, 0x03.
        byte[] pcm = Files.readAllBytes(files()[0].toPath());
        // 257 raised by the gain, 6 dB, and a VoIP call's loudness level, 6 dB more.
        assertEquals((int) (257 * Math.pow(10, 12 / 20.0)), (pcm[0] & 0xFF) | (pcm[1] << 8));
        // Another activity of the same package is not a call screen, so it ends the recording.
        window("com.viber.voip", "com.viber.voip.HomeActivity");
        assertEquals("viber", saved().metadata.get("app"));
    }

    @Test
    public void excludedAndUnknownCalleesAreNotRecorded() {
        // By default every callee is recorded, even a null one that could not be read.
        assertTrue(AnyCallListenerService.isRecorded(context, null));
        preferences.putStringSet(AnyCallListenerService.PREF_EXCLUDED_CALLEES, Collections.singleton("viber-Ann"));
        assertFalse(AnyCallListenerService.isRecorded(context, "viber-Ann"));
        assertTrue(AnyCallListenerService.isRecorded(context, "phone-5551234"));

        // With unknown callees excluded, both a null callee and a phone number with no matching
        // contact are refused, while a callee named by a VoIP app is still recorded.
        preferences.putBoolean(AnyCallListenerService.PREF_EXCLUDE_UNKNOWN, true);
        assertFalse(AnyCallListenerService.isRecorded(context, null));
        assertFalse(AnyCallListenerService.isRecorded(context, "phone-5551234"));   // no contact
        assertTrue(AnyCallListenerService.isRecorded(context, "skype-Bob"));

        // The excluded callee stops things before capture: no AudioRecord is built and no file
        // appears.
        screen("com.viber.voip:id/phone_caller_name", "Ann");
        window("com.viber.voip", VIBER_CALL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastRecord);
        assertEquals(0, files().length);
    }

    @Test
    public void theCalleeIsReadByTheViewIdsInOrderThenByTheIndexes() {
        // The caller-name id wins even though the other id's node comes first, and " Ann** " is
        // trimmed with one trailing asterisk dropped.
        screen("com.viber.voip:id/name", "Group", "com.viber.voip:id/phone_caller_name", " Ann** ");
        ViberRecording viber = new ViberRecording(context);
        viber.readCallee(service.getRootInActiveWindow());
        assertEquals("viber-Ann*", viber.getCallee());

        // No node here has an id this reader looks for, so the callee is taken by position: the
        // third node, "Zoe", not the timer or the mute label.
        screen(null, "00:12", "x:id/mute", "Mute", null, "Zoe");
        FacebookRecording facebook = new FacebookRecording(context);
        facebook.readCallee(service.getRootInActiveWindow());
        assertEquals("facebook-Zoe", facebook.getCallee());

        // With only a timer on screen nothing is taken as the callee, and it stays null.
        screen(null, "00:12");
        SkypeRecording skype = new SkypeRecording(context);
        skype.readCallee(service.getRootInActiveWindow());
        assertNull(skype.getCallee());
    }

    @Test
    public void eachVoipAppsCallScreenCreatesItsRecording() {
        ActivityRecordingFactory factory = new ActivityRecordingFactory(context);
        // Keys are "package/activity", where a leading dot in the activity stands for the package
        // name, as in component short names.
        Object[][] screens = {
                {"im.thebot.messenger/.voip.ui.AudioCallActivity", BotimRecording.class},
                {"com.facebook.orca/com.facebook.rtc.activities.WebrtcIncallActivity", FacebookRecording.class},
                {"com.google.android.talk/com.google.android.apps.hangouts.elane.CallActivity", GoogleHangoutsRecording.class},
                {"com.imo.android.imoim/.av.ui.AVActivity", ImoRecording.class},
                {"com.linecorp.linelite/.ui.android.voip.FreeCallScreenActivity", LineLiteRecording.class},
                {"ru.mail/.instantmessanger.flat.voip.IncallActivity_", MailRuRecording.class},
                {"com.skype.raider/com.skype.android.app.calling.CallActivity", SkypeRecording.class},
                {"com.viber.voip/.phone.PhoneFragmentActivity", ViberRecording.class},
                {"com.gbwhatsapp3/com.whatsapp.voipcalling.VoipActivityV2", WhatsAppOGRecording.class},
        };
        for (Object[] screen : screens) {
            ActivityCallRecording recording = factory.create((String) screen[0]);
            assertEquals(screen[1], recording.getClass());
            assertTrue(recording.isCallScreen((String) screen[0]));
        }
        // A screen of a known package that is not a call screen gives null.
        assertNull(factory.create("com.viber.voip/.HomeActivity"));
    }
}
