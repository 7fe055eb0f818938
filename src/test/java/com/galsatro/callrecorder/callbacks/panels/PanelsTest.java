/*
 * Exercises MainActivity's record panels under Robolectric with recordings made by TestHost. The
 * list groups recordings under date headers, offers open, protect and delete actions, and reloads
 * when the activity comes back. The map panel is switched with the list from the menu and shows
 * cluster items, marker visibility and tap-to-play. The filter bar sets the date range. Helpers
 * build the map panel in a bare frame and pick a row's popup action by position, and waitFor is
 * used wherever loading finishes later.
 */
package com.galsatro.callrecorder.callbacks.panels;

import static com.galsatro.callrecorder.ui.activities.TestHost.addRecording;
import static com.galsatro.callrecorder.ui.activities.TestHost.finishTutorial;
import static com.galsatro.callrecorder.ui.activities.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsatro.callrecorder.gate.records.PanelManager;
import com.galsatro.callrecorder.gate.records.RecordListAdapter;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.ui.activities.MainActivity;
import com.galsatro.callrecorder.ui.components.AnimatedView;
import com.galsatro.callrecorder.util.RecordStorage;
import com.galsatro.callrecorder_aic.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import app.map.AmapMapView;
import maps.map.ClusterItem;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * A factor for addRecording's age argument, where a smaller age is newer: 3 * DAY = 4320 puts
     * c.amr under its own older header, while ages 1 and 2 share one header.
     */
    private static final long DAY = 24 * 60;

    private static MainActivity start() {
        finishTutorial();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The map panel as MainActivity makes it, filling the screen. */
    private static RecordMapPanel showMap(MainActivity main, FrameLayout frame) throws InterruptedException {
        // The frame becomes the content view, so the panel is attached to a parent that fills the
        // screen instead of to the activity's panel container.
        main.setContentView(frame);
        RecordMapPanel panel = new RecordMapPanel(main, new PanelManager(main, null, new AnimatedView(main), new SwipeRefreshLayout(main)));
        panel.attach(frame, true);
        // Items are filled later, so the helper returns only once at least one recording has a
        // cluster item.
        waitFor(() -> !panel.items.isEmpty());
        return panel;
    }

    private static void chooseAction(ListView list, int position, int action) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.record_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is chosen by index through the popup's listener: in these tests 0 opens the
        // details dialog, 1 deletes at once, and 2 asks for confirmation first.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(action));
    }

    @Test
    public void theListShowsTheRecordingsByDayAndActsOnThem() throws Exception {
        finishTutorial();
        File bob = addRecording("b.amr", 2, "skype-Bob Smith", null, null);
        addRecording("a.amr", 1, "phone-5550001", null, null);
        File old = addRecording("c.amr", 3 * DAY, null, null, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.panel_container)).getChildAt(0);
        // Five rows: a header, a.amr, b.amr, a second header, c.amr.
        waitFor(() -> list.getCount() == 5);
        assertTrue(list.getItemAtPosition(0) instanceof RecordListAdapter.DateHeaderItem);
        assertTrue(list.getItemAtPosition(3) instanceof RecordListAdapter.DateHeaderItem);
        // Within a day the smaller age comes first, so a.amr (age 1) comes before b.amr (age 2).
        assertEquals("All/a.amr All/b.amr All/c.amr", ((Recording) list.getItemAtPosition(1)).path + " "
                + ((Recording) list.getItemAtPosition(2)).path + " " + ((Recording) list.getItemAtPosition(4)).path);

        ViewGroup cell = (ViewGroup) list.getAdapter().getView(1, null, list);
        // The callee is shown without the prefix before the dash: "phone-5550001" becomes
        // "5550001" and "skype-Bob Smith" becomes "Bob Smith".
        assertEquals("5550001", ((TextView) cell.findViewById(R.id.record_callee)).getText().toString());
        assertEquals("Bob Smith", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.record_callee)).getText().toString());
        cell.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " content://com.galsatro.callrecorder_aic.files/recordings/All/a.amr audio/*",
                play.getAction() + " " + play.getData() + " " + play.getType());

        chooseAction(list, 1, 0);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("5550001", title.getText().toString());
        CheckBox keep = ShadowDialog.getLatestDialog().findViewById(android.R.id.checkbox);
        assertFalse(keep.isChecked());
        keep.performClick();
        // Ticking the dialog's checkbox takes effect at once: the first recording RecordStorage
        // loads now reads as protected.
        assertTrue(new RecordStorage(main).load()[0].isProtected());

        chooseAction(list, 2, 1);
        // Deleting b.amr leaves four rows: header, a.amr, header, c.amr.
        waitFor(() -> list.getCount() == 4);
        assertFalse(bob.exists());

        // Position 3 is now c.amr, and it stays on disk until the confirmation's positive button
        // is pressed.
        chooseAction(list, 3, 2);
        assertTrue(old.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With c.amr gone its header goes too, leaving only a header and a.amr.
        waitFor(() -> list.getCount() == 2);
        assertFalse(old.exists());

        // A call recorded while the screen was stopped shows when the user comes back.
        controller.pause().stop();
        addRecording("d.amr", 0, null, null, null);
        controller.restart().start().resume();
        // The new recording is the newest, so it appears at position 1, right under the header.
        waitFor(() -> list.getCount() == 3);
        assertEquals("All/d.amr", ((Recording) list.getItemAtPosition(1)).path);
    }

    @Test
    public void theMapShowsTheRangesRecordingsWithALocationAndSwitchesWithTheList() throws Exception {
        MainActivity main = start();
        addRecording("berlin.amr", 1, "A", 52.52, 13.40);
        addRecording("berlin2.amr", 2, "B", 52.5201, 13.4001);
        addRecording("vilnius.amr", 3, "C", 54.69, 25.28);
        addRecording("nowhere.amr", 4, "D", null, null);
        ViewGroup container = main.findViewById(R.id.panel_container);
        // Menu.FIRST toggles the container between the map view and the list.
        shadowOf(main).clickMenuItem(Menu.FIRST);
        assertTrue(container.getChildAt(0) instanceof AmapMapView);
        shadowOf(main).clickMenuItem(Menu.FIRST);
        assertTrue(container.getChildAt(0) instanceof ListView);

        FrameLayout frame = new FrameLayout(main);
        RecordMapPanel panel = showMap(main, frame);
        // Only the three recordings with coordinates get items; nowhere.amr has none.
        assertEquals(3, panel.items.size());
        for (Map.Entry<ClusterItem, Recording> item : panel.items.entrySet())
            assertEquals(item.getValue().path.equals("All/vilnius.amr"), item.getKey().getMarker().isVisible());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AMap amap = ((AmapMapView) frame.getChildAt(0)).getMap();
        Point at = amap.getProjection().toScreenLocation(new LatLng(54.69, 25.28));
        long time = SystemClock.uptimeMillis();
        // A tap ten pixels above the projected Vilnius point, with down and up 50 ms apart, opens
        // that recording.
        frame.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y - 10, 0));
        frame.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y - 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("/recordings/All/vilnius.amr", shadowOf(main).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void theFilterBarChangesTheDateRangeOfTheMapsRecordings() throws Exception {
        MainActivity main = start();
        addRecording("new.amr", 1, "A", 52.52, 13.40);
        // 40 * DAY = 57600 places old.amr outside the initial range, so the map first shows
        // new.amr alone.
        addRecording("old.amr", 40 * DAY, "B", 54.69, 25.28);
        RecordMapPanel panel = showMap(main, new FrameLayout(main));
        assertEquals("All/new.amr", panel.items.values().iterator().next().path);

        // pickRange shows two date dialogs in turn; the loop sets the first to 45 days back and
        // the second to 35 days back, after which only old.amr is expected.
        panel.pickRange();
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        StringBuilder range = new StringBuilder();
        for (int days : new int[]{-45, -35}) {
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, days);
            dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the first dialog's result open the second dialog before the loop reads
            // the latest dialog again.
            shadowOf(Looper.getMainLooper()).idle();
            // The expected label joins the two dates in medium format with " – ".
            range.append(range.length() == 0 ? "" : " – ").append(format.format(day.getTime()));
        }
        waitFor(() -> panel.items.size() == 1 && panel.items.values().iterator().next().path.equals("All/old.amr"));
        assertEquals(range.toString(), panel.getRangeText());
    }
}
