/*
 * Builds the registration screen of the SDK's login flow and sends account, phone and one-key
 * registration requests to the server on AsyncTask background threads. The constructor inflates
 * the layout, routes its clickable views to onClick and starts in ordinary account mode. After
 * that, flag, isNormalRegister and isMobileRegister track which mode is shown. A successful
 * account or phone registration stores the returned credentials in static fields and goes straight
 * into login. A successful login saves the account locally, hands userinfo and the login state to
 * ValnonorSDKAppService, notifies the static OnLoginListener and finishes the hosting activity.
 * Every request reads the single shared userinfo object, which onClick or login fills in before
 * starting a task.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.AppUtils;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.IpAdressUtils;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetworkManage;
import com.valnonor.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A BaseView whose content_view is the inflated registration layout, returned to the host by
 * getContentView; the view itself is the click listener for its own widgets.
 */
public class RegisterView extends BaseView {
    /**
     * Static, so each construction overwrites it, and UserLoginAsyTask reports success and errors
     * to whichever listener was set last, whatever instance ran the task.
     */
    private static OnLoginListener loginListener;
    public Activity acontext;
    private EditText et_username;
    private EditText et_pwd;
    private TextView tv_quick_username;
    private TextView tv_cut;
    private TextView tv_user_aggrement;
    /**
     * Public statics set only by the register tasks on success; username and pwd hold the
     * server-returned credentials that are then passed to login.
     */
    public static boolean isSelfRegister = false;
    public static String username;
    public static String pwd;
    /**
     * Initial text of et_username; one-key registration stores the generated account name here.
     */
    private String uname = "";
    private boolean is_pwdshow = false;
    private boolean isAgree = false;
    private RelativeLayout rl_retext;
    private ImageView iv_agree;
    private ImageView iv_pwdisshow;
    private Button btn_game_in;
    private ValnonorUserInfo userinfo;
    private SharedPreferences sp;

    private Button btn_get_identifycode;
    public boolean isNormalRegister = false;
    /**
     * Mode state for the toggle button: 0 means no mode chosen, 1 account mode, 2 phone mode. The
     * constructor sets it to 1, so the case 0 branch in onClick runs only if a caller writes 0
     * back into this public field.
     */
    public int flag = 0;
    private Button normal_register;
    /**
     * Static, so the mode last chosen on any instance is the one onClick uses to pick validation
     * rules and the task to run.
     */
    public static boolean isMobileRegister = false;
    private EditText et_normal_account;
    private RelativeLayout rl_username;
    private ImageView iv_user;
    private TextView tv_logo;
    public boolean isGoNormal = false;

    /**
     * The layout must be inflated before any findViewById call, and initData runs first so
     * userinfo exists before any click. Every resource id is looked up at runtime by type and name
     * through MResource.
     */
    public RegisterView(Activity ctx, OnLoginListener listener) {
        acontext = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loginListener = listener;
        content_view = inflater.inflate(MResource.getIdByName(ctx, "layout","valnonor_register"), null);
        initData();
        rl_retext = content_view.findViewById(MResource.getIdByName(ctx, "id", "rl_retext"));
        et_username = content_view.findViewById(MResource.getIdByName(ctx, "id", "et_username"));
        et_pwd = content_view.findViewById(MResource.getIdByName(ctx, "id", "et_pwd"));
        tv_quick_username = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_quick_username"));
        tv_cut = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_cut"));
        tv_user_aggrement = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_user_aggrement"));
        tv_logo = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_logo"));
        iv_agree = content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_agree"));
        iv_user = content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_user"));
        iv_pwdisshow = content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_pwdishow"));

        btn_game_in = content_view.findViewById(MResource.getIdByName(ctx, "id", "btn_game_in"));
        btn_get_identifycode = content_view.findViewById(MResource.getIdByName(ctx, "id", "btn_get_identifycode"));
        normal_register = content_view.findViewById(MResource.getIdByName(ctx, "id", "btn_normalregister"));
        et_normal_account = content_view.findViewById(MResource.getIdByName(ctx, "id", "et_normal_account"));
        rl_username = content_view.findViewById(MResource.getIdByName(ctx, "id", "rl_username"));

        normal_register.setOnClickListener(this);
        btn_game_in.setOnClickListener(this);
        tv_user_aggrement.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
        rl_retext.setOnClickListener(this);// 用户协议
        et_username.setText(uname);
        sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Starts in account mode with flag 1, so the first tap on the toggle goes to phone mode.
        OrdinaryRegister();
    }

    /**
     * Puts the form into account mode: hides the code button, shows et_normal_account as the
     * account field and labels the toggle for the switch to phone mode. These are the same steps
     * as the case 0 branch in onClick.
     */
    private void OrdinaryRegister() {
        btn_get_identifycode.setVisibility(View.GONE);
        et_normal_account.setVisibility(View.VISIBLE);
        tv_logo.setText("普通注册");
        normal_register.setText("手机注册");
        et_normal_account.requestFocus();
        isNormalRegister = true;
        isMobileRegister = false;
        flag = 1;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        String username;
        String password;
        // Submit button: the agreement must be ticked first. The form is then checked by the rules
        // of the current mode and one registration task is started.
        if (v.getId() == MResource.getIdByName(acontext, "id", "btn_game_in")) {
            if (!isAgree) {
                Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
                return;
            }
            //注册部分
            username = et_username.getText().toString().trim();
            Logger.msg("username=" + et_username.getText().toString());
            password = et_pwd.getText().toString().trim();

            //使用正则表达式判断是否包含中文
            String regex = "[\u4e00-\u9fa5]";     //使用的是Unicode编码，判断汉字的范围
            // find() matches a single such character anywhere in the string, so one ideograph
            // rejects the whole input.
            Pattern pat = Pattern.compile(regex);

            if (!isMobileRegister) {//进入普通注册页面
                // In account mode the account is read from et_normal_account, and the et_username
                // text read above is discarded.
                if (isNormalRegister) {
                    username = et_normal_account.getText().toString().trim();
                }
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (username.length() < 6 || username.length() > 16 || pat.matcher(username).find()) {
                    Toast.makeText(acontext, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() < 6 || password.length() > 16 || pat.matcher(password).find()) {
                    Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Recreates userinfo if it is absent, so the assignments below have a target.
                if (userinfo == null) {
                    initData();
                }
                // userinfo carries the credentials into RegisterAsyTask, which builds its request
                // JSON from them on the background thread.
                if (isNormalRegister && et_normal_account.getText().toString().trim() != "") {
                    userinfo.username = et_normal_account.getText().toString().trim();
                } else {
                    userinfo.username = username;
                }
                userinfo.password = password;
                // The progress dialog is dismissed in the task's onPostExecute, whatever the
                // outcome.
                DialogUtil.showDialog(acontext, "正在注册帐号...");
                new RegisterAsyTask().execute();
            } else {
                // Phone mode: et_username holds the phone number and et_normal_account the SMS
                // code. Only emptiness is checked for the number here; its 11-character rule
                // applies only when a code is requested.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(et_normal_account.getText().toString().trim())) {
                    Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() < 6 || password.length() > 16 || pat.matcher(password).find()) {
                    Toast.makeText(acontext, "密码只能由6到16位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                // MobileRegisterAsyTask builds its request from these three userinfo fields.
                userinfo.username = username;
                userinfo.password = password;
                userinfo.identifycode = et_normal_account.getText().toString().trim();
                DialogUtil.showDialog(acontext, "正在注册帐号...");
                new MobileRegisterAsyTask().execute();
            }
        }

        // None of these blocks is an else branch: every tap runs each id check in turn, and only
        // the one matching v's id acts. The checkbox image is the only visible sign of isAgree,
        // which gates the submit button above.
        if (rl_retext != null && rl_retext.getId() == v.getId()) { //用户协议
            if (isAgree) {  //是，切换为否
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_corner_square"));
            } else { //否，切换为是，单选按钮
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_crossout"));
            }
        }

        // Each tap flips is_pwdshow and swaps the eye icon to match the new state.
        if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {  //密码的显示与隐藏
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_eye_close"));
                // Setting the text class together with the password variation masks the characters
                // again.
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_pwd.getText();
                // Puts the cursor back after the last character once the input type has changed.
                Selection.setSelection(etable, etable.length());

            } else {
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_eye_open"));
                is_pwdshow = true;
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());

            }
        }

        // Every switch first clears et_username, then moves through the states: 0 goes to 1
        // (account), 1 goes to 2 (phone), 2 goes back to 1. Each case also checks the boolean
        // pair, so a combination that does not match the flag leaves the form unchanged.
        if (normal_register != null && normal_register.getId() == v.getId()) {
            et_username.setText("");
            switch (flag) {
                case 0://首位标志位置0，默认值为0，进入普通注册页面
                    if (!isNormalRegister && !isMobileRegister && flag == 0) {
                        btn_get_identifycode.setVisibility(View.GONE);
                        et_normal_account.setVisibility(View.VISIBLE);
                        tv_logo.setText("普通注册");
                        normal_register.setText("手机注册");
                        et_normal_account.requestFocus();
                        isNormalRegister = true;
                        isMobileRegister = false;
                        flag = 1;
                    }
                    break;
                case 1: //进入手机注册页面

                    if (isNormalRegister && !isMobileRegister && flag == 1) {
                        isNormalRegister = false;
                        isMobileRegister = true;
                        // Phone mode reuses et_normal_account as the code field and shows
                        // rl_username, so et_username takes the phone number.
                        btn_get_identifycode.setVisibility(View.VISIBLE);
                        et_normal_account.setVisibility(View.VISIBLE);
                        et_normal_account.setHint("请输入验证码");
                        rl_username.setVisibility(View.VISIBLE);
                        iv_user.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_identify_code"));
                        tv_logo.setText("手机注册");
                        normal_register.setText("普通注册");
                        et_username.setText("");
                        flag = 2;
                    }
                    break;
                case 2://进入普通注册页面

                    // Goes back to flag 1, not 0, so later taps keep alternating between modes 1
                    // and 2.
                    if (isMobileRegister) {
                        et_normal_account.setVisibility(View.VISIBLE);
                        btn_get_identifycode.setVisibility(View.GONE);
                        et_normal_account.setHint("请输入账号");
                        rl_username.setVisibility(View.GONE);
                        iv_user.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_user"));
                        tv_logo.setText("普通注册");
                        normal_register.setText("手机注册");
                        et_normal_account.requestFocus();
                        isNormalRegister = true;
                        isMobileRegister = false;
                        flag = 1;
                    }
                    break;
            }
        }

        //手机验证码
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {//获取验证码
            // The number must be exactly 11 characters, and digits are not checked: a 10-character
            // entry shows the toast, while any 11-character text goes on to the request.
            if (et_username.getText() == null || et_username.getText().toString().length() != 11) {
                Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            } else {
                // The untrimmed number goes into userinfo, and GetIdentifyCodeTask builds its
                // request from it.
                userinfo.username = et_username.getText().toString();
                new GetIdentifyCodeTask().execute();
            }
        }
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * Lets the host handle taps on tv_cut and the agreement text. For tv_user_aggrement this
     * replaces the listener the constructor set to this view.
     */
    public void setOnClick(View.OnClickListener onclick) {
        tv_cut.setOnClickListener(onclick);
        tv_user_aggrement.setOnClickListener(onclick);
    }

    /**
     * Creates a new userinfo, replacing any earlier object and the credentials in it, then fills
     * the device fields. Phone-state values are read only when READ_PHONE_STATE is granted;
     * otherwise fixed strings are used.
     */
    private void initData() {
        userinfo = new ValnonorUserInfo();
        TelephonyManager tm = (TelephonyManager) acontext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(acontext, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            userinfo.imei = tm.getDeviceId();
            //手机号+android+版本号
            userinfo.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
        } else {
            userinfo.imei = "0000";
            userinfo.deviceinfo = "amdroid4.4";
        }

        userinfo.agent = ValnonorSDKAppService.agentid;//获取渠道号
        // ipAddress is a static on ValnonorUserInfo shared by all userinfo objects, so the logged
        // value is whatever was last stored there, for example by runnable_IP.
        Log.i("userinfoAgent", "渠道号为agent==" + userinfo.agent + "   设备信息imeil==" + userinfo.imei + "  deviceinfo==" + userinfo.deviceinfo + "  真实ip地址=" + ValnonorUserInfo.ipAddress);
    }


    /**
     * Stores the result of IpAdressUtils.getNetIp in the static ValnonorUserInfo.ipAddress, which
     * every userinfo object shares.
     */
    Runnable runnable_IP = new Runnable() {
        @Override
        public void run() {
            ValnonorUserInfo.ipAddress = IpAdressUtils.getNetIp();
        }
    };

    /**
     * Starts one-key registration. The callback's toRegister runs when the request finishes,
     * whatever the result.
     */
    public void OneKeyRegister(LoginActivity.onRegisterBack onregister) {
        if (userinfo == null) {
            initData();
        }

        new UserOneKeyRegisterTask(onregister).execute();
    }


    /**
     * Sends only the device information from deviceInfoToJson and takes the account name the
     * server generates.
     */
    private class UserOneKeyRegisterTask extends AsyncTask<Void, Void, ResultCode> { //一键注册
        public LoginActivity.onRegisterBack onRegisterBack;

        public UserOneKeyRegisterTask(LoginActivity.onRegisterBack onRegisterBack) {
            this.onRegisterBack = onRegisterBack;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userinfo.deviceInfoToJson();
            return GetDataImpl.getInstance(acontext).UserOneKeyRegister(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                // Errors while dismissing the dialog are caught and printed, so the callback and
                // the result handling below still run.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called before the result check, so the callback fires on failure too.
            onRegisterBack.toRegister();
            // Code 1 marks success in every task here; any other code, or a null result, leaves
            // the form as it was.
            if (result == null || result.code != 1) {
                return;
            }
            // The generated name is shown in et_username and kept in userinfo and uname; nothing
            // is copied from result.password here.
            et_username.setText(result.username);
            userinfo.username = result.username;
            uname = result.username;
            GameReportHelper.onEventRegister("onkey", true);
        }
    }

    /**
     * Overwrites the credentials in userinfo and starts UserLoginAsyTask. With flag true, the
     * task's result is ignored entirely.
     */
    public void login(String username, String password, boolean flag) {
        userinfo.username = username;
        userinfo.password = password;
        DialogUtil.showDialog(acontext, "正在登录...");
        new UserLoginAsyTask(flag).execute();
    }


    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        private boolean flag;

        public UserLoginAsyTask(boolean mark) {
            this.flag = mark;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // Serialises userinfo with the credentials login just stored, on the background
            // thread.
            JSONObject json = userinfo.buildJson();
            return GetDataImpl.getInstance(acontext).login(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Only a task built with mark false handles the result.
            if (!flag) {
                // If the dialog has already been dismissed, the result is dropped: no listener
                // call, no save and no finish takes place.
                if (!DialogUtil.isShowing()) {
                    return;
                }
                super.onPostExecute(result);
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogincallBack loginCallback = new LogincallBack();
                if (result == null || result.code != 1) {
                    // Without a result, the error code stays 0 and a generic server-error text is
                    // used. Otherwise the server's code and msg are passed on, for example code 2
                    // with its message, both to the listener and to the toast.
                    int code = 0;
                    String msg = "服务器内部错误，请您联系客服";
                    if (result != null) {
                        code = result.code;
                        msg = result.msg;
                    }
                    LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                    loginListener.loginError(errorMsg);
                    Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Either way the name ends up saved with result.password; an existing record for
                // that name is deleted before the save.
                if (!UserLoginInfoDao.getInstance(acontext).findUserLoginInfoByName(result.username)) { //保存用户信息
                    UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(result.username, result.password);
                } else {
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(result.username);
                    UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(result.username, result.password);
                }

                // The service gets this same userinfo object, not a copy, so later changes made
                // through this view show up there too.
                ValnonorSDKAppService.userinfo = userinfo;
                ValnonorSDKAppService.isLogin = true;
               //封装登录成功后产品SDK所需要信息
                loginCallback.logintime = result.logintime;
                loginCallback.sign = result.sign;
                loginCallback.username = result.username;
                loginCallback.birthday = result.birthday;
                loginCallback.isAuthenticated = result.isAuthenticated;
                loginListener.loginSuccess(loginCallback);    //登录成功返回
                // The extra tells ValnonorSDKAppService that login succeeded; the hosting activity
                // is then finished.
                Intent app_intent = new Intent(acontext, ValnonorSDKAppService.class);
                app_intent.putExtra("login_success", "login_success");
                acontext.startService(app_intent);
                acontext.finish();
            }
        }
    }

    /**
     * Requests an SMS code for the phone number stored in userinfo by onClick.
     */
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> { //获取验证码

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userinfo.buildIdentifyJson();
            return GetDataImpl.getInstance(acontext).getIdentifyCode(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result != null && result.code == 1) {
                // On success the button gets a countdown of 60000 ms with a tick every 1000 ms,
                // which is 60 one-second steps.
                new CountDownTimerUtils(acontext, btn_get_identifycode, 60000, 1000).start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                // On failure the toast shows the server text from result.sign; a null result or a
                // null sign falls back to a parameter-error message.
                Toast.makeText(acontext, result != null && result.sign != null ? result.sign : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Registers the account typed in account mode and, on success, logs in with the server's
     * reply.
     */
    private class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode> { //注册

        @Override
        protected ResultCode doInBackground(Void... params) {
            // Marks the account as non-tourist before buildRegisterJson serialises userinfo.
            userinfo.isTourists = false;
            JSONObject json = userinfo.buildRegisterJson();
            return GetDataImpl.getInstance(acontext).register(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                Toast.makeText(acontext, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.code == 1) {
                // On success the returned credentials go into the static fields and login runs at
                // once with them, so the server's values are used, not the typed ones.
                isSelfRegister = true;
                username = result.username;
                pwd = result.password;
                login(username, pwd, false);

                // Reports a "common" registration event; it is sent right after login starts,
                // before its result is known.
                GameReportHelper.onEventRegister("common", true);
            } else {
                Toast.makeText(acontext, result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //手机注册
    private class MobileRegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {

        /**
         * Builds the request with buildJson, the same builder login uses, after onClick has set
         * identifycode in userinfo.
         */
        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userinfo.buildJson();
            return GetDataImpl.getInstance(acontext).mobileRegister(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                Toast.makeText(acontext, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
                return;
            }
            // Follows the same success path as RegisterAsyTask, but reports a "phone" registration
            // event.
            if (result.code == 1) {
                isSelfRegister = true;
                username = result.username;
                pwd = result.password;
                login(username, pwd, false);
                GameReportHelper.onEventRegister("phone", true);
            } else {
                Toast.makeText(acontext, result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Collects app, device and network details, plus the user id given as the first execute
     * argument, and posts them as form fields.
     */
    private class monitorRegistAsyTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            String project_id = ValnonorSDKAppService.gameid;
            String project_name = AppUtils.getAppName(acontext);
            String package_name = AppUtils.getPackageName(acontext);
            String userid = params[0];
            String version = AppUtils.getVersionName(acontext);
            String os = "0";
            String os_version = AppUtils.getSystemVersion();
            String imei = AppUtils.getIMEI(acontext);
            String idfa = "";
            String androidid = AppUtils.getAndroidId(acontext);
            String oaid = "0";
            String mac = "";
            String ip = IpAdressUtils.getNetIp();
            String model = AppUtils.getDeviceBrand() + " " + AppUtils.getSystemModel();
            // Whole seconds since the epoch through integer division: 1700000000123 ms becomes
            // "1700000000".
            String logtime = System.currentTimeMillis() / 1000 + "";
            String agentid = ValnonorSDKAppService.agentid;

            Map<String, String> paramsMap=new HashMap<>();
            paramsMap.put("project_id",project_id);
            paramsMap.put("project_name",project_name);
            paramsMap.put("package_name",package_name);
            paramsMap.put("userid",userid);
            paramsMap.put("version",version);
            paramsMap.put("os",os);
            paramsMap.put("os_version",os_version);
            paramsMap.put("imei",imei);
            paramsMap.put("idfa",idfa);
            paramsMap.put("androidid",androidid);
            paramsMap.put("oaid",oaid);
            paramsMap.put("mac",mac);
            paramsMap.put("ip",ip);
            paramsMap.put("model",model);
            paramsMap.put("logtime",logtime);
            paramsMap.put("agentid",agentid);

            // Each value is URL-encoded in place. Putting a new value under an existing key does
            // not change the key set, so iterating keySet meanwhile does not throw
            // ConcurrentModificationException.
            for (String key : paramsMap.keySet()) {
                paramsMap.put(key, Util.urlEncodeUTF8(paramsMap.get(key)));
            }

            // Returns the raw response string, which onPostExecute only prints.
            return NetworkManage.getInstance().sendPostHttp("https://monitor.example/project/client/registAction", paramsMap);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("monitorRegist = " + result);
        }
    }
}
