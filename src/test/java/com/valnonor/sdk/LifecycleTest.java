/*
 * Checks what BFSDK does around the game activity's lifecycle and how ValnonorSDKAppService counts
 * play time: role reports reaching the server, the float view added on resume and removed on pause
 * and destroy, and the notice page reopened when a count reaches its limit. The counts advance
 * with the main looper, so tests move time forward with mainLooper.idleFor instead of sleeping.
 * The notice page's JavaScript bridge is taken from the WebView's registered interface and its
 * methods are called directly, the way the page's links would call them.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galderen.sdk_channel.channel_8787.SDKApplication;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.valnonor.sdk.domain.PayCloseWindowJavaScriptInterface;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.PayWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The start, role reports, the lifecycle, the notice page and its counts. */
public class LifecycleTest extends SdkTestCase {
    /**
     * idleFor on this shadow advances the main looper's clock and runs any delayed work that falls
     * due, so timer ticks need no real waiting.
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    /**
     * Builds a complete role report in which only roletype and name vary; roleId is derived from
     * the name so reports can be told apart.
     */
    private RoleInfo role(String roletype, String name) {
        RoleInfo role = new RoleInfo();
        role.roletype = roletype;
        role.roleId = "id-" + name;
        role.roleName = name;
        role.roleLevel = "7";
        role.serverId = "s1";
        role.serverName = "server one";
        role.gameid = "g1";
        return role;
    }

    private void assertNoticeOpened() {
        PayWebActivity page = startNext(PayWebActivity.class);
        assertTrue(page.getIntent().getStringExtra(PayWebActivity.URL).endsWith("/notice"));
    }

    @Test
    public void startLoadsSettingsAndDevice() {
        // No SDK call is made here: the test only reads static fields, so it checks what startup
        // and bfsdk.onCreate in the base setup left in them.
        assertTrue(app instanceof SDKApplication);
        assertEquals("8787", ValnonorSDKAppService.appid);
        assertEquals("1001", ValnonorSDKAppService.gameid);
        assertEquals("valnonor", ValnonorSDKAppService.agentid);
        assertNotNull(ValnonorSDKAppService.dm);
    }

    @Test
    public void roleReportReachesServerExceptRoletype2() throws Exception {
        // The role report carries the logged-in username, so userinfo has to be set before
        // reporting.
        ValnonorSDKAppService.userinfo = new ValnonorUserInfo();
        ValnonorSDKAppService.userinfo.username = "player01";
        // The roletype "2" report goes first and is expected to be dropped, so the single report
        // that arrives must be hero's.
        bfsdk.updateGameRoleData(game, role("2", "hidden"));
        bfsdk.updateGameRoleData(game, role("1", "hero"));
        waitFor(() -> server.roles().size() == 1);
        JSONObject report = server.roles().get(0);
        assertEquals("hero", report.getString("rolename"));
        assertEquals("player01", report.getString("username"));
        // params arrives as a JSON string nested inside the form and carries fields such as
        // gameid.
        assertEquals("g1", new JSONObject(report.getString("params")).getString("gameid"));
    }

    @Test
    public void lifecycleShowsFloatViewInFrontAndRecycles() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Not logged in, a resume adds nothing; once logged in, two resumes still leave one child,
        // so the float view is not added twice, and pause removes it.
        bfsdk.onResume(game);
        assertEquals(0, content.getChildCount());
        ValnonorSDKAppService.isLogin = true;
        bfsdk.onResume(game);
        bfsdk.onResume(game);
        assertEquals(1, content.getChildCount());
        bfsdk.onPause(game);
        assertEquals(0, content.getChildCount());
        bfsdk.onResume(game);

        bfsdk.onStart(game);
        assertTrue(ValnonorSDKAppService.isForeground);
        bfsdk.onStop(game);
        assertFalse(ValnonorSDKAppService.isForeground);

        // onActivityResult writes a log entry under the ValnonorSDKManager tag, and the test
        // checks that the request code appears in it.
        bfsdk.onActivityResult(game, 7, 1, null);
        assertTrue(ShadowLog.getLogsForTag("ValnonorSDKManager").get(0).msg.contains("requestCode=7"));

        // Destroy removes the float view that the last resume added and stops
        // ValnonorSDKAppService.
        bfsdk.onDestroy(game);
        assertEquals(0, content.getChildCount());
        assertEquals(ValnonorSDKAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void countsRunInFrontAndReopenNoticeAtLimit() {
        // The tourist count starts two seconds short of its limit while the game is not in front
        // (isForeground is false after setup), and ten seconds pass with no notice, so counting
        // pauses in the background. After onStart, two seconds are enough, so the count resumes
        // where it stopped.
        ValnonorSDKAppService.Timers_Tourists(ValnonorSDKAppService.TOURISTS_LIMIT - 2);
        mainLooper.idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
        bfsdk.onStart(game);
        mainLooper.idleFor(Duration.ofSeconds(2));
        assertNoticeOpened();

        // The adult count starts one second short, but the service is destroyed first; although
        // the game has been in front since onStart above, five idle seconds open nothing, so
        // destroying the service stops the count.
        ServiceController<ValnonorSDKAppService> service = Robolectric.buildService(ValnonorSDKAppService.class).create();
        ValnonorSDKAppService.Timers_Adult(ValnonorSDKAppService.ADULT_LIMIT - 1);
        service.destroy();
        mainLooper.idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noticePageBridgeSetsStateStartsCountsAndCloses() {
        // openPayWebActivity is static and takes no activity; the page it opens holds its WebView
        // as the first child of the content view.
        ValnonorSDKManager.openPayWebActivity();
        PayWebActivity page = startNext(PayWebActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/notice"));
        // The bridge is registered under PayWebActivity.JS_NAME and holds the page as ctx, which
        // is how its methods can finish the page.
        PayCloseWindowJavaScriptInterface bridge = (PayCloseWindowJavaScriptInterface) shadowOf(web).getJavascriptInterface(PayWebActivity.JS_NAME);
        assertSame(page, bridge.ctx);

        bfsdk.onStart(game);
        // goToTourists("2") closes the page and starts a tourist count, and TOURISTS_LIMIT seconds
        // of idle time then reopen the notice.
        bridge.goToTourists("2");
        assertTrue(page.isFinishing());
        mainLooper.idleFor(Duration.ofSeconds(ValnonorSDKAppService.TOURISTS_LIMIT));
        assertNoticeOpened();
        // With isTourists set, "2" followed by "1" clears it, and a full limit then passes with no
        // notice, so "1" cancels the count.
        ValnonorSDKAppService.isTourists = true;
        bridge.goToTourists("2");
        bridge.goToTourists("1");
        assertFalse(ValnonorSDKAppService.isTourists);
        mainLooper.idleFor(Duration.ofSeconds(ValnonorSDKAppService.TOURISTS_LIMIT));
        assertNull(shadowOf(app).getNextStartedActivity());

        // "0" stores isAuthentication "0" and starts a count that reopens the notice after
        // AUTHENTICATION_LIMIT seconds.
        bridge.goToAuthentication("0");
        assertEquals("0", ValnonorSDKAppService.isAuthentication);
        mainLooper.idleFor(Duration.ofSeconds(ValnonorSDKAppService.AUTHENTICATION_LIMIT));
        assertNoticeOpened();
        // "2" sets isAuthentication to "1" and leaves isAdult at "0"; IKnow("2") then sets isAdult
        // to "2", and ADULT_LIMIT seconds later the notice reopens.
        bridge.goToAuthentication("2");
        assertEquals("1", ValnonorSDKAppService.isAuthentication);
        assertEquals("0", ValnonorSDKAppService.isAdult);
        bridge.IKnow("2");
        assertEquals("2", ValnonorSDKAppService.isAdult);
        mainLooper.idleFor(Duration.ofSeconds(ValnonorSDKAppService.ADULT_LIMIT));
        assertNoticeOpened();
    }
}
