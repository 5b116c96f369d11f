/*
 * Checks the pay flow against a local order server. PaySDK.payment posts a signed order to
 * VivoSDK.TRADE_URL, shows a dialog offering tv_wepay, tv_alipay or back, and answers Lua with
 * "code,orderId": 0 for paid and 1 otherwise. The static VivoUnionSDK pay result decides whether a
 * chosen method counts as paid. A server keyed differently, or one that has stopped, makes payment
 * answer 1 with no dialog. The signature and JSON helpers are also checked directly.
 */
package com.fenlatra.starcrush.paysdk;

import android.app.Dialog;
import android.widget.TextView;

import com.fenlatra.starcrush.GameTest;
import com.fenlatra.starcrush.R;
import com.vivo.trade.VivoTradeServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class PayTest extends GameTest {

    VivoTradeServer server;

    @After
    public void tearDown() {
        // Also stops any server left by an earlier order call, so each order gets a fresh server.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts a new order server, pays "02" as "order-7", and waits for the pay dialog or Lua's answer. */
    Dialog order(String serverKey) throws Exception {
        // Runs tearDown itself, so repeated orders in one test never leave an older server
        // running.
        tearDown();
        server = new VivoTradeServer(serverKey);
        // TRADE_URL is static, so the new address applies to every later payment until it is
        // replaced.
        VivoSDK.TRADE_URL = server.getUrl();
        return pay();
    }

    static Dialog pay() throws Exception {
        // Counts the existing answers so that waitFor can tell a new answer from earlier ones.
        int answers = lua().size();
        PaySDK.payment("02", "order-7", 7);
        // Ends on either a showing dialog or a new Lua line; a refused order gives only the line.
        waitFor(() -> showing() != null || lua().size() > answers);
        return showing();
    }

    static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed earlier dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        // Every choice in the dialog dismisses it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paidThroughWeChatOrAlipayGivesZero() throws Exception {
        // The pay result is static, so it is reset in finally and other tests see unpaid.
        VivoUnionSDK.setPayResult(true);
        try {
            paid();
        } finally {
            VivoUnionSDK.setPayResult(false);
        }
    }

    void paid() throws Exception {
        Dialog dialog = order(VivoSDK.APP_KEY);
        Map<String, String> sent = server.lastOrder;
        // Product "02" must be sent as amount 800 with this description.
        assertEquals("800", sent.get("orderAmount"));
        assertEquals("钻石15个", sent.get("orderDesc"));
        assertEquals("MD5", sent.get("signMethod"));
        // Recomputing over the whole sent map gives the sent signature, because getVivoSign skips
        // the signature and signMethod fields.
        assertEquals(VivoSignUtils.getVivoSign(sent, VivoSDK.APP_KEY), sent.get("signature"));
        assertEquals("微信支付", ((TextView) dialog.findViewById(R.id.tv_wepay)).getText().toString());
        click(dialog, R.id.tv_wepay);
        assertEquals("call 7 0,order-7", lua().get(0));
        assertEquals("release 7", lua().get(1));

        // Second payment on the same server, answered at index 2, after the first pair.
        click(pay(), R.id.tv_alipay);
        assertEquals("call 7 0,order-7", lua().get(2));
    }

    @Test
    public void unpaidOrBackGivesOne() throws Exception {
        // With the pay result false, choosing tv_wepay still answers 1.
        click(order(VivoSDK.APP_KEY), R.id.tv_wepay);
        assertEquals("call 7 1,order-7", lua().get(0));
        // Back also answers 1.
        click(pay(), R.id.tv_pay_back);
        assertEquals("call 7 1,order-7", lua().get(2));
    }

    @Test
    public void refusedOrUnreachableOrderGivesOneWithoutDialog() throws Exception {
        // A server keyed differently refuses the order, so no dialog is shown.
        assertNull(order("another key"));
        assertEquals("call 7 1,order-7", lua().get(0));
        // Once the server is stopped the order cannot be posted, giving the same answer, and no
        // dialog is ever created in this test.
        server.stop();
        assertNull(pay());
        assertEquals("call 7 1,order-7", lua().get(2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signatureSortsFieldsAndLeavesOutEmptyAndSignatureFields() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        // The empty value and both signature fields are dropped, leaving only a and b.
        params.put("empty", "");
        params.put("signature", "old");
        params.put("signMethod", "MD5");
        // md5("a=1&b=2&" + md5("k"))
        assertEquals("b78fd3acead1737015dc5df9236fe3ad", VivoSignUtils.getVivoSign(params, "k"));
    }

    @Test
    public void jsonParserGivesEmptyForNullObjectOrMissingKey() throws Exception {
        // A null object gives an empty string rather than throwing.
        assertEquals("", JsonParser.getString(null, "respCode"));
        JSONObject json = new JSONObject("{\"respCode\":200}");
        assertEquals("", JsonParser.getString(json, "accessKey"));
        // A numeric value comes back as its text.
        assertEquals("200", JsonParser.getString(json, "respCode"));
    }
}
