/*
 * Reads every field the server may send from one JSON answer, so each request type simply uses the
 * fields it needs.
 */
package com.valnonor.sdk.domain;

import org.json.JSONObject;

/**
 * The server's answer to a request.
 */
public class ResultCode {
	public int code;
	public String msg;
	public String data;
	public String username;
	public String password;
	public long logintime;
	public String sign;
	public String birthday;
	public String isAuthenticated;

	public ResultCode(JSONObject json) {
		// A missing key gives 0 for code and logintime and null for the strings, so an absent code
		// can't be told apart from code 0.
		code = json.optInt("code");
		msg = json.optString("msg", null);
		data = json.optString("data", null);
		username = json.optString("username", null);
		password = json.optString("password", null);
		logintime = json.optLong("logintime");
		sign = json.optString("sign", null);
		birthday = json.optString("birthday", null);
		isAuthenticated = json.optString("isAuthenticated", null);
	}
}
