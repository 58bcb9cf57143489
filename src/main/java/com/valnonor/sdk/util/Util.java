/*
 * URL-encodes text as UTF-8; null becomes empty, and an encoding failure returns the input
 * unencoded.
 */
package com.valnonor.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {

	public static String urlEncodeUTF8(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
