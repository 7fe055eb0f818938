/*
 * Holds values filled in when the class loads, and nothing changes them afterwards, so every call
 * gives the same answer. Numbers and switches are looked up by key, and getTrialDays and
 * getMaxRewardedVideosPerDay read fixed keys from the number table.
 */
package com.galsatro.callrecorder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings, fixed in the app: values read by key, the trial length, the daily limit of
 * rewarded videos and the promo campaign.
 */
public class AppConfig {
	private static final Map<String, Long> LONGS = new HashMap<>();
	private static final Map<String, Boolean> BOOLEANS = new HashMap<>();

	static {
		LONGS.put("dc_start_days", 3L);
		LONGS.put("dc_repeat_days", 7L);
		LONGS.put("trial_days", 7L);
		LONGS.put("max_rewarded_videos_per_day", 5L);
		BOOLEANS.put("dc_analytics", true);
	}

	/**
	 * With a non-empty campaign and a show count of 3, isEnabled is true. Shows are 24 hours apart
	 * and fall between 24 and 14 × 24 = 336 hours after first launch, and both day lists are
	 * empty.
	 */
	private static final PromoConfig PROMO = new PromoConfig("ysp", 3, 24, 24, 14 * 24,
			Collections.<Integer>emptyList(), Collections.<Integer>emptyList());

	public static class PromoConfig {
		public final String campaign;
		public final int maxShowCount;
		public final long hoursBetweenShows;
		public final long minHoursAfterFirstLaunch;
		public final long maxHoursAfterFirstLaunch;
		public final List<Integer> showDays;
		public final List<Integer> hideDays;

		PromoConfig(String campaign, int maxShowCount, long hoursBetweenShows, long minHoursAfterFirstLaunch,
				long maxHoursAfterFirstLaunch, List<Integer> showDays, List<Integer> hideDays) {
			this.campaign = campaign;
			this.maxShowCount = maxShowCount;
			this.hoursBetweenShows = hoursBetweenShows;
			this.minHoursAfterFirstLaunch = minHoursAfterFirstLaunch;
			this.maxHoursAfterFirstLaunch = maxHoursAfterFirstLaunch;
			this.showDays = showDays;
			this.hideDays = hideDays;
		}

		public boolean isEnabled() {
			// An empty campaign name, or a show count of zero or less, turns the promo off.
			return !campaign.isEmpty() && maxShowCount > 0;
		}
	}

	public static PromoConfig getPromoConfig() {
		return PROMO;
	}

	public static long getLong(String key) {
		Long value = LONGS.get(key);
		// A key that isn't in the table reads as 0, so a caller can't tell a missing key from a
		// stored zero.
		return value == null ? 0 : value;
	}

	public static boolean getBoolean(String key) {
		// A missing key reads as false, the same as a stored false.
		return Boolean.TRUE.equals(BOOLEANS.get(key));
	}

	public static long getTrialDays() {
		return getLong("trial_days");
	}

	public static long getMaxRewardedVideosPerDay() {
		return getLong("max_rewarded_videos_per_day");
	}
}
