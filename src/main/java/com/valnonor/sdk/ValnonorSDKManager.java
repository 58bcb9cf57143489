/*
 * Keeps one manager per process that follows the game's current activity. getInstance swaps in a
 * new activity, removes the float view added to the old one and records the device id in
 * ValnonorSDKAppService.dm on every call. Screens are opened by putting the listener in a static
 * field of the target activity before starting it, so the listener never travels in the Intent.
 * Role reports go to the server on a new thread. ApplicationState and recycle tie the service's
 * counts and lifetime to the game's lifecycle.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.PayWebActivity;
import com.valnonor.sdk.util.AppUtils;
import com.valnonor.sdk.util.GetDataImpl;

import org.json.JSONObject;

/**
 * The channel SDK's entry: the account and payment screens, the float view, the role reports and
 * the game's lifecycle.
 */
public class ValnonorSDKManager {
	private static final String TAG = "ValnonorSDKManager";
	private static ValnonorSDKManager instance;
	private Activity activity;
	private View floatView;

	private ValnonorSDKManager() {
	}

	/**
	 * Must be called with the game's activity before showFloatView, openPayWebActivity or recycle,
	 * which all use the stored activity.
	 */
	public static ValnonorSDKManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new ValnonorSDKManager();
		}
		if (instance.activity != activity) {
			instance.removeFloatView();
			instance.activity = activity;
		}
		// A new ValnonorUserInfo replaces dm on each call, so only its imei is set here.
		ValnonorUserInfo dm = new ValnonorUserInfo();
		dm.imei = AppUtils.getIMEI(activity);
		ValnonorSDKAppService.dm = dm;
		return instance;
	}

	public void showLogin(Context context, boolean isCreate, OnLoginListener listener) {
		// Stored before startActivity because LoginActivity reads it in onCreate and hands it to
		// RegisterView; a later call replaces it for screens created after that call.
		LoginActivity.loginListener = listener;
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(LoginActivity.IS_CREATE, isCreate);
		context.startActivity(intent);
	}

	public void showPay(Context context, String roleid, String money, String serverid, String productname,
			String productdesc, String attach, OnPaymentListener listener) {
		ChargeActivity.paymentListener = listener;
		Intent intent = new Intent(context, ChargeActivity.class);
		intent.putExtra("roleid", roleid);
		// money must be decimal text: "6.00" becomes the double 6.0. A null or non-numeric value
		// throws here, before the screen opens.
		intent.putExtra("money", Double.parseDouble(money));
		intent.putExtra("serverid", serverid);
		intent.putExtra("productname", productname);
		intent.putExtra("productdesc", productdesc);
		intent.putExtra("attach", attach);
		context.startActivity(intent);
	}

	/** opens the notice page from the game's activity */
	public static void openPayWebActivity() {
		if (instance == null) {
			return;
		}
		Intent intent = new Intent(instance.activity, PayWebActivity.class);
		intent.putExtra(PayWebActivity.URL, ValnonorSDKAppService.serverurl + "notice");
		instance.activity.startActivity(intent);
	}

	/** shows the float view over the game once the player has logged in */
	public void showFloatView() {
		// Adds at most one view: nothing happens before login or while a view is already shown.
		if (!ValnonorSDKAppService.isLogin || floatView != null) {
			return;
		}
		TextView view = new TextView(activity);
		view.setText("V");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		view.setPadding(24, 12, 24, 12);
		// addContentView lays the label over the activity's existing content rather than replacing
		// it.
		activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		floatView = view;
	}

	public void removeFloatView() {
		if (floatView != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
			floatView = null;
		}
	}

	public void setRoleData(Context context, final String roleid, final String rolename, final String rolelevel,
			final String serverid, final String servername, final JSONObject params) {
		// Read on the caller's thread at the time of the call, so the report carries whoever was
		// logged in then, or null before login.
		final String username = ValnonorSDKAppService.userinfo == null ? null : ValnonorSDKAppService.userinfo.username;
		final GetDataImpl getData = GetDataImpl.getInstance(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultCode result = getData.setRoleData(roleid, rolename, rolelevel, serverid, servername,
						params.toString(), username);
				// The result is only logged and never returned to the caller.
				Log.i(TAG, "setRoleData: " + (result == null ? "failed" : result.code + " " + result.msg));
			}
		}).start();
	}

	/** onStart and onStop alternate: each call turns the game's being in front over */
	public void ApplicationState(Context context) {
		// Relies on strict alternation from false: onStart sets it true and onStop sets it false.
		// A missed or doubled call inverts the state, and then the service's counts run only while
		// the game is hidden.
		ValnonorSDKAppService.isForeground = !ValnonorSDKAppService.isForeground;
	}

	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "ActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
	}

	/** the game ends: the float view goes and the service stops */
	public void recycle() {
		removeFloatView();
		// Stopping the service runs its onDestroy, which cancels all three anti-addiction counts.
		activity.stopService(new Intent(activity, ValnonorSDKAppService.class));
	}
}
