// Stand-in for Play billing's client (1.x form), its own builder: it connects at once, answers
// each query, and answers unpaid unless a test's call to payNextFlow() says so.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.*;

public class BillingClient {
	public interface SkuType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	public interface BillingResponse {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_NOT_OWNED = 8;
	}

	private static boolean payNextFlow;
	private PurchasesUpdatedListener listener;
	private final Set<String> unconsumedTokens = new HashSet<>();

	/** For tests: the next flow pays. */
	public static void payNextFlow() {
		payNextFlow = true;
	}

	public static BillingClient newBuilder(Context context) {
		return new BillingClient();
	}

	public BillingClient setListener(PurchasesUpdatedListener listener) {
		this.listener = listener;
		return this;
	}

	public BillingClient build() {
		return this;
	}

	/**
	 * Reports OK at once on the caller's thread; the real client binds to the Play service and
	 * reports later.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		stateListener.onBillingSetupFinished(BillingResponse.OK);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		responseListener.onSkuDetailsResponse(BillingResponse.OK, params.skusList.stream().map(sku -> new SkuDetails()).toList());
	}

	/**
	 * The purchases listener runs before this returns, with no purchase screen shown.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		Log.i("Billing", params.type + " " + params.sku);
		if (payNextFlow) {
			payNextFlow = false;
			String token = UUID.randomUUID().toString();
			unconsumedTokens.add(token);
			listener.onPurchasesUpdated(BillingResponse.OK, List.of(new Purchase(params.sku, token)));
		} else {
			listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
		}
		return BillingResponse.OK;
	}

	public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
		int response = unconsumedTokens.remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
		consumeListener.onConsumeResponse(response, purchaseToken);
	}
}
