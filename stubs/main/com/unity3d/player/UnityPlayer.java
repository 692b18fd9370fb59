// Stand-in for the Unity engine: a view that logs each call that reaches the engine.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityEngine";

	public UnityPlayer(Context context) {
		super(context);
	}

	/**
	 * Only logs gameObject.method(arg); the real call delivers the message to an object in the
	 * engine's scene.
	 */
	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i(TAG, gameObject + "." + method + "(" + arg + ")");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void configurationChanged(Configuration config) {
		Log.i(TAG, "configurationChanged " + config);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}
}
