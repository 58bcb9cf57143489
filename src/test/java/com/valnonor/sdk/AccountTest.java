/*
 * Drives LoginActivity end to end against the local ChannelServer. Accounts are created directly
 * through GetDataImpl.register, then each test opens the screen through bfsdk.login, types into
 * fields and clicks widgets by resource name, and waits for the login callback, a toast or a
 * change of screen. The helpers build on one another: openRegister starts from openLogin, and
 * register fills and submits whatever form is showing on the screen it is given. Toasts and server
 * messages are compared as exact strings, so changing a message text in the SDK or in
 * ChannelServer breaks these tests.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.PayWebActivity;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Logging in, registering, and the account screens. */
public class AccountTest extends SdkTestCase {

    private void createAccount(String username, String password) throws Exception {
        JSONObject json = new JSONObject().put("username", username).put("password", password);
        // Code 1 is the server's success code; ChannelServer refuses a name it already holds, so
        // calling this twice with one username fails the test.
        assertEquals(1, GetDataImpl.getInstance(app).register(json.toString()).code);
    }

    private LoginActivity openLogin(boolean isCreate) {
        // isCreate true takes the one-key path, which first asks the server for a proposed name
        // (see oneKeyRegisterFillsProposedName); false opens the plain login form.
        bfsdk.login(game, isCreate, loginCallback);
        return startNext(LoginActivity.class);
    }

    private LoginActivity openRegister() {
        // tv_register switches to the register form and rl_retext toggles the agreement, so the
        // returned screen has the agreement accepted; registerRefusesBadInput clicks rl_retext
        // once more to withdraw it.
        LoginActivity screen = openLogin(false);
        click(screen, "tv_register");
        click(screen, "rl_retext");
        return screen;
    }

    /**
     * The same two fields serve both register forms: et_normal_account takes the account on the
     * normal form and the SMS code on the mobile form, as mobileRegisterWithSmsCodeThenLogsIn
     * shows.
     */
    private static void register(LoginActivity screen, String account, String password) {
        type(screen, "et_normal_account", account);
        type(screen, "et_pwd", password);
        click(screen, "btn_game_in");
    }

    private int drawable(LoginActivity screen, String imageView) {
        // Gives the resource id the image's drawable was created from, so a test can compare it
        // with the id MResource returns for a drawable name.
        return shadowOf(((ImageView) view(screen, imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loginReachesGameAndSavesAccount() throws Exception {
        createAccount("player01", "secret01");
        LoginActivity screen = openLogin(false);
        type(screen, "et_login_username", "player01");
        type(screen, "et_login_pwd", "secret01");
        click(screen, "btn_login");
        // The login goes over the network and its callback comes later, so waitFor keeps idling
        // the main looper until loginResult is set.
        waitFor(() -> loginResult != null);

        assertEquals("player01", loginResult.username);
        assertNotNull(loginResult.sign);
        assertNotEquals("0", loginResult.logintime);
        assertTrue(UserLoginInfoDao.getInstance(app).findUserLoginInfoByName("player01"));
        // A successful login starts a service carrying the login_success extra, opens the notice
        // page and adds one view to the game's content; startNext consumes that one activity
        // start.
        assertEquals("login_success", shadowOf(app).getNextStartedService().getStringExtra("login_success"));
        assertTrue(startNext(PayWebActivity.class).getIntent().getStringExtra(PayWebActivity.URL).endsWith("/notice"));
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordReachesGameAsFailure() throws Exception {
        createAccount("player01", "secret01");
        LoginActivity screen = openLogin(false);
        type(screen, "et_login_username", "player01");
        type(screen, "et_login_pwd", "wrong01");
        click(screen, "btn_login");
        waitFor(() -> loginFailure != null);

        // loginCallback joins the server's code and message with a space, so -1 and the message
        // arrive as one string; the same message is toasted and the screen stays open for another
        // try.
        assertEquals("-1 账号或密码错误", loginFailure);
        assertEquals("账号或密码错误", toast());
        assertNull(loginResult);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registerThenLogsIn() throws Exception {
        register(openRegister(), "newplayer1", "secret01");
        waitFor(() -> loginResult != null);
        assertEquals("newplayer1", loginResult.username);
    }

    @Test
    public void registerRefusesBadInput() throws Exception {
        LoginActivity screen = openRegister();
        click(screen, "rl_retext");
        register(screen, "player02", "secret02");
        assertEquals("您还没有同意用户协议!", toast());
        click(screen, "rl_retext");
        // Each row is account, password and expected toast. All of them are refused on the device
        // before any request, which is why no waitFor is needed and no progress dialog is left
        // showing. Account and password must be 6 to 12 letters or digits: the three-letter
        // account and the three-digit password are too short, and the six-character Chinese
        // account has the right length but the wrong characters.
        String[][] cases = {
                {"", "secret02", "请输入账号"},
                {"player02", "", "请输入密码"},
                {"abc", "secret02", "账号只能由6到12位英文或数字组成"},
                {"玩家玩家玩家", "secret02", "账号只能由6到12位英文或数字组成"},
                {"player02", "123", "密码只能由6到12位英文或数字组成"},
        };
        for (String[] c : cases) {
            register(screen, c[0], c[1]);
            // The row's account and password form the assertion message, so a failure names its
            // case.
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        assertFalse(DialogUtil.isShowing());

        // A taken account is refused by the server, not on the device, so unlike the rows above
        // this check needs waitFor.
        createAccount("player02", "secret02");
        register(screen, "player02", "secret02");
        waitFor(() -> "该账号已被注册".equals(toast()));
        assertNull(loginResult);
    }

    @Test
    public void mobileRegisterWithSmsCodeThenLogsIn() throws Exception {
        LoginActivity screen = openRegister();
        // btn_normalregister toggles between the normal and mobile register forms, and the logo
        // text shows which one is active; it is clicked again at the end of
        // mobileRegisterRefusesBadNumberAndCode to switch back.
        click(screen, "btn_normalregister");
        assertEquals("手机注册", ((TextView) view(screen, "tv_logo")).getText().toString());
        type(screen, "et_username", "13800000000");
        click(screen, "btn_get_identifycode");
        waitFor(() -> "获取验证码成功,请查看手机!".equals(toast()));
        Button getCode = view(screen, "btn_get_identifycode");
        // Once a code is sent, the button shows a countdown and no longer takes clicks, and both
        // are checked here.
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isClickable());

        // smsCode reads the code the server generated for this number, which the mobile form
        // expects in et_normal_account.
        type(screen, "et_normal_account", server.smsCode("13800000000"));
        type(screen, "et_pwd", "secret03");
        click(screen, "btn_game_in");
        waitFor(() -> loginResult != null);
        assertEquals("13800000000", loginResult.username);
    }

    @Test
    public void mobileRegisterRefusesBadNumberAndCode() throws Exception {
        LoginActivity screen = openRegister();
        click(screen, "btn_normalregister");
        type(screen, "et_username", "1380000");
        click(screen, "btn_get_identifycode");
        // A 7-digit number is refused on the device, so its toast is already there straight after
        // the click, without waitFor.
        assertEquals("手机号码为空或者非11位数字号码", toast());

        type(screen, "et_username", "13900000000");
        click(screen, "btn_get_identifycode");
        waitFor(() -> "获取验证码成功,请查看手机!".equals(toast()));
        type(screen, "et_normal_account", "wrong");
        type(screen, "et_pwd", "secret04");
        click(screen, "btn_game_in");
        // The server compares the code with the one it stored for the number and answers -1 on a
        // mismatch, so nothing is registered and no login follows.
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(loginResult);

        click(screen, "btn_normalregister");
        assertEquals("普通注册", ((TextView) view(screen, "tv_logo")).getText().toString());
    }

    @Test
    public void oneKeyRegisterFillsProposedName() throws Exception {
        LoginActivity screen = openLogin(true);
        // The one-key path shows a progress dialog while it fetches a name, so the dialog is
        // checked before waitFor runs the looper and lets the answer close it.
        assertEquals("正在获取账号...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        waitFor(() -> view(screen, "et_username") != null);
        assertFalse(DialogUtil.isShowing());
        // ChannelServer proposes vn followed by a number from 100000 to 999999, always six digits,
        // and the SDK puts it into et_username.
        assertTrue(((EditText) view(screen, "et_username")).getText().toString().matches("vn\\d{6}"));
    }

    @Test
    public void screenControlsSwitchStateAndScreens() {
        LoginActivity screen = openRegister();
        // rl_retext swaps the agreement icon, so comparing drawable ids before and after one click
        // shows the toggle.
        assertEquals(MResource.getIdByName(app, "drawable", "valnonor_crossout"), drawable(screen, "iv_agree"));
        click(screen, "rl_retext");
        assertEquals(MResource.getIdByName(app, "drawable", "valnonor_corner_square"), drawable(screen, "iv_agree"));

        EditText pwd = view(screen, "et_pwd");
        // The eye toggles the password field between visible text and masked password input, and
        // its own icon along with it; a second click restores the masked type.
        click(screen, "iv_pwdishow");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        assertEquals(MResource.getIdByName(app, "drawable", "valnonor_eye_open"), drawable(screen, "iv_pwdishow"));
        click(screen, "iv_pwdishow");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        click(screen, "tv_user_aggrement");
        assertTrue(startNext(PayWebActivity.class).getIntent().getStringExtra(PayWebActivity.URL).endsWith("/agreement"));

        // tv_cut returns to the login form, where btn_game_in is not in the layout and view gives
        // null; tv_register brings the register form back.
        click(screen, "tv_cut");
        assertNotNull(view(screen, "btn_login"));
        assertNull(view(screen, "btn_game_in"));
        click(screen, "tv_register");
        assertNotNull(view(screen, "btn_game_in"));
    }
}
