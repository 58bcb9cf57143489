package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnonor.sdk.domain.PayCloseWindowJavaScriptInterface;

/**
 * The SDK's web page (the notice page, the user agreement) with the page's bridge.
 */
public class PayWebActivity extends Activity {
	public static final String URL = "url";
	/** the name under which the page's script finds PayCloseWindowJavaScriptInterface */
	public static final String JS_NAME = "valnonor";

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		PayCloseWindowJavaScriptInterface bridge = new PayCloseWindowJavaScriptInterface();
		bridge.ctx = this;
		webView.addJavascriptInterface(bridge, JS_NAME);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(URL));
	}
}
