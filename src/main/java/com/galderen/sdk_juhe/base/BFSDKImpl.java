/*
 * Declares what the aggregated SDK calls on a channel: login, logout, pay, exit and role reports,
 * plus one hook for each activity event the game forwards. Every method takes the caller's
 * Context, and results come back through the listener objects passed in.
 */
package com.galderen.sdk_juhe.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;

/**
 * What the game's aggregated SDK calls on a channel.
 */
public interface BFSDKImpl {

    void initApplication(Context context);

    void login(Context context, boolean isCreate, OnLoginCallback listener);

    void logout(Context context);

    void pay(Context context, PayParam payParam, OnPayCallback listener);

    void exit(Context context, OnExitCallback listener);

    void updateGameRoleData(Context context, RoleInfo roleInfo);

    void onCreate(Context context);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent data);

    void onBackPressed(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);

    /**
     * Receives the same three values the game's activity got in its own onActivityResult.
     */
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
