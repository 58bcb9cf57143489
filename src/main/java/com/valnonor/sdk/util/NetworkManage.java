/*
 * Sends one form POST per call over HttpURLConnection and returns the answer's body as text. One
 * shared instance serves every caller.
 */
package com.valnonor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetworkManage {

	private static final NetworkManage instance = new NetworkManage();

	public static NetworkManage getInstance() {
		return instance;
	}

	/**
	 * Posts the params, whose values the caller has URL-encoded, as a form.
	 *
	 * @return the answer's body, or null when the request fails
	 */
	public String sendPostHttp(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Pairs are joined in the map's iteration order: {a=1, b=2} gives "a=1&b=2".
			body.append(param.getKey()).append('=').append(param.getValue());
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading, so an unreachable server ends the
			// call with null after about that long.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			// Any status other than 200, even 201 or 204, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					answer.write(buffer, 0, n);
				}
				// The body is decoded as UTF-8 whatever charset the response declares.
				return answer.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns and any exception.
				conn.disconnect();
			}
		}
	}
}
