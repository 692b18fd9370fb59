// Stand-in for Play billing's query parameters, its own builder.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
	List<String> skusList;

	public static SkuDetailsParams newBuilder() {
		return new SkuDetailsParams();
	}

	public SkuDetailsParams setSkusList(List<String> skusList) {
		this.skusList = skusList;
		return this;
	}

	/**
	 * The type is ignored here; the real builder keeps it.
	 */
	public SkuDetailsParams setType(String type) {
		return this;
	}

	public SkuDetailsParams build() {
		return this;
	}
}
