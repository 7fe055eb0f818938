/*
 * Decides when a promotion may be shown. Campaign limits come from AppConfig, and a per-campaign
 * count of shows plus the earliest next show time are kept as JSON in default preferences. A show
 * is allowed only inside a time window after first launch. Call recordPromoShown after each
 * display so the spacing and the cap apply. checkPromo passes cached promo data to a listener at
 * most once and registers a billing callback.
 */
package com.galsatro.callrecorder.database;

import android.content.Context;

import com.galsatro.callrecorder.AppConfig;
import com.galsatro.callrecorder.billing.Billing;
import com.galsatro.callrecorder.util.BooleanHolder;
import com.galsatro.callrecorder.util.CalleeFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoManager {
	private final PromoCounter promoState;
	private final AppConfig.PromoConfig promoConfig;
	private final Context context;
	private final Billing callback;

	public PromoManager(Context context, Billing callback) {
		promoConfig = AppConfig.getPromoConfig();

		this.context = context;
		this.callback = callback;

		final PreferencesHelper prefs = new PreferencesHelper(context);
		promoState = new PromoCounter(promoConfig.campaign, prefs);
	}

	/**
	 * State for one campaign, stored under "promo_" plus the campaign name, so a new campaign
	 * starts counting from zero.
	 */
	private static class PromoCounter {
		int shownCount;
		long nextTimeToShow;
		private final PreferencesHelper prefs;
		private final String key;

		private PromoCounter(String campaign, PreferencesHelper prefs) {
			this.shownCount = 0;
			this.nextTimeToShow = 0;
			this.prefs = prefs;
			this.key = "promo_" + campaign;
			load();
		}

		private void load() {
			String json = prefs.getString(key, "");
			// Missing or malformed JSON leaves both fields at 0, which means never shown and
			// showable now.
			if(json.isEmpty()) {
				return;
			}

			final JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				shownCount = jsonObject.optInt("shownCount", 0);
				nextTimeToShow = jsonObject.optLong("nextTimeToShow", 0);
			} catch (JSONException e) {

			}
		}

		private void save() {
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("shownCount", shownCount);
				jsonObject.put("nextTimeToShow", nextTimeToShow);
			} catch (JSONException e) {
			}
			String json = jsonObject.toString();

			prefs.putString(key, json);
		}
	}
	public List<Integer> getShowDays() { return promoConfig.showDays; }
	public List<Integer> getHideDays() { return promoConfig.hideDays; }

	public void recordPromoShown() {
		long now = System.currentTimeMillis();
		// For example, hoursBetweenShows of 24 moves the next allowed show 86,400,000 ms ahead.
		promoState.nextTimeToShow = now + promoConfig.hoursBetweenShows*60L*60*1000;
		promoState.shownCount += 1;
		promoState.save();
	}

	/**
	 * Checks in order that the campaign is enabled, that the show cap is not reached, that enough
	 * time has passed since the last show, and finally that now is inside the window after first
	 * launch.
	 */
	public boolean shouldShowPromo() {
		if(!promoConfig.isEnabled()) {
			return false;
		}

		if(promoState.shownCount >= promoConfig.maxShowCount) {
			return false;
		}

		long now = System.currentTimeMillis();
		if(now < promoState.nextTimeToShow) {
			return false;
		}

		long firstLaunchTime = CalleeFactory.getFirstLaunchTime(context);
		// For example, a minimum of 48 hours and a maximum of 168 hours allow showing from day 2
		// through day 7 after first launch, with both ends included.
		long minPromoTime = firstLaunchTime + promoConfig.minHoursAfterFirstLaunch*60L*60*1000;
		long maxPromoTime = firstLaunchTime + promoConfig.maxHoursAfterFirstLaunch*60L*60*1000;

		return now >= minPromoTime && now <= maxPromoTime;
	}



	public static class PromoData {
		public final String trialPeriod;
		public final String price;
		private PromoData(String period, String price) {
			this.trialPeriod = period;
			this.price = price;
		}

		/**
		 * Returns null when nothing is cached, or when trialPeriod or price is missing, because
		 * getString throws on an absent key.
		 */
		private static PromoData load(PreferencesHelper prefs) {
			String data = prefs.getString("promo_ysp_data", "");
			if(data.isEmpty()) {
				return null;
			}

			final JSONObject jsObj;
			try {
				jsObj = new JSONObject(data);
				String trialPeriod = jsObj.getString("trialPeriod");
				String price = jsObj.getString("price");
				return new PromoData(trialPeriod, price);
			} catch(JSONException e) {
				return null;
			}
		}
	}

	public void checkPromo(PromoListener listener) {
		PreferencesHelper prefs = new PreferencesHelper(context);
		// Flag passed to notifyPromo so the listener is called at most once during this check.
		BooleanHolder holder = new BooleanHolder(false);

		PromoData data = PromoData.load(prefs);
		if(data != null) {
			notifyPromo(data, listener, holder);
		}

		callback.addListener(new Billing.Callback() {
		});
	}

	private void notifyPromo(PromoData data, PromoListener listener, BooleanHolder called) {
		if(!called.enabled) {
			called.enabled = true;
			listener.onPromoAvailable(data);
		}
	}

	public interface PromoListener {
		void onPromoAvailable(PromoData promoData);
	}

}
