/*
 * Main Cocos2d-x game activity. It sets up the pay, ad, share and statistics helpers, keeps the
 * screen on, hides the system bars, and exposes static methods whose int argument is a Lua
 * function handle used through Cocos2dxLuaJavaBridge. s_instance holds the running activity so
 * those static methods can reach it, which means onCreate must run before any of them is called.
 * luaFunctionId holds at most one pending callback. The share methods set it, and the share
 * callback invokes it on the GL thread and then releases it.
 */
package com.fenlatra.starcrush;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenlatra.starcrush.adsdk.AdSDK;
import com.fenlatra.starcrush.datastat.DataStatSDK;
import com.fenlatra.starcrush.paysdk.PaySDK;
import com.fenlatra.starcrush.share.ShareSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class StarCrush extends Cocos2dxActivity {
    /**
     * Assigned in onCreate. Every static method dereferences it, so a call made before onCreate
     * throws a NullPointerException.
     */
    static StarCrush s_instance;

    /**
     * 0 means no callback is pending. A nonzero handle is released once: by the share callback
     * after use, or by the next share call that replaces it.
     */
    public int luaFunctionId = 0;
    /**
     * True only between onCreate and the first onResume, so that first resume skips the focus
     * refresh.
     */
    private boolean isCreate = false;

    /**
     * As set here it is non-empty, so both share methods send this text instead of their desc
     * argument.
     */
    String wxMessage = "颠覆传统玩法，最新，最火，最劲爆的单机星星消消乐";

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the pay and ad helpers are initialised before
        // Cocos2dxActivity's own setup.
        initSDK();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideBottomUIMenu();
        s_instance = this;
        Local_SDK.setContext(this);

        // shareCallback初始化
        ShareSDK.getInstance().init(this, new ShareSDK.ShareCallback() {
            @Override
            public void shareResult(final String result) {
                // Only a result ending in "true" counts as success. Any other result shows a toast
                // but is still forwarded to Lua unchanged.
                if (!result.endsWith("true")) {
                    Toast.makeText(s_instance, "分享失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

                if (luaFunctionId != 0) {
                    // The Lua callback runs on the GL thread. It is released and reset to 0 there
                    // so a later share does not release it a second time.
                    s_instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                            luaFunctionId = 0;
                        }
                    });
                }

                // Treats the return from the share flow like regaining window focus.
                s_instance.onWindowFocusChanged(true);
            }
        });

        // 数据统计初始化
        DataStatSDK.init(this);

        // 读键值 获取是否是第一次进入游戏
        SharedPreferences preferences = getSharedPreferences("isfrist_file", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isfrist", true);

        isCreate = true;
    }

    private void initSDK() {
        Local_SDK.setContext(this);
        // 支付初始化
        PaySDK.init(this);
        // 广告初始化
        AdSDK.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate is skipped, and later resumes re-run the focus handling.
        if (isCreate) {
            isCreate = false;
        } else {
            s_instance.onWindowFocusChanged(true);
        }

        DataStatSDK.onResume(s_instance);
    }

    @Override
    protected void onPause() {
        DataStatSDK.onPause(s_instance);
        super.onPause();
    }

    public static void shareWXFriend(final String imagePath, final String desc, int luaCallBack) {
        // A non-empty wxMessage overrides desc. desc is sent only when the message is null or
        // empty. A callback still pending from an earlier share is released before it is replaced.
        if (s_instance.luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_instance.luaFunctionId);
        }
        if (s_instance.getMessage() != null && s_instance.getMessage().length() > 0) {
            s_instance.luaFunctionId = luaCallBack;
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareSDK.getInstance().wxSendToFriend(imagePath, s_instance.getMessage());
                }
            });
        } else {
            s_instance.luaFunctionId = luaCallBack;
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareSDK.getInstance().wxSendToFriend(imagePath, desc);
                }
            });
        }
    }

    public static void shareWXCircle(final String imagePath, final String desc, int luaCallBack) {
        // Same flow as shareWXFriend but sends through wxSendToCircle. The new handle is stored
        // before the text is chosen.
        if (s_instance.luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_instance.luaFunctionId);
        }
        s_instance.luaFunctionId = luaCallBack;
        if (s_instance.getMessage() != null && s_instance.getMessage().length() > 0) {
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareSDK.getInstance().wxSendToCircle(imagePath, s_instance.getMessage());
                }
            });
        } else {
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareSDK.getInstance().wxSendToCircle(imagePath, desc);
                }
            });
        }
    }

    public static void dataStat(final String eventId, final String eventLabel, int luaCallBack) {
        // The event is logged on the UI thread. luaCallBack is neither stored nor invoked.
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataStatSDK.onEvent(s_instance, eventId, eventLabel);
            }
        });
    }

    final String getMessage() {
        return wxMessage;
    }

    protected void hideBottomUIMenu() {
        try {
            // API 12–18 hides the navigation and status bars. API 19+ hides them too, and sticky
            // immersive mode hides them again after a swipe.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
                // api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
            // These translucent flags are added on every API level, outside the version checks. If
            // anything throws, the catch leaves the bars as they were instead of crashing
            // onCreate.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Exception e) {
        }
    }
}
