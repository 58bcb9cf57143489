/*
 * Drives the game's side of a login in a Robolectric test. GameActivity owns a BFSDK and forwards
 * each lifecycle event and each activity result to it. The play test starts a ChannelServer on the
 * port taken from the settings' server address, creates the activity, calls login and prints
 * whichever callback answers. It then starts the screen the SDK launched, so that screen's
 * onCreate runs, and stops the server.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galderen.sdk_channel.channel_8787.BFSDK;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.valnonor.sdk.ValnonorSDKAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import stub.server.ChannelServer;

/**
 * A short example that plays the game's part: an activity holding a BFSDK, forwarding its
 * lifecycle and calling login, against the stand-in server on the settings' address.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        /**
         * Created with the activity, so each GameActivity instance drives its own BFSDK.
         */
        final BFSDK sdk = new BFSDK();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On the way up, super runs before the SDK hook; on the way down (onPause, onStop,
            // onDestroy), the SDK hook runs before super, so the SDK's calls nest inside the
            // activity's own.
            sdk.onCreate(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            sdk.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            sdk.onResume(this);
        }

        @Override
        protected void onPause() {
            sdk.onPause(this);
            super.onPause();
        }

        @Override
        protected void onStop() {
            sdk.onStop(this);
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            sdk.onDestroy(this);
            super.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            sdk.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Test
    public void play() throws Exception {
        ChannelServer server = new ChannelServer(new URL(ValnonorSDKAppService.serverurl).getPort());
        // setup() runs create, start, postCreate, resume and visible, so the SDK has seen
        // onCreate, onStart and onResume before login is called.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.sdk.login(game, false, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam result) {
                System.out.println("game: logged in as " + result.username + " at " + result.logintime + ", sign " + result.sign);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                System.out.println("game: login failed " + code + " " + msg);
            }
        });
        // The shadow records the intents the activity started, and this takes the first of them
        // not yet read: the screen login opened.
        Intent screen = shadowOf(game).getNextStartedActivity();
        // The target class is loaded by name and built with the same intent, so the started screen
        // reads the extras that login put there.
        Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
        System.out.println("game: the SDK opened " + screen.getComponent().getShortClassName());
        server.stop();
    }
}
