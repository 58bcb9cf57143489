/*
 * Pays for an order from the user's voucher balance, held in the SDK service's static djq field,
 * and lets the user refresh that balance from the server. onCreate copies the order details from
 * the hosting activity's intent and onCreateView shows them. Tapping pay checks the displayed
 * price against the balance and runs the charge on an AsyncTask. It then reports success or
 * failure to ChargeActivity's payment listener and shows a result dialog whose button closes the
 * activity. The refresh button posts appid, username and gameid, and is throttled to one request
 * per three seconds.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

public class DJQFragment extends BaseFragment implements View.OnClickListener {

	private TextView tv_yuan, tv_gold_count, tv_ttb_count, tv_refresh;

	/**
	 * Set on the worker thread when a charge starts and cleared only when it fails, so after a
	 * success further taps on pay do nothing.
	 */
	boolean isPay_callback = false;

	private String serverid;
	private String roleid;
	private double charge_money;
	private String fcallbackurl;

	private Dialog dialog;
	/**
	 * Time of the last completed refresh in milliseconds; it starts at 0, so the first refresh tap
	 * always goes through.
	 */
	private long lasttime;
	/**
	 * Counts taps inside the throttle window; the warning toast shows only while it is 1, so a
	 * burst of fast taps produces a single toast.
	 */
	private int count = 1;

	private String attach;
	private String productname;
	private String productdesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity().getApplicationContext();
		Intent intent = getActivity().getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		// Falls back to 0 when the intent carries no money extra.
		charge_money = intent.getDoubleExtra("money", 0);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(MResource.getIdByName(getActivity(),
				"layout", "ttw_alipay_pay"), null);
		tv_yuan = contentView.findViewById(MResource.getIdByName(
				ctx, "id", "tv_yuan"));
		tv_price_count = contentView.findViewById(MResource
				.getIdByName(ctx, "id", "tv_price_count"));
		tv_pay = contentView.findViewById(MResource.getIdByName(ctx,
				"id", "tv_pay"));
		tv_gold_count = contentView.findViewById(MResource
				.getIdByName(ctx, "id", "tv_gold_count"));
		tv_count_number = contentView.findViewById(MResource
				.getIdByName(ctx, "id", "tv_count_number"));
		tv_refresh = contentView.findViewById(MResource
				.getIdByName(ctx, "id", "tv_refresh"));
		tv_ttb_count = contentView.findViewById(MResource
				.getIdByName(ctx, "id", "tv_ttb_count"));

		// Shown as String.valueOf(double), e.g. 6 becomes "6.0"; onClick parses the amount back
		// from this text.
		tv_price_count.setText(String.valueOf(charge_money));
		tv_yuan.setText("元");
		tv_gold_count.setText(productname);
		tv_count_number.setText(roleid);
		tv_ttb_count.setText(String.valueOf(ValnonorSDKAppService.djq));
		tv_pay.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (tv_pay != null && v.getId() == tv_pay.getId()) {
			if (!isPay_callback) {
				// The amount charged is whatever tv_price_count holds; e.g. "6.0" against a
				// balance of 5.5 stops at the toast below.
				charge_money = Double.parseDouble(tv_price_count.getText()
						.toString());
				if (charge_money > ValnonorSDKAppService.djq) {
					Toast.makeText(ctx, "貌似代金券不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
					return;
				}
				// The progress dialog is dismissed in onPostExecute whatever the outcome.
				DialogUtil.showDialog(getActivity(), "正在充值中...");
				new AsyncTask<Void, Void, ResultCode>() {
					@Override
					protected ResultCode doInBackground(Void... arg0) {
						ResultCode result = null;
						if (!isPay_callback) {
							isPay_callback = true;
							// Blocking network call, made here because doInBackground runs off the
							// UI thread.
							result = GetDataImpl.getInstance(getActivity())
									.chargeDJQ("djq", charge_money,
											ValnonorSDKAppService.dm.imei,
											ValnonorSDKAppService.appid,
											ValnonorSDKAppService.agentid,
											ValnonorSDKAppService.userinfo.username,
											roleid, serverid,
											ValnonorSDKAppService.gameid,
											productname, productdesc, attach,
											fcallbackurl);
						}
						return result;
					}

					protected void onPostExecute(ResultCode result) {
						try {
							// An exception while dismissing is only printed, so the result is
							// still handled.
							DialogUtil.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// no result: another charge request is already running
						if (result == null) {
							return;
						}

						showDialog(result != null && result.code == 1 ? "使用代金券充值成功！谢谢您的支持!"
								: "充值失败msg：" + result.msg);

						// Code 1 is success: it sets ChargeView.ischarge, passes the charged
						// amount to the listener and restarts the SDK service with a login_success
						// extra.
						if (result.code == 1) {
							ChargeView.ischarge = true;
							PaymentCallbackInfo pci = new PaymentCallbackInfo();
							pci.money = charge_money;
							pci.msg = "代金券充值成功";
							ChargeActivity.paymentListener.paymentSuccess(pci);
							Intent app_intent = new Intent(ctx,
									ValnonorSDKAppService.class);
							app_intent.putExtra("login_success",
									"login_success");
							ctx.startService(app_intent);
						} else {
							// Clearing the flag lets the user tap pay again after a failure.
							isPay_callback = false;
							PaymentErrorMsg errorMsg = new PaymentErrorMsg();
							errorMsg.code = result.code;
							errorMsg.money = charge_money;
							errorMsg.msg = result.msg;
							ChargeActivity.paymentListener.paymentError(errorMsg);

						}
						super.onPostExecute(result);
					}

				}.execute();

			}
		}

		if (tv_refresh != null && v.getId() == tv_refresh.getId()) {
			refreshDJQ();
		}

	}

	/**
	 * Builds a result dialog that cannot be cancelled, from the ttw_tell_service layout, with the
	 * other fields hidden and msg placed in tv_qq. Its only exit is btn_sure, which dismisses it
	 * and finishes the activity, so the screen closes after success and failure alike.
	 */
	private void showDialog(String msg) {
		dialog = new Dialog(getActivity(), MResource.getIdByName(getActivity(),
				"style", "customDialog"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(getActivity()).inflate(
				MResource.getIdByName(getActivity(), "layout",
						"ttw_tell_service"), null);
		view.findViewById(
				MResource.getIdByName(getActivity(), "id", "tv_tip"))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id",
				"tv_qq"))).setText(msg);
		view.findViewById(MResource.getIdByName(getActivity(), "id",
				"tv_tel")).setVisibility(View.GONE);
		view.findViewById(MResource.getIdByName(getActivity(), "id",
				"tv_orderid_title")).setVisibility(View.GONE);
		view.findViewById(MResource.getIdByName(getActivity(), "id",
				"tv_orderid_title1")).setVisibility(View.GONE);
		view.findViewById(
				MResource.getIdByName(getActivity(), "id", "btn_sure"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
						getActivity().finish();
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * The window is measured from the last finished refresh, not from the last tap.
	 */
	private void refreshDJQ() {
		// throttle refreshes to one per 3 seconds
		if (System.currentTimeMillis() - lasttime <= 3000) {
			if (count == 1) {
				Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT)
						.show();
			}
			count++;
		} else {
			new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... params) {
					// The body uses the short keys z, b and c for appid, username and gameid.
					JSONObject json = new JSONObject();
					try {
						json.put(
								"z", ValnonorSDKAppService.appid);
						json.put(
								"b", ValnonorSDKAppService.userinfo.username);
						json.put(
								"c", ValnonorSDKAppService.gameid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return GetDataImpl.getInstance(ctx).getDJQ(json.toString());
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					// A null result leaves the balance, the timestamp and the tap counter
					// unchanged.
					if (result != null) {
						Log.i("ResultCode", "ResultCode==" + result.code
								+ "  result.data=" + result.data);
						String msg = "";
						if (result.code == 1) {
							try {
								// If parsing fails, msg stays empty and the previous balance is
								// shown again.
								ValnonorSDKAppService.djq = Float
										.parseFloat(result.data);
								msg = "余额刷新成功!";
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (result.code == -2) {
							// Code -2 is treated as a zero balance and reported as a successful
							// refresh.
							ValnonorSDKAppService.djq = 0;
							msg = "余额刷新成功!";
						} else {
							msg = "余额刷新失败!";
						}
						Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
						tv_ttb_count
								.setText(String.valueOf(ValnonorSDKAppService.djq));
						// Restarts the three-second window and re-arms the warning toast.
						lasttime = System.currentTimeMillis();
						count = 1;
					}
				}

			}.execute();
		}
	}

	/**
	 * Only the exact text "0.00" maps to 0; anything else goes to Integer.parseInt, so "1.50"
	 * throws NumberFormatException.
	 */
	private int parseInt(String str) {
		if (str.equals("0.00")) {
			return 0;
		}
		return Integer.parseInt(str);
	}
}
