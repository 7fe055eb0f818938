/*
 * Builds the two actions by index. Backup walks the recording folder into parallel lists of paths
 * and files, then uploads each file. Restore lists the store and downloads each path into the
 * storage file of the same name. Both read the replace flag when the action is created, and both
 * stop as soon as proceed returns false.
 */
package com.galsatro.callrecorder.backup.systems;

import android.app.Activity;
import android.content.Context;

import com.galsatro.callrecorder.storage.StorageFile;
import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder_aic.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cloudstore.CloudStore;

/**
 * Backs up the files of the recording folder to a cloud store, under the same paths, and restores
 * them from it. Its one flag lets files that are there already be replaced; otherwise they are
 * skipped.
 */
public class CloudBackupSystem extends BackupSystem {
	public static final int ACTION_BACKUP = 0;
	public static final int ACTION_RESTORE = 1;
	public static final int FLAG_REPLACE = 0;

	private final CloudStore store;

	public CloudBackupSystem(Context context) {
		super(context);
		store = new CloudStore(this.context);
		// If the store still has an account from an earlier sign-in, the system reports Connected
		// at once.
		setState(getAccountName() == null ? BackupState.NotConnected : BackupState.Connected);
	}

	@Override
	public int getTitle() {
		return R.string.title_backup_cloud;
	}

	@Override
	public String getAccountName() {
		return store.getAccount();
	}

	@Override
	public void connect(Activity activity, CompletionListener listener) {
		// The result of signIn decides the next state: a null account means the attempt failed.
		setState(BackupState.Connecting);
		String account = store.signIn(activity);
		setState(account == null ? BackupState.NotConnected : BackupState.Connected);
		if (listener != null)
			listener.onComplete(account != null);
	}

	@Override
	public void disconnect() {
		// Queued and running actions are cancelled before sign-out.
		cancelAction();
		store.signOut();
		setState(BackupState.NotConnected);
	}

	@Override
	public String[] getActionTitles() {
		return new String[] {context.getString(R.string.btn_backup), context.getString(R.string.btn_restore)};
	}

	@Override
	public String[] getFlagTitles() {
		return new String[] {context.getString(R.string.text_backup_replace)};
	}

	@Override
	protected Action createAction(int action) {
		// Read once here, so changing the flag afterwards doesn't affect an action that is already
		// queued.
		final boolean replace = isFlagSet(FLAG_REPLACE);
		// Any index other than ACTION_BACKUP builds the restore action.
		if (action == ACTION_BACKUP)
			return new Action(BackupState.ManualBackingUp) {
				@Override
				protected void run() throws IOException {
					List<String> paths = new ArrayList<>();
					List<StorageFile> files = new ArrayList<>();
					collect(StorageResolver.getFile(context, ""), "", paths, files);
					// proceed is called before each file with i files done. With 4 files it
					// reports 0, 25, 50 and 75, and never reaches 100 from inside this loop.
					for (int i = 0; i < paths.size() && proceed(i, paths.size()); i++)
						if (replace || !store.exists(paths.get(i)))
							store.upload(paths.get(i), files.get(i).openInput());
				}
			};
		return new Action(BackupState.ManualRestoring) {
			@Override
			protected void run() throws IOException {
				List<String> paths = store.list();
				for (int i = 0; i < paths.size() && proceed(i, paths.size()); i++) {
					StorageFile file = StorageResolver.getFile(context, paths.get(i));
					if (replace || !file.exists())
						try (InputStream in = store.download(paths.get(i)); OutputStream out = file.openOutput()) {
							CloudStore.copy(in, out);
						}
				}
			}
		};
	}

	/** The files under the folder, with their paths below the recording folder. */
	private static void collect(StorageFile folder, String prefix, List<String> paths, List<StorageFile> files) {
		for (StorageFile file : folder.listFiles()) {
			// Paths are cached names joined by slashes, so a file b in folder a becomes a/b. The
			// root's prefix is empty, so paths have no leading slash.
			String path = prefix + file.getCachedName();
			// Entries that are neither folders nor files are skipped.
			if (file.isDirectory())
				collect(file, path + "/", paths, files);
			else if (file.isFile()) {
				paths.add(path);
				files.add(file);
			}
		}
	}
}
