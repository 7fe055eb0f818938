/*
 * Storage step: isNeeded asks StorageResolver whether an external folder is in use or whether the
 * root resolves to a NullFile. The action launches the system folder picker, and the picked tree's
 * URI becomes the new target through StorageResolver.
 */
package com.galsatro.callrecorder.ui.activities.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galsatro.callrecorder.storage.NullFile;
import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder_aic.R;

/**
 * Shown when the recordings have no usable folder: the chosen folder lost its recording folder, or
 * there is neither a chosen folder nor local storage. The user picks a document tree.
 */
public class TutorialStorage extends TutorialActivity {
    /**
     * Request code that ties the picker's result to this screen in onActivityResult.
     */
    private static final int PICK_TREE = 1;

    public TutorialStorage() {
        super(R.string.tutorial_storage_title, R.string.tutorial_storage_text, R.string.tutorial_storage_action);
    }

    public static boolean isNeeded(Context context) {
        return StorageResolver.usesExternalFolder(context) || StorageResolver.getFile(context, "") instanceof NullFile;
    }

    @Override
    protected void onAction() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_TREE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent changes nothing, so the step's state stays as it was.
        if (requestCode == PICK_TREE && resultCode == Activity.RESULT_OK && data != null)
            StorageResolver.setTargetUri(this, data.getData());
    }
}
