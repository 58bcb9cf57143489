/*
 * Exercises ChargeActivity as opened by bfsdk.pay: the order fields it shows, the charge request
 * and its result passed to OnPayCallback, the result dialog, and the balance refresh with its
 * three-second limit. Each test starts logged in as player01, because JUnit runs logIn after the
 * base class setup. ChannelServer refuses every charge unless a test hands it a Wallet, which
 * holds a balance and counts balance queries. djq is set by hand to steer the check ChargeActivity
 * makes on the device before it sends any request.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.ChargeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ChannelServer;

/** Paying with vouchers and refreshing their balance. */
public class PayTest extends SdkTestCase {
    /**
     * Both stay null until the pay callback fires, so waitFor can test them for null to see
     * whether a result came back.
     */
    private Integer payCode;
    private String payError;

    /** vouchers that pay: only these tests hand them to the server */
    private static class Wallet implements ChannelServer.Vouchers {
        /**
         * Null means no vouchers, which the server answers with an error; it is a Float so that
         * null is possible.
         */
        Float balance;
        /**
         * Counts balance queries, so a test can prove that throttled refresh clicks never reached
         * the server.
         */
        int asks;

        @Override
        public synchronized Float balance(String username) {
            asks++;
            return balance;
        }

        @Override
        public synchronized boolean charge(String username, double money) {
            // A charge equal to the balance goes through, since only a missing or smaller balance
            // refuses; 6 against 100 passes.
            if (balance == null || balance < money) {
                return false;
            }
            // 100 - 6 gives exactly 94.0 as a float, the value
            // paidChargeReachesGameAndServiceRefreshesBalance waits for.
            balance -= (float) money;
            return true;
        }
    }

    private final Wallet wallet = new Wallet();

    @Before
    public void logIn() {
        ValnonorSDKAppService.userinfo = new ValnonorUserInfo();
        ValnonorSDKAppService.userinfo.username = "player01";
        ValnonorSDKAppService.isLogin = true;
    }

    /**
     * Each order field is derived from product, so the assertions can tell which field lands in
     * which widget; startNext opens the ChargeActivity that the pay call started.
     */
    private ChargeActivity openPay(String price, String product) {
        PayParam payParam = new PayParam();
        payParam.money = price;
        payParam.roleId = "role-" + product;
        payParam.serverid = "s1";
        payParam.productName = product;
        payParam.productDesc = product + " desc";
        payParam.cp_order = "order-" + product;
        bfsdk.pay(game, payParam, new OnPayCallback() {
            @Override
            public void paySuccess(int code) {
                payCode = code;
            }

            @Override
            public void payFail(int code, String msg) {
                payError = code + " " + msg;
            }
        });
        return startNext(ChargeActivity.class);
    }

    private static String text(Activity screen, String id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, String id) {
        // Finds the TextView by resource name under the given root, so the same helper reads the
        // screen and a dialog's window.
        return ((TextView) root.findViewById(MResource.getIdByName(root.getContext(), "id", id))).getText().toString();
    }

    @Test
    public void unpaidChargeReachesGameWithServerCode() throws Exception {
        ChargeActivity screen = openPay("0", "gold60");
        // Price "0" shows as 0.0 beside a separate unit label; tv_count_number shows the roleId,
        // tv_ttb_count the djq of 0 set in setup, and cp_order travels as the attach extra.
        assertEquals("0.0元", text(screen, "tv_price_count") + text(screen, "tv_yuan"));
        assertEquals("gold60", text(screen, "tv_gold_count"));
        assertEquals("role-gold60", text(screen, "tv_count_number"));
        assertEquals("0.0", text(screen, "tv_ttb_count"));
        assertEquals("order-gold60", screen.getIntent().getStringExtra("attach"));

        // Price 0 passes the local check against djq 0, so a request goes out and the server's
        // default refusal (-3) comes back through payFail.
        click(screen, "tv_pay");
        waitFor(() -> payError != null);
        assertEquals("-3 代金券余额不足，未支付", payError);
        assertEquals(null, payCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the refusal message; btn_sure closes it and finishes the screen, and
        // ischarge stays false since nothing was paid.
        assertEquals("充值失败msg：代金券余额不足，未支付", text(dialog.getWindow().getDecorView(), "tv_qq"));
        dialog.findViewById(MResource.getIdByName(app, "id", "btn_sure")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        assertFalse(ChargeView.ischarge);
    }

    @Test
    public void tooFewVouchersSendsNothing() {
        server.setVouchers(wallet);
        // djq is 0 from setup and the price is 6, so the screen refuses on the device with a toast
        // and sends nothing, and so no dialog appears.
        ChargeActivity screen = openPay("6", "gold60");
        click(screen, "tv_pay");
        assertEquals("貌似代金券不够！快去充值吧，骚年", toast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidChargeReachesGameAndServiceRefreshesBalance() throws Exception {
        wallet.balance = 100f;
        server.setVouchers(wallet);
        // djq 100 passes the local check and the wallet holds 100, so the server takes 6 and
        // answers success with code 1.
        ValnonorSDKAppService.djq = 100;
        ChargeActivity screen = openPay("6", "gold60");
        click(screen, "tv_pay");
        waitFor(() -> payCode != null);
        assertEquals(1, (int) payCode);
        assertEquals(null, payError);
        assertEquals("使用代金券充值成功！谢谢您的支持!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_qq"));
        assertTrue(ChargeView.ischarge);

        // A paid charge queues a service start carrying login_success; running that service's
        // onStartCommand fetches the balance again, which after the charge is 100 - 6 = 94.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("login_success", service.getStringExtra("login_success"));
        Robolectric.buildService(ValnonorSDKAppService.class, service).create().startCommand(0, 1);
        waitFor(() -> ValnonorSDKAppService.djq == 94f);
    }

    @Test
    public void refreshShowsServerBalanceAtMostOnceIn3Seconds() throws Exception {
        // djq 5 is set only to see it replaced: with no wallet the server reports no vouchers, yet
        // the refresh still toasts success and shows 0.0.
        ValnonorSDKAppService.djq = 5;
        ChargeActivity screen = openPay("6", "gold60");
        click(screen, "tv_refresh");
        waitFor(() -> "余额刷新成功!".equals(toast()));
        assertEquals("0.0", text(screen, "tv_ttb_count"));

        wallet.balance = 50f;
        server.setVouchers(wallet);
        // Within three seconds of the last refresh, the first extra click gets a warning toast and
        // the second gets none; that is checked with shownToastCount, because the latest toast's
        // text would still match. asks staying 0 after 200 ms shows that neither click reached the
        // server.
        click(screen, "tv_refresh");
        assertEquals("您点击频率太快，请休息几秒钟", toast());
        int toasts = ShadowToast.shownToastCount();
        click(screen, "tv_refresh");
        assertEquals(toasts, ShadowToast.shownToastCount());
        Thread.sleep(200);
        assertEquals(0, wallet.asks);

        // This is a real sleep, not looper time, because the three-second limit follows the wall
        // clock; 3.1 s puts the next click past it.
        Thread.sleep(3100);
        click(screen, "tv_refresh");
        waitFor(() -> "50.0".equals(text(screen, "tv_ttb_count")));
        // The fetched 50 is both shown on screen and stored in djq.
        assertEquals(50f, ValnonorSDKAppService.djq, 0);
    }
}
