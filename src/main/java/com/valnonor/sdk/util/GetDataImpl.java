/*
 * Each request joins a path to serverurl and sends a set of form fields. The JSON requests wrap
 * their whole body in one field named data, while chargeDJQ and setRoleData send each value as its
 * own field. post URL-encodes every value before NetworkManage sends the form. These calls block
 * on the network, so callers run them off the main thread, as ValnonorSDKManager and
 * ValnonorSDKAppService do.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel server's requests: each posts to the server address from the settings and reads
 * the answer into a ResultCode, null when the request fails.
 */
public class GetDataImpl {

	private static final GetDataImpl instance = new GetDataImpl();

	public static GetDataImpl getInstance(Context context) {
		return instance;
	}

	public ResultCode login(String json) {
		return postJson("login", json);
	}

	public ResultCode register(String json) {
		return postJson("register", json);
	}

	public ResultCode mobileRegister(String json) {
		return postJson("register_mobile", json);
	}

	public ResultCode UserOneKeyRegister(String json) {
		return postJson("onekey", json);
	}

	public ResultCode getIdentifyCode(String json) {
		return postJson("sms_code", json);
	}

	public ResultCode getDJQ(String json) {
		return postJson("djq", json);
	}

	public ResultCode chargeDJQ(String paytype, double money, String imei, String appid,
			String agentid, String username, String roleid, String serverid, String gameid,
			String productname, String productdesc, String attach, String fcallbackurl) {
		Map<String, String> params = new HashMap<>();
		params.put("paytype", paytype);
		// The amount is sent as Double's text: 6 becomes "6.0" and 0.1 stays "0.1".
		params.put("money", String.valueOf(money));
		params.put("imeil", imei);
		params.put("appid", appid);
		params.put("agentid", agentid);
		params.put("username", username);
		params.put("roleid", roleid);
		params.put("serverid", serverid);
		params.put("gameid", gameid);
		params.put("productname", productname);
		params.put("productdesc", productdesc);
		params.put("attach", attach);
		params.put("fcallbackurl", fcallbackurl);
		return post("charge", params);
	}

	public ResultCode setRoleData(String roleid, String rolename, String rolelevel, String serverid,
			String servername, String paramsJson, String username) {
		Map<String, String> params = new HashMap<>();
		params.put("roleid", roleid);
		params.put("rolename", rolename);
		params.put("rolelevel", rolelevel);
		params.put("serverid", serverid);
		params.put("servername", servername);
		params.put("params", paramsJson);
		params.put("username", username);
		return post("role", params);
	}

	private ResultCode postJson(String path, String json) {
		Map<String, String> params = new HashMap<>();
		// The whole JSON text becomes the value of the one field data.
		params.put("data", json);
		return post(path, params);
	}

	private ResultCode post(String path, Map<String, String> params) {
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Only this method's own map is changed. Keys are sent unencoded, which holds because
			// they are all plain ASCII names.
			param.setValue(Util.urlEncodeUTF8(param.getValue()));
		}
		String answer = NetworkManage.getInstance().sendPostHttp(ValnonorSDKAppService.serverurl + path, params);
		if (answer == null) {
			return null;
		}
		try {
			// An answer that isn't a JSON object, such as an HTML error page, also gives null, so
			// null covers both network and parse failures.
			return new ResultCode(new JSONObject(answer));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
