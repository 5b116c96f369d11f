/*
 * Base class for tests that need a running StarCrush. Each test gets a freshly set-up activity,
 * drives static entry points such as Local_SDK, and reads the outcome from the log. idle flushes
 * work posted to the main thread. waitFor covers work done on background threads by alternately
 * flushing and sleeping.
 */
package com.fenlatra.starcrush;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A started StarCrush, as the engine has it when Lua calls in; Lua's side is read from the bridge's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected ActivityController<StarCrush> controller;
    protected StarCrush game;

    @Before
    public void startGame() {
        // setup runs create, start and resume, so the game is in the resumed state that Lua calls
        // expect.
        controller = Robolectric.buildActivity(StarCrush.class).setup();
        game = controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua received, as "call id value" and "release id". */
    protected static List<String> lua() {
        return logs(Cocos2dxLuaJavaBridge.TAG);
    }

    /** The messages a stand-in logged under its tag. */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the main looper until other threads' work makes the condition hold. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // Rechecked here so that a timeout fails the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
