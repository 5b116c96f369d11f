/*
 * Checks the Local_SDK and StarCrush entry points that Lua calls; each answers through the bridge
 * log as a "call id value" line followed by "release id". The tests cover window flags and
 * lifecycle logging, device and network queries, the clipboard, stats events, crash reporting, the
 * exit dialog, and the store or APK-download path. Tests that change JVM-wide or static state (the
 * stats switch, the uncaught handler, the security manager) restore it in finally blocks so later
 * tests are unaffected.
 */
package com.fenlatra.starcrush;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.b.a.b;
import com.fenlatra.starcrush.datastat.DataStatSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LocalSdkTest extends GameTest {

    /**
     * The page every store launch must open, built from this build's application id.
     */
    static final String STORE_PAGE = "market://details?id=" + BuildConfig.APPLICATION_ID;

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gameStartsFullScreenWithStats() {
        // The window must keep the screen on and hide the status bar from the moment the game
        // starts.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        controller.pause().resume();
        // The resume from setup plus one pause/resume cycle must give exactly these three entries
        // in this order.
        assertEquals(Arrays.asList("resume StarCrush", "pause StarCrush", "resume StarCrush"), logs(b.TAG));
    }

    @Test
    public void deviceInfoReachesLua() {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // The value getPhoneNumber must pass to Lua unchanged.
        shadowOf(telephony).setLine1Number("13800000000");
        Local_SDK.getPhoneInfo(1);
        Local_SDK.getPhoneNumber(2);
        Local_SDK.getVersion(3);
        // Expected to answer id 4 with the value 2 it was given.
        Local_SDK.functionCallback(4, 2);
        Local_SDK.gameMain(5);
        idle();
        // Each call is answered once and released once, in call order; the phone info is model,
        // SDK and release joined by commas.
        assertEquals(Arrays.asList(
                "call 1 " + Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE, "release 1",
                "call 2 13800000000", "release 2", "call 3 6.0.0", "release 3", "call 4 2", "release 4",
                "call 5 0", "release 5"), lua());
    }

    @Test
    public void providerFromSubscriberPrefix() {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber ids differ only in their fourth and fifth digits, so those digits decide
        // the provider; 46011 is unlisted and gives an empty string.
        String[][] cases = {{"460001234", "China_Mobile"}, {"460021234", "China_Mobile"},
                {"460011234", "China_Unicom"}, {"460031234", "China_Telecom"}, {"460111234", ""}};
        for (String[] c : cases) {
            shadowOf(telephony).setSubscriberId(c[0]);
            Local_SDK.getPhoneProvider(6);
            idle();
            // The answer is second to last, just before its release line.
            assertEquals("call 6 " + c[1], lua().get(lua().size() - 2));
        }
    }

    @Test
    public void wifiActiveOnlyWhenEnabledWithAddress() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Wifi being enabled is not enough; without a connection info address it reports false.
        assertFalse(Local_SDK.isWiFiActive());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        // Once the connection info carries an address, enabled wifi reports active; disabling wifi
        // reports false again even with the address set.
        shadowOf(wifi).setConnectionInfo(info);
        assertTrue(Local_SDK.isWiFiActive());
        wifi.setWifiEnabled(false);
        assertFalse(Local_SDK.isWiFiActive());
    }

    @Test
    public void copyGroupNumToClipboard() {
        // The number Lua passes must land on the clipboard, with a toast, and Lua is answered 0.
        Local_SDK.copyGroupNum("12345", 7);
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制QQ群号,赶紧加入吧!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("call 7 0", "release 7"), lua());
    }

    @Test
    public void statsEventsOnlyWhenEnabled() {
        StarCrush.dataStat("level_win", "3", 8);
        // bStat is static and shared by later tests, so it is restored in finally.
        DataStatSDK.bStat = false;
        try {
            StarCrush.dataStat("level_lose", "4", 8);
        } finally {
            DataStatSDK.bStat = true;
        }
        // The last logged entry is the level_win event, so the level_lose event sent while bStat
        // was false was never logged.
        assertEquals("event level_win 3", logs(b.TAG).get(logs(b.TAG).size() - 1));
    }

    @Test
    public void uncaughtExceptionReportedThenHandedOn() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<Throwable>();
        // Installs a recorder first, so that the handler installed by setExceptionsReport has a
        // previous handler to hand on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            // Must run after the recorder is in place, because it chains to whichever handler is
            // current at that moment.
            DataStatSDK.setExceptionsReport();
            RuntimeException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // Only the start of the event is checked: the exception's toString, after the event
            // name.
            assertTrue(logs(b.TAG).get(logs(b.TAG).size() - 1).startsWith("event exception java.lang.IllegalStateException: boom"));
            assertEquals(Arrays.asList(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void exitCancelStaysConfirmFinishesAndEndsProcess() {
        Local_SDK.exitGame("", 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel leaves the game running.
        assertFalse(game.isFinishing());

        Local_SDK.exitGame("", 0);
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // Throwing from checkExit blocks System.exit; checkPermission is overridden to allow
        // everything else so the test keeps working.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // Reaching this line means confirm never called System.exit.
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity is finishing even though exit was blocked, so finish is requested before
        // exit.
        assertTrue(game.isFinishing());
    }

    @Test
    public void storePageOpensInVivoStore() {
        ComponentName store = new ComponentName(Local_SDK.MARKET_NAME, Local_SDK.MARKET_NAME + ".Detail");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        // With the store resolvable, the market page opens in that package and the URL is not
        // downloaded.
        Local_SDK.launchAppStore(game, "http://127.0.0.1:1/starcrush.apk", "6");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(STORE_PAGE, opened.getDataString());
        assertEquals(Local_SDK.MARKET_NAME, opened.getPackage());

        // goAppStore must open the same page in the same package.
        Local_SDK.goAppStore();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(STORE_PAGE, opened.getDataString());
        assertEquals(Local_SDK.MARKET_NAME, opened.getPackage());
    }

    @Test
    public void withoutStoreApkDownloadsAndInstallerOpens() throws Exception {
        byte[] apk = "apk bytes".getBytes("UTF-8");
        // Port 0 picks a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/starcrush.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        // External storage is marked mounted because the APK is expected under its Download
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Local_SDK.launchAppStore(game, "http://127.0.0.1:" + server.getAddress().getPort() + "/starcrush.apk", "6");
            // The progress dialog appears synchronously, before the download finishes.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            // The download runs off the main thread, so this loops until the installer intent has
            // been started.
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        } finally {
            server.stop(0);
        }
        Intent installer = shadowOf(game).getNextStartedActivity();
        // The installer gets a content URI under the app's fileprovider authority, not a file
        // path, along with the APK MIME type.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/download/starcrush.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File file = new File(Environment.getExternalStorageDirectory(), "Download/starcrush.apk");
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadOpensNoInstaller() throws Exception {
        // No store is registered and nothing listens on port 1, so the download fails.
        Local_SDK.launchAppStore(game, "http://127.0.0.1:1/starcrush.apk", "6");
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A failed download dismisses the progress dialog.
        waitFor(() -> !progress.isShowing());
        // Extra time lets any late start from the download thread happen before asserting that
        // none happened.
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
