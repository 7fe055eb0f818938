/*
 * Covers the PIN-lock switch in the settings. Switching it on asks for a PIN twice and stores it;
 * switching it off asks for the current PIN and removes it. Wrong or mismatched entries keep the
 * dialog open, and cancelling leaves the switch as it was. Each check reads the result back
 * through PinLock, the same gate the main screen uses.
 */
package com.galsatro.callrecorder.ui.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.gate.PinLock;
import com.galsatro.callrecorder.ui.activities.SettingsActivity;
import com.galsatro.callrecorder_aic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinLockPreferenceTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own settings activity and
     * preference.
     */
    private final SettingsFragment fragment = SettingsScreenTest.open(Robolectric.buildActivity(SettingsActivity.class));
    private final PinLockPreference preference = fragment.findPreference("pinLock");
    private final PreferencesHelper prefs = new PreferencesHelper(fragment.getContext());

    /**
     * Fills the first PIN field, and the second only when again is given; switching off is checked
     * with one entry. The dialog is returned so the caller can see whether it stayed open.
     */
    private static AlertDialog confirm(String pin, String again) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pinlock_enter)).setText(pin);
        if (again != null)
            ((EditText) dialog.findViewById(R.id.pinlock_verify)).setText(again);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void switchingOnSetsThePinTheGateChecksAndSwitchingOffRemovesIt() {
        assertFalse(preference.isChecked());
        preference.performClick();
        assertFalse(confirm("1234", "1234").isShowing());
        assertTrue(preference.isChecked());
        assertTrue(PinLock.hasPinSet(prefs));
        // unlock accepts the stored PIN, and checkPin rejects any other.
        assertTrue(PinLock.unlock(prefs, "1234"));
        assertFalse(PinLock.checkPin(prefs, "4321"));

        preference.performClick();
        assertFalse(confirm("1234", null).isShowing());
        assertFalse(preference.isChecked());
        assertFalse(PinLock.hasPinSet(prefs));
    }

    @Test
    public void refusedEntriesKeepTheDialogAndCancellingPutsTheSwitchBack() {
        preference.performClick();
        // Two different entries keep the dialog open, and so do two empty ones, and no PIN is
        // stored either way.
        assertTrue(confirm("1234", "1235").isShowing());
        assertTrue(confirm("", "").isShowing());
        assertFalse(PinLock.hasPinSet(prefs));
        ShadowDialog.getLatestDialog().cancel();
        // Idles the looper so that the cancel is handled before the switch is checked; the switch
        // stays off.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preference.isChecked());

        preference.performClick();
        confirm("1234", "1234");
        preference.performClick();
        // A wrong PIN when switching off keeps the dialog open and the PIN stored.
        assertTrue(confirm("9999", null).isShowing());
        assertTrue(PinLock.hasPinSet(prefs));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the negative button leaves the switch on and the original PIN still valid.
        assertTrue(preference.isChecked());
        assertTrue(PinLock.checkPin(prefs, "1234"));
    }
}
