/*
 * Forwards the aggregation layer's login, payment, role-data and lifecycle calls to one channel
 * manager held in a field, turning the channel's listener results into the caller's callbacks.
 * onCreate must run first, with an Activity context, because it is the only place that creates the
 * manager. Login success opens the pay web activity, reports username, login time and sign, then
 * shows the float view. Resume and pause show and remove that float view, and both onDestroy and
 * exit call recycle.
 */
package com.galderen.sdk_channel.channel_8787;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.galderen.sdk_juhe.base.BFSDKImpl;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.galderen.sdk_juhe.utils.LoggerUtils;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the BFSDKImpl calls to the ValnonorSDKManager channel. Most methods do nothing, or only
 * log, until onCreate has obtained the manager.
 */
public class BFSDK implements BFSDKImpl {

    /**
     * Assigned only in onCreate and never cleared here, so the reference stays non-null even after
     * recycle has been called.
     */
    private ValnonorSDKManager valnonorSDKManager;

    @Override
    public void initApplication(Context context) {
    }

    @Override
    public void login(Context context, boolean isCreate, final OnLoginCallback listener) {
        // Without a manager the login is dropped after logging an error, and the listener is never
        // called.
        if (valnonorSDKManager == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null");
            return;
        }

        // isCreate and the context are handed to the channel unchanged.
        valnonorSDKManager.showLogin(context, isCreate, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                ValnonorSDKManager.openPayWebActivity();
                LoggerUtils.i("sign:" + logincallBack.sign + " " + "logintime:" + logincallBack.logintime + " " + "username:" + logincallBack.username + " " + "birthday:" + logincallBack.birthday + " " + "isAuthenticated:" + logincallBack.isAuthenticated);
                LoginResultParam loginResultParam = new LoginResultParam();
                loginResultParam.username = logincallBack.username;
                // Concatenating with an empty string turns the login time into text, so a value of
                // 42 becomes "42".
                loginResultParam.logintime = logincallBack.logintime + "";
                loginResultParam.sign = logincallBack.sign;
                // The caller's success callback runs before showFloatView, so the float view
                // appears only after the caller has handled the login.
                listener.onLoginSuccess(loginResultParam);

                valnonorSDKManager.showFloatView();
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                int code = loginErrorMsg.code;
                String msg = loginErrorMsg.msg;
                // The channel's error code and message reach the caller unchanged.
                listener.onLoginFailure(code, msg);
            }
        });
    }

    @Override
    public void logout(Context context) {
        if (valnonorSDKManager == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null");
        }
    }

    @Override
    public void pay(Context context, PayParam payParam, final OnPayCallback listener) {
        if (valnonorSDKManager == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null");
            return;
        }
        // The fields are copied into locals, but showPay takes the role id before the price, so
        // the argument order differs from this read order.
        final String price = payParam.money;
        final String role_id = payParam.roleId;
        final String server_id = payParam.serverid;
        final String product_name = payParam.productName;
        final String product_desc = payParam.productDesc;
        String cp_order = payParam.cp_order;
        valnonorSDKManager.showPay(context, role_id, price, server_id, product_name, product_desc, cp_order, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                // A fixed value of 1 is reported, and nothing from paymentCallbackInfo is passed
                // on.
                listener.paySuccess(1);
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                int code = paymentErrorMsg.code;
                String msg = paymentErrorMsg.msg;
                listener.payFail(code, msg);
            }
        });
    }

    @Override
    public void exit(Context context, OnExitCallback listener) {
        if (valnonorSDKManager != null) {
            // This is the same teardown as onDestroy, and the field keeps its reference
            // afterwards.
            valnonorSDKManager.recycle();
        }
    }

    @Override
    public void updateGameRoleData(final Context context, final RoleInfo roleInfo) {
        if (valnonorSDKManager == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null");
            return;
        }
        // A role type of "2" skips the whole report; this check runs only after the manager null
        // check.
        if (roleInfo.roletype.equals("2")) {
            return;
        }

        String server_id = roleInfo.serverId;//角色所在区服ID
        String server_name = roleInfo.serverName;
        String role_id = roleInfo.roleId;
        String role_name = roleInfo.roleName;
        String role_level = roleInfo.roleLevel;

        JSONObject paramsJson = new JSONObject();
        try {
            // For object-typed fields, String.valueOf turns null into the text "null" rather than
            // omitting the key.
            paramsJson.put("gameid", String.valueOf(roleInfo.gameid));
            paramsJson.put("gamename", String.valueOf(roleInfo.gamename));
            paramsJson.put("ip", String.valueOf(roleInfo.ip));
            paramsJson.put("roleLevel", String.valueOf(roleInfo.roleLevel));
            paramsJson.put("packageinfo", String.valueOf(roleInfo.packageinfo));
            paramsJson.put("machineid", String.valueOf(roleInfo.machineid));
            // This call sits inside the try, so if any put throws, the role data is not sent and
            // only the stack trace is printed.
            valnonorSDKManager.setRoleData(context, role_id, role_name, role_level, server_id, server_name, paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Context context) {
        if (valnonorSDKManager == null) {
            // The cast requires an Activity, and any other Context throws ClassCastException; the
            // null check makes later onCreate calls reuse the first instance.
            valnonorSDKManager = ValnonorSDKManager.getInstance((Activity) context);
        }
    }

    @Override
    public void onStart(Context context) {
        LoggerUtils.i("检测到渠道 onStart");
        if (valnonorSDKManager != null) {
            // onStart and onStop make the same call, passing only the context.
            valnonorSDKManager.ApplicationState(context);
        }
    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onResume(Context context) {
        LoggerUtils.i("检测到渠道 onResume");
        if (valnonorSDKManager != null) {
            valnonorSDKManager.showFloatView();
        }
    }

    @Override
    public void onPause(Context context) {
        LoggerUtils.i("检测到渠道 onPause");
        if (valnonorSDKManager != null) {
            valnonorSDKManager.removeFloatView();
        }
    }

    @Override
    public void onStop(Context context) {
        LoggerUtils.i("检测到渠道 onStop");
        if (valnonorSDKManager != null) {
            valnonorSDKManager.ApplicationState(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        LoggerUtils.i("检测到渠道 onDestroy");
        if (valnonorSDKManager != null) {
            valnonorSDKManager.recycle();
        }
    }

    @Override
    public void onNewIntent(Context context, Intent data) {

    }

    @Override
    public void onBackPressed(Context context) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (valnonorSDKManager != null) {
            // Request code, result code and intent are forwarded unchanged once the manager
            // exists.
            valnonorSDKManager.ActivityResult(requestCode, resultCode, data);
        }
    }

}
