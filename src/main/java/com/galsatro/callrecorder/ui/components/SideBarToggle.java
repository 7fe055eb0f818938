package com.galsatro.callrecorder.ui.components;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galsatro.callrecorder_aic.R;

public class SideBarToggle extends ActionBarDrawerToggle {
    /**
     * Tracks the drawer between its settled states so the side bar is told only once per slide.
     */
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

        drawer.a(this);
    }

    public void setDrawerEnabled(boolean enabled) {
        // START and LEFT are combined so both edge forms are covered.
        drawer.a(Gravity.START | Gravity.LEFT, enabled);
    }

    @Override
    public void syncState() {
        super.syncState();

        // Only Opened or Closed result from this, so any in-progress slide state is dropped.
        state = drawer.e(Gravity.START | Gravity.LEFT) ?
                DrawerState.Opened : DrawerState.Closed;
    }

    /**
     * Acts only while the drawer is Opening or Opened.
     */
    public void collapseIfOpen() {
        if (state == DrawerState.Opening || state == DrawerState.Opened)
            sideBar.onSideBarShowing();
    }

    public void openSideBar() {
        sideBar.onSideBarHidden();
    }

    public void closeSideBar() {
        sideBar.onSideBarShowing();

    }

    public void closeDrawer() {
        drawer.g(Gravity.START | Gravity.LEFT);
    }

    @Override
    public void onDrawerSlide(View view, float scroll) {
        super.onDrawerSlide(view, scroll);

        // The first slide from Opened marks Closing. Later slides leave the state as it is.
        if (state == DrawerState.Opened)
            state = DrawerState.Closing;

        // From Closed, the first slide moves to Opening and calls closeSideBar once. Later slide
        // events see Opening and skip this.
        if (state == DrawerState.Closed) {
            state = DrawerState.Opening;
            closeSideBar();
        }
    }

    @Override
    public void b(View view) {
        super.b(view);
        // Returns the state to Closed, so the next slide starts a new Opening.
        state = DrawerState.Closed;
        openSideBar();
    }

    @Override
    public void a(View view) {
        super.a(view);
        state = DrawerState.Opened;
    }

    @Override
    public void a(int newState) {
        super.a(newState);
    }
}
