/*
 * Receives a payment's result: a code, plus a message on failure.
 */
package com.galderen.sdk_juhe.callback;

public interface OnPayCallback {

    void paySuccess(int code);

    void payFail(int code, String msg);
}
