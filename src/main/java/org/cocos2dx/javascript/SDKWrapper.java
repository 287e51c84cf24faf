/*
 * A single process-wide instance stores the context that init is given and starts Adjust in
 * production mode. After that, the activity's onResume and onPause must reach it for Adjust to
 * track sessions. setGLSurfaceView only replaces the stored context, and every other lifecycle
 * hook is empty.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 第三方 SDK 生命周期封装
 * <p>
 * Keeps the context it is given and hands the activity's lifecycle on to Adjust.
 */
public class SDKWrapper {

    /**
     * Placeholder: replace with the app's own 12-character Adjust app token.
     */
    private static final String ADJUST_APP_TOKEN = "YOURAPPTOKEN";

    /**
     * Created on the first getInstance call and then returned by every later one.
     */
    private static SDKWrapper mInstance = null;
    private Context mContext = null;

    private SDKWrapper() {}

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        mContext = context;
        Adjust.onCreate(new AdjustConfig(context, ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION));
    }

    /**
     * The view is not used; the context overwrites the one init stored.
     */
    public void setGLSurfaceView(Cocos2dxGLSurfaceView view, Context context) {
        mContext = context;
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    /**
     * These hooks do nothing, so calling them has no effect on Adjust.
     */
    public void onStart() {}

    public void onRestart() {}

    public void onStop() {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onDestroy() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Intent intent) {}
}
