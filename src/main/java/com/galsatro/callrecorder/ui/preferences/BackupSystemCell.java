/*
 * Shows one backup system, chosen by an index, as a card with a title, account label, on/off
 * switch, status icon and an expandable panel. After the constructors inflate the layout, bind
 * stores the index and title and setService builds the panel's action buttons and flag checkboxes
 * from the service's titles. setConnectionState turns a backup state into a status icon and into
 * either the button and flag blocks or the progress block, then re-reads the account so the switch
 * matches it. Turning the switch on or off calls connect or disconnect on the service.
 * updateAccount mutes that switch listener while it moves the switch itself, so a refresh never
 * starts a connect.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.galsatro.callrecorder.backup.BackupService;
import com.galsatro.callrecorder.backup.systems.BackupSystem;
import com.galsatro.callrecorder.util.ViewUtils;
import com.galsatro.callrecorder.ui.components.ImageViewCheckable;
import com.galsatro.callrecorder_aic.R;

public class BackupSystemCell extends FrameLayout {
	private BackupService backupService;
	private int systemIndex;

	private TextView titleView;
	private TextView accountView;
	private TextView actionTitle;
	private SwitchCompat switchView;
	private ImageView statusIcon;
	private ProgressBar actionProgress;

	private ImageViewCheckable expandButton;
	private View expandPanel;
	private ViewGroup buttonsBlock, flagsBlock, progressBlock;

	/**
	 * Kept in a field so that updateAccount can turn its ignoring flag on and off around
	 * programmatic switch changes.
	 */
	private SwitchListener switchListener = new SwitchListener();
	/**
	 * Passed to connect when the switch is turned on; it is set only by bind, so it is null until
	 * bind runs.
	 */
	private Activity activity;

	/**
	 * -1 means hide the icon; any other value is used as a drawable resource id.
	 */
	private void setStatusIcon(int icon) {
		statusIcon.setVisibility(icon == -1 ? GONE : VISIBLE);
		if(icon != -1)
			statusIcon.setImageResource(icon);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the title, account label and expand button fade to 30% alpha; the switch and the
		// panel blocks keep full opacity.
		float alpha = enabled ? 1f : 0.3f;
		titleView.setAlpha(alpha);
		accountView.setAlpha(alpha);
		expandButton.setAlpha(alpha);
	}

	/**
	 * Rebuilds the panel from scratch, and removing the old children first stops repeated calls
	 * from stacking duplicate buttons and checkboxes. It reads systemIndex at once, so bind should
	 * run first, and service must not be null because it is used immediately. A null array of
	 * action titles hides the expand button, and INVISIBLE keeps its space in the layout. A null
	 * array of flag titles just leaves the flag block empty.
	 */
	public void setService(BackupService service) {
		backupService = service;
		buttonsBlock.removeAllViews();
		flagsBlock.removeAllViews();

		String[] buttons = backupService.getActionTitles(systemIndex);
		expandButton.setVisibility(buttons == null ? INVISIBLE : VISIBLE);
		if(buttons != null)
			for(int i=0;i<buttons.length;i++) {
				// The loop counter is copied into a final local so each button's listener keeps
				// its own action index, while systemIndex is read only when the click happens.
				final int index = i;
				Button button = new Button(getContext(), null, android.R.attr.buttonBarButtonStyle);
				button.setText(buttons[i]);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(backupService != null)
							backupService.performAction(systemIndex, index);
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 with wrap_content lets the buttons share any spare width of a
				// horizontal LinearLayout evenly.
				lp.weight = 1;
				button.setLayoutParams(lp);
				buttonsBlock.addView(button);
			}

		String[] flags = backupService.getFlagTitles(systemIndex);
		if(flags != null)
			for(int i=0;i<flags.length;i++) {
				final int flag = i;
				CheckBox cb = new CheckBox(getContext());
				cb.setText(flags[i]);
				// The initial state is set before the listener is attached, so filling in the
				// checkbox does not echo back into setFlag.
				cb.setChecked(backupService.isFlagSet(systemIndex, i));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (backupService != null)
							backupService.setFlag(systemIndex, flag, isChecked);
					}
				});
				cb.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				flagsBlock.addView(cb);
			}
	}

	private void updateExpandPanel() {
		expandPanel.setVisibility(expandButton.isChecked() ? View.VISIBLE : View.GONE);
	}

	public void bind(@NonNull Activity activity, int index, @StringRes int title) {
		systemIndex = index;
		this.activity = activity;
		titleView.setText(title);
		// NotConnected falls into the default case, so a freshly bound cell hides its status icon,
		// shows the button and flag blocks, and syncs the account and switch.
		setConnectionState(BackupSystem.BackupState.NotConnected);
	}

	public BackupSystemCell(Context context) {
		super(context);
		initViews();
	}

	public BackupSystemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BackupSystemCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * actionTitle staying -1 means no action is running. For example, ManualRestoring selects the
	 * download icon and the "restoring" label, shows the progress block and hides the buttons and
	 * flags. Connected selects the done icon, keeps actionTitle at -1 and so shows the buttons and
	 * flags.
	 */
	public void setConnectionState(BackupSystem.BackupState state) {
		boolean notConnecting = state != BackupSystem.BackupState.Connecting;
		@StringRes int actionTitle = -1;
		int statusIcon = R.drawable.ic_cloud_upload_white_24dp;

		switch (state) {
			case Connected:
				statusIcon = R.drawable.ic_cloud_done_white_24dp;
				break;
			// Keeps the upload icon and sets no action label, so the buttons and flags stay
			// visible during an automatic backup.
			case AutoBackingUp:
				break;
			case ManualBackingUp:
				actionTitle = R.string.text_backing;
				break;
			case ManualRestoring:
				statusIcon = R.drawable.ic_cloud_download_white_24dp;
				actionTitle = R.string.text_restoring;
				break;
			case Waiting:
				statusIcon = R.drawable.ic_hourglass_empty_black_24dp;
				actionTitle = -1;
				break;
			// Connecting, NotConnected and any other state not listed above hide the status icon.
			default:
				statusIcon = -1;
				break;
		}
		// With no running action the old label text is left in place, but the progress block that
		// holds it is hidden in that case.
		if (actionTitle != -1)
			this.actionTitle.setText(actionTitle);

		setStatusIcon(statusIcon);

		// The controls inside all three blocks are enabled only when the service reports an
		// account for this index, and with no service they are all disabled.
		boolean hasAccount = backupService != null && backupService.getAccountName(systemIndex) != null;

		buttonsBlock.setVisibility(actionTitle == -1 ? VISIBLE : GONE);
		flagsBlock.setVisibility(actionTitle == -1 ? VISIBLE : GONE);
		progressBlock.setVisibility(actionTitle != -1 ? VISIBLE : GONE);

		// The switch is enabled whenever a service exists, even with no account, so the user can
		// start a connection.
		switchView.setEnabled(backupService != null);

		ViewUtils.setEnabledRecursive(hasAccount, buttonsBlock);
		ViewUtils.setEnabledRecursive(hasAccount, flagsBlock);
		ViewUtils.setEnabledRecursive(hasAccount, progressBlock);

		// While Connecting, the account and switch are left alone, so the switch the user just
		// turned on is not flipped back off before connect finishes.
		if(notConnecting)
			updateAccount(false);
	}

	public void showError(BackupSystem.BackupState state, @Nullable String message) {
		// The warning icon stays until the next setConnectionState picks a new icon.
		setStatusIcon(R.drawable.ic_warning_black_24dp);
		if(message != null)
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	public void setProgress(BackupSystem.BackupState state, int progress) {
		// The value is handed to the bar as given, and ProgressBar itself clamps it to the bar's
		// range.
		actionProgress.setProgress(progress);
	}

	public void setFlagChecked(int index, boolean value) {
		// Flag index i matches child i because setService adds one checkbox per flag, in order.
		// Out-of-range indexes and children that are not checkboxes are ignored. A real change
		// here fires the checkbox listener, which writes the same value back through setFlag.
		if(index < 0 || index >= flagsBlock.getChildCount())
			return;
		View child = flagsBlock.getChildAt(index);
		if(!(child instanceof CheckBox))
			return;
		CheckBox box = (CheckBox)child;
		box.setChecked(value);
	}

	/**
	 * Every constructor calls this, so all view fields are set once construction ends. The expand
	 * button starts invisible until setService finds actions, and the panel starts open or closed
	 * to match the button's checked state.
	 */
	private void initViews() {
		View view = inflate(getContext(), R.layout.cell_backup_system, this);
		view.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView = view.findViewById(R.id.title);
		accountView = view.findViewById(R.id.account);
		actionTitle = view.findViewById(R.id.action_title);
		switchView = view.findViewById(R.id.switch_on_off);
		statusIcon = view.findViewById(R.id.status_icon);
		actionProgress = view.findViewById(R.id.action_progress);

		// SRC_IN tints the progress drawable with the accent color while keeping the drawable's
		// own shape.
		actionProgress.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);

		expandButton = view.findViewById(R.id.expand);
		expandButton.setVisibility(INVISIBLE);
		expandPanel = view.findViewById(R.id.expand_panel);
		buttonsBlock = view.findViewById(R.id.block_buttons);
		flagsBlock = view.findViewById(R.id.block_flags);
		progressBlock = view.findViewById(R.id.block_progress);

		switchView.setOnCheckedChangeListener(switchListener);
		view.findViewById(R.id.cancel_action).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(backupService != null)
					backupService.cancelAction(systemIndex);
			}
		});
		view.findViewById(R.id.cell_backup_root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the cell root toggles the expand button and then shows or
				// hides the panel to match it.
				expandButton.toggle();
				updateExpandPanel();
			}
		});
		updateExpandPanel();
	}

	/**
	 * The switch follows the account: it is checked exactly when the service reports an account
	 * name. With animated false, the switch jumps to its new position instead of sliding there.
	 */
	private void updateAccount(boolean animated) {
		String account = backupService == null ? null : backupService.getAccountName(systemIndex);
		accountView.setText(account);
		accountView.setVisibility(account == null ? GONE : VISIBLE);
		boolean checked = account != null;
		if(switchView.isChecked() != checked) {
			// Suppress the listener while the switch is changed programmatically
			switchListener.setIgnoring(true);
			switchView.setChecked(checked);
			switchListener.setIgnoring(false);
			if(!animated)
				switchView.jumpDrawablesToCurrentState();
		}
	}

	private class SwitchListener implements CompoundButton.OnCheckedChangeListener {
		private boolean ignoring = false;
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(ignoring)
				return;
			// connect completes asynchronously, and the switch stays on until the completion
			// callback re-reads the account. That callback turns the switch back off if no account
			// was obtained.
			if(isChecked) {
				if(backupService != null)
					backupService.connect(systemIndex, activity, new BackupSystem.CompletionListener() {
						@Override
						public void onComplete(boolean success) {
							updateAccount(false);
						}
					});
			} else {
				if(backupService != null)
					backupService.disconnect(systemIndex);
				// Animated, and the switch moves back on if the service still reports an account
				// after disconnecting.
				updateAccount(true);
			}
		}
		private void setIgnoring(boolean ignoring) {
			this.ignoring = ignoring;
		}
	}
}
