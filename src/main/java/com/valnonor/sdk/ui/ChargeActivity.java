package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.valnonor.sdk.domain.OnPaymentListener;

/**
 * The payment screen: shows DJQFragment, which reads the order from this activity's intent.
 */
public class ChargeActivity extends Activity {
	public static OnPaymentListener paymentListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new DJQFragment()).commit();
		}
	}
}
