// Stand-in for Play services' sign-in: the sign-in screen is answered with the account's id
// under EXTRA_ACCOUNT_ID.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
	public static final String EXTRA_ACCOUNT_ID = "account_id";

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
		// 12501: sign-in cancelled
		return id == null ? new Task<>(null, new ApiException(12501)) : new Task<>(new GoogleSignInAccount(id), null);
	}
}
