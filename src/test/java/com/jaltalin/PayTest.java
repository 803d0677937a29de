/*
 * Robolectric tests of the pay screen and of its WeChat, Alipay and UnionPay paths. Each test
 * launches the game, starts a charge and builds the pay activity from the intent the charge
 * started. Results are checked in the messages sent to the game, toasts, PayGW log lines and the
 * request captured in WXAPIFactory.sentReq.
 */
package com.jaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.paysdk.JaltalinPayAcivity;
import com.jaltalin.paysdk.R;
import com.jaltalin.u3d.JaltalinU3dActivity;
import com.jaltalin.u3d.SdkManager;
import com.sc.hainiu.net.SCHttp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.u776.poke.android.vs.wxapi.WXPayEntryActivity;

import example.pay.Backend;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The closing brace is left off, so each charge can append extra fields and then close the
     * JSON.
     */
    private static final String PAYLOAD = "{\"userId\":\"u42\",\"userName\":\"Ash\",\"userLevel\":\"12\","
            + "\"serverName\":\"S1\",\"serverId\":\"1\",\"gameID\":\"7\",\"accountId\":\"10001\","
            + "\"itemName\":\"60钻石\",\"itemDes\":\"60 diamonds\",\"giftId\":\"g60\",\"gameName\":\"Poke\","
            + "\"originalMoney\":\"6\",\"discountItemId\":\"c9\",\"discountItemType\":\"1\","
            + "\"isWXShow\":0,\"isAliShow\":0";

    private JaltalinU3dActivity game;

    @Before
    public void launch() throws Exception {
        game = GameHost.launch();
        // The captured WeChat request is static, so it is cleared here, or a request from an
        // earlier test would satisfy the wait.
        WXAPIFactory.sentReq = null;
    }

    private JaltalinPayAcivity charge(float price, String extra) {
        // With extra ",\"isWXShow\":1" the key appears twice, and the test that uses it expects
        // that later value to decide which rows show.
        SdkManager.charge(price, PAYLOAD + extra + "}");
        // The pay screen is started by charge, so it is built from the intent the game started, as
        // the host would do.
        return GameHost.next(game, JaltalinPayAcivity.class);
    }

    private static String text(JaltalinPayAcivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private static void click(JaltalinPayAcivity pay, int id) {
        pay.findViewById(id).performClick();
        // Idling runs the work that the click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For a price of 6 the screen reads 支付6.0元. With isWXShow 1 and isAliShow 0, linearLayout7_1
     * is hidden and linearLayout7_2 shown.
     */
    @Test
    public void chargeShowsPriceItemAccountAndOnlyTheOfferedRows() {
        JaltalinPayAcivity pay = charge(6, ",\"isWXShow\":1");
        assertEquals("支付6.0元", text(pay, R.id.needPrice));
        assertEquals("60钻石", text(pay, R.id.productName));
        assertEquals("Ash", text(pay, R.id.accountName));
        assertEquals(View.GONE, pay.findViewById(R.id.linearLayout7_1).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.linearLayout7_2).getVisibility());
    }

    @Test
    public void cancelButtonAndBackKeyReportCancel() throws Exception {
        JaltalinPayAcivity pay = charge(6, "");
        click(pay, R.id.paytypebackbtn);
        assertTrue(pay.isFinishing());
        // A cancel reports responseCode 2 with price 0. The same text is expected whether the
        // cancel comes from the button or from the back key.
        String cancel = "SdkManager.onPayResult {\"responseCode\":2,\"price\":0,\"orderId\":\"6-c9\"}";
        assertEquals(cancel, GameHost.await("SdkManager.onPayResult"));

        pay = charge(6, "");
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        // A count of 2 proves that the back key sent its own cancel, not just the earlier one.
        assertEquals(2, GameHost.messages().stream().filter(cancel::equals).count());
    }

    private PayReq weixinOrder() throws InterruptedException {
        click(charge(6, ",\"channelId\":\"gw\""), R.id.pay_weixin);
        // The request is sent asynchronously, so waitUntil idles the looper and sleeps until the
        // request appears.
        GameHost.waitUntil("PayReq", () -> WXAPIFactory.sentReq != null);
        return (PayReq) WXAPIFactory.sentReq;
    }

    private void weixinAnswers(int errCode) {
        // Builds the answer WeChat would deliver: the payment's errCode, with type 5.
        Intent answer = new Intent().putExtra("errCode", errCode).putExtra("type", 5);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weixinPaidReportsSuccessWithThePrice() throws Exception {
        PayReq req = weixinOrder();
        assertEquals("wx-poke-app", req.appId);
        assertTrue(req.prepayId.startsWith("wxP"));
        assertEquals("Sign=WXPay", req.packageValue);
        // errCode 0 must show a success toast and report responseCode 0 with the price 6.
        weixinAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("SdkManager.onPayResult {\"responseCode\":0,\"price\":6,\"orderId\":\"6-c9\"}",
                GameHost.await("SdkManager.onPayResult"));
    }

    @Test
    public void weixinFailedOrCancelledReportsFailureOrCancel() throws Exception {
        weixinOrder();
        // errCode -1 gives a failure toast and responseCode 1. In the next step, -2 gives a cancel
        // toast and responseCode 2, both with price 0.
        weixinAnswers(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(GameHost.await("SdkManager.onPayResult").contains("\"responseCode\":1,\"price\":0"));

        // Cleared so the second wait does not stop at the first order's request.
        WXAPIFactory.sentReq = null;
        weixinOrder();
        weixinAnswers(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        GameHost.await("SdkManager.onPayResult {\"responseCode\":2,\"price\":0");
    }

    @Test
    public void weixinIsRefusedForAChannelWithoutItAndOnABackendError() throws Exception {
        // channelShowFlag 2 makes the WeChat button refuse with a toast before any order is made.
        click(charge(6, ",\"channelShowFlag\":2"), R.id.pay_weixin);
        assertEquals("暂不支持！", ShadowToast.getTextOfLatestToast());

        // With price 0 the backend error must appear under PayGW, and no WeChat request may be
        // sent.
        click(charge(0, ""), R.id.pay_weixin);
        GameHost.waitUntil("error logged", () -> GameHost.logged("PayGW", "返回错误invalid order form") != null);
        assertNull(WXAPIFactory.sentReq);
    }

    @Test
    public void unionPayIsNotSupported() {
        click(charge(6, ""), R.id.pay_yinlian);
        assertEquals("暂不支持！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens an Alipay order and answers its id once the app polls for it. */
    private String alipayOrder() throws InterruptedException {
        // The app logs "aliOrder is " followed by the order id, and the text after that prefix is
        // returned.
        click(charge(6, ""), R.id.pay_zhifubao);
        GameHost.waitUntil("Alipay order", () -> GameHost.logged("PayGW", "aliOrder is ") != null);
        return GameHost.logged("PayGW", "aliOrder is ").substring("aliOrder is ".length());
    }

    @Test
    public void alipayReportsSuccessOnceTheBackendIsNotifiedOfPayment() throws Exception {
        String order = alipayOrder();
        // Order ids are "P" followed by digits.
        assertTrue(order, order.matches("P\\d+"));
        // The backend learns of the payment through its notify path, as a trade_status of
        // TRADE_SUCCESS for this out_trade_no.
        SCHttp.sharedInstance().HttpPost("http://pay.example" + Backend.NOTIFY_PATH,
                "out_trade_no=" + order + "&trade_status=TRADE_SUCCESS", null);
        // Advancing the clock by two seconds lets the next poll see the paid order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("SdkManager.onPayResult {\"responseCode\":0,\"price\":6,\"orderId\":\"6-c9\"}",
                GameHost.await("SdkManager.onPayResult"));
    }

    @Test
    public void alipayUnpaidReportsFailureAfterThirtyPolls() throws Exception {
        alipayOrder();
        // Thirty two-second steps pass without any pay result reaching the game.
        for (int poll = 1; poll <= 30; poll++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Waits briefly so a result already under way would appear before the check that none was
        // sent.
        Thread.sleep(300);
        assertTrue(GameHost.messages().toString(), GameHost.messages().stream().noneMatch(m -> m.contains("onPayResult")));
        // One more step ends the polling with a failure, responseCode 1 and price 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(GameHost.await("SdkManager.onPayResult").contains("\"responseCode\":1,\"price\":0"));
    }
}
