/*
 * Sets up the simulated phone for each test. prepare clears what earlier tests left and must run
 * before start, which runs the launcher and then the game screen it names. place and buildConfig
 * put config files where the app reads them, and adjustQueue and eventTokens read back what Adjust
 * queued.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.Util;
import com.google.android.finsky.externalreferrer.PlayStoreReferrerService;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part around the app under Robolectric, for the start (Launch) and the tests: what a phone
 * grants at install, the Play Store's referrer service, and the launcher starting the game screen.
 */
final class Phone {

    private Phone() {}

    private static final String PLAY_STORE = "com.android.vending";
    private static final String REFERRER_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    /**
     * INTERNET granted as at install; no Google Play services to bind to; Adjust kept offline, as this
     * machine has no network.
     */
    static Application prepare() throws Exception {
        // Runs first so that configs and Adjust state from a previous test cannot leak into this
        // one.
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Binding to this action fails at once, so the advertising ID lookup finds no service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Offline, Adjust keeps packages in its stored queue instead of sending them, and that
        // queue is what adjustQueue reads.
        Adjust.setOfflineMode(true);
        return app;
    }

    /**
     * Robolectric keeps one class loader, so what a previous test left in static fields is cleared, as a
     * new process would have it.
     */
    private static void resetStatics() throws Exception {
        for (Field field : AppActivity.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                field.setAccessible(true);
                // int becomes 0, boolean false and anything else null; a static of another
                // primitive type, such as long, would make set throw IllegalArgumentException.
                field.set(null, field.getType() == int.class ? 0 : field.getType() == boolean.class ? false : null);
            }
        }
        // Logging goes back on in case a test switched it off.
        AppLogger.enabled = true;
        ChannelReader.channel = null;
        // The next start then builds a new Adjust instance, which the attribution test needs after
        // writing its file.
        Adjust.getDefaultInstance().teardown();
    }

    /** Installs the Play Store with its referrer service, answering the given referrer. */
    static void installPlayStore(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = PLAY_STORE;
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(PLAY_STORE,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // Registered with an intent filter for the referrer action, so a lookup by that action
        // resolves to this service.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(REFERRER_ACTION));
        // bindService for this intent then connects to the local binder, which answers with the
        // given referrer.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(REFERRER_ACTION).setComponent(service), service, new PlayStoreReferrerService(referrer));
    }

    /** Starts the launcher, then the activity its intent names, up to resumed. */
    static ActivityController<AppActivity> start() {
        // Only created: the launcher itself starts the game screen and finishes.
        UnzipActivity launcher = Robolectric.buildActivity(UnzipActivity.class).create().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(AppActivity.class, next).setup();
    }

    /** Writes a file where the app looks for it, as a user or the installer would place it. */
    static void place(String content, File file) throws Exception {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    static File buildConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // For a package com.example.app this is com.example.app.txt in the app's external files
        // folder.
        return new File(app.getExternalFilesDir(null), app.getPackageName() + ".txt");
    }

    /**
     * The packages Adjust has queued, once the event with the given token is the last one queued (with
     * null, once any package is).
     */
    static List<ActivityPackage> adjustQueue(String lastToken) throws InterruptedException {
        // Polls up to 200 times with 50 ms pauses, about ten seconds, as the queue file may be
        // written after the calls return.
        for (int i = 0; i < 200; i++) {
            List<?> queue = Util.readObject(RuntimeEnvironment.getApplication(), "AdjustIoPackageQueue",
                    "Package queue", List.class);
            List<ActivityPackage> packages = new ArrayList<>();
            if (queue != null) {
                for (Object item : queue) {
                    packages.add((ActivityPackage) item);
                }
            }
            // With a token, the queue is returned only once its last package carries that
            // event_token.
            if (!packages.isEmpty() && (lastToken == null
                    || lastToken.equals(packages.get(packages.size() - 1).getParameters().get("event_token")))) {
                return packages;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Adjust queued no event " + lastToken);
    }

    /** The event tokens among the queued packages, in order. */
    static List<String> eventTokens(String lastToken) throws InterruptedException {
        List<String> tokens = new ArrayList<>();
        for (ActivityPackage item : adjustQueue(lastToken)) {
            // Session packages and others without event_token are skipped.
            if (item.getParameters().containsKey("event_token")) {
                tokens.add(item.getParameters().get("event_token"));
            }
        }
        return tokens;
    }
}
