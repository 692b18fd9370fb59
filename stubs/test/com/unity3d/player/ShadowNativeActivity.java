// Stand-in for the engine's native library, which NativeActivity.onCreate loads: here only
// Activity.onCreate runs.
package com.unity3d.player;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.*;
import android.os.Bundle;

import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.*;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject private NativeActivity realActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		/**
		 * Direct runs Activity's own onCreate, bypassing any shadow of it.
		 */
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
