/*
 * Tests the WeChat image share path from StarCrush's static share calls to the Lua callback. share
 * writes a three-byte image, starts a share and checks the Intent sent to WeChat's package. reply
 * builds WeChat's answer and delivers it to the app's WXEntryActivity. Each test then checks the
 * bridge calls returned by lua(), the latest toast and, on success, the game's callback id.
 */
package com.fenlatra.starcrush.share;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenlatra.starcrush.GameTest;
import com.fenlatra.starcrush.StarCrush;
import com.fenlatra.starcrush.game.vivo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends GameTest {

    /**
     * Toast text expected after any failed share; the success test instead asserts that no toast
     * was shown.
     */
    static final String FAILED_TOAST = "分享失败，请稍后重试！";

    /** Shares an existing image and returns the request that reached WeChat. */
    SendMessageToWX.Req share(boolean toCircle) throws Exception {
        File image = new File(game.getCacheDir(), "share.png");
        FileOutputStream out = new FileOutputStream(image);
        // These three bytes are asserted below to arrive unchanged as the WeChat image data.
        out.write(new byte[]{1, 2, 3});
        out.close();
        Application app = RuntimeEnvironment.getApplication();
        if (toCircle) {
            // The last argument, 9, is the Lua function id that reappears in the expected "call 9
            // …" and "release 9" lines. The "desc" argument does not reach WeChat; a fixed
            // description is asserted instead.
            StarCrush.shareWXCircle(image.getPath(), "desc", 9);
        } else {
            StarCrush.shareWXFriend(image.getPath(), "desc", 9);
        }
        idle();
        // Robolectric records started activities instead of launching them, so the share request
        // is read back from that queue.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // Rebuilds the request from the Intent's extras, the way the receiving side reads it.
        SendMessageToWX.Req req = new SendMessageToWX.Req(request.getExtras());
        assertEquals("颠覆传统玩法，最新，最火，最劲爆的单机星星消消乐", req.message.description);
        assertArrayEquals(new byte[]{1, 2, 3}, ((WXImageObject) req.message.mediaObject).imageData);
        return req;
    }

    /** WeChat's reply, as WeChat sends it to WXEntryActivity. */
    static void reply(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + ShareSDK.WX_APP_ID;
        args.token = "com.tencent.mm.openapi.token";
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup() creates, starts and resumes the activity, so WXEntryActivity handles this Intent
        // as it would on launch.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idle();
    }

    @Test
    public void friendShareSucceedsOnWeChatOk() throws Exception {
        assertEquals(SendMessageToWX.Req.WXSceneSession, share(false).scene);
        reply(BaseResp.ErrCode.ERR_OK);
        // The callback value is "errCode,success": ERR_OK is 0, giving "0,true", and the function
        // is released after it is called.
        assertEquals(Arrays.asList("call 9 0,true", "release 9"), lua());
        assertNull(ShadowToast.getLatestToast());
        // The stored callback id is reset to 0 once the reply has been handled.
        assertEquals(0, game.luaFunctionId);
    }

    @Test
    public void circleShareCancelledFails() throws Exception {
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(true).scene);
        reply(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancel (-2) counts as a failure and shows the failure toast.
        assertEquals(Arrays.asList("call 9 -2,false", "release 9"), lua());
        assertEquals(FAILED_TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingImageFailsAtOnce() {
        StarCrush.shareWXFriend(new File(game.getCacheDir(), "none.png").getPath(), "desc", 9);
        idle();
        // No WeChat reply is simulated here, so the code -3 is reported without any WeChat answer.
        assertEquals(Arrays.asList("call 9 -3,false", "release 9"), lua());
        assertEquals(FAILED_TOAST, ShadowToast.getTextOfLatestToast());
    }
}
