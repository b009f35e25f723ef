/* Payment (opt 6): WeChat app, Alipay and WeChat H5 routes, back, refused orders and the pay screen's rules. */
package com.belvira.robot;

import static com.belvira.robot.UnityHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alvinex.sdk.bean.LiveDataBean;
import com.alvinex.sdk.bean.PayDataResultBean;
import com.alvinex.sdk.ui.StartPayActivity;
import com.alvinex.sdk.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final int BUY = SHSDKOptCode.BuyRequest;
    private UnityHost host;

    /**
     * A test can fail before buy or logIn has created a host, which is why host may still be null
     * here.
     */
    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void weChatAppPayReachesUnityThroughWeChatsAnswer() throws Exception {
        // With the default apps data the WeChat row is the one preselected (see the option-rows
        // test), so tapping start goes down the WeChat app route.
        StartPayActivity pay = buy(null, "6");
        click(pay, "tv_pay_start");
        assertEquals("no WeChat app: sendReq fails at once", 2, host.awaitReply(BUY).result());
        Map<String, String> order = host.server.orders().get(0);
        assertEquals("7", order.get("pay_way"));
        assertEquals("6.00", order.get("product_price"));
        assertEquals("g-1001", order.get("game_order_number"));
        // Null means the pay screen has finished and UnityHost has removed it, leaving only
        // MainActivity.
        assertNull(host.top());

        // Each pair is a WeChat errCode and the Unity result it must become: 0 gives 1, -2 (user
        // cancel) gives 3 as back does, and -1 gives 2.
        int[][] answers = {{0, 1}, {-2, 3}, {-1, 2}};
        for (int[] answer : answers) {
            PayResp resp = new PayResp();
            resp.errCode = answer[0];
            // The prepay id comes from the recorded order, so each answer refers to the order this
            // screen created.
            resp.prepayId = order.get("prepay_id");
            host.answerAsWeChat(resp, WXPayEntryActivity.class);
            // Each delivered answer produces one more BUY reply, so the loop checks three replies
            // in order after the first failure.
            assertEquals("errCode " + answer[0], answer[1], host.awaitReply(BUY).result());
        }
    }

    @Test
    public void alipayIsOfferedOnlyWithItsAppAndAnswersUnpaid() throws Exception {
        StartPayActivity pay = buy(null, "6");
        // Selecting the Alipay row before tapping start switches the route that the next tap
        // takes.
        click(pay, "rl_alipay_payment");
        click(pay, "tv_pay_start");
        // No reply is expected here, so the test idles until a quiet second passes instead of
        // waiting on a condition.
        host.settleQuietly();
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.orders().isEmpty());
        assertSame(pay, host.top());

        // Registering the package with Robolectric's package manager is what makes the SDK's
        // installed check pass on the second tap below.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        click(pay, "tv_pay_start");
        assertEquals("PayTask's 5000 (unpaid)", 2, host.awaitReply(BUY).result());
        assertEquals("2", host.server.orders().get(0).get("pay_way"));
        assertNull(host.top());
    }

    @Test
    public void weChatH5OpensThePagesDeeplink() throws Exception {
        // appsWith sets the first app's wx_pay field to "h5", which sends the WeChat row down the
        // H5 page route instead of the app SDK.
        StartPayActivity pay = buy(UnityHost.appsWith("wx_pay", "h5"), "6");
        click(pay, "tv_pay_start");
        // The deeplink is started as an intent with no component, so UnityHost collects it in
        // outsideIntents rather than building a screen.
        assertTrue(host.settle(() -> !host.outsideIntents.isEmpty()));
        Map<String, String> order = host.server.orders().get(0);
        assertEquals("the page was fetched", "paying", order.get("status"));
        Intent view = host.outsideIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link must carry this order's prepay id right after the prefix, with more parameters
        // following the "&".
        assertTrue(view.getDataString(), view.getDataString().startsWith("weixin://wap/pay?prepayid=" + order.get("prepay_id") + "&"));
        assertNull(host.top());
    }

    @Test
    public void backOnThePayScreenCancels() throws Exception {
        StartPayActivity pay = buy(null, "6");
        click(pay, "iv_back");
        // Back answers 3 straight away; no order is created, and the screen closes.
        assertEquals(3, host.awaitReply(BUY).result());
        assertTrue(host.server.orders().isEmpty());
        assertNull(host.top());
    }

    @Test
    public void orderTheServerRefusesFails() throws Exception {
        StartPayActivity pay = buy(null, "0");
        click(pay, "tv_pay_start");
        UnityHost.Reply reply = host.awaitReply(BUY);
        assertEquals(2, reply.result());
        assertEquals("创建订单异常", reply.extra().getString("Msg"));
        assertTrue(host.server.orders().isEmpty());
    }

    @Test
    public void requestMissingAnOrderKeyStartsNothing() throws Exception {
        logIn(null);
        // Each pass parses a full request again and removes one key, so exactly one of order()'s
        // nine keys is missing each time.
        for (Iterator<String> keys = new JSONObject(order("6")).keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject request = new JSONObject(order("6"));
            request.remove(key);
            host.call(BUY, request.toString());
            // pendingReplies idles about 300 ms first, so a reply that arrived late would still be
            // caught here.
            assertTrue("without " + key, host.pendingReplies().isEmpty());
            assertNull("without " + key, host.top());
        }
    }

    @Test
    public void optionRowsSelectExactlyOneAndWalletSendsNothing() throws Exception {
        StartPayActivity pay = buy(null, "6");
        // WeChat is checked when the screen opens; the sequence then covers a move away from each
        // row and two visits to wallet.
        assertChecked(pay, "wechat");
        for (String row : new String[]{"alipay", "wallet", "wechat", "wallet"}) {
            click(pay, "rl_" + row + "_payment");
            assertChecked(pay, row);
        }
        // With wallet selected, start does nothing: no reply, no order, and the screen stays on
        // top.
        click(pay, "tv_pay_start");
        assertTrue(host.pendingReplies().isEmpty());
        assertTrue(host.server.orders().isEmpty());
        assertSame(pay, host.top());
    }

    @Test
    public void createdOrderWhoseParamDoesNotFitItsPayWayFails() throws Exception {
        logIn(null);
        // Each answer should be refused: Alipay's 2 given an object param, 7 and 1 given a plain
        // string, and 9, which none of these tests' routes use.
        String[] answers = {"{\"pay_way\":\"2\",\"param\":{\"order\":\"x\"}}", "{\"pay_way\":\"7\",\"param\":\"x\"}",
                "{\"pay_way\":\"1\",\"param\":\"x\"}", "{\"pay_way\":\"9\",\"param\":{}}"};
        for (String answer : answers) {
            host.call(BUY, order("6"));
            // The test skips tapping start and delivers the created order directly, so the
            // server's answer can be made malformed on purpose.
            deliverCreatedOrder(host.awaitScreen(StartPayActivity.class), answer);
            UnityHost.Reply reply = host.awaitReply(BUY);
            assertEquals(answer, 2, reply.result());
            assertEquals(answer, "创建订单异常", reply.extra().getString("Msg"));
        }
    }

    @Test
    public void h5PageWithoutDeeplinkOpensItsUrl() throws Exception {
        // Port 0 lets the system pick a free port; the page's script holds an https URL but no
        // weixin deeplink.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<script>var url = \"https://wx.tenpay.com/pay?id=1\";</script>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        page.start();
        try {
            StartPayActivity pay = buy(null, "6");
            String mweb = "http://127.0.0.1:" + page.getAddress().getPort() + "/mweb";
            // The created order's mweb_url points at the local page, so the SDK fetches it and,
            // finding no deeplink, opens the URL taken from the script.
            deliverCreatedOrder(pay, "{\"pay_way\":\"1\",\"param\":{\"mweb_url\":\"" + mweb + "\",\"referer_url\":\"x\"}}");
            assertTrue(host.settle(() -> !host.outsideIntents.isEmpty()));
            assertEquals("https://wx.tenpay.com/pay?id=1", host.outsideIntents.get(0).getDataString());
        } finally {
            // The page server is stopped without delay even when an assertion above fails.
            page.stop(0);
        }
    }

    /** Starts a host (null: the shipped apps data), logs in and asks to buy; returns the pay screen. */
    private StartPayActivity buy(String appsJson, String price) throws Exception {
        logIn(appsJson);
        host.call(BUY, order(price));
        return host.awaitScreen(StartPayActivity.class);
    }

    private void logIn(String appsJson) throws Exception {
        // Login must answer 1; otherwise the buy request would meet a logged-out SDK.
        host = appsJson == null ? UnityHost.start() : UnityHost.start(appsJson);
        assertEquals(1, host.initAndLogIn().result());
    }

    /**
     * Only Price varies; the other eight fields are fixed, and the request test removes each of
     * the nine keys in turn.
     */
    private static String order(String price) throws Exception {
        return new JSONObject().put("Price", price).put("ServerID", "s1").put("ServerName", "一区")
                .put("FightID", "r42").put("UserName", "铁甲").put("OrderID", "g-1001").put("GoodName", "60钻石")
                .put("ServerURL", "https://game.example/notify").put("Extra", "e1").toString();
    }

    /** Hands the pay screen a created order as the view model posts it. */
    private void deliverCreatedOrder(StartPayActivity pay, String json) {
        PayDataResultBean created = new Gson().fromJson(json, PayDataResultBean.class);
        // Setting the value on the view model's success LiveData, under the event key the screen
        // observes, sends the bean to the screen as if the server had answered.
        pay.getMViewModel().getMSuccessLiveData().setValue(new LiveDataBean("CRATE_PAY_ORDER_SUCCESS", created));
    }

    private void assertChecked(StartPayActivity pay, String row) {
        for (String option : new String[]{"wechat", "alipay", "wallet"}) {
            // For each of the three rows, only the named row's checkbox may be selected.
            assertEquals(option + " after " + row, option.equals(row), view(pay, "iv_" + option + "_payment_checkbox").isSelected());
        }
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }
}
