package com.valnonor.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one wait dialog that the SDK shows while a request runs.
 */
public class DialogUtil {

	private static ProgressDialog dialog;

	public static void showDialog(Context context, String msg) {
		dismissDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissDialog() {
		if (isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
