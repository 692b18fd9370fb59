/*
 * Wraps the Play billing client in one shared object that connects, fetches product details for
 * fixed product ids, starts purchases and consumes one-time items, reporting each outcome to
 * listeners the caller supplies. Callers set the four listeners, then call build(Context), which
 * creates the client with this object as its purchase listener and starts the connection. When
 * setup reports OK, details for the in-app and the subscription id lists are queried in turn.
 * Purchases start in purchaseInApp or purchaseSubs and their results come back through
 * onPurchasesUpdated, which reports them and then consumes the in-app ones. The callbacks call the
 * listeners without null checks, so each listener must be set before the event that uses it.
 */
package com.evsavan.lmr;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;

import java.util.Arrays;
import java.util.List;

public class GoogleBillingUtil implements BillingClientStateListener, PurchasesUpdatedListener, ConsumeResponseListener {
	/**
	 * Consumable product ids: a purchase whose id is in this list is consumed right after it is
	 * reported, which Play billing requires before the same item can be bought again.
	 */
	private static final List<String> inAppSKUS = Arrays.asList("gold_100", "gold_500", "gold_1000");
	/**
	 * Subscription ids: queried after setup but never consumed.
	 */
	private static final List<String> subsSKUS = Arrays.asList("vip_month", "vip_year");

	/**
	 * Created eagerly and shared by every caller, so setting a listener replaces whatever listener
	 * an earlier caller set.
	 */
	private static final GoogleBillingUtil instance = new GoogleBillingUtil();
	private BillingClient billingClient;
	private OnPurchaseFinishedListener onPurchaseFinishedListener;
	private OnQueryFinishedListener onQueryFinishedListener;
	private OnStartSetupFinishedListener onStartSetupFinishedListener;
	private OnConsumeResponseListener onConsumeResponseListener;

	public static GoogleBillingUtil getInstance() {
		return instance;
	}

	public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
		onPurchaseFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
		onQueryFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
		onStartSetupFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil setOnConsumeResponseListener(OnConsumeResponseListener listener) {
		onConsumeResponseListener = listener;
		return this;
	}

	/**
	 * Set the listeners first, because setup results and the two detail queries that follow report
	 * to them.
	 */
	public GoogleBillingUtil build(Context context) {
		billingClient = BillingClient.newBuilder(context).setListener(this).build();
		billingClient.startConnection(this);
		return this;
	}

	@Override
	public void onBillingSetupFinished(int responseCode) {
		// The detail queries run only after an OK setup, since they need a connected client; each
		// reports separately, so onQuerySuccess fires once for inapp and once for subs.
		if (responseCode == BillingResponse.OK) {
			onStartSetupFinishedListener.onSetupSuccess();
			querySkuDetails(SkuType.INAPP, inAppSKUS);
			querySkuDetails(SkuType.SUBS, subsSKUS);
		} else {
			onStartSetupFinishedListener.onSetupFail(responseCode);
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		onStartSetupFinishedListener.onSetupError();
	}

	/**
	 * skuType is final so that the anonymous callback can tell the listener which list the details
	 * belong to.
	 */
	private void querySkuDetails(final String skuType, List<String> skus) {
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
				if (responseCode == BillingResponse.OK) {
					onQueryFinishedListener.onQuerySuccess(skuType, skuDetailsList);
				} else {
					onQueryFinishedListener.onQueryFail(responseCode);
				}
			}
		});
	}

	/**
	 * Decides which purchases get consumed; an id in neither list gives false here and in
	 * isAppSub.
	 */
	public boolean isAppSku(String sku) {
		return inAppSKUS.contains(sku);
	}

	public boolean isAppSub(String sku) {
		return subsSKUS.contains(sku);
	}

	public void purchaseInApp(Activity activity, String sku) {
		billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).setType(SkuType.INAPP).build());
	}

	public void purchaseSubs(Activity activity, String sku) {
		billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).setType(SkuType.SUBS).build());
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// Order of checks: any non-OK code, such as a user cancel, goes to onPurchaseFail; OK with
		// a null or empty list goes to onPurchaseError; only then are purchases reported.
		if (responseCode != BillingResponse.OK) {
			onPurchaseFinishedListener.onPurchaseFail(responseCode);
		} else if (purchases == null || purchases.isEmpty()) {
			onPurchaseFinishedListener.onPurchaseError();
		} else {
			// Every purchase is reported first, subscriptions included; for a list holding
			// gold_100 and vip_month both go to onPurchaseSuccess, but only gold_100's token is
			// consumed.
			onPurchaseFinishedListener.onPurchaseSuccess(purchases);
			for (Purchase purchase : purchases) {
				if (isAppSku(purchase.getSku())) {
					// This object is the consume listener, so each result arrives in
					// onConsumeResponse with the token it was given.
					billingClient.consumeAsync(purchase.getPurchaseToken(), this);
				}
			}
		}
	}

	@Override
	public void onConsumeResponse(int responseCode, String purchaseToken) {
		// Only success passes the token on; a failure reports just the code, so the listener
		// cannot tell which purchase failed.
		if (responseCode == BillingResponse.OK) {
			onConsumeResponseListener.onConsumeSuccess(purchaseToken);
		} else {
			onConsumeResponseListener.onConsumeFail(responseCode);
		}
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseSuccess(List<Purchase> purchases);
		void onPurchaseFail(int responseCode);
		void onPurchaseError();
	}

	public interface OnQueryFinishedListener {
		void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList);
		void onQueryFail(int responseCode);
		void onQueryError();
	}

	public interface OnStartSetupFinishedListener {
		void onSetupSuccess();
		void onSetupFail(int responseCode);
		void onSetupError();
	}

	public interface OnConsumeResponseListener {
		void onConsumeSuccess(String purchaseToken);
		void onConsumeFail(int responseCode);
	}
}
