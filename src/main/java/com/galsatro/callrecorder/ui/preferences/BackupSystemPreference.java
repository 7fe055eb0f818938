/*
 * Hosts one BackupSystemCell for a backup-system index and acts as that system's listener, passing
 * state, error, progress and flag events on to the cell. It registers with the service only while
 * a service is set, the cell is bound and setCellShown(true) has been called, and it unregisters
 * otherwise. The key is "BackupSystem #" followed by the index, so each index gets its own key.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.galsatro.callrecorder.backup.BackupService;
import com.galsatro.callrecorder.backup.systems.BackupSystem;
import com.galsatro.callrecorder.util.ViewUtils;
import com.galsatro.callrecorder_aic.R;

public class BackupSystemPreference extends Preference implements BackupSystem.BackupSystemListener {
	private BackupSystemCell cell;
	private final int index;
	private final int titleRes;
	private BackupService service;
	private Activity activity;
	private boolean shown = false;

	public BackupSystemPreference(Context context, Activity activity, int index, int titleRes) {
		super(context);
		setKey("BackupSystem #" + index);
		this.index = index;
		this.titleRes = titleRes;
		this.activity = activity;
		setLayoutResource(R.layout.pref_backup_system);
	}

	public void setService(BackupService service) {
		this.service = service;
		if(cell != null)
			cell.setService(service);
		refresh();
	}

	/**
	 * Runs after each change to the service, the shown flag or the bound cell, and brings the
	 * listener registration in line with all three.
	 */
	private void refresh() {
		if(service != null)
			if(!shown || cell == null)
				service.removeListener(index, this);
			else
				service.addListener(index, this);
	}

	public void setCellShown(boolean shown) {
		// Only real changes trigger a refresh, so repeated calls with the same value do not add or
		// remove the listener again.
		if(this.shown != shown) {
			this.shown = shown;
			refresh();
		}
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		cell = (BackupSystemCell) holder.findViewById(R.id.cell);
		cell.bind(activity, index, titleRes);
		if(isEnabled()) {
			if(this.service != null)
				cell.setService(this.service);
			refresh();
		} else {
			ViewUtils.setEnabledRecursive(false, cell);
		}
	}

	@Override
	public void onStateChanged(BackupSystem.BackupState state) {
		// State changes are dropped while the preference is disabled, but errors, progress and
		// flag changes are still passed to the cell.
		if(cell == null || !isEnabled()) return;
		cell.setConnectionState(state);
	}

	@Override
	public void onError(BackupSystem.BackupState state, String message) {
		if(cell == null) return;
		cell.showError(state, message);
	}

	@Override
	public void onProgress(BackupSystem.BackupState state, int progress) {
		if(cell == null) return;
		cell.setProgress(state, progress);
	}

	@Override
	public void onFlagChanged(int flag, boolean value) {
		if(cell == null) return;
		cell.setFlagChecked(flag, value);
	}

}
