/*
 * The listener passed to exit; it declares no methods.
 */
package com.galderen.sdk_juhe.callback;

public interface OnExitCallback {
}
