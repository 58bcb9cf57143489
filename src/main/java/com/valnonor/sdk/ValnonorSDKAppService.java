package com.valnonor.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's state while the game runs, and its anti-addiction counts. Started with the extra
 * "login_success", it refreshes the voucher balance from the server.
 */
public class ValnonorSDKAppService extends Service {
	/** the settings, loaded by BaseApplication */
	public static String appid, gameid, agentid, serverurl;
	/** the device, and the logged-in account */
	public static ValnonorUserInfo dm, userinfo;
	public static boolean isLogin = false;
	/** the voucher balance */
	public static float djq;
	/** the anti-addiction state that the notice page sets */
	public static boolean isTourists = false;
	public static String isAuthentication, isAdult;
	/** whether the game is in front: the counts run only then */
	public static boolean isForeground = false;

	/** seconds of play after which a count opens the notice page again */
	public static final int TOURISTS_LIMIT = 60 * 60;
	public static final int AUTHENTICATION_LIMIT = 60 * 60;
	public static final int ADULT_LIMIT = 90 * 60;

	private static final Count tourists = new Count(TOURISTS_LIMIT);
	private static final Count authentication = new Count(AUTHENTICATION_LIMIT);
	private static final Count adult = new Count(ADULT_LIMIT);

	public static void Timers_Tourists(int second) {
		tourists.start(second);
	}

	public static void cancel_Tourists() {
		tourists.cancel();
	}

	public static void Timers_Authentication(int second) {
		authentication.start(second);
	}

	public static void Timers_Adult(int second) {
		adult.start(second);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("login_success")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					refreshDJQ();
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	private void refreshDJQ() {
		JSONObject json = new JSONObject();
		try {
			json.put("z", appid);
			json.put("b", userinfo.username);
			json.put("c", gameid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ResultCode result = GetDataImpl.getInstance(this).getDJQ(json.toString());
		if (result == null) {
			return;
		}
		try {
			if (result.code == 1) {
				djq = Float.parseFloat(result.data);
			} else if (result.code == -2) {
				djq = 0;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.i("ValnonorSDKAppService", "djq==" + djq);
	}

	@Override
	public void onDestroy() {
		tourists.cancel();
		authentication.cancel();
		adult.cancel();
		super.onDestroy();
	}

	/**
	 * A count of the seconds played while the game is in front; at its limit it opens the
	 * notice page again.
	 */
	private static class Count implements Runnable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final int limit;
		private int second;

		Count(int limit) {
			this.limit = limit;
		}

		void start(int from) {
			second = from;
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
		}

		void cancel() {
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			if (isForeground) {
				second++;
			}
			if (second < limit) {
				handler.postDelayed(this, 1000);
			} else {
				ValnonorSDKManager.openPayWebActivity();
			}
		}
	}
}
