/*
 * Bridges a web page's JavaScript into the SDK: each exposed method reads a string code from the
 * page, writes the matching flags into the SDK service's static state and starts or cancels its
 * timers, then finishes the hosting activity. Every method ends with ctx.finish(), so ctx has to
 * be set before the page can call in.
 */
package com.valnonor.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valnonor.sdk.ValnonorSDKAppService;

/**
 * js和Android的交互接口
 * 
 */
public class PayCloseWindowJavaScriptInterface {

	/**
	 * Closed by every bridge method; if it is still null when the page calls, the call throws
	 * NullPointerException.
	 */
	public Activity ctx;

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void goToTourists() {
		ctx.finish();
	}

	/**
	 * 游客相关的点击事件，处理后关闭当前页面
	 * 
	 * @param code "1" 取消游客状态，"2" 开启游客计时
	 */
	@SuppressLint("NewApi")
	@JavascriptInterface
	public void goToTourists(String code) {

		// Codes other than "1" and "2" change no state but still close the page.
		if (code.equals("1")) {
			// 取消游客状态 && 取消游客计时
			ValnonorSDKAppService.isTourists = false;
			ValnonorSDKAppService.cancel_Tourists();

		} else if (code.equals("2")) {
			// 开启游客计时
			ValnonorSDKAppService.Timers_Tourists(0);
		}
		ctx.finish();
	}

	@SuppressLint("NewApi")
	@JavascriptInterface
	public void goToAuthentication(String code) {
		Log.i("goToAuthentication", "code===" + code);
		if (code.equals("1")) {
			// 已实名认证
			ValnonorSDKAppService.isAuthentication = "1";
		} else if (code.equals("2")) {
			// 已实名认证 && 开启成年计时
			ValnonorSDKAppService.isAuthentication = "1";
			// "0" marks the adult case and starts the adult timer; IKnow below sets "2" for a
			// minor.
			ValnonorSDKAppService.isAdult = "0";
			ValnonorSDKAppService.Timers_Adult(0);
		} else if (code.equals("0")) {
			// 未实名认证 && 开启实名认证计时
			ValnonorSDKAppService.isAuthentication = "0";
			ValnonorSDKAppService.Timers_Authentication(0);
		}
		ctx.finish();
	}

	@SuppressLint("NewApi")
	@JavascriptInterface
	public void IKnow(String code) {
		Log.i("IKnow", "code===" + code);
		if (code.equals("1")) {
			// 开启成年计时
			ValnonorSDKAppService.isAdult = "0";
			ValnonorSDKAppService.Timers_Adult(0);
		} else if (code.equals("2")) {
			// 未成年
			ValnonorSDKAppService.isAdult = "2";
		}
		ctx.finish();

	}

}
