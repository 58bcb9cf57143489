/*
 * Receives a payment's result: callback info on success, error message on failure.
 */
package com.valnonor.sdk.domain;

public interface OnPaymentListener {

	void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

	void paymentError(PaymentErrorMsg paymentErrorMsg);
}
