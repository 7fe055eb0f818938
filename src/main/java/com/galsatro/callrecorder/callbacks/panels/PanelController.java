/*
 * Base for a panel that builds its own view, puts it into a host layout and registers its panel
 * type with a PanelManager while it is shown. attach and detach keep the view, the layout and the
 * manager in step, and the view field is non-null exactly while the panel is attached. Subclasses
 * supply the type and the view, and may react through the attach and detach hooks and the activity
 * lifecycle callbacks.
 */
package com.galsatro.callrecorder.callbacks.panels;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.galsatro.callrecorder.ui.activities.MainActivity;
import com.galsatro.callrecorder.gate.records.PanelManager;

public abstract class PanelController
{
	public enum ViewMode
	{
		LIST,
		MAP
	}

	private final PanelManager panelManager;
	private final MainActivity activity;

	private View view;

	public PanelController(MainActivity activity, PanelManager panelManager)
	{
		this.activity = activity;
		this.panelManager = panelManager;
	}

	protected abstract PanelManager.PanelType getPanelType();
	protected abstract View createView();

	protected void onAttached(boolean activated) { }
	protected void onDetached() { }

	public final void attach(FrameLayout layout, boolean activated)
	{
		// Detaching first lets attach be called on a panel that is already attached without
		// leaving the old view in its parent.
		detach();

		getPanelManager().addPanel(getPanelType());

		view = createView();

		layout.addView(view);

		onAttached(activated);
	}

	public final void detach()
	{
		if (view != null)
		{
			ViewParent parent = view.getParent();
			if (parent != null && parent instanceof ViewGroup)
				((ViewGroup) parent).removeView(view);

			getPanelManager().removePanel(getPanelType());

			view = null;
		}

		// Runs even when nothing was attached, including during the first attach, so an override
		// of onDetached must cope with that.
		onDetached();
	}

	public void onStart() { }
	public void onResume() { }
	public void onPause() { }
	public void onStop() { }
	public void onDestroy() { }
	public void onRefresh() { }

	public MainActivity getActivity() { return activity; }
	public PanelManager getPanelManager() { return panelManager; }
	public final boolean isAttached() { return view != null; }
}
