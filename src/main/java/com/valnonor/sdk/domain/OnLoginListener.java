/*
 * Receives a channel login's result: LogincallBack on success, LoginErrorMsg on failure.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {

	void loginSuccess(LogincallBack logincallBack);

	void loginError(LoginErrorMsg loginErrorMsg);
}
