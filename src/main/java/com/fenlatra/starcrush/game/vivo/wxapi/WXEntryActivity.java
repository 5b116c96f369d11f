/*
 * Receives WeChat's result intent, passes it to the shared ShareSDK, which reports through its
 * callback, and finishes at once so no screen stays open.
 */
package com.fenlatra.starcrush.game.vivo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fenlatra.starcrush.share.ShareSDK;

/**
 * 微信回调页面：把微信的分享结果交给 ShareSDK
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.getInstance().handleIntent(getIntent());
        finish();
    }
}
