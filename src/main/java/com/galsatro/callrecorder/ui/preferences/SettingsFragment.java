/*
 * Builds the settings screen from its XML and attaches side effects to a few keys. A theme change
 * recreates the activity, and the data collection and launcher icon switches pass their new values
 * to DataCollection and LauncherAlias. The storage folder row launches the system folder picker,
 * whose result goes to StorageResolver. After inflation, one BackupSystemPreference per backup
 * system is appended to the backups category; each row's cell is switched on when the row is bound
 * and switched off in onDestroyView.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.galsatro.callrecorder.backup.BackupService;
import com.galsatro.callrecorder.datacollection.DataCollection;
import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder.util.LauncherAlias;
import com.galsatro.callrecorder_aic.R;

/**
 * The settings the app reads (res/xml/settings.xml), and a row for each backup system. A backup
 * row hears its system's events once it is bound, until the view goes.
 */
public class SettingsFragment extends BindablePreferenceFragment {
	/**
	 * Request code that ties the folder picker's result to this fragment in onActivityResult.
	 */
	static final int REQUEST_STORAGE_FOLDER = 7001;

	/**
	 * Switches a backup row's cell on when the row's view is bound; other preference types pass
	 * through untouched.
	 */
	private final PreferenceBindListener backupRowBound = new PreferenceBindListener() {
		@Override
		public void onPreferenceBind(PreferenceViewHolder holder, Preference preference) {
			if (preference instanceof BackupSystemPreference)
				((BackupSystemPreference) preference).setCellShown(true);
		}
	};

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Registered before any preference is created, so it is in place for every row, including
		// the backup rows added below.
		setBindListener(backupRowBound);
		setPreferencesFromResource(R.xml.settings, rootKey);

		findPreference("appThemeIsDark").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Recreated once the new value is kept, so that the theme is read again.
				getListView().post(new Runnable() {
					@Override
					public void run() {
						getActivity().recreate();
					}
				});
				return true;
			}
		});

		findPreference("dataCollectionAllowed").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The cast assumes the preference holds a boolean; returning true lets the switch
				// keep its new value alongside the DataCollection change.
				DataCollection.setAllowed(getContext(), (Boolean) newValue);
				return true;
			}
		});

		SwitchPreferenceCompat launcherIcon = findPreference("launcherIcon");
		// The checked state comes from the launcher alias itself, not from a stored value, so the
		// switch shows the alias's real state each time the screen is built.
		launcherIcon.setChecked(LauncherAlias.isEnabled(getContext()));
		launcherIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				LauncherAlias.setEnabled(getContext(), (Boolean) newValue);
				return true;
			}
		});

		ButtonPreference storageFolder = findPreference("storageFolder");
		storageFolder.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_STORAGE_FOLDER);
			}
		});
		// The summary is filled here at creation and again after each accepted pick.
		showStorageFolder();

		BackupService service = BackupService.getInstance(getContext());
		PreferenceCategory backups = findPreference("backups");
		// One row per backup system, indexed from 0 to getSystemCount() - 1; with two systems,
		// rows 0 and 1 are appended in that order.
		for (int i = 0; i < service.getSystemCount(); i++) {
			BackupSystemPreference preference = new BackupSystemPreference(getContext(), getActivity(), i, service.getTitle(i));
			backups.addPreference(preference);
			preference.setService(service);
		}
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// CalleesPreference and FloatPickerPreference get their own dialogs; every other type
		// keeps the library's default handling.
		DialogFragment dialog;
		if (preference instanceof CalleesPreference)
			dialog = CalleesPreferenceDialog.newInstance((CalleesPreference) preference);
		else if (preference instanceof FloatPickerPreference)
			dialog = FloatPickerDialog.newInstance((FloatPickerPreference) preference);
		else {
			super.onDisplayPreferenceDialog(preference);
			return;
		}
		// The target fragment gives the dialog a way back to this fragment, and the tag names it
		// in the fragment manager.
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "settings_dialog");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves both the stored folder and the summary
		// unchanged.
		if (requestCode == REQUEST_STORAGE_FOLDER && resultCode == Activity.RESULT_OK && data != null) {
			StorageResolver.setTargetUri(getContext(), data.getData());
			showStorageFolder();
		}
	}

	@Override
	public void onDestroyView() {
		// Turns every backup row's cell off as the view goes. Every entry in the category is cast,
		// so the category may hold only BackupSystemPreference rows.
		PreferenceCategory backups = findPreference("backups");
		for (int i = 0; i < backups.getPreferenceCount(); i++)
			((BackupSystemPreference) backups.getPreference(i)).setCellShown(false);
		super.onDestroyView();
	}

	private void showStorageFolder() {
		// Shows the path of the resolved location, not the raw picked URI.
		findPreference("storageFolder").setSummary(StorageResolver.getLocation(getContext()).path);
	}
}
