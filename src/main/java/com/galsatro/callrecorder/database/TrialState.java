/*
 * Keeps a trial period tied to the current device id, stored as an encrypted, cached object in
 * default preferences. get loads it once, creates it when missing, resets the trial when the
 * stored account differs from the device id, and saves any such change. startTrial starts or
 * extends the trial, and save2 must be called afterwards to persist it.
 */
package com.galsatro.callrecorder.database;

import android.content.Context;
import android.util.Base64;

import com.galsatro.callrecorder.AppConfig;
import com.galsatro.callrecorder.util.DeviceIds;

import java.io.Serializable;

public class TrialState extends SecurePrefsObject implements Serializable {
	private static String PREMIUM_REWARD_KEY = "premiumRewardState";

	TrialState() {}

	/**
	 * Builds the password from six fragments. Fragments at positions 2 and 5 are Base64-decoded
	 * and those at odd positions are reversed. The joined string is then Base64-decoded.
	 * RewardedVideoViews uses the same result.
	 */
	static String getStorageKey() {
		StringBuilder str = new StringBuilder();

		for(int i = 0; i < 6; ++i) {
			String key = null;
			switch (i) {
				case 0:
					key = "XGR0";
					break;
				case 1:
					key = "qpzZ";
					break;
				case 2:
					key = "SVZCVw==";
					break;
				case 3:
					key = "5AUO";
					break;
				case 4:
					key = "JTRr";
					break;
				case 5:
					key = "PT1RVQ==";
					break;
			}

			if (i % 3 == 2) {
				key = new String(Base64.decode(key, Base64.DEFAULT));
			}

			if (i % 2 == 1) {
				key = new StringBuilder(key).reverse().toString();
			}

			str.append(key);
		}

		return new String(Base64.decode(str.toString(), Base64.DEFAULT));
	}

	private String account = "";

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	private long trialStart = 0;
	private long trialEnd = 0;

	/**
	 * An end time of zero means no trial was ever started or the trial was reset by an account
	 * change.
	 */
	public boolean hasNoTrial() {
		return trialEnd == 0;
	}

	private boolean isTrialActive() {
		long curTime = System.currentTimeMillis();
		// Both ends of the range are included, and a zero start or end always means inactive.
		return trialStart > 0 && trialEnd > 0 && curTime >= trialStart && curTime <= trialEnd;
	}

	public void startTrial() {
		// For example, 7 trial days gives 604,800,000 ms.
		long duration = AppConfig.getTrialDays() * 24L * 3600 * 1000/*ms*/;
		long curTime = System.currentTimeMillis();

		// Because trialStart is set to now first, the check only asks whether the old end is still
		// in the future. An active trial therefore gains the duration on top of its current end: 3
		// days left plus 7 gives 10. An expired trial restarts from now.
		trialStart = curTime;
		if(isTrialActive()) {
			//Extend
			trialEnd += duration;
		} else {
			trialEnd = curTime + duration;
		}
	}

	public long getRemainingDays() {
		if(!isTrialActive()) {
			return 0;
		}

		//Get time left in millis, convert to days(floor rounded), round up
		long curTime = System.currentTimeMillis();
		long timeLeft = trialEnd-curTime;
		// Integer division rounds down and +1 then rounds up: 1.5 days left gives 2, and exactly 1
		// day left also gives 2.
		return timeLeft/(24*60*60*1000) + 1;
	}

	/**
	 * Cached after the first call, so the account check and any reset happen only once per
	 * process.
	 */
	private static TrialState instance = null;
	public static synchronized TrialState get(Context context) {
		if(instance != null) {
			return instance;
		}

		TrialState state = (TrialState) loadFromPrefs(context, PREMIUM_REWARD_KEY, getStorageKey());
		boolean changed = false;
		String currentAccount = DeviceIds.getDeviceId(context);

		if(state == null) {
			state = new TrialState();
			state.setAccount(currentAccount);
			changed = true;
		} else if(!currentAccount.equals(state.getAccount())) {
			state.setAccount(currentAccount);
			state.trialEnd = 0;
			state.trialStart = 0;
			changed = true;
		}

		if(changed) {
			state.save2(context);
		}

		instance = state;
		return state;
	}

	public void save2(Context c) {
		saveToPrefs(c, PREMIUM_REWARD_KEY, getStorageKey());
	}
}
