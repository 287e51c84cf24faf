/*
 * Checks, through Adjust's stored queue, which events the game screen sends. The build config's
 * event list gives tokens by position (register, newCharge, firstCharge, install, currency), and a
 * token is used only if it has exactly six letters or digits. The install event goes out at start,
 * ahead of game events.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The events, revenue and install event the game sends to Adjust, and what it reads back. */
@RunWith(RobolectricTestRunner.class)
public class AdjustTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.prepare();
        Phone.place("{\"event\":\"reg001,new001,fst001,ins001,cur001\"}", Phone.buildConfig());
    }

    @Test
    public void namedAndRawEventsReachAdjust() throws Exception {
        Phone.start();
        AppActivity.customEventOnAppsflyer("register");
        AppActivity.customEventOnFirebase("firstCharge");
        AppActivity.customEventOnAppsflyer("currency");
        AppActivity.trackAdjustEvent("raw001");

        // ins001 leads because it is sent while the screen starts; raw001 shows that
        // trackAdjustEvent sends a caller's token as given.
        assertEquals(Arrays.asList("ins001", "reg001", "fst001", "cur001", "raw001"), Phone.eventTokens("raw001"));
    }

    @Test
    public void tokensOtherThanSixLettersOrDigitsReachNoAdjustCall() throws Exception {
        // Only ins001 is valid: reg01 has five characters, the second entry is empty, fst-01 has a
        // hyphen and there is no fifth token.
        Phone.place("{\"event\":\"reg01,,fst-01,ins001\"}", Phone.buildConfig());
        Phone.start();
        AppActivity.customEventOnAppsflyer("register");
        AppActivity.customEventOnAppsflyer("newCharge");
        AppActivity.customEventOnAppsflyer("firstCharge");
        AppActivity.customEventOnAppsflyer("currency");
        AppActivity.customEventOnAppsflyer("");
        assertFalse(AppActivity.trackAdjustEventAccepted("abc1234"));
        assertTrue(AppActivity.trackAdjustEventAccepted("last01"));

        // None of the five named calls reached Adjust.
        assertEquals(Arrays.asList("ins001", "last01"), Phone.eventTokens("last01"));
    }

    @Test
    public void revenueGoesInInrWithFifthTokenOrWithCallersTokenAndCurrency() throws Exception {
        Phone.start();
        AppActivity.currencyPurchaseAppsflyer("99.5");
        // Zero, negative, non-finite, non-numeric and blank amounts queue nothing, which the
        // charge sitting at size minus 2 below confirms.
        for (String refused : new String[] {"0", "-3", "NaN", "Infinity", "ten", " "}) {
            AppActivity.currencyPurchaseAppsflyer(refused);
        }
        AppActivity.trackAdjustRevenueEvent("rev001", "0", "USD");
        // An empty currency is refused, so the zero-USD event stays last.
        AppActivity.trackAdjustRevenueEvent("rev001", "5", "");

        List<ActivityPackage> queue = Phone.adjustQueue("rev001");
        Map<String, String> charge = queue.get(queue.size() - 2).getParameters();
        assertEquals("cur001", charge.get("event_token"));
        // 99.5 goes out with five decimals, in INR, under the fifth token.
        assertEquals("99.50000", charge.get("revenue"));
        assertEquals("INR", charge.get("currency"));
        Map<String, String> revenue = queue.get(queue.size() - 1).getParameters();
        // Here a zero amount is accepted, unlike in currencyPurchaseAppsflyer.
        assertEquals("0.00000", revenue.get("revenue"));
        assertEquals("USD", revenue.get("currency"));
    }

    @Test
    public void installEventIsRetriedOnResumeUntilSentThenSentOnce() throws Exception {
        // There is no install token yet, so start sends nothing and the done flag stays false.
        Phone.place("{\"event\":\"reg001,new001,fst001\"}", Phone.buildConfig());
        ActivityController<AppActivity> game = Phone.start();
        Context activity = game.get();
        assertFalse(activity.getSharedPreferences("ygm_adj_install_reported", Context.MODE_PRIVATE)
                .getBoolean("done", false));

        Phone.place("{\"event\":\"reg001,new001,fst001,ins001\"}", Phone.buildConfig());
        AppActivity.initBuildConfig(app);
        game.pause().resume();
        // Two resumes, yet ins001 appears once: the done flag, set after the send, stops further
        // tries.
        game.pause().resume();
        AppActivity.trackAdjustEvent("last01");
        assertEquals(Arrays.asList("ins001", "last01"), Phone.eventTokens("last01"));
        assertTrue(activity.getSharedPreferences("ygm_adj_install_reported", Context.MODE_PRIVATE)
                .getBoolean("done", false));
    }

    @Test
    public void attributionAndDeviceIdAreReadFromAdjust() throws Exception {
        Phone.start();
        // With nothing stored, the organic check gives the string "null" and the device ID is
        // empty.
        assertEquals("null", AppActivity.getAdJustOrganic());
        assertEquals("", AppActivity.getAdJustUID());

        AdjustAttribution organic = new AdjustAttribution();
        organic.trackerName = "Organic";
        // Writes an attribution where Adjust stores its own, then restarts Adjust so that it loads
        // it.
        Util.writeObject(organic, app, "AdjustAttribution", "Attribution");
        Phone.prepare();
        Phone.start();
        // Waits up to 100 × 50 ms for the load.
        for (int i = 0; i < 100 && Adjust.getAttribution() == null; i++) {
            Thread.sleep(50);
        }
        // An Organic tracker name comes back as "origic".
        assertEquals("origic", AppActivity.getAdJustOrganic());
    }
}
