/*
 * Base for backup targets. Subclasses supply the title, the account, connect and disconnect, and
 * createAction for each action index. This class queues the actions, stores flags in preferences
 * under keys named after the subclass, and holds the state that listeners are told about. An
 * action moves through four stages: the state is set to the action's own state, run executes on
 * the background executor, progress is reported, and finally the state is reset and any error is
 * reported.
 */
package com.galsatro.callrecorder.backup.systems;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.StringRes;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.task.QueuedTask;
import com.galsatro.callrecorder.task.TaskQueue;
import com.galsatro.callrecorder.util.AppExecutors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A place the recordings are backed up to: its connection, its actions, which run one after
 * another in the background, and its flags, kept in preferences. Listeners hear of its state,
 * the progress of its actions and their errors.
 */
public abstract class BackupSystem {
	public enum BackupState {
		NotConnected, Connecting, Connected, AutoBackingUp, ManualBackingUp, ManualRestoring, Waiting
	}

	public interface CompletionListener {
		void onComplete(boolean success);
	}

	public interface BackupSystemListener {
		void onStateChanged(BackupState state);
		void onError(BackupState state, String message);
		void onProgress(BackupState state, int progress);
		void onFlagChanged(int flag, boolean value);
	}

	protected final Context context;
	private final PreferencesHelper preferences;
	/**
	 * Actions wait here in the order performAction was called.
	 */
	private final TaskQueue actions = new TaskQueue();
	private final List<BackupSystemListener> listeners = new ArrayList<>();
	/**
	 * Stays NotConnected until a subclass sets the real state, which CloudBackupSystem does in its
	 * constructor.
	 */
	private BackupState state = BackupState.NotConnected;

	protected BackupSystem(Context context) {
		// The application context is kept, so the system doesn't hold on to the activity that
		// created it.
		this.context = context.getApplicationContext();
		preferences = new PreferencesHelper(this.context);
	}

	@StringRes
	public abstract int getTitle();

	/** The account connected, or null. */
	public abstract String getAccountName();

	public abstract void connect(Activity activity, CompletionListener listener);

	public abstract void disconnect();

	public abstract String[] getActionTitles();

	public abstract String[] getFlagTitles();

	/** The action at the index of its title. */
	protected abstract Action createAction(int action);

	/** An action asked for while another runs starts after it. */
	public void performAction(int action) {
		// createAction runs at request time. Anything it reads, such as a flag, is fixed then, not
		// when the action starts.
		actions.enqueue(createAction(action));
	}

	/** The running action stops at its next step; queued ones are dropped. */
	public void cancelAction() {
		actions.cancelAll();
	}

	public boolean isFlagSet(int flag) {
		return preferences.getBoolean(flagKey(flag), false);
	}

	public void setFlag(int flag, boolean value) {
		// Listeners hear only real changes: setting a flag to its stored value does nothing.
		if (isFlagSet(flag) == value)
			return;
		preferences.putBoolean(flagKey(flag), value);
		// Iterating over a copy lets a listener add or remove listeners while it is being told.
		for (BackupSystemListener listener : new ArrayList<>(listeners))
			listener.onFlagChanged(flag, value);
	}

	/** A listener added hears the current state at once. */
	public void addListener(BackupSystemListener listener) {
		// A listener that is already present isn't added twice, but it is still told the current
		// state again.
		if (!listeners.contains(listener))
			listeners.add(listener);
		listener.onStateChanged(state);
	}

	public void removeListener(BackupSystemListener listener) {
		listeners.remove(listener);
	}

	protected void setState(BackupState state) {
		this.state = state;
		for (BackupSystemListener listener : new ArrayList<>(listeners))
			listener.onStateChanged(state);
	}

	private String flagKey(int flag) {
		// For a subclass named CloudBackupSystem and flag 0, the key is CloudBackupSystemFlag0.
		// Renaming a subclass therefore leaves its stored flags behind under the old key.
		return getClass().getSimpleName() + "Flag" + flag;
	}

	/**
	 * One run of an action: in the given state while it runs, then back to Connected (or
	 * NotConnected), with the message of what failed reported after that.
	 */
	protected abstract class Action extends QueuedTask<Integer, String> {
		private final BackupState runState;

		protected Action(BackupState runState) {
			super(AppExecutors.background);
			this.runState = runState;
		}

		protected abstract void run() throws IOException;

		/** Reports the progress, and whether the action goes on. */
		protected boolean proceed(int done, int total) {
			// With 3 done out of 8, this publishes 3 × 100 / 8 = 37, because integer division
			// drops the fraction. A total of 0 counts as 100. This check is where a stop request
			// is seen, so run must call it between steps for cancelAction to take effect.
			publishProgress(total == 0 ? 100 : done * 100 / total);
			return !isStopRequested();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The state changes before run starts, so listeners see the action's state before any
			// progress.
			setState(runState);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				run();
				return null;
			} catch (IOException e) {
				// Only an IOException becomes an error text: its message, or its toString when the
				// message is null.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			for (BackupSystemListener listener : new ArrayList<>(listeners))
				listener.onProgress(runState, values[0]);
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			// The new state follows whether an account is still there, so a disconnect during the
			// run ends in NotConnected.
			setState(getAccountName() == null ? BackupState.NotConnected : BackupState.Connected);
			// The error comes after the state reset, so listeners already know whether the system
			// is Connected or NotConnected when they hear it.
			if (error != null)
				for (BackupSystemListener listener : new ArrayList<>(listeners))
					listener.onError(runState, error);
		}
	}
}
