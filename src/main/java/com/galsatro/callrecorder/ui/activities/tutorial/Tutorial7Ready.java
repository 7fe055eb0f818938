/*
 * Final tutorial screen: its action string of 0 makes TutorialActivity hide the action button, so
 * only Next remains.
 */
package com.galsatro.callrecorder.ui.activities.tutorial;

import com.galsatro.callrecorder_aic.R;

/** The tutorial's last screen. */
public class Tutorial7Ready extends TutorialActivity {
    public Tutorial7Ready() {
        super(R.string.tutorial7_title, R.string.tutorial7_text, 0);
    }
}
