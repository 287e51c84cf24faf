/*
 * Starts the app as a phone would and prints what the game would read: the server URL, channel,
 * install referrer and SIM info. Files named by system properties are copied in before the start.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric as a phone would (see README). Optional system properties:
 * test_env and build_config (files to place first) and referrer (the Play Store's install referrer).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to the console so the app's logs show during the run.
        ShadowLog.stream = System.out;
        Application app = Phone.prepare();
        place(System.getProperty("test_env"), new File(app.getFilesDir(), "test_env"));
        place(System.getProperty("build_config"), Phone.buildConfig());
        // Without this property no Play Store is installed and the referrer comes back empty.
        if (System.getProperty("referrer") != null) {
            Phone.installPlayStore(System.getProperty("referrer"));
        }
        Phone.start();
        System.out.println("getProUrl: " + AppActivity.getProUrl());
        System.out.println("getAppChannel: " + AppActivity.getAppChannel());
        System.out.println("GetReferrerUrl: " + AppActivity.GetReferrerUrl());
        System.out.println("getPhoneSimInfo: " + AppActivity.getPhoneSimInfo());
    }

    private static void place(String from, File to) throws Exception {
        if (from != null) {
            // Without a copy option, this throws if the target already exists.
            Files.copy(Paths.get(from), to.toPath());
        }
    }
}
