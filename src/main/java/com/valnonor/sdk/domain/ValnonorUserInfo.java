/*
 * Holds the account and device fields and builds the JSON bodies for login, register, SMS code and
 * device info from them. Each builder copies the field values at the time of the call, so the
 * fields must be filled first.
 */
package com.valnonor.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's account and device, and the request bodies built from them.
 */
public class ValnonorUserInfo {
	public static String ipAddress;
	public String username;
	public String password;
	public String identifycode;
	public String imei;
	public String deviceinfo;
	public String agent;
	public boolean isTourists;

	/** login, and register by mobile */
	public JSONObject buildJson() {
		// A null field is left out of the body, because put with a null value removes the key.
		JSONObject json = new JSONObject();
		try {
			json.put("username", username);
			json.put("password", password);
			json.put("identifycode", identifycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildRegisterJson() {
		// Starts from deviceInfoToJson, so a register body carries imeil, deviceinfo and agent
		// alongside the account keys.
		JSONObject json = deviceInfoToJson();
		try {
			json.put("username", username);
			json.put("password", password);
			json.put("isTourists", isTourists);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildIdentifyJson() {
		JSONObject json = new JSONObject();
		try {
			// The mobile number is taken from username, which must hold the phone number before a
			// code is requested.
			json.put("mobile", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject deviceInfoToJson() {
		JSONObject json = new JSONObject();
		try {
			// The key is imeil, the same key chargeDJQ sends in GetDataImpl.
			json.put("imeil", imei);
			json.put("deviceinfo", deviceinfo);
			json.put("agent", agent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
