/*
 * Walks the real launch path and prints what happens instead of asserting it. Each step depends on
 * the one before it: the permission request exists only after the first 100 ms of idling, and
 * StarCrush's intent exists only after the five-second idle lets the splash run out. The single
 * Lua call at the end runs against the game activity built from that intent.
 */
package com.fenlatra.starcrush;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric plays the Android host. It creates the app from the manifest, launches
 * Splash as the launcher does, grants what it asks for, lets the splash run out, follows its intent into
 * StarCrush, and prints each screen and each line that the Lua bridge stand-in receives.
 * Not part of the test run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("应用: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        System.out.println("画面: " + splash.getClass().getSimpleName());

        // Lets Splash's startup posts run so that it issues its permission request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(splash).getNextStartedActivity(); // the permission dialog's own intent
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Grants at application level before the result is delivered, so any later permission
        // check in Splash also sees both permissions granted.
        shadowOf(app).grantPermissions(asked);
        // Two GRANTED entries, one for each permission Splash requests.
        splash.onRequestPermissionsResult(Splash.REQUEST_CODE_PERMISSION, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        System.out.println("权限: " + String.join(", ", asked));

        // Five seconds covers the splash ad plus the one-second delay after it, as SplashTest
        // measures it, before Splash starts StarCrush.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The game is built from the exact intent Splash started, as the system would build it.
        Activity game = Robolectric.buildActivity(StarCrush.class, next).setup().get();
        System.out.println("画面: " + game.getClass().getSimpleName() + " (开屏已结束: " + splash.isFinishing() + ")");

        // 游戏主界面的第一个 Lua 调用
        Local_SDK.gameMain(1);
        // Answers to Lua are posted to the main looper, so they reach the log only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            System.out.println("Lua: " + item.msg);
        }
    }
}
