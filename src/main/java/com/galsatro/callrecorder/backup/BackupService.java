/*
 * Fronts the backup systems for the UI. Every call takes a system index and forwards it to that
 * system, so the index must lie between 0 and getSystemCount() minus one, or the array access
 * throws. The instance lives in a static field and is tied to the application context.
 */
package com.galsatro.callrecorder.backup;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.StringRes;

import com.galsatro.callrecorder.backup.systems.BackupSystem;
import com.galsatro.callrecorder.backup.systems.CloudBackupSystem;

/**
 * The app's backup systems, by index. One instance serves the app, so that an action goes on,
 * and its state is still known, when the settings screen closes.
 */
public class BackupService {
	private static BackupService instance;

	private final Context context;
	private final BackupSystem[] systems;

	private BackupService(Context context) {
		this.context = context;
		// Only one system exists: the cloud one at index 0. The order of this array fixes every
		// index that callers pass.
		systems = new BackupSystem[] {new CloudBackupSystem(context)};
	}

	public static BackupService getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Each caller's context is reduced to the application context first, so callers from every
		// activity share one service. A new service, with new systems, is built only when none
		// exists or the application context differs.
		if (instance == null || instance.context != app)
			instance = new BackupService(app);
		return instance;
	}

	public int getSystemCount() {
		return systems.length;
	}

	@StringRes
	public int getTitle(int index) {
		return systems[index].getTitle();
	}

	public String getAccountName(int index) {
		return systems[index].getAccountName();
	}

	public void connect(int index, Activity activity, BackupSystem.CompletionListener listener) {
		systems[index].connect(activity, listener);
	}

	public void disconnect(int index) {
		systems[index].disconnect();
	}

	public String[] getActionTitles(int index) {
		return systems[index].getActionTitles();
	}

	public void performAction(int index, int action) {
		systems[index].performAction(action);
	}

	public void cancelAction(int index) {
		systems[index].cancelAction();
	}

	public String[] getFlagTitles(int index) {
		return systems[index].getFlagTitles();
	}

	public boolean isFlagSet(int index, int flag) {
		return systems[index].isFlagSet(flag);
	}

	public void setFlag(int index, int flag, boolean value) {
		systems[index].setFlag(flag, value);
	}

	public void addListener(int index, BackupSystem.BackupSystemListener listener) {
		systems[index].addListener(listener);
	}

	public void removeListener(int index, BackupSystem.BackupSystemListener listener) {
		systems[index].removeListener(listener);
	}
}
