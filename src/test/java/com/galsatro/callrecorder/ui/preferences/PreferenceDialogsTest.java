/*
 * Exercises the custom settings dialogs and rows: the gain seek bar, the float picker for the
 * delay, and the excluded-callees list. Each test opens the dialog through its preference, changes
 * it the way a user would, confirms, and reads back what PreferencesHelper stored. A stub contacts
 * provider stands in for the contact picker's result. The callee list is also checked to survive
 * recreation of the activity.
 */
package com.galsatro.callrecorder.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.ui.activities.SettingsActivity;
import com.galsatro.callrecorder.ui.components.CalleeCell;
import com.galsatro.callrecorder.ui.components.NoItemsCell;
import com.galsatro.callrecorder_aic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The very tall screen lets the preference list lay out its rows far enough down that the seek bar
 * row can be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PreferenceDialogsTest {
    /** One picked phone number, as the contact picker's result gives it. */
    public static class PickedContact extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one phone-number row, formatted with a dash and a space.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"555-123 4567"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The controller is kept so that the activity can be recreated later; this is also why
     * fragment is not final.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
    private SettingsFragment fragment = SettingsScreenTest.open(controller);
    private final PreferencesHelper prefs = new PreferencesHelper(fragment.getContext());

    private DialogFragment openDialog(String key) {
        fragment.findPreference(key).performClick();
        // Idles the looper so that the dialog fragment is committed before it is looked up by the
        // "settings_dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) fragment.getFragmentManager().findFragmentByTag("settings_dialog");
    }

    private static void confirm(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so that the dialog's result is saved before the test reads the
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seekBarKeepsTheGainAboveItsMinWithItsMarks() {
        View row = fragment.getListView().findViewById(R.id.seekbar);
        SeekBar seekBar = (SeekBar) row;
        assertEquals(20, seekBar.getMax());
        // The bar runs from 0 to 20 in steps of 1 dB, with 0 dB at progress 0, as the end marks
        // show.
        assertEquals(0, seekBar.getProgress());
        View parent = (View) row.getParent();
        assertEquals("0 dB", ((TextView) parent.findViewById(R.id.start_mark)).getText().toString());
        assertEquals("+20 dB", ((TextView) parent.findViewById(R.id.end_mark)).getText().toString());

        seekBar.setProgress(15);
        // The gain is stored only when tracking stops, as a long equal to the progress, so 15
        // stores 15.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(15, prefs.getLong("recordingGain", -1));
    }

    @Test
    public void floatPickerKeepsTheDelayOnItsStepInItsFormat() {
        FloatPickerPreference preference = fragment.findPreference("recordingDelay");
        assertEquals("0.0 s", preference.getSummary().toString());
        DialogFragment dialog = openDialog("recordingDelay");
        NumberPicker picker = dialog.getDialog().findViewById(R.id.numberPicker);
        // Eleven positions step 0.5 s from 0.0; position 10 reads "5.0", and position 3 below
        // stores 1.5.
        assertEquals(10, picker.getMaxValue());
        assertEquals("5.0", picker.getDisplayedValues()[10]);
        picker.setValue(3);
        confirm(dialog);
        assertEquals(1.5f, prefs.getFloat("recordingDelay", -1), 0);
        assertEquals("1.5 s", preference.getSummary().toString());

        dialog = openDialog("recordingDelay");
        // Reopening the picker places it at the stored value's position, which is 3 for 1.5.
        assertEquals(3, ((NumberPicker) dialog.getDialog().findViewById(R.id.numberPicker)).getValue());

        // Without a format in its XML, the summary takes the default one.
        FloatPickerPreference plain = new FloatPickerPreference(fragment.getContext(), Robolectric.buildAttributeSet().build());
        plain.setValue(1.5f);
        // The default summary formats the float as "%f" does, with six decimals.
        assertEquals("1.500000", plain.getSummary().toString());
    }

    @Test
    public void calleesArePickedRemovedKeptAcrossRecreationAndSavedWithTheFlag() {
        DialogFragment dialog = openDialog("excludedCallees");
        ListView list = dialog.getDialog().findViewById(R.id.list);
        // While the list is empty, the adapter's only row is a NoItemsCell placeholder.
        assertTrue(list.getAdapter().getView(0, null, list) instanceof NoItemsCell);

        ProviderInfo info = new ProviderInfo();
        info.authority = "test.contacts";
        // The provider is registered under the authority of the picked URI below, so the dialog
        // can read the number from it.
        Robolectric.buildContentProvider(PickedContact.class).create(info);
        dialog.getDialog().findViewById(android.R.id.button3).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://test.contacts/1"));
        // The same contact picked twice gives one entry, and the cancelled result adds nothing, so
        // the list holds a single row.
        dialog.onActivityResult(5051, Activity.RESULT_OK, picked);
        dialog.onActivityResult(5051, Activity.RESULT_OK, picked);
        dialog.onActivityResult(5051, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getAdapter().getCount());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the fragment and its dialog are new instances and have to be looked up
        // again; the picked number has to survive the recreation.
        fragment = (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("settings_dialog");
        list = dialog.getDialog().findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        CalleeCell cell = (CalleeCell) adapter.getView(0, null, list);
        // Only the digits of the number are kept: "555-123 4567" becomes "5551234567".
        assertEquals("5551234567", ((TextView) cell.findViewById(R.id.value)).getText().toString());

        CheckBox unknown = dialog.getDialog().findViewById(R.id.unknown);
        assertEquals(View.VISIBLE, unknown.getVisibility());
        unknown.setChecked(true);
        confirm(dialog);
        // The callee is saved with the "phone-" prefix, and the unknown-callees checkbox is saved
        // as its own flag.
        assertEquals(new HashSet<>(Arrays.asList("phone-5551234567")), prefs.getStringSet("excludedCallees"));
        assertTrue(prefs.getBoolean("excludeUnknownCallees", false));

        dialog = openDialog("excludedCallees");
        list = dialog.getDialog().findViewById(R.id.list);
        cell = (CalleeCell) list.getAdapter().getView(0, null, list);
        cell.findViewById(R.id.remove).performClick();
        // Removing the only callee brings the placeholder row back, and confirming then saves an
        // empty set.
        assertTrue(list.getAdapter().getView(0, null, list) instanceof NoItemsCell);
        confirm(dialog);
        assertEquals(0, prefs.getStringSet("excludedCallees").size());
    }
}
