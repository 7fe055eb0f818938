/*
 * Chooses where recordings are stored and keeps that choice in preferences. A saved content tree
 * URI is used when it holds a CubeCallRecorder folder; otherwise local storage is used if
 * available, and otherwise a NullFile. Setting or clearing the URI then refreshes the .nomedia
 * setup of whichever location is in effect.
 */
package com.galsatro.callrecorder.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.galsatro.callrecorder.database.PreferencesHelper;

public class StorageResolver {
	public static class StorageLocation {
		public final String path;
		public final boolean exists;

		private StorageLocation(String path, boolean exists) {
			this.path = path;
			this.exists = exists;
		}
	}

	public static StorageFile getFile(Context context, String relativePath) {
		String targetUri = getTargetUri(context);

		// isRecordingFolder also creates the All folder and its .nomedia file in a matching tree.
		if(!targetUri.isEmpty() && SafFile.isRecordingFolder(context, Uri.parse(targetUri)))
			return SafFile.resolveFile(context, Uri.parse(targetUri), relativePath);

		if (LocalFile.isAvailable())
			return LocalFile.resolveFile(context, relativePath);

		//We are stuck with a non existent File.
        return NullFile.empty();
	}

	public static String getTargetUri(Context context) {
        return new PreferencesHelper(context).getString("targetContentUri", "");
	}

	public static boolean usesExternalFolder(Context context) {
		String targetUri = getTargetUri(context);
		// True when a tree URI is saved but has no CubeCallRecorder folder.
		return !targetUri.isEmpty() && !SafFile.isRecordingFolder(context, Uri.parse(targetUri));
	}

	public static void setTargetUri(Context context, Uri uri) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);

        if (uri != null) {
			// Read and write access to the tree is persisted on API 21 and later so it outlasts
			// the current process.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			preferencesHelper.putString("targetContentUri", uri.toString());
		} else preferencesHelper.remove("targetContentUri");

		refreshTarget(context);
	}

	public static void refreshTarget(Context context) {
		String targetUri = getTargetUri(context);

		// For a saved tree this creates CubeCallRecorder if missing, so a newly set tree then
		// passes isRecordingFolder.
		if (!targetUri.isEmpty())
			SafFile.ensureNoMediaFolder(context, Uri.parse(targetUri));
		else LocalFile.ensureNoMediaFolder();
	}

	public static StorageLocation getLocation(Context context) {
		StorageFile file = getFile(context, "");
		return new StorageLocation(file.getUri().getPath(), file.exists());
	}
}
