/*
 * Carries a successful login's account, time as a long, and sign.
 */
package com.valnonor.sdk.domain;

public class LogincallBack {
	public String username;
	public long logintime;
	public String sign;
	public String birthday;
	public String isAuthenticated;
}
