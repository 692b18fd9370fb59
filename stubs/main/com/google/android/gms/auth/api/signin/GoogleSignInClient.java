// Stand-in for Play services' sign-in client.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	/**
	 * Already complete here; the real task completes later.
	 */
	public Task<Void> signOut() {
		return new Task<>(null, null);
	}

	public Task<Void> revokeAccess() {
		return new Task<>(null, null);
	}
}
