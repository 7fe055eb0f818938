package com.galsatro.callrecorder.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsatro.callrecorder.callbacks.panels.PanelController;
import com.galsatro.callrecorder.callbacks.panels.RecordListPanel;
import com.galsatro.callrecorder.callbacks.panels.RecordMapPanel;
import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.gate.PinLock;
import com.galsatro.callrecorder.gate.TutorialRouter;
import com.galsatro.callrecorder.gate.records.PanelManager;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.ui.components.AnimatedView;
import com.galsatro.callrecorder.ui.components.SideBarToggle;
import com.galsatro.callrecorder.ui.components.SideBarView;
import com.galsatro.callrecorder.ui.components.Toolbar;
import com.galsatro.callrecorder_aic.R;

import java.io.File;

/**
 * The main screen, behind the tutorial and the PIN: the recordings as a list or on a map, the
 * filter bar of the map's date range, and the drawer that leads to the settings.
 */
public class MainActivity extends ThemedActivity {
    private static final String VIEW_MODE = "viewMode";
    private static final int SWITCH_VIEW = Menu.FIRST;

    private DrawerLayout drawer;
    private SideBarToggle sideBarToggle;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout panelContainer;
    private AnimatedView filterBar;
    private RecordListPanel listPanel;
    private RecordMapPanel mapPanel;
    private PanelController current;
    private PanelController.ViewMode viewMode = PanelController.ViewMode.LIST;
    private AlertDialog pinDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TutorialRouter.updateStageCount(new PreferencesHelper(this));
        if (TutorialRouter.redirectIfNeeded(this))
            return;

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawer = findViewById(R.id.drawer_layout);
        SideBarView sideBar = findViewById(R.id.side_bar);
        sideBarToggle = new SideBarToggle(this, drawer, sideBar);
        sideBar.findViewById(R.id.side_bar_settings).setOnClickListener(v -> {
            sideBarToggle.closeDrawer();
            startActivity(new Intent(this, SettingsActivity.class));
        });

        filterBar = createFilterBar();
        ((ViewGroup) toolbar.getParent()).addView(filterBar, 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density)));
        refreshLayout = findViewById(R.id.refresh);
        panelContainer = findViewById(R.id.panel_container);
        PanelManager panelManager = new PanelManager(this, toolbar, filterBar, refreshLayout);
        listPanel = new RecordListPanel(this, panelManager);
        mapPanel = new RecordMapPanel(this, panelManager);
        refreshLayout.setOnRefreshListener(() -> current.onRefresh());
        refreshLayout.setOnChildScrollUpCallback((parent, child) ->
                panelContainer.getChildCount() > 0 && panelContainer.getChildAt(0).canScrollVertically(-1));

        if (savedInstanceState != null)
            viewMode = PanelController.ViewMode.valueOf(savedInstanceState.getString(VIEW_MODE, viewMode.name()));
        showPanel(viewMode, false);
    }

    /** The map's date range, drawn on the bar; a tap changes it. */
    private AnimatedView createFilterBar() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        AnimatedView bar = new AnimatedView(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                canvas.drawText(mapPanel.getRangeText(), paint.getTextSize(),
                        (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
            }
        };
        bar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        bar.setOnClickListener(v -> mapPanel.pickRange());
        return bar;
    }

    /**
     * Shows the panel of the mode in place of the other; activated when the screen is already
     * running, so that the panel starts at once.
     */
    private void showPanel(PanelController.ViewMode mode, boolean activated) {
        if (current != null)
            current.detach();
        viewMode = mode;
        current = mode == PanelController.ViewMode.MAP ? mapPanel : listPanel;
        refreshLayout.setEnabled(mode == PanelController.ViewMode.LIST);
        filterBar.setVisibility(mode == PanelController.ViewMode.MAP ? View.VISIBLE : View.GONE);
        current.attach(panelContainer, activated);
        invalidateOptionsMenu();
    }

    /** Opens the recording in an app that plays it. */
    public void openRecording(Recording record) {
        Uri uri = record.getFile().getUri();
        if ("file".equals(uri.getScheme()))
            uri = FileProvider.getUriForFile(this, getPackageName() + ".files", new File(uri.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.text_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With a PIN set and no unlock in the last ten seconds, the screen stays hidden until the
     * right PIN is entered; cancelling leaves it.
     */
    private void askPinIfLocked() {
        final PreferencesHelper prefs = new PreferencesHelper(this);
        if (!PinLock.hasPinSet(prefs) || PinLock.wasUnlockedRecently() || (pinDialog != null && pinDialog.isShowing()))
            return;
        drawer.setVisibility(View.INVISIBLE);
        final EditText pin = new EditText(this);
        pin.setId(android.R.id.edit);
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_pin_enter)
                .setView(pin)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .show();
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (PinLock.unlock(prefs, pin.getText().toString())) {
                pinDialog.dismiss();
                drawer.setVisibility(View.VISIBLE);
            } else {
                pin.setText("");
                pin.setError(getString(R.string.text_pin_wrong));
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (sideBarToggle != null)
            sideBarToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, SWITCH_VIEW, Menu.NONE,
                viewMode == PanelController.ViewMode.LIST ? R.string.text_view_map : R.string.text_view_list)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (sideBarToggle.onOptionsItemSelected(item))
            return true;
        if (item.getItemId() == SWITCH_VIEW) {
            showPanel(viewMode == PanelController.ViewMode.LIST ? PanelController.ViewMode.MAP : PanelController.ViewMode.LIST, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(VIEW_MODE, viewMode.name());
    }

    /** Started again: what was recorded while the screen was stopped is loaded. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (current != null)
            current.getPanelManager().reload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (current == null)
            return;
        askPinIfLocked();
        current.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (current != null)
            current.onResume();
    }

    @Override
    protected void onPause() {
        if (current != null)
            current.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (current != null)
            current.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (current != null)
            current.onDestroy();
        super.onDestroy();
    }
}
