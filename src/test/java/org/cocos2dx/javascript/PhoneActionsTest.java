/*
 * Starts the game screen and calls the static methods the game uses for phone actions. Each is
 * checked through Robolectric's records of permission requests, the clipboard, toasts, started
 * intents and orientation. Toast and intent checks read the latest toast or the next started
 * activity, so each must follow its own call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What the game asks of the phone through the game screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneActionsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.prepare();
    }

    @Test
    public void deviceFactsComeFromThePhone() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // These are set before start, so getPhoneSimInfo begins with the country, a hyphen, the
        // operator name and a comma.
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(telephony).setSimOperatorName("Jio");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Phone.start();

        assertTrue(AppActivity.getPhoneSimInfo().startsWith("in-Jio,"));
        // With the screen reference and cached values cleared, both getters still answer, reading
        // the phone again.
        AppActivity.appActivity = null;
        AppActivity.androidId = null;
        AppActivity.versionCode = 0;
        assertEquals("a1b2c3d4", AppActivity.getIMEI2());
        assertEquals(1, AppActivity.getAndroidVersionCode());
    }

    @Test
    public void storagePermissionIsCheckedRequestedAndItsResultToasted() {
        AppActivity activity = Phone.start().get();
        // prepare granted only INTERNET, so the check fails.
        assertFalse(AppActivity.HasStoragePermission());

        AppActivity.RequestStoragePermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 123, with write storage as the second permission asked for.
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
        // A result for another request code shows no toast.
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[] {0, 0});
        assertNull(ShadowToast.getTextOfLatestToast());
        // One denial among the results is enough for the "permission denied" toast.
        activity.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());

        // Read storage alone makes the check pass; write is not needed for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(AppActivity.HasStoragePermission());
    }

    @Test
    public void copyPutsTextOnClipboardWithToast() {
        Phone.start();
        AppActivity.JavaCopy("code 123");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds exactly the given text.
        assertEquals("code 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copy success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingSendsIntentsToOtherApps() {
        AppActivity activity = Phone.start().get();
        // Sends plain text straight to the named package, without a chooser.
        AppActivity.ShareToAppByPackageName("com.example.chat", "hello");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.example.chat", share.getPackage());
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));

        // The arguments are text, subject and link; the shared text joins the text and the link
        // with a space.
        AppActivity.Sharesheet("Join me", "Invite", "https://inv/1");
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent shared = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Invite", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join me https://inv/1", shared.getStringExtra(Intent.EXTRA_TEXT));

        AppActivity.SendEmail("help@game.example", "Hi", "Body");
        // The mail intent comes wrapped in a chooser, and @ is URI-encoded as %40 in the mailto
        // data.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help%40game.example", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        AppActivity.ChatInWhatsApp("+91123");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The number is encoded into the link, with + as %2B, and the intent is limited to the
        // chat app's package.
        assertEquals("https://api.whatsapp.com/send?phone=%2B91123", chat.getDataString());
    }

    @Test
    public void sharingToAnAppNotInstalledToasts() {
        Phone.start();
        // With activity checking on, starting an intent that nothing resolves throws, and the app
        // answers with this toast.
        shadowOf(app).checkActivities(true);
        AppActivity.ShareToAppByPackageName("com.example.absent", "hello");
        assertEquals("com.example.absent is not installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orientationFollowsTheGame() {
        AppActivity activity = Phone.start().get();
        // true asks for sensor landscape, false for sensor portrait.
        AppActivity.changeOrientationH(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.changeOrientationH(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void inviterIsReadFromClipboardOncePerInstall() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text after the ygm:invite: prefix, trimmed, becomes the inviter: 12345.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "ygm:invite: 12345 "));
        Phone.start();
        assertEquals("12345", AppActivity.getInviterId());

        // Statics are cleared but stored data is kept; the same clipboard now gives no inviter, as
        // it is read once per install.
        Phone.prepare();
        Phone.start();
        assertEquals("", AppActivity.getInviterId());
    }

    @Test
    public void clipboardWithoutInvitePrefixGivesNoInviter() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Digits without the prefix are not taken.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "12345"));
        Phone.start();
        assertEquals("", AppActivity.getInviterId());
    }
}
