/*
 * Checks the lookup order behind getProUrl and getAppChannel, where each level is used only when
 * those above it are null or empty. Also checks that runtime overrides take effect only once the
 * game screen is up.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.walle.ChannelReader;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server URL and channel precedence, and the runtime overrides above them. */
@RunWith(RobolectricTestRunner.class)
public class OverrideTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.prepare();
    }

    @Test
    public void proUrlPrefersOverrideThenConfigThenTestEnvThenDefault() throws Exception {
        Phone.place("{\"pro\":\"wss://cfg.example\"}", Phone.buildConfig());
        Phone.place("{\"env\":\"pro\"}", new File(app.getFilesDir(), "test_env"));
        Phone.start();
        AppActivity.SetRuntimeOverride("proUrl", "wss://override.example");
        assertEquals("wss://override.example", AppActivity.getProUrl());

        AppActivity.ClearRuntimeOverrides();
        assertEquals("wss://cfg.example", AppActivity.getProUrl());
        // An empty proUrl counts as unset, so the test_env URL for pro is next.
        AppActivity.proUrl = "";
        assertEquals("wss://srv.game-backend.example", AppActivity.getProUrl());
        // With neither set, the built-in default is returned.
        AppActivity.TEST_ENV_WS_URL = null;
        assertEquals("wss://server.example", AppActivity.getProUrl());
    }

    @Test
    public void channelPrefersOverrideThenWalleThenConfigThenDefault() throws Exception {
        Phone.place("{\"channel\":\"CfgChannel\"}", Phone.buildConfig());
        Phone.start();
        // This is set after start, so getAppChannel asks the channel reader at call time.
        ChannelReader.channel = "WalleChannel";
        AppActivity.SetRuntimeOverride("appChannel", "OverrideChannel");
        assertEquals("OverrideChannel", AppActivity.getAppChannel());

        AppActivity.ClearRuntimeOverrides();
        assertEquals("WalleChannel", AppActivity.getAppChannel());
        // An empty walle channel falls through to the build config's.
        ChannelReader.channel = "";
        assertEquals("CfgChannel", AppActivity.getAppChannel());
        AppActivity.appChannel = null;
        // With appChannel cleared after start, this default differs from the one the lite config
        // fills in at start.
        assertEquals("YGM1001APP01", AppActivity.getAppChannel());
    }

    @Test
    public void overridesNeedTheGameScreenAndEmptyCountsAsUnset() throws Exception {
        // Given before the game screen exists, this override is dropped.
        AppActivity.SetRuntimeOverride("inviterId", "early");
        Phone.start();
        assertEquals("", AppActivity.getInviterId());

        AppActivity.SetRuntimeOverride("inviterId", "inv7");
        assertEquals("inv7", AppActivity.getInviterId());
        AppActivity.SetRuntimeOverride("appChannel", "");
        // An empty override is treated as unset, giving the lite config's default channel.
        assertEquals("PurpleIndiaBGG01", AppActivity.getAppChannel());
    }
}
