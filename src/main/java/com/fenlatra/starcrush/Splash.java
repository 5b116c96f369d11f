/*
 * Shows the launch screen, requests phone-state and storage permissions at runtime on Android 6+,
 * loads a vivo splash ad, and then opens the StarCrush activity. Control moves through mHandler
 * messages. onCreate posts MSG_PERMISSION, requestPermission either checks permissions or calls
 * fetchAD directly, and the ad callbacks lead to entry, which posts MSG_ENTRY. Handling MSG_ENTRY
 * starts the game and finishes this screen. The canJump flag is shared by next, onPause and
 * onResume, so leaving after the ad closes only happens while the activity is in the foreground.
 */
package com.fenlatra.starcrush;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {
    /**
     * Cleared by onPause and set true by onResume and by next. next leaves only when the flag is
     * already true, so an ad dismissed while paused is handled on the next resume.
     */
    public boolean canJump = false;

    public static final int MSG_ENTRY = 0;
    public static final int MSG_PERMISSION = 1;
    public static final int MSG_FETCH_AD = 2;

    static final int REQUEST_CODE_PERMISSION = 16;

    VivoSplashAd vivoSplashAd;

    /**
     * Runs on the main thread. MSG_ENTRY opens the game and finishes this screen, and
     * MSG_PERMISSION starts the permission step.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENTRY) {
                Intent intent = new Intent(Splash.this, StarCrush.class);
                startActivity(intent);
                finish();
            } else if (msg.what == MSG_PERMISSION) {
                requestPermission();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The 100 ms delay runs the permission step after onCreate has returned instead of inside
        // it.
        mHandler.sendEmptyMessageDelayed(MSG_PERMISSION, 100);
    }

    final void requestPermission() {
        // 权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            // Before API 23 permissions are granted at install time, so no runtime request is
            // made.
            fetchAD();
        }
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        // Only permissions not yet granted are collected, so an empty list means nothing needs to
        // be asked for.
        List<String> lackedPermission = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchAD();
        } else {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The answer arrives asynchronously in onRequestPermissionsResult under
            // REQUEST_CODE_PERMISSION.
            requestPermissions(requestPermissions, REQUEST_CODE_PERMISSION);
        }
    }

    /** 检测是否所有的权限都已经授权 */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any single denial fails the check. An empty results array returns true, so the ad is
        // fetched.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (hasAllPermissionsGranted(grantResults)) {
                fetchAD();
            } else {
                // On denial the app settings page is opened and this activity finishes without
                // starting the game, so the user has to relaunch after granting.
                Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        } else {
            // Results for any other request code still proceed to the ad fetch.
            fetchAD();
        }
    }

    final void entry() {
        // The game opens 1000 ms later. onDestroy removes this message if the activity goes away
        // first.
        mHandler.sendEmptyMessageDelayed(MSG_ENTRY, 1000);
    }

    private void fetchAD() {
        // When no ad is available, the listener goes straight to entry. A dismissed ad goes
        // through next, which honours canJump.
        SplashADListener adListener = new SplashADListener() {

            @Override
            public void onNoAD(AdError adError) {
                entry();
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADDismissed() {
                next();
            }
        };

        try {
            SplashAdParams.Builder builder = new SplashAdParams.Builder();
            builder.setFetchTimeout(3000);
            builder.setTitle("星星消消乐");
            builder.setDesc("娱乐休闲首选游戏");
            vivoSplashAd = new VivoSplashAd(this, "YOUR_VIVO_SPLASH_POSITION_ID", adListener, builder.build());
        } catch (Exception e) {
            // If building the params or the ad throws, the ad is skipped and the game still opens.
            e.printStackTrace();
            entry();
        }
    }

    final void next() {
        // Trace: onResume sets canJump to true, so a later dismiss removes the ad and enters. If
        // the activity is paused first, canJump is false, the dismiss only sets it true, and the
        // following onResume calls next again to enter.
        if (canJump) {
            if (vivoSplashAd != null) {
                try {
                    // A failure while removing the ad view is ignored so that entry still runs.
                    vivoSplashAd.removeSplashView();
                } catch (Exception e) {
                }
            }
            entry();
        } else {
            canJump = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed, so they do not reach the default handling while
        // the splash is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending MSG_ENTRY and MSG_PERMISSION so a destroyed splash cannot start the game
        // or request permissions.
        mHandler.removeCallbacksAndMessages(null);
    }

}
