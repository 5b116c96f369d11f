/*
 * Checks ads as Lua triggers them through Local_SDK. gameStart schedules a banner, gameEnd opens
 * an interstitial, and showAD picks one of the two by type. showADReward answers Lua according to
 * the user's choice in the dialog: 0 only when the ad itself is clicked. The other calls answer 0
 * immediately.
 */
package com.fenlatra.starcrush.adsdk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.fenlatra.starcrush.GameTest;
import com.fenlatra.starcrush.Local_SDK;
import com.fenlatra.starcrush.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends GameTest {

    String text(int id) {
        return game.getString(id);
    }

    @Test
    public void gameStartShowsBannerThreeSecondsLaterUntilClosed() {
        Local_SDK.gameStart(3);
        idle();
        // Lua gets 0 at once, before the banner appears.
        assertEquals(Arrays.asList("call 3 0", "release 3"), lua());
        // One millisecond short of TIME_ONE the banner is not yet attached; the next millisecond
        // attaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Local_SDK.TIME_ONE - 1));
        assertNull(game.findViewById(R.id.image_ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(game.findViewById(R.id.image_ad).isShown());
        // A second banner request while one is showing is ignored, so a single close click removes
        // the only banner.
        AdSDK.showAD(game, AdSDK.AD_TYPE_BANNER);
        game.findViewById(R.id.image_close).performClick();
        assertNull(game.findViewById(R.id.image_ad));
    }

    @Test
    public void gameEndShowsInterstitialClosedByCloseButton() {
        Local_SDK.gameEnd(4);
        idle();
        assertEquals(Arrays.asList("call 4 0", "release 4"), lua());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The interstitial has no listener, so clicking the ad image leaves it open; only the
        // close button dismisses it.
        dialog.findViewById(R.id.image_ad).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.image_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showADPicksBannerOrInterstitialByType() {
        // The type arrives from Lua as a string; AD_TYPE_CP gives a dialog and no banner.
        Local_SDK.showAD(String.valueOf(AdSDK.AD_TYPE_CP), 5);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(game.findViewById(R.id.image_ad));
        ShadowDialog.getLatestDialog().dismiss();
        // AD_TYPE_BANNER attaches the banner and opens no new dialog, so the latest dialog is
        // still the one dismissed above.
        Local_SDK.showAD(String.valueOf(AdSDK.AD_TYPE_BANNER), 6);
        idle();
        assertTrue(game.findViewById(R.id.image_ad).isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("call 5 0", "release 5", "call 6 0", "release 6"), lua());
    }

    @Test
    public void rewardOnlyForAClickOnTheAd() {
        Local_SDK.showADReward("1", 7);
        idle();
        // A tip toast appears as the dialog opens.
        assertEquals(text(R.string.click_ad_tip), ShadowToast.getTextOfLatestToast());
        View ad = ShadowDialog.getLatestDialog().findViewById(R.id.image_ad);
        // Clicking the ad answers Lua 0 and shows the success toast.
        ad.performClick();
        idle();
        assertEquals(text(R.string.click_ad_tip_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("call 7 0", "release 7"), lua());

        Local_SDK.showADReward("1", 8);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing answers -1 and shows the need-click toast; earlier lines stay, so the list grows
        // by two.
        dialog.findViewById(R.id.image_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(text(R.string.click_ad_tip_need), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("call 7 0", "release 7", "call 8 -1", "release 8"), lua());
    }
}
