/*
 * Base for the Robolectric tests. Before each test it starts its own ChannelServer on a free port,
 * points ValnonorSDKAppService at it, resets the SDK's static state, builds a plain game Activity
 * and calls bfsdk.onCreate on it; after each test it stops the server. Subclasses drive screens
 * through view, type and click, which find widgets by resource name through MResource, and read
 * results through loginResult, loginFailure, toast and startNext. Server answers come back
 * asynchronously, so waitFor keeps idling the main looper and checking again rather than idling it
 * once.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galderen.sdk_channel.channel_8787.BFSDK;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.ChargeView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.ChannelServer;

/**
 * A game activity with its BFSDK, against a stand-in server of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected ChannelServer server;
    protected Application app;
    protected Activity game;
    protected BFSDK bfsdk;
    protected LoginResultParam loginResult;
    protected String loginFailure;

    protected final OnLoginCallback loginCallback = new OnLoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultParam loginResultParam) {
            loginResult = loginResultParam;
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            loginFailure = code + " " + msg;
        }
    };

    @Before
    public void startGame() throws Exception {
        // Port 0 lets the system choose a free port, so each test gets its own server, and url()
        // reports the port actually bound.
        server = new ChannelServer(0);
        ValnonorSDKAppService.serverurl = server.url();
        // These static fields outlive a test, so each one is reset before the game is built; a
        // value left over from one test would change the next.
        ValnonorSDKAppService.isLogin = false;
        ValnonorSDKAppService.userinfo = null;
        ValnonorSDKAppService.djq = 0;
        ValnonorSDKAppService.isForeground = false;
        ChargeView.ischarge = false;
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        bfsdk = new BFSDK();
        // After this, tests can call bfsdk methods on the game straight away.
        bfsdk.onCreate(game);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** runs the main looper until the condition holds, while background tasks go on */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds. Each pass idles the main looper before checking,
        // so a condition that holds after one idle returns at once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** starts the activity that was asked for last, which must be of the given class */
    protected <T extends Activity> T startNext(Class<T> type) {
        // Each call takes one recorded start intent from Robolectric's record, and the class check
        // turns a missing or wrong start into a clear failure.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from that same intent and runs setup, so it sees the extras the SDK
        // put in the intent and is resumed and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        // The unchecked cast means a wrong expected type fails only where the result is used; a
        // widget not in the current layout gives null, which tests use to see which screen is
        // showing.
        return (T) activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Idling after the click runs work posted to the main looper, such as toasts and dialogs,
        // before the caller asserts; work done on other threads still needs waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        // Gives the latest toast's text, or null if none was shown; an older toast with the same
        // text is indistinguishable, so tests count toasts when that matters.
        return ShadowToast.getTextOfLatestToast();
    }
}
