/*
 * Shows the login form and swaps the content between it and RegisterView's register screen.
 * RegisterView carries out login and register with the listener set by showLogin. Views are found
 * by name through MResource, and one onClick handles every click by comparing ids looked up the
 * same way. When launched with IS_CREATE true, it starts a one-key register under a wait dialog
 * and shows the register screen when that register calls back.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.RegisterView;

/**
 * The account screens: the login screen, and RegisterView's register screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	public static final String IS_CREATE = "isCreate";
	public static OnLoginListener loginListener;

	private RegisterView registerView;
	private View loginView;
	private EditText et_login_username, et_login_pwd;

	/** called when a one-key register has its account name */
	public interface onRegisterBack {
		void toRegister();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loginListener must be set before this activity is created, because RegisterView keeps
		// the value it has at this point.
		registerView = new RegisterView(this, loginListener);
		// Makes this activity RegisterView's click listener; onClick also handles tv_cut and
		// tv_user_aggrement, which the login layout here does not wire.
		registerView.setOnClick(this);
		loginView = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "valnonor_login"), null);
		et_login_username = loginView.findViewById(MResource.getIdByName(this, "id", "et_login_username"));
		et_login_pwd = loginView.findViewById(MResource.getIdByName(this, "id", "et_login_pwd"));
		loginView.findViewById(MResource.getIdByName(this, "id", "btn_login")).setOnClickListener(this);
		loginView.findViewById(MResource.getIdByName(this, "id", "tv_register")).setOnClickListener(this);
		setContentView(loginView);
		if (getIntent().getBooleanExtra(IS_CREATE, false)) {
			DialogUtil.showDialog(this, "正在获取账号...");
			registerView.OneKeyRegister(this::toRegister);
		}
	}

	/** shows the register screen */
	public void toRegister() {
		// The register view is built once in onCreate and reused, so switching screens back and
		// forth keeps what was typed in it.
		setContentView(registerView.getContentView());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// An if-else chain rather than a switch, because the ids are looked up at run time and are
		// not constants.
		if (id == MResource.getIdByName(this, "id", "btn_login")) {
			// Both fields are trimmed, so spaces around the name or password are dropped before
			// login.
			registerView.login(et_login_username.getText().toString().trim(),
					et_login_pwd.getText().toString().trim(), false);
		} else if (id == MResource.getIdByName(this, "id", "tv_register")) {
			toRegister();
		} else if (id == MResource.getIdByName(this, "id", "tv_cut")) {
			// Returns to the login form built in onCreate, with its fields as they were left.
			setContentView(loginView);
		} else if (id == MResource.getIdByName(this, "id", "tv_user_aggrement")) {
			Intent intent = new Intent(this, PayWebActivity.class);
			// Follows the same address rule as the notice page: serverurl followed directly by
			// "agreement".
			intent.putExtra(PayWebActivity.URL, ValnonorSDKAppService.serverurl + "agreement");
			startActivity(intent);
		}
	}
}
