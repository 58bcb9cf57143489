/*
 * Copies appid, gameid, agentid and serverurl from a properties asset into ValnonorSDKAppService's
 * statics when the process starts, before any activity runs. A missing or unreadable file stops
 * startup with an IllegalStateException; a missing key leaves its field null.
 */
package com.valnonor.sdk.util;

import android.app.Application;

import com.valnonor.sdk.ValnonorSDKAppService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the channel's settings from assets/valnonor_config.properties.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Properties config = new Properties();
		try (InputStream in = getAssets().open("valnonor_config.properties")) {
			config.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("the SDK's settings can't be read", e);
		}
		ValnonorSDKAppService.appid = config.getProperty("appid");
		ValnonorSDKAppService.gameid = config.getProperty("gameid");
		ValnonorSDKAppService.agentid = config.getProperty("agentid");
		ValnonorSDKAppService.serverurl = config.getProperty("serverurl");
	}
}
