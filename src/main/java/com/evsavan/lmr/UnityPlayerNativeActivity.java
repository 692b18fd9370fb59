/*
 * Hosts a Unity player inside a native activity and bridges it to Google sign-in and Google Play
 * billing. onCreate creates the UnityPlayer, and lifecycle, input and configuration callbacks are
 * forwarded to it. Public methods such as SignIn, SignOut, Pay, ShowToast and ShowDialog do their
 * SDK or UI work on the UI thread through runOnUiThread. Results go back to Unity through
 * SendMessage2U3D, which posts a method name and one string argument to the "ClientMain" object.
 * Those results come from the sign-in activity result and from the billing listener inner classes
 * registered with GoogleBillingUtil.
 */
package com.evsavan.lmr;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Locale;

public class UnityPlayerNativeActivity extends NativeActivity {
	/**
	 * Request code passed to startActivityForResult in SignIn and matched in onActivityResult to
	 * pick out the sign-in result.
	 */
	private static final int RC_SIGN_IN = 9001;
	private String TAG="Unity";
	private GoogleSignInClient m_GoogleSignInClient;
	private GoogleBillingUtil googleBillingUtil=null;
	/**
	 * Compile-time switch: when true, the listeners also log their success paths, while failure
	 * logging does not depend on it.
	 */
	private final static boolean IS_DEBUG=true;
    protected UnityPlayer mUnityPlayer;
    /**
     * The listener instances are created at field initialization, so they already exist when
     * onCreate hands them to the billing builder.
     */
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener=new MyOnPurchaseFinishedListener();
    private MyOnQueryFinishedListener mOnQueryFinishedListener=new MyOnQueryFinishedListener();
    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener=new MyOnStartSetupFinishedListener();
    private MyOnConsumeResponseListener mOnConsumeResponseListener=new MyOnConsumeResponseListener();
	@Override
	protected  void onCreate(Bundle savedInstanceState){
		 // A window feature must be requested before any content is set, so this runs ahead of
		 // super.onCreate and setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	     super.onCreate(savedInstanceState);
	     // Runs after super.onCreate, so it replaces the surface callback NativeActivity installs
	     // there; with null, the window's views, including the UnityPlayer, draw into the surface
	     // again.
	     getWindow().takeSurface(null);
	     getWindow().setFormat(PixelFormat.RGBX_8888);
	     mUnityPlayer=new UnityPlayer(this);
	     setContentView(mUnityPlayer);
	     mUnityPlayer.requestFocus();
	     // DEFAULT_SIGN_IN requests the basic profile, which includes the account id that
	     // handleSignInResult later sends to Unity.
	     m_GoogleSignInClient=GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN);
	     // All four listeners are registered before build, and build receives the application
	     // context rather than the activity.
	     googleBillingUtil=GoogleBillingUtil.getInstance()
	    		 .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
	    .setOnQueryFinishedListener(mOnQueryFinishedListener)
	    .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
	    .setOnConsumeResponseListener(mOnConsumeResponseListener)
	    .build(this.getApplicationContext());
	}

	 
	 @Override protected void onDestroy ()
	 {
	 // The Unity player is shut down before the superclass tears down the activity.
	 mUnityPlayer.quit();
	 super.onDestroy();
	 }
	 
	 @Override protected void onPause()
	 {
		 super.onPause();
		 mUnityPlayer.pause();
	 }
	
	 @Override protected void onResume()
	 {
		 super.onResume();
		 mUnityPlayer.resume();
	 }
	 
	 @Override public void onConfigurationChanged(Configuration newConfig)
	 {
		 super.onConfigurationChanged(newConfig);
		 mUnityPlayer.configurationChanged(newConfig);
	 }
	 
	 @Override public void onWindowFocusChanged(boolean hasFocus)
	{
		 super.onWindowFocusChanged(hasFocus);
		 mUnityPlayer.windowFocusChanged(hasFocus);
	}
	 	 
	 @Override public boolean dispatchKeyEvent(KeyEvent event)
	 {
		 // ACTION_MULTIPLE events, such as repeated keys or character strings, go straight to
		 // Unity. Other key events take the normal dispatch path and reach Unity through onKeyDown
		 // and onKeyUp below.
		 if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		 {
			 return mUnityPlayer.injectEvent(event);
		 }
		 	 return super.dispatchKeyEvent(event);
	 }
	
	 @Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		 return mUnityPlayer.injectEvent(event);
	 }
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }
	 
	 @Override
	 public boolean onTouchEvent(MotionEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }
	 	
	 
	 @Override
	 public boolean onGenericMotionEvent(MotionEvent event)
	 {
		 return mUnityPlayer.injectEvent(event);
	 }
	 
	/**
	 * Launches the Google sign-in UI. The outcome arrives later in onActivityResult under
	 * RC_SIGN_IN rather than as a return value.
	 */
	public void SignIn(){
		Log.d(TAG, "as start googleplay SignIn");
		runOnUiThread(new Runnable(){
			 @Override
			 public void run() {
				Intent signInIntent = m_GoogleSignInClient.getSignInIntent();
		        startActivityForResult(signInIntent, RC_SIGN_IN);
			 }
		});		
	}
	
	public void SignOut(){
		Log.d(TAG, "as start sign out");
		runOnUiThread(new Runnable(){
			 @Override
			 public void run() {
				 // On completion, Unity gets "SignOutResult" with an empty argument whether the
				 // task succeeded or failed, since the listener never inspects the task.
				 m_GoogleSignInClient.signOut().addOnCompleteListener(UnityPlayerNativeActivity.this,new OnCompleteListener<Void>() {
					  @Override
					  public void onComplete(@NonNull Task<Void> task) {
						  SendMessage2U3D("SignOutResult","");
					  }
			        });
			 }
		});
		
	}
	
	/**
	 * Sends the id to an in-app or a subscription purchase according to GoogleBillingUtil's
	 * classification, checking in-app first. An id that neither check recognizes is only logged
	 * and Unity gets no message. Results come back through MyOnPurchaseFinishedListener.
	 */
	public void Pay(String skuid){
		Log.i(TAG, "ready to get google sdk for pay,id:"+skuid);
		runOnUiThread(new Runnable(){
			 @Override
			 public void run() {
				  if(googleBillingUtil.isAppSku(skuid)){
				      googleBillingUtil.purchaseInApp(UnityPlayerNativeActivity.this,skuid);
				  }else if(googleBillingUtil.isAppSub(skuid)){
					  googleBillingUtil.purchaseSubs(UnityPlayerNativeActivity.this,skuid);
				  }else{
					  Log.e(TAG,"无法找到该商品id:"+skuid);
				  }
			 }
		});
		
		
	}
	/**
	 * Revokes the app's granted access for the signed-in account; completion is only logged.
	 */
	private void revokeAccess() {
		  m_GoogleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
		      @Override
		      public void onComplete(@NonNull Task<Void> task) {
		        Log.d(TAG, "revokeAccess");
		      }
		    });
	 }
	 
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == RC_SIGN_IN) {
	      // The Task returned from this call is always completed, no need to attach
	      // a listener.
	      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
	      handleSignInResult(task);
	    }
	  }

	  /**
	   * getResult with ApiException.class rethrows a failed sign-in as that exception. On success
	   * the account id goes to Unity as "SDKLoginResult"; on failure a toast shows the status code
	   * and Unity receives nothing.
	   */
	  private void handleSignInResult(Task<GoogleSignInAccount> task) {
	    try {
	      GoogleSignInAccount account = task.getResult(ApiException.class);
	      Log.d(TAG,"登录成功，当前id:"+account.getId());
	      SendMessage2U3D("SDKLoginResult", account.getId());
	    } catch (ApiException e) {
	    	Log.w(TAG, "登录失败:failed code=" + e.getStatusCode());
	    	ShowToast("failed code=" + e.getStatusCode());
	    }
	  }
	  
	  /**
	   * UnitySendMessage calls the named method on the GameObject "ClientMain" with a single
	   * string argument. Every result is therefore reduced to one string, which is empty when
	   * there is nothing to pass.
	   */
	  public void SendMessage2U3D(String methodName,String args){
	 	 Log.d(TAG,"方法名:"+methodName+"参数:"+args);
	 	 UnityPlayer.UnitySendMessage("ClientMain", methodName, args);
	   }
	  private class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener{
		@Override
		public void onSetupSuccess() {
			if(IS_DEBUG)
				Log.i(TAG,"Setup Success");
		}
		@Override
		public void onSetupFail(int responseCode) {
			Log.e(TAG,"Setup Faile,Error:"+responseCode);	
		}
		@Override
		public void onSetupError() {
			Log.e(TAG,"Setup Unknow Error");	
		}
		  
	  }
	  
	  private class MyOnConsumeResponseListener implements GoogleBillingUtil.OnConsumeResponseListener{
		@Override
		public void onConsumeSuccess(String iapPurchaseToken) {
			if(IS_DEBUG)
			  Log.d(TAG,"消耗成功"+iapPurchaseToken);
		}
		@Override
		public void onConsumeFail(int responseCode) {
			Log.e(TAG,"消耗失败"+responseCode);
		}		  
	  }
	  
	  private class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener{
		@Override
		public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList) {
			if(IS_DEBUG)
				Log.d(TAG,"Successful query for : "+skuType);
		}
		@Override
		public void onQueryFail(int responseCode) {
			Log.e(TAG,"fail query ,Error code: "+responseCode);
		}
		@Override
		public void onQueryError() {
			Log.e(TAG,"Query Error with out any tip.");
		}		  
	  }
	  
	  private class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener{
		@Override
		public void onPurchaseSuccess(List<Purchase> purchases) {
			if(IS_DEBUG)
				Log.d(TAG,"支付成功.准备数据发送到Unity,以便上传数据。");
			// Sends one "PayResult" message per purchase, carrying only its token, so three
			// purchases give Unity three separate messages. The sku is only logged.
			for(Purchase purchase:purchases){
				Log.d(TAG,"支付token"+purchase.getPurchaseToken()+"商品id:"+purchase.getSku());
				SendMessage2U3D("PayResult",purchase.getPurchaseToken());
			}
		}
		@Override
		public void onPurchaseFail(int responseCode) {
			// Only a user cancellation is reported, as "CancelBuy" with an empty argument; other
			// response codes end here without output.
			if(responseCode==BillingClient.BillingResponse.USER_CANCELED){
				Log.d(TAG,"User Cancel Buy");
				SendMessage2U3D("CancelBuy","");
			}
		}
		@Override
		public void onPurchaseError() {
			ShowToast("Purchase Unknow Error");
		}  
	  }
	  
	  
	  
	  
	  public void ShowToast(String str2show){
		  // A toast must be shown on the UI thread, so it is posted even when the call comes from
		  // another thread. It uses the application context.
		  runOnUiThread(new Runnable(){
			 @Override
			 public void run() {
				 Toast.makeText(UnityPlayerNativeActivity.this.getApplicationContext(), str2show, Toast.LENGTH_LONG).show();				
			 }
		  });

	    }
	/**
	 * The dialog is built and shown later on the UI thread, so the fixed string returns at once,
	 * before the dialog appears, and carries no user choice. The "Down" button has a null
	 * listener, so pressing it only dismisses the dialog.
	 */
	public String ShowDialog(String title,String content) {
		runOnUiThread(new Runnable(){
			@Override
		    public void run(){
				AlertDialog.Builder builder=new AlertDialog.Builder(UnityPlayerNativeActivity.this);
				builder.setTitle(title).setMessage(content).setPositiveButton("Down",null);
				builder.show();
			}
		});
		return "Java return";
	 }
    
    public void showExitGameDia() {
    	
	 }
    
    private void complain(String message) 
	{
		Log.e(TAG, "**** Error: " + message);
		ShowDialog("Error",message);
	}
    
    /**
     * For a "zh" locale this returns the lowercased country code, so zh_CN gives "cn" and zh_TW
     * gives "tw". Every other language returns "en".
     */
    public String GetSysLangue(){
    	Locale lo = Locale.getDefault();
    	String language=lo.getLanguage();
    	String countryCode=lo.getCountry().toLowerCase();
    	Log.i(TAG,countryCode);
    	if("zh".equals(language)){
			return countryCode;	
        }
		return "en";
    }
    
    public void showLeaderboard(){	  
	  }
}
