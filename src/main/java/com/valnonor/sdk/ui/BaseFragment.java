package com.valnonor.sdk.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A payment screen: its content and the price, pay button and role it shows.
 */
public class BaseFragment extends Fragment {
	protected Context ctx;
	protected View contentView;
	protected TextView tv_price_count, tv_pay, tv_count_number;
}
