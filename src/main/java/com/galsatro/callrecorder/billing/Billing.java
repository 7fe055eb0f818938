/*
 * Exposes a billing API whose members do nothing or return fixed values: isReady and isPurchased
 * always give false, and getPurchase always gives a purchase with a null product id and an expiry
 * time of zero.
 */
package com.galsatro.callrecorder.billing;

import android.app.Activity;
import android.content.Context;

public class Billing {
	public interface Listener { }

	public interface Callback { }

	public static class Purchase {
		public final String productId;
		public final long expiryTime;

		private Purchase(String productId, long expiryTime) {
			this.productId = productId;
			this.expiryTime = expiryTime;
		}
	}

	public Billing(Context context) { }

	public void addListener(Callback callback) { }

	public final void refresh() { }

	public final boolean isReady() {
		return false;
	}

	public final boolean isPurchased() {
		return false;
	}

	public final Purchase getPurchase() {
		return new Purchase(null, 0);
	}

	public final void purchase(Activity activity, boolean subscriptionOnly, Listener listener) { }
}
