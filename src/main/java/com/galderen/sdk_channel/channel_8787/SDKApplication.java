/*
 * Application subclass that adds nothing to BaseApplication's own startup.
 */
package com.galderen.sdk_channel.channel_8787;

import com.valnonor.sdk.util.BaseApplication;

public class SDKApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
