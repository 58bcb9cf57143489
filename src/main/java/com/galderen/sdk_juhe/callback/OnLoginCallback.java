/*
 * Receives a login's result: a LoginResultParam, or a code with a message.
 */
package com.galderen.sdk_juhe.callback;

import com.galderen.sdk_juhe.bean.LoginResultParam;

public interface OnLoginCallback {

    void onLoginSuccess(LoginResultParam loginResultParam);

    void onLoginFailure(int code, String msg);
}
