// Stand-in for Play billing's flow parameters, its own builder.
package com.android.billingclient.api;

public class BillingFlowParams {
	String sku;
	String type;

	public static BillingFlowParams newBuilder() {
		return new BillingFlowParams();
	}

	public BillingFlowParams setSku(String sku) {
		this.sku = sku;
		return this;
	}

	public BillingFlowParams setType(String type) {
		this.type = type;
		return this;
	}

	public BillingFlowParams build() {
		return this;
	}
}
