/*
 * Main Cocos2d-x activity that collects device, locale and SIM details at start, forwards each
 * lifecycle callback to the SDKWrapper singleton, and exposes static helpers for Adjust event
 * tracking, sharing, clipboard, storage permission and configuration lookup. Most static helpers
 * go through the appActivity field set in onCreate, so before that they return early or fall back
 * to defaults. Configuration values are resolved in layers: per-key runtime overrides stored in
 * SharedPreferences, then fields filled from an external JSON file or bundled asset JSON, then
 * built-in defaults. Adjust event tokens come from a single comma-separated string whose positions
 * map to named events.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    // region 类变量
    private static String sGameId = "";
    /**
     * Filled asynchronously by the install referrer callback, so it stays empty until that
     * connection answers with OK.
     */
    public static String referrerUrl = "";

    private static String localeString = "";
    /**
     * Keeps "N/A" when no TelephonyManager is available or reading device info throws; otherwise
     * it holds "country-operator".
     */
    private static String simInfo = "N/A";
    private static String deviceModel = "";
    private static String deviceDEVICE = "";
    private static String systemVERSION = "";

    public static final String chatId = "";
    public static String proUrl;
    public static String appChannel;

    private static String inviteUrl = "";
    /**
     * Zero means the package lookup in onCreate did not succeed, and getAndroidVersionCode then
     * queries again.
     */
    public static int versionCode = 0;

    public static String TEST_ENV_WS_URL = null;
    private static final String TAG = "AppActivity";
    private static final String PREF_RUNTIME_OVERRIDE = "ygm_runtime_override";
    private static final String PREF_GAME_ID = "ygm_local_game_id";
    private static final String DEFAULT_SERVER_URL = "wss://server.example";
    private static final String DEFAULT_CHANNEL_ID = "YGM1001APP01";
    private static final String DEFAULT_INVITE_URL = "";
    private static final String REVENUE_EVENT_TOKEN = "";
    private static final String INVITE_CLIP_PREFIX = "ygm:invite:";
    private static final String PREF_INVITE = "ygm_invite";
    private static final String KEY_INVITER_CONSUMED = "inviterConsumed";
    private static final String PREF_INSTALL_REPORTED = "ygm_adj_install_reported";
    private static final int REQ_STORAGE_PERMISSION = 123;
    /**
     * Static so the anonymous listener can end the connection; the listener sets it back to null
     * once setup finishes, whatever the response code.
     */
    private static InstallReferrerClient referrerClient;
    public static boolean inputBo = false;


    public static String androidId = "";
    /**
     * Set in onCreate and never cleared, so static helpers called afterwards keep using this
     * instance.
     */
    public static AppActivity appActivity = null;

    /**
     * Null means the clipboard has not been read yet in this process; any result, including "",
     * stops later reads.
     */
    private static String clipboardInviterCache = null;

    // endregion

    // ==================== 生命周期 ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned right after super so that SDKWrapper.init and the config loaders below can
        // already reach the activity through the static field.
        appActivity = this;

        try {
            deviceModel = Build.MODEL;
            deviceDEVICE = Build.DEVICE;
            systemVERSION = Build.VERSION.RELEASE;

            Locale locale = getResources().getConfiguration().locale;
            localeString = (locale != null) ? locale.toString() : "";

            // Missing SIM values become empty strings, so simInfo can read "-" when neither
            // country nor operator is known.
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                String countryCode = telManager.getSimCountryIso();
                String operatorName = telManager.getSimOperatorName();
                if (countryCode == null) countryCode = "";
                if (operatorName == null) operatorName = "";
                simInfo = countryCode + "-" + operatorName;
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "onCreate: device info error: " + e.getMessage());
        }

        try {
            // A failure here is ignored and leaves versionCode at 0, which getAndroidVersionCode
            // treats as not yet known.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ignored) {}

        try {
            // getIMEI2 reads ANDROID_ID again when this is null or empty.
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {}

        try {
            // Game id saved by SetAndroidGameId on an earlier run is restored here before any
            // script code can ask for it.
            SharedPreferences savePrefers = getSharedPreferences(PREF_GAME_ID, MODE_PRIVATE);
            sGameId = savePrefers.getString("GAME_ID", "");
        } catch (Exception ignored) {}

        // SDKWrapper is initialised before the asset config loads and the referrer connection
        // starts.
        SDKWrapper.getInstance().init(this);

        // initLiteConfig fills only fields that are still null, so values already set by
        // initBuildConfig keep priority over the bundled assets.
        initLiteConfig(this);
        initInstallReferrer();
    }

    private void initInstallReferrer() {
        try {
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            // startConnection returns at once; the result arrives later through the listener, so
            // referrerUrl may still be empty when first read.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        // 读取完成后总是断开连接并释放客户端
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            if (response != null && response.getInstallReferrer() != null) {
                                referrerUrl = response.getInstallReferrer();
                                AppLogger.i(TAG, "install referrer: " + referrerUrl);
                            }
                        } catch (Exception e) {
                            AppLogger.w(TAG, "getInstallReferrer error: " + e.getMessage());
                        } finally {
                            try {
                                if (referrerClient != null) {
                                    referrerClient.endConnection();
                                }
                            } catch (Exception ignored) {}
                            referrerClient = null;
                        }
                    } else {
                        // Every non-OK code, such as an unavailable or unsupported service, ends
                        // the connection the same way and leaves referrerUrl unchanged.
                        AppLogger.i(TAG, "install referrer not available, code=" + responseCode);
                        try {
                            if (referrerClient != null) {
                                referrerClient.endConnection();
                            }
                        } catch (Exception ignored) {}
                        referrerClient = null;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    AppLogger.w(TAG, "install referrer service disconnected");
                }
            });
        } catch (Exception e) {
            AppLogger.w(TAG, "initInstallReferrer error: " + e.getMessage());
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil sizes: a 565 colour buffer with
        // no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onStart() {
        // The wrapper hears onStart before the framework call, while most other callbacks reach it
        // after super.
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        // Runs on every resume so that an install event rejected earlier is retried; the "done"
        // flag stops repeats after the first success.
        reportInstallEventOnce();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this activity is not the root of its task the wrapper's onDestroy is skipped, so
        // shared SDK state survives extra instances.
        if (!this.isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    // ==================== 生命周期结束 ====================

    public static void LoginFb(){
    }

    public static void ReqGooglePay(String packageName){
    }

    // adjust charge
    public static void currencyPurchaseAppsflyer(String revenue) {
        // The revenue token is taken from the fifth field of adEventToken and must pass
        // isValidToken before any amount is parsed.
        String adjustToken = revenueEventToken();
        if (!isValidToken(adjustToken)) {
            AppLogger.w(TAG, "currencyPurchaseAppsflyer skipped: revenue token missing(AD_EVENT_TOKEN 第5个)");
            return;
        }
        if (StringUtil.isEmpty(revenue)) return;
        try {
            // For example "99.5" is reported as 99.5 INR, while "0", "-3", "NaN" or "Infinity"
            // return silently and "abc" only logs an invalid amount.
            double rev = Double.parseDouble(revenue);
            if (Double.isNaN(rev) || Double.isInfinite(rev) || rev <= 0) return;
            AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
            // Currency is always INR here, whatever the caller's locale; trackAdjustRevenueEvent
            // takes the currency as a parameter instead.
            adjustEvent.setRevenue(rev, "INR");
            Adjust.trackEvent(adjustEvent);
            AppLogger.i(TAG, "charge revenue reported: " + rev + " INR token=" + adjustToken);
        } catch (NumberFormatException e) {
            AppLogger.w(TAG, "currencyPurchaseAppsflyer invalid amount=" + revenue);
        } catch (Exception e) {
            AppLogger.e(TAG, "currencyPurchaseAppsflyer error: " + e.getMessage());
        }
    }

    // adjust tracking
    public static void customEventOnAppsflyer(String event) {
        if (StringUtil.isEmpty(event)) return;
        // A known event name is mapped to its token position; any other string is used as the
        // token itself and must then be six alphanumerics.
        String adjustToken = resolveEventToken(event);
        if (!isValidToken(adjustToken)) {
            AppLogger.w(TAG, "customEventOnAppsflyer ignored, token=" + adjustToken);
            return;
        }
        try {
            Adjust.trackEvent(new AdjustEvent(adjustToken));
        } catch (Exception e) {
            AppLogger.e(TAG, "customEventOnAppsflyer error: " + e.getMessage());
        }
    }
    public static void customEventOnFirebase(String s) {
        // Same path as the Adjust custom event, so names like "register" resolve through
        // adEventToken here as well.
        customEventOnAppsflyer(s);
    }

    public static void trackAdjustEvent(String eventToken) {
        trackAdjustEventAccepted(eventToken);
    }

    /**
     * Returns true only when the token is well formed and trackEvent does not throw, which lets
     * reportInstallEventOnce decide whether to mark success.
     */
    public static boolean trackAdjustEventAccepted(String eventToken) {
        if (StringUtil.isEmpty(eventToken)) return false;
        // Exactly six ASCII letters or digits; "abc12" (five characters) or "abc-12" is rejected
        // without reaching Adjust.
        if (!eventToken.matches("[A-Za-z0-9]{6}")) {
            return false;
        }
        try {
            Adjust.trackEvent(new AdjustEvent(eventToken));
            return true;
        } catch (Exception e) {
            AppLogger.e(TAG, "trackAdjustEvent error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Unlike the INR helper, zero and negative amounts are passed through as they are, and only
     * NumberFormatException is caught, so other exceptions from trackEvent reach the caller.
     */
    public static void trackAdjustRevenueEvent(String eventToken, String revenue, String currency) {
        if (StringUtil.isEmpty(eventToken) || !eventToken.matches("[A-Za-z0-9]{6}")) {
            return;
        }
        if (StringUtil.isEmpty(revenue) || StringUtil.isEmpty(currency)) {
            return;
        }
        try {
            double rev = Double.parseDouble(revenue);
            if (Double.isNaN(rev) || Double.isInfinite(rev)) return;
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.setRevenue(rev, currency);
            Adjust.trackEvent(adjustEvent);
        } catch (NumberFormatException e) {
            AppLogger.w(TAG, "trackAdjustRevenueEvent: invalid revenue=" + revenue);
        }
    }

    // 获取adjust op或者nor的渠道
    public static String getAdJustOrganic()
    {
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            if (attribution != null && attribution.trackerName != null) {
                // Only the exact tracker name "Organic" gives "origic"; any other non-null tracker
                // name gives "nonorigc".
                return "Organic".equals(attribution.trackerName) ? "origic" : "nonorigc";
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "getAdJustOrganic error: " + e.getMessage());
        }
        // The literal text "null" is returned when attribution or its tracker name is missing or
        // reading it throws.
        return "null";
    }

    public static String getAdJustUID(){
        // Adjust returns null until it has assigned a device id, which is turned into an empty
        // string here.
        String adid = Adjust.getAdid();
        return adid != null ? adid : "";
    }

    public static String getAppsFlyerUID(){
       return "";
    }

    public static String getGoodleADID(){
        return "";
    }

    public static String getIMEI2(){
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        // Falls back to the wrapper's context when the activity is not set, and returns "unknown"
        // only when neither exists.
        Context context = appActivity != null ? appActivity : SDKWrapper.getInstance().getContext();
        if (context == null) {
            return "unknown";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 分享
    public static void Sharesheet(String title, String activityInfo, String contentUrl)
    {
        AppActivity activity = appActivity;
        if (activity == null) return;
        // Intent work runs on the UI thread because this static method can be called from another
        // thread.
        activity.runOnUiThread(() -> {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, activityInfo);
                // Subject and chooser title come from activityInfo. The body is the title, a
                // space, then the URL.
                shareIntent.putExtra(Intent.EXTRA_TEXT, title + " " + contentUrl);
                activity.startActivity(Intent.createChooser(shareIntent, activityInfo));
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(activity, "no app can share!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 横竖屏设置
    public static void changeOrientationH(boolean landscape)
    {
        AppActivity activity = appActivity;
        if (activity == null) return;
        // Sensor orientations let the device flip between the two landscape or two portrait
        // directions instead of locking one.
        activity.runOnUiThread(() -> activity.setRequestedOrientation(landscape
            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT));
    }

    public static int getAndroidVersionCode() {
        // Uses the value cached in onCreate; otherwise queries the package again and returns 1
        // when there is no context or the package lookup fails.
        if (versionCode > 0) return versionCode;
        Context context = appActivity != null ? appActivity : SDKWrapper.getInstance().getContext();
        if (context == null) return 1;

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * For example simInfo "us-Carrier", locale "en_US", device "foo", model "Bar" and release "13"
     * give "us-Carrier,en_US,foo-Bar,13".
     */
    public static String getPhoneSimInfo() {
        return simInfo + "," + localeString + ","
                + deviceDEVICE + "-" + deviceModel + ","
                + systemVERSION;
    }

    public static boolean ShowInputTestUrl() {
        return false;
    }

    public static String getInviterId() {
        // A non-empty runtime override for "inviterId" wins over the clipboard and does not touch
        // the cache.
        String override = getRuntimeOverride("inviterId");
        if (override != null) return override;

        // 只在第一次读取剪贴板
        if (clipboardInviterCache == null) {
            clipboardInviterCache = readInviterFromClipboard();
        }
        return clipboardInviterCache;
    }

    private static String readInviterFromClipboard() {
        try {
            Activity activity = appActivity;
            if (activity == null) return "";

            SharedPreferences prefs = activity.getSharedPreferences(PREF_INVITE, MODE_PRIVATE);
            // Once an inviter has been taken from the clipboard, this flag makes every later
            // launch return "" without reading the clipboard again.
            if (prefs.getString(KEY_INVITER_CONSUMED, null) != null) {
                return "";
            }

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null || !clipboard.hasPrimaryClip()) return "";

            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() == 0) return "";

            // coerceToText turns a clip that holds a URI or intent into text, so only its textual
            // form is matched against the prefix.
            CharSequence text = clipData.getItemAt(0).coerceToText(activity);
            if (text == null) return "";

            String clipText = text.toString().trim();
            // For example "  ygm:invite: 12345 " is trimmed, matches the prefix, and yields
            // "12345"; "ygm:invite:" alone yields nothing and is not marked consumed.
            if (clipText.startsWith(INVITE_CLIP_PREFIX)) {
                String inviter = clipText.substring(INVITE_CLIP_PREFIX.length()).trim();
                if (!inviter.isEmpty()) {
                    AppLogger.i(TAG, "inviter from clipboard: " + inviter);
                    // Marked consumed only after a non-empty inviter is found, so clipboard text
                    // without the prefix never uses up the one read.
                    prefs.edit()
                            .putString(KEY_INVITER_CONSUMED, "1")
                            .apply();
                    return inviter;
                }
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "readInviterFromClipboard error: " + e.getMessage());
        }
        return "";
    }

    public static String getAppLogoStr(){
        // Null or empty falls back to "online", and getJoinGameStr below likewise falls back to
        // "tp".
        return (appLogoStr != null && !appLogoStr.isEmpty()) ? appLogoStr : "online";
    }
    public static String getJoinGameStr(){
        return (joinGameStr != null && !joinGameStr.isEmpty()) ? joinGameStr : "tp";
    }
   public static String getInviteUrl(){
       return (inviteUrl != null && !inviteUrl.isEmpty()) ? inviteUrl : DEFAULT_INVITE_URL;
   }
    public static boolean isWheelApk(){
       // Only "1" or any case of "true" counts as true; null and every other value give false.
       return isWheel != null && ("1".equals(isWheel) || "true".equalsIgnoreCase(isWheel));
    }
    public static boolean isProPackageJava(){
       // Unlike isWheelApk, an unset value counts as true; a set value must be "1" or any case of
       // "true".
       return isProPackage == null || ("1".equals(isProPackage) || "true".equalsIgnoreCase(isProPackage));
    }

    private static String installEventToken() {
        if (StringUtil.isEmpty(adEventToken)) return "";
        // adEventToken positions are register, newCharge, firstCharge, install and currency; the
        // install token is index 3 and needs at least four fields.
        String[] parts = adEventToken.split(",");
        if (parts.length < 4) return "";
        return parts[3].trim();
    }

    private static String revenueEventToken() {
        if (!StringUtil.isEmpty(REVENUE_EVENT_TOKEN)) {
            return "";
        }
        if (StringUtil.isEmpty(adEventToken)) return "";
        // The revenue token is index 4, so fewer than five comma-separated fields means no revenue
        // reporting.
        String[] parts = adEventToken.split(",");
        if (parts.length < 5) return "";
        return parts[4].trim();
    }

    private static boolean isValidToken(String token) {
        // Shared by the event paths so that a token not of six alphanumerics never reaches
        // AdjustEvent.
        return !StringUtil.isEmpty(token) && token.matches("[A-Za-z0-9]{6}");
    }

    private static String resolveEventToken(String event) {
        // With adEventToken "aaaaaa,bbbbbb,cccccc,dddddd,eeeeee", "install" resolves to "dddddd";
        // with only three fields it falls through and "install" itself is returned.
        if (StringUtil.isEmpty(adEventToken)) return event;
        String[] parts = adEventToken.split(",");
        if ("register".equals(event) && parts.length > 0) return parts[0].trim();
        if ("newCharge".equals(event) && parts.length > 1) return parts[1].trim();
        if ("firstCharge".equals(event) && parts.length > 2) return parts[2].trim();
        if ("install".equals(event) && parts.length > 3) return parts[3].trim();
        if ("currency".equals(event) && parts.length > 4) return parts[4].trim();
        return event;
    }

    public static void reportInstallEventOnce() {
        try {
            String installToken = installEventToken();
            if (!isValidToken(installToken)) return;

            Activity activity = appActivity;
            if (activity == null) return;
            SharedPreferences prefs = activity.getSharedPreferences(PREF_INSTALL_REPORTED, MODE_PRIVATE);
            // The "done" flag lives in its own preferences file, so clearing other preferences
            // does not trigger a second report.
            if (prefs.getBoolean("done", false)) return;

            boolean accepted = trackAdjustEventAccepted(installToken);
            // The flag is written only after the event was accepted, so an invalid token or a
            // thrown error leaves it unset for a later retry.
            if (!accepted) return;

            prefs.edit().putBoolean("done", true).apply();
            AppLogger.i(TAG, "install event reported: " + installToken);
        } catch (Exception e) {
            AppLogger.w(TAG, "reportInstallEventOnce error: " + e.getMessage());
        }
    }

    // ==================== 配置加载 ====================

    public static void initBuildConfig(Context context) {
        String pkgName = context.getPackageName();
        AppLogger.i(TAG, "initBuildConfig pkg=" + pkgName);

        try {
            java.io.File cfgDir = context.getExternalFilesDir(null);
            if (cfgDir == null) {
                AppLogger.w(TAG, "initBuildConfig: externalFilesDir is null");
                return;
            }
            // Reads a JSON file named after the package, such as
            // "<externalFilesDir>/<package>.txt", from app-specific external storage.
            String configPath = cfgDir.getAbsolutePath() + "/" + pkgName + ".txt";
            java.io.File file = new java.io.File(configPath);

            if (!file.exists()) {
                AppLogger.i(TAG, "initBuildConfig: no external config at " + configPath);
                return;
            }

            String pkgConfig = FileUtil.readFile(configPath);
            if (StringUtil.isEmpty(pkgConfig)) {
                AppLogger.w(TAG, "initBuildConfig: config file is empty");
                return;
            }

            // The JSON keys here are short names (pro, channel, wheel, logo, join, invite, event),
            // unlike the longer names used by initLiteConfig.
            java.util.Map<String, Object> map = StringUtil.jsonToMap(pkgConfig);
            AppLogger.i(TAG, "initBuildConfig: loaded config keys=" + map.keySet());

            // Present keys overwrite the fields unconditionally, and map values are turned into
            // text with String.valueOf, so a JSON null becomes "null".
            if (map.containsKey("pro"))     proUrl     = String.valueOf(map.get("pro"));
            if (map.containsKey("channel")) appChannel  = String.valueOf(map.get("channel"));
            if (map.containsKey("wheel"))   isWheel = String.valueOf(map.get("wheel"));
            if (map.containsKey("logo"))    appLogoStr  = String.valueOf(map.get("logo"));
            if (map.containsKey("join"))    joinGameStr = String.valueOf(map.get("join"));
            if (map.containsKey("invite"))  inviteUrl   = String.valueOf(map.get("invite"));
            if (map.containsKey("event"))   adEventToken = String.valueOf(map.get("event"));

            AppLogger.i(TAG, "initBuildConfig: proUrl=" + proUrl + " channel=" + appChannel);
        } catch (Exception e) {
            AppLogger.e(TAG, "initBuildConfig error: " + e.getMessage());
        }
    }

    private static String adEventToken;
    private static String isProPackage;
    private static String isWheel;
    private static String appLogoStr;
    private static String joinGameStr;

    public static void initLiteConfig(Context context) {
        AppLogger.i(TAG, "initLiteConfig: starting (caller=UnzipActivity)");

        String[] configFiles = {
                "lite_config.json",
                "default_lite_config.json"
        };

        // lite_config.json is tried first; default_lite_config.json is read only when the first is
        // missing, empty or fails to parse.
        for (String configFile : configFiles) {
            try {
                java.io.InputStream inputStream = context.getAssets().open(configFile);
                String jsonStr;
                try {
                    jsonStr = FileUtil.readStream(inputStream, "utf-8");
                } finally {
                    inputStream.close();
                }
                if (StringUtil.isEmpty(jsonStr)) continue;

                java.util.Map<String, Object> map = StringUtil.jsonToMap(jsonStr);
                AppLogger.i(TAG, "initLiteConfig: loaded " + configFile + " keys=" + map.keySet());

                // Each field is filled only while still null, so neither an earlier
                // initBuildConfig value nor a value from the first asset is replaced.
                if (proUrl == null && map.containsKey("proUrl")) proUrl = String.valueOf(map.get("proUrl"));
                if (appChannel == null && map.containsKey("appChannel")) appChannel = String.valueOf(map.get("appChannel"));
                if (adEventToken == null && map.containsKey("AD_EVENT_TOKEN")) adEventToken = String.valueOf(map.get("AD_EVENT_TOKEN"));
                if (isProPackage == null && map.containsKey("isProPackage")) isProPackage = String.valueOf(map.get("isProPackage"));

                AppLogger.i(TAG, "initLiteConfig: proUrl=" + proUrl + " channel=" + appChannel);
                // A successfully parsed lite_config.json ends the loop even when it lacked some
                // keys, so the default file does not fill the gaps.
                if ("lite_config.json".equals(configFile)) break;
            } catch (Exception e) {
                AppLogger.w(TAG, "initLiteConfig: skip " + configFile + " - " + e.getMessage());
            }
        }
    }

    // ==================== 运行时覆盖 ====================

    public static void SetRuntimeOverride(String key, String value) {
        try {
            Activity activity = appActivity;
            if (activity == null) return;
            activity.getSharedPreferences(PREF_RUNTIME_OVERRIDE, MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .apply();
            AppLogger.i(TAG, "SetRuntimeOverride " + key + "=" + value);
        } catch (Exception e) {
            AppLogger.w(TAG, "SetRuntimeOverride error: " + e.getMessage());
        }
    }

    public static void ClearRuntimeOverrides() {
        try {
            Activity activity = appActivity;
            if (activity == null) return;
            activity.getSharedPreferences(PREF_RUNTIME_OVERRIDE, MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
        } catch (Exception ignored) {}
    }

    private static String getRuntimeOverride(String key) {
        try {
            Activity activity = appActivity;
            if (activity == null) return null;
            String value = activity.getSharedPreferences(PREF_RUNTIME_OVERRIDE, MODE_PRIVATE)
                    .getString(key, null);
            // An empty stored string is treated as no override, so storing "" through
            // SetRuntimeOverride disables that key's override.
            return (value != null && !value.isEmpty()) ? value : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ==================== URL 解析 ====================

    public static String getProUrl() {
        // Resolution order is runtime override, loaded proUrl, TEST_ENV_WS_URL, then
        // DEFAULT_SERVER_URL.
        String override = getRuntimeOverride("proUrl");
        if (override != null) return override;
        if (proUrl != null && !proUrl.isEmpty()) return proUrl;
        if (TEST_ENV_WS_URL != null && !TEST_ENV_WS_URL.isEmpty()) return TEST_ENV_WS_URL;
        return DEFAULT_SERVER_URL;
    }

    public static String getAppChannel() {
        String override = getRuntimeOverride("appChannel");
        if (override != null) return override;
        // A channel embedded in the APK is preferred over the configured appChannel; the override
        // still wins over both.
        String walleChannel = readWalleChannel();
        if (walleChannel != null) return walleChannel;
        if (appChannel != null && !appChannel.isEmpty()) return appChannel;
        return DEFAULT_CHANNEL_ID;
    }

    private static String readWalleChannel() {
        try {
            Context context = appActivity != null ? appActivity : SDKWrapper.getInstance().getContext();
            if (context == null) return null;
            // The reader class is looked up by reflection, so when it is absent from the build the
            // exception is swallowed and null is returned.
            Class<?> readerClass = Class.forName("com.meituan.android.walle.ChannelReader");
            Object value = readerClass.getMethod("get", Context.class).invoke(null, context);
            return value != null && !String.valueOf(value).isEmpty() ? String.valueOf(value) : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    // ==================== 存储权限 ====================

    public static boolean HasStoragePermission() {
        Activity activity = appActivity;
        if (activity == null) return false;
        // Before API 23 permissions are granted at install time, so no runtime check is possible
        // or needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only the read permission is checked, although RequestStoragePermission asks for both
        // read and write.
        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void RequestStoragePermission() {
        Activity activity = appActivity;
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            try {
                // The result comes back through onRequestPermissionsResult with
                // REQ_STORAGE_PERMISSION as the request code.
                activity.requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQ_STORAGE_PERMISSION);
            } catch (Exception e) {
                AppLogger.w(TAG, "RequestStoragePermission error: " + e.getMessage());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_STORAGE_PERMISSION) return;
        if (grantResults == null || grantResults.length == 0) return;

        // Only the first result is inspected, which corresponds to READ_EXTERNAL_STORAGE, the
        // first permission requested.
        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        AppLogger.i(TAG, "storage permission granted=" + granted);
        String msg = granted
                ? "permission granted"
                : "permission denied";
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
    }

    public static void JavaCopy(final String content) {
        AppActivity activity = appActivity;
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            try {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clip is plain text, so a later readInviterFromClipboard in this process
                    // would not see it because the inviter is already cached.
                    ClipData clip = ClipData.newPlainText("label", content);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, "copy success", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                AppLogger.w(TAG, "JavaCopy error: " + e.getMessage());
            }
        });
    }

    // ==================== 分享 ====================

    public static void ShareToAppByPackageName(final String packageName, final String content) {
        AppActivity activity = appActivity;
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which becomes the toast.
                intent.setPackage(packageName);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(activity, packageName + " is not installed!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                AppLogger.w(TAG, "ShareToApp failed: " + packageName);
            }
        });
    }

    public static void SendEmail(final String mailId, final String subject, final String content) {
        AppActivity activity = appActivity;
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            try {
                // The address is percent-encoded before being placed in the mailto URI, so
                // characters like spaces cannot break the URI.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(mailId)));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, content);
                activity.startActivity(Intent.createChooser(emailIntent, "select mail"));
            } catch (Exception e) {
                Toast.makeText(activity, "no mail client!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void ChatInWhatsApp(final String phoneNumber) {
        AppActivity activity = appActivity;
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            try {
                // First tries the app directly by setting its package; any failure falls back to a
                // browser link below.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://api.whatsapp.com/send?phone=" + Uri.encode(phoneNumber)));
                intent.setPackage("com.whatsapp");
                activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    String cleanNumber = phoneNumber.replace("+", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + cleanNumber));
                    activity.startActivity(intent);
                } catch (Exception inner) {
                    Toast.makeText(activity, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static String GetReferrerUrl() {
        // Returns "" until the install referrer callback has stored a value.
        return referrerUrl != null ? referrerUrl : "";
    }

    public static void SetAndroidGameId(String GAME_ID) {
        // The static field is updated even when no activity exists, but the value is persisted
        // only when appActivity is set.
        sGameId = GAME_ID;
        AppLogger.i(TAG, "SetAndroidGameId: " + GAME_ID);
        try {
            Activity activity = appActivity;
            if (activity != null) {
                SharedPreferences savePrefers = activity.getSharedPreferences(PREF_GAME_ID, MODE_PRIVATE);
                savePrefers.edit().putString("GAME_ID", GAME_ID).apply();
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "SetAndroidGameId persist error: " + e.getMessage());
        }
    }
}
