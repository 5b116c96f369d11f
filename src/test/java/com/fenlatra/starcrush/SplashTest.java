/*
 * Drives Splash through its launch cases: permissions granted with and without a network,
 * permissions denied, the ad ending while paused, and back press followed by destroy. The main
 * looper clock is advanced by hand so timing can be checked to the millisecond. The splash ad sits
 * over the splash content, and once it is removed the game starts exactly one second later. The
 * game starts only while Splash is resumed and not destroyed; a denial finishes Splash and opens
 * the settings page instead of the game.
 */
package com.fenlatra.starcrush;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.vivo.mobilead.splash.VivoSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The two permissions Splash asks for; granting both up front means Splash does not need to
     * request them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    ActivityController<Splash> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Splash.class, intent).setup();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void grantedOpensGameOneSecondAfterSplashAd() {
        // The manifest's application class is used, and it has already logged under VivoUnionSDK
        // before any activity starts.
        assertEquals(MyApplication.class, app.getClass());
        assertFalse(ShadowLog.getLogsForTag("VivoUnionSDK").isEmpty());
        shadowOf(app).grantPermissions(PERMISSIONS);
        Splash splash = launch().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        idleFor(200);
        assertEquals(2, content.getChildCount()); // the splash ad over the splash
        // Steps one millisecond at a time, for up to five seconds, until the ad view is removed,
        // so the checks below count from that moment.
        for (int i = 0; i < 5000 && content.getChildCount() == 2; i++) {
            idleFor(1);
        }
        assertEquals(1, content.getChildCount());
        // 999 ms after the ad ends nothing has started; the next millisecond starts StarCrush and
        // finishes Splash, so the delay is exactly one second.
        idleFor(999);
        assertNull(started());
        assertFalse(splash.isFinishing());
        idleFor(1);
        assertEquals(StarCrush.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkNoAdStillOpensGame() {
        // With no active network, no ad is shown, and the game still starts within 1.1 s.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(PERMISSIONS);
        Splash splash = launch().get();
        idleFor(1100);
        assertEquals(StarCrush.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denialShowsToastAndSettingsWithoutGame() {
        // Nothing is granted, so Splash requests both permissions.
        Splash splash = launch().get();
        idleFor(100);
        assertEquals(PERMISSIONS.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        started(); // the permission dialog's own intent
        // A single denial among the results is enough to take the failure path.
        splash.onRequestPermissionsResult(Splash.REQUEST_CODE_PERMISSION, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        // The app's own details page in Settings opens so the user can grant the permissions.
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
        // Denial finishes Splash without scheduling the game, so nothing starts even later.
        idleFor(5000);
        assertNull(started());
    }

    @Test
    public void adEndingWhilePausedWaitsForResume() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<Splash> controller = launch();
        idleFor(100);
        // Paused before the ad runs out; waiting 2000 ms past SHOW_TIME shows that the start waits
        // for resume.
        controller.pause();
        idleFor(VivoSplashAd.SHOW_TIME + 2000);
        assertNull(started());
        // After resume the game starts within a second.
        controller.resume();
        idleFor(1000);
        assertEquals(StarCrush.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backSwallowedAndNothingPendingAfterDestroy() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<Splash> controller = launch();
        // Returning true consumes back, so the key does not leave the splash.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(100 + VivoSplashAd.SHOW_TIME);
        // Destroyed after the ad's time has passed; nothing still pending may start the game
        // afterwards.
        controller.pause().stop().destroy();
        idleFor(5000);
        assertNull(started());
    }
}
