/*
 * Acts as a pass-through launch screen. onCreate sets immersive full-screen flags, installs an
 * empty full-size layout, runs AppActivity's static config setup, applies an optional local
 * environment override, then starts AppActivity and finishes itself. loadTestEnv writes
 * AppActivity.TEST_ENV_WS_URL only when a test_env file in the app's private files directory names
 * an environment found in ServerConfig.WS_URL_MAP. The other lifecycle overrides only call the
 * superclass.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Map;

public class UnzipActivity extends Activity {

    private static final String TAG = "UnzipActivity";

    public LinearLayout rootLayout;

    /**
     * A missing file returns early; a blank file, no env key or an unknown environment leaves
     * TEST_ENV_WS_URL untouched. For example {"env":"pro"} sets it to the pro socket URL, while
     * {"env":"dev"} finds no map entry and changes nothing.
     */
    public static void loadTestEnv(Context context){
        //加载本地环境变量

        String filePath = context.getFilesDir().getAbsolutePath() + "/test_env";//本地文件路径
        File testEnvFile = new File(filePath);
        if(!testEnvFile.exists()){
            AppLogger.i(TAG, "test_env: not found");
            return;      //找不到文件
        }

        try {
            String jsonStr = FileUtil.readFile(filePath);
            if(!StringUtil.isEmpty(jsonStr)){
                Map<String,Object> dataMap = StringUtil.jsonToMap(jsonStr);
                if(dataMap.containsKey("env")){
                    //本地指定强制使用该环境
                    String selectEnv = String.valueOf(dataMap.get("env"));
                    AppLogger.i(TAG, "test_env: env=" + selectEnv);
                    if(ServerConfig.WS_URL_MAP.get(selectEnv) != null){
                        AppActivity.TEST_ENV_WS_URL = ServerConfig.WS_URL_MAP.get(selectEnv);
                        AppLogger.i(TAG, "test_env: TEST_ENV_WS_URL=" + AppActivity.TEST_ENV_WS_URL);
                    }

                }
            }
        }catch (Exception e){
            // Read failures and JSON errors, which jsonToMap rethrows as RuntimeException, both
            // end here and are only logged, so startup continues.
            AppLogger.e(TAG, "test_env read error: " + e.getMessage());
        }

    }

    public void launchAppActivity() {
        Intent it = new Intent(this, AppActivity.class);
        startActivity(it);
        // finish removes this screen, so going back from AppActivity does not return here.
        finish();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);

        rootLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
    
        try {
            setContentView(rootLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppActivity.initBuildConfig(this);
        AppActivity.initLiteConfig(this);
        loadTestEnv(this);
        AppLogger.i(TAG, "onCreate: launching AppActivity");
        launchAppActivity();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
