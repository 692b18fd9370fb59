// Stand-in for Play services' sign-in options.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}
