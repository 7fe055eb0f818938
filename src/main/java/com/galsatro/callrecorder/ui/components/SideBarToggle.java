/*
 * Drawer toggle that follows the drawer's motion in a four-state field and tells sideBar when it
 * starts showing and when it is hidden. The constructor registers the toggle as the drawer's
 * listener, and the slide, open and close callbacks then move state. syncState resets it from the
 * drawer's real position, and refreshIfShowing repeats the showing call only while opening or
 * opened.
 */
package com.galsatro.callrecorder.ui.components;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galsatro.callrecorder_aic.R;

public class SideBarToggle extends ActionBarDrawerToggle {
    private enum DrawerState {
        Closed,
        Opening,
        Opened,
        Closing
    }

    private DrawerLayout drawer;
    private SideBarView sideBar;
    private DrawerState state = DrawerState.Closed;

    public SideBarToggle(Activity context, DrawerLayout drawer, SideBarView sideBar) {
        super(context, drawer, R.string.text_drawer_open, R.string.text_drawer_close);
        this.sideBar = sideBar;
        this.drawer = drawer;

        drawer.addDrawerListener(this);
    }

    public void setDrawerEnabled(boolean enabled) {
        // LOCK_MODE_LOCKED_CLOSED keeps a disabled drawer shut, not just frozen where it is.
        drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.START | Gravity.LEFT);
    }

    @Override
    public void syncState() {
        super.syncState();

        // Resets state so later slide events start from the drawer's real position.
        state = drawer.isDrawerOpen(Gravity.START | Gravity.LEFT) ?
                DrawerState.Opened : DrawerState.Closed;
    }

    public void refreshIfShowing() {
        if (state == DrawerState.Opening || state == DrawerState.Opened)
            sideBar.onSideBarShowing();
    }

    public void notifySideBarHidden() {
        sideBar.onSideBarHidden();
    }

    public void notifySideBarShowing() {
        sideBar.onSideBarShowing();

    }

    public void closeDrawer() {
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
    }

    @Override
    public void onDrawerSlide(View view, float scroll) {
        super.onDrawerSlide(view, scroll);

        // A slide seen while Opened means closing has begun; onDrawerOpened or onDrawerClosed
        // settles the state later.
        if (state == DrawerState.Opened)
            state = DrawerState.Closing;

        // From Closed, the first slide moves to Opening and calls notifySideBarShowing once. Later slide
        // events see Opening and skip this.
        if (state == DrawerState.Closed) {
            state = DrawerState.Opening;
            notifySideBarShowing();
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // Also reached from Opening: a drawer dragged partway and let fall back shut gets the
        // hidden call after its showing call.
        state = DrawerState.Closed;
        notifySideBarHidden();
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        state = DrawerState.Opened;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }
}
