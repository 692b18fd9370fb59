// Stand-in for Play billing's product details.
package com.android.billingclient.api;

public class SkuDetails {
}
