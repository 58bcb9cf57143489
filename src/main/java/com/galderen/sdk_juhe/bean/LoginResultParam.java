/*
 * What a login hands the game; logintime is text here.
 */
package com.galderen.sdk_juhe.bean;

public class LoginResultParam {
    public String username;
    public String logintime;
    public String sign;
}
