/*
 * Initialises the payment SDK and then the ad SDK with the application, once per process, before
 * any activity starts.
 */
package com.fenlatra.starcrush;

import android.app.Application;

import com.fenlatra.starcrush.adsdk.AdSDK;
import com.fenlatra.starcrush.paysdk.PaySDK;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //支付初始化
        PaySDK.initSDK(this);
        //广告初始化
        AdSDK.initAD(this);

    }
}
