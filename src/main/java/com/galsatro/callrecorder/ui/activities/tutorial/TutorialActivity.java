/*
 * Base screen for every tutorial step. Subclasses pass string resource ids to the constructor.
 * onCreate fills the shared activity_tutorial layout from them and wires the action button to the
 * overridable onAction and the next button to onNext, which hands control to TutorialRouter.
 * openSettings and isGranted are helpers that the steps use in onAction and in their static
 * isNeeded checks.
 */
package com.galsatro.callrecorder.ui.activities.tutorial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galsatro.callrecorder.gate.TutorialRouter;
import com.galsatro.callrecorder.ui.activities.ThemedActivity;
import com.galsatro.callrecorder_aic.R;

/**
 * One step of the tutorial: its title, its text, the action that meets its requirement (none when
 * the action's string is 0) and a button that advances through TutorialRouter.
 */
abstract class TutorialActivity extends ThemedActivity {
    /**
     * String resource ids; an action of 0 means the step has no action.
     */
    private final int title;
    private final int text;
    private final int action;

    TutorialActivity(int title, int text, int action) {
        this.title = title;
        this.text = text;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ((TextView) findViewById(R.id.tutorial_title)).setText(title);
        ((TextView) findViewById(R.id.tutorial_text)).setText(text);
        Button actionButton = findViewById(R.id.tutorial_action);
        // 0 is never a valid resource id, so it serves as the no-action marker; GONE also removes
        // the button's space from the layout.
        if (action == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(action);
            actionButton.setOnClickListener(v -> onAction());
        }
        findViewById(R.id.tutorial_next).setOnClickListener(v -> onNext());
    }

    /**
     * The default does nothing; steps override it with the work that meets their requirement.
     */
    protected void onAction() { }

    protected void onNext() {
        // Every step advances the same way, so no step picks its own successor.
        TutorialRouter.advanceAndRoute(this);
    }

    /** Opens a system screen, for this app's package when withPackage is set. */
    void openSettings(String settingsAction, boolean withPackage) {
        Intent intent = new Intent(settingsAction);
        // The package: scheme tells app-specific settings screens which app they are for.
        if (withPackage)
            intent.setData(Uri.parse("package:" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the action, the error is only logged and the user stays on
            // this step.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when every listed permission is granted, and also returns true when no
     * permissions are passed.
     */
    static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
