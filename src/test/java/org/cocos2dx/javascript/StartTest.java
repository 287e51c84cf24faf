/*
 * Checks what the launcher and game screen set up at start: the build config file in external
 * storage, the lite config defaults, the test_env file, device facts, the Adjust session, the
 * install referrer and the stored game ID. Most tests call the loaders directly on a freshly reset
 * AppActivity, so each one asserts the static fields that one loader leaves behind.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, the game screen's start and the configs they load. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.prepare();
    }

    @Test
    public void launcherLoadsConfigsStartsGameScreenAndFinishes() throws Exception {
        Phone.place("{\"pro\":\"wss://cfg.example\"}", Phone.buildConfig());
        Phone.place("{\"env\":\"pro\"}", new File(app.getFilesDir(), "test_env"));
        // Only created; the launcher loads all three configs itself, starts the game screen and
        // finishes.
        UnzipActivity launcher = Robolectric.buildActivity(UnzipActivity.class).create().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals("wss://cfg.example", AppActivity.proUrl);
        // The build config has no channel key, so the lite config's default fills it.
        assertEquals("PurpleIndiaBGG01", AppActivity.appChannel);
        // env pro in test_env selects this URL.
        assertEquals("wss://srv.game-backend.example", AppActivity.TEST_ENV_WS_URL);
    }

    @Test
    public void gameScreenStartsWithDeviceFactsGlViewAndAdjustSession() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // There is no install token at the fourth position, so the first queued package is the
        // session, not an event.
        Phone.place("{\"event\":\"reg001\"}", Phone.buildConfig());
        AppActivity activity = Phone.start().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(1, AppActivity.versionCode);
        assertEquals("a1b2c3d4", AppActivity.androidId);
        // start hands the activity to SDKWrapper as its context.
        assertEquals(activity, SDKWrapper.getInstance().getContext());
        List<ActivityPackage> queue = Phone.adjustQueue(null);
        assertEquals(ActivityKind.SESSION, queue.get(0).getActivityKind());
    }

    @Test
    public void buildConfigSetsEveryKey() throws Exception {
        // Sets every key at once; wheel "1" turns isWheelApk on.
        Phone.place("{\"pro\":\"wss://p\",\"channel\":\"Ch\",\"wheel\":\"1\",\"logo\":\"L\",\"join\":\"J\","
                + "\"invite\":\"https://inv\",\"event\":\"aaaaaa,bbbbbb\"}", Phone.buildConfig());
        AppActivity.initBuildConfig(app);

        assertEquals("wss://p", AppActivity.getProUrl());
        assertEquals("Ch", AppActivity.getAppChannel());
        assertTrue(AppActivity.isWheelApk());
        assertEquals("L", AppActivity.getAppLogoStr());
        assertEquals("J", AppActivity.getJoinGameStr());
        assertEquals("https://inv", AppActivity.getInviteUrl());
    }

    @Test
    public void buildConfigMissingEmptyOrBrokenChangesNothing() throws Exception {
        // With no file yet, the loader returns without setting anything.
        AppActivity.initBuildConfig(app);
        assertNull(AppActivity.appChannel);
        // Blank, whitespace-only and truncated JSON are each skipped without an exception reaching
        // the test.
        for (String content : new String[] {"", "  \n", "{\"channel\":"}) {
            Phone.place(content, Phone.buildConfig());
            AppActivity.initBuildConfig(app);
            assertNull(AppActivity.appChannel);
        }
    }

    @Test
    public void liteConfigFillsOnlyWhatIsStillUnset() {
        // The lite config gives a default channel but no server URL.
        AppActivity.initLiteConfig(app);
        assertEquals("PurpleIndiaBGG01", AppActivity.appChannel);
        assertNull(AppActivity.proUrl);

        AppActivity.appChannel = "FromBuildConfig";
        // A channel already set, as the build config would set it, is kept.
        AppActivity.initLiteConfig(app);
        assertEquals("FromBuildConfig", AppActivity.appChannel);
    }

    @Test
    public void testEnvSelectsKnownEnvAndBadFilesChangeNothing() throws Exception {
        File testEnv = new File(app.getFilesDir(), "test_env");
        UnzipActivity.loadTestEnv(app);
        // With no test_env file the URL stays null.
        assertNull(AppActivity.TEST_ENV_WS_URL);
        Phone.place("{\"env\":\"pro\"}", testEnv);
        UnzipActivity.loadTestEnv(app);
        assertEquals("wss://srv.game-backend.example", AppActivity.TEST_ENV_WS_URL);
        // A blank file, an unknown env, broken JSON and a missing env key each leave the pro URL
        // in place; the content serves as the failure message.
        for (String content : new String[] {" ", "{\"env\":\"dev\"}", "{\"env\":", "{}"}) {
            Phone.place(content, testEnv);
            UnzipActivity.loadTestEnv(app);
            assertEquals(content, "wss://srv.game-backend.example", AppActivity.TEST_ENV_WS_URL);
        }
    }

    @Test
    public void installReferrerComesFromPlayStoreAndClientIsReleased() throws Exception {
        Field client = AppActivity.class.getDeclaredField("referrerClient");
        client.setAccessible(true);
        Phone.start();
        // With no Play Store installed, the referrer is empty and the client field is back to null
        // after the failed connection.
        assertEquals("", AppActivity.GetReferrerUrl());
        assertNull(client.get(null));

        Phone.installPlayStore("utm_source=a&utm_medium=b");
        Phone.start();
        assertEquals("utm_source=a&utm_medium=b", AppActivity.GetReferrerUrl());
        // The client is released after a successful read too.
        assertNull(client.get(null));
    }

    @Test
    public void buildFlagsDefaultWithoutConfig() {
        assertEquals("online", AppActivity.getAppLogoStr());
        assertEquals("tp", AppActivity.getJoinGameStr());
        assertEquals("", AppActivity.getInviteUrl());
        assertFalse(AppActivity.isWheelApk());
        // isProPackageJava is true even without a config.
        assertTrue(AppActivity.isProPackageJava());
    }

    @Test
    public void gameIdIsReadBackOnNextLaunch() throws Exception {
        Phone.start();
        AppActivity.SetAndroidGameId("g42");
        // The ID is kept in the ygm_local_game_id preferences under GAME_ID.
        assertEquals("g42", app.getSharedPreferences("ygm_local_game_id", Context.MODE_PRIVATE)
                .getString("GAME_ID", null));

        // Statics are cleared but preferences survive, so the next start reloads sGameId from
        // them.
        Phone.prepare();
        Phone.start();
        Field gameId = AppActivity.class.getDeclaredField("sGameId");
        gameId.setAccessible(true);
        assertEquals("g42", gameId.get(null));
    }
}
