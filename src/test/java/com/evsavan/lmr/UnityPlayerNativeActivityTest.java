package com.evsavan.lmr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.*;
import android.widget.*;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@Before
	public void launch() throws Exception {
		// The activity is found through the launcher intent rather than by naming it, so these
		// tests also check that the manifest's launcher is this activity; if it is not a
		// UnityPlayerNativeActivity, the assignment to activity fails with a cast error.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evsavan.lmr");
		Class<?> launched = Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and makes the activity visible, so the
		// engine has seen exactly one resume when a test begins.
		controller = Robolectric.buildActivity((Class<UnityPlayerNativeActivity>) launched, launch).setup();
		activity = controller.get();
	}

	private static List<String> logs(String tag) {
		// Keeps only the message text, in the order it was logged.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	private static List<String> engine() {
		return logs("UnityEngine");
	}

	@Test
	public void starts() {
		assertTrue(shadowOf(activity).getContentView() instanceof UnityPlayer);
		assertEquals(List.of("resume"), engine());
		assertEquals(List.of("Setup Success", "Successful query for : inapp", "Successful query for : subs"), logs("Unity"));
	}

	@Test
	public void lifecycleReachesTheEngine() {
		ShadowLog.clear();
		Configuration landscape = new Configuration();
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// stop adds no engine call and destroy adds quit; the expected list has no extra quit or
		// resume, so the activity must handle the orientation change itself rather than be
		// recreated.
		controller.pause().resume().windowFocusChanged(true).configurationChange(landscape).pause().stop().destroy();
		assertEquals(List.of("pause", "resume", "windowFocusChanged true", "configurationChanged land", "pause", "quit"),
				engine().stream().map(call -> call.replaceAll(" \\{.* (land) .*", " $1")).toList());
	}

	@Test
	public void inputReachesTheEngine() {
		ShadowLog.clear();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// A multiple-characters key event; with the two key presses, the touch and the generic
		// motion this makes five events, each expected to log one engine call.
		activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
		assertEquals(5, engine().size());
	}

	@Test
	public void showToast() {
		activity.ShowToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void showDialog() {
		// ShowDialog returns at once, before any button is pressed, so the returned text does not
		// depend on the user's choice.
		assertEquals("Java return", activity.ShowDialog("Title", "Content"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Content", shadowOf(dialog).getMessage());
		Button down = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Down", down.getText());
		down.performClick();
		// Lets the main looper run the dismissal that the click posted before isShowing is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void getSysLangue() {
		// Chinese locales map to "cn"; France stands in for every other locale falling back to
		// "en".
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals("cn", activity.GetSysLangue());
		Locale.setDefault(Locale.FRANCE);
		assertEquals("en", activity.GetSysLangue());
	}

	@Test
	public void payInAppSendsTokenAndConsumes() {
		ShadowLog.clear();
		// The flag lasts for one flow, so it is set just before Pay; the token is a fresh random
		// id.
		BillingClient.payNextFlow();
		activity.Pay("gold_100");
		assertEquals(List.of("inapp gold_100"), logs("Billing"));
		// The last Unity line is the consume message followed by the token, so stripping the
		// prefix recovers the token, which must match the one sent to PayResult.
		String token = logs("Unity").get(logs("Unity").size() - 1).replace("消耗成功", "");
		assertEquals(List.of("ClientMain.PayResult(" + token + ")"), engine());
	}

	@Test
	public void payBranches() {
		ShadowLog.clear();
		// Without the flag this flow is cancelled (CancelBuy); the second is paid; the unknown id
		// is in neither list, so no flow starts and no third Billing line appears.
		activity.Pay("gold_100");
		BillingClient.payNextFlow();
		activity.Pay("vip_month");
		activity.Pay("unknown_id");
		assertEquals(List.of("inapp gold_100", "subs vip_month"), logs("Billing"));
		assertEquals("ClientMain.CancelBuy()", engine().get(0));
		assertTrue(engine().get(1).startsWith("ClientMain.PayResult("));
		assertTrue(logs("Unity").contains("无法找到该商品id:unknown_id"));
		// The only paid item is a subscription, so nothing is consumed and no consume message is
		// logged.
		assertTrue(logs("Unity").stream().noneMatch(line -> line.startsWith("消耗")));
	}

	@Test
	public void signIn() {
		activity.SignIn();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, started.requestCode);
		ShadowLog.clear();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "a1"));
		assertEquals(List.of("ClientMain.SDKLoginResult(a1)"), engine());

		activity.SignIn();
		// Null data makes sign-in fail with status 12501, which is shown as a toast; the engine
		// list keeps only the earlier login call.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("failed code=12501", ShadowToast.getTextOfLatestToast());
		assertEquals(1, engine().size());
	}

	@Test
	public void signOut() {
		ShadowLog.clear();
		activity.SignOut();
		assertEquals(List.of("ClientMain.SignOutResult()"), engine());
	}
}
