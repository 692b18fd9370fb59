// Stand-in for Play services' signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id;

	GoogleSignInAccount(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
