/*
 * Receives an activity result as request code, result code and intent data, and returns a boolean.
 */
package com.galsatro.callrecorder.callbacks;

import android.content.Intent;

public interface ActivityResultListener
{
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
