package com.valnonor.sdk.util;

import android.content.Context;

/**
 * Finds the SDK's resources by type and name, so that its code needs no R class.
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
