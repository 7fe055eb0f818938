package com.galsatro.callrecorder.ui.activities.tutorial;

import com.galsatro.callrecorder_aic.R;

/** The welcome screen: what the app does and how to use it. */
public class Tutorial0WelcomeHowToUse extends TutorialActivity {
    public Tutorial0WelcomeHowToUse() {
        super(R.string.tutorial0_title, R.string.tutorial0_text, 0);
    }
}
