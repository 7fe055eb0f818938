package com.galsatro.callrecorder.datacollection;

import android.content.Context;

import com.galsatro.callrecorder.AppConfig;

abstract class DataCollectionFeature {
	public enum State {
		RUNNABLE,
		STOPPED,
		DISABLED
	}
	private Boolean applied = null;
	
	/**
	 * A feature whose config setting is off is always handled as DISABLED. STOPPED and DISABLED
	 * both count as off, so moving between them calls stop only once: false for STOPPED, true
	 * for DISABLED.
	 */
	void apply(Context context, State state) {		
		if(!isSettingOn())
			state = State.DISABLED;
		
		boolean shouldBeOn = state == State.RUNNABLE;		
		
		// Null means never applied, so the first call always acts.
		if(applied != null && applied == shouldBeOn)
			return;
		
		applied = shouldBeOn;
				
		if(shouldBeOn)
			start(context);
		else
			stop(context, state == State.DISABLED);
	}
	
	boolean isSettingOn() {
		return AppConfig.getBoolean(getSettingKey());
	}

	abstract String getSettingKey();
	abstract void start(Context context);
	abstract void stop(Context context, boolean disabled);
}
