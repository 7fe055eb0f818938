/*
 * A switch preference whose on/off state reflects whether a PIN exists in the PreferencesHelper
 * store, not a stored boolean. getPersistedBoolean asks PinLock, and persistBoolean, called when
 * the switch changes, opens a dialog to create or remove the PIN and returns before the user
 * answers. Cancelling or backing out of a dialog calls setChecked to put the switch back, and
 * removing the PIN calls setChecked(false) once it is cleared.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreferenceCompat;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.gate.PinLock;
import com.galsatro.callrecorder.util.CalleeFactory;
import com.galsatro.callrecorder_aic.R;

public class PinLockPreference extends SwitchPreferenceCompat {
	private PreferencesHelper database;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PinLockPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initDatabase();
	}

	public PinLockPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDatabase();
	}

	public PinLockPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatabase();
	}

	public PinLockPreference(Context context) {
		super(context);
		initDatabase();
	}

	private void initDatabase() {
		database = new PreferencesHelper(getContext());
	}

	@Override
	protected boolean getPersistedBoolean(boolean defaultValue) {
		// The default is ignored, and the switch always shows whether a PIN is currently set.
		return PinLock.hasPinSet(database);
	}

	@Override
	protected boolean persistBoolean(boolean newValue) {
		if(!shouldPersist())
			return false;
		// No dialog opens when the requested state already matches the store. This is what stops
		// the dialogs' own setChecked calls from opening a second dialog. For example, cancelling
		// creation calls setChecked(false), and with no PIN set the values match, so nothing
		// reopens.
		if(newValue != PinLock.hasPinSet(database)) {
			if(newValue) {
				final View root = View.inflate(getContext(), R.layout.dlg_pinlock_create, null);
				final EditText enter = root.findViewById(R.id.pinlock_enter);
				final EditText verify = root.findViewById(R.id.pinlock_verify);
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(R.string.title_enter_pinlock);
				builder.setView(root);
				builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setChecked(false);
					}
				});
				// The real positive listener is attached only after show(), because getButton
				// returns the button only then. Setting it on the button directly lets the dialog
				// stay open when the input is invalid.
				builder.setPositiveButton(R.string.btn_ok, null);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setChecked(false);
					}
				});
				final AlertDialog dlg = builder.create();
				dlg.show();
				dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String pin = enter.getText().toString();
						// The two entries are compared before the emptiness check. So "12" with ""
						// reports a mismatch, while "" with "" passes the comparison and reports
						// an empty PIN.
						if(!pin.equals(verify.getText().toString())) {
							CalleeFactory.markInvalid(verify);
							Toast.makeText(getContext(), R.string.text_pinlock_mismatch, Toast.LENGTH_SHORT).show();
						} else if(pin.isEmpty()) {
							CalleeFactory.markInvalid(enter);
							Toast.makeText(getContext(), R.string.text_pinlock_empty, Toast.LENGTH_SHORT).show();
						} else {
							PinLock.setPin(database, pin);
							// dismiss does not fire the cancel listener, so the switch stays on
							// after a successful creation.
							dlg.dismiss();
						}
					}
				});
			} else {
				final View root = View.inflate(getContext(), R.layout.dlg_pinlock_remove, null);
				final EditText enter = root.findViewById(R.id.pinlock_enter);
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(R.string.title_remove_pinlock);
				builder.setView(root);
				builder.setPositiveButton(R.string.btn_remove, null);
				builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setChecked(true);
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setChecked(true);
					}
				});
				final AlertDialog dlg = builder.create();
				dlg.show();
				dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String pin = enter.getText().toString();
						// The dialog stays open on a wrong PIN, and the switch stays on until the
						// PIN is entered correctly or the dialog is cancelled.
						if(!PinLock.checkPin(database, pin)) {
							CalleeFactory.markInvalid(enter);
							Toast.makeText(getContext(), R.string.text_pinlock_mismatch, Toast.LENGTH_SHORT).show();
						} else {
							// The PIN is cleared before setChecked(false), so the persistBoolean
							// call that follows finds no PIN and opens no dialog.
							PinLock.setPin(database, null);
							dlg.dismiss();
							setChecked(false);
						}
					}
				});
			}
		}
		// Returns true at once, even while a dialog is still pending, because the real state lives
		// in the PinLock store.
		return true;
	}
}
