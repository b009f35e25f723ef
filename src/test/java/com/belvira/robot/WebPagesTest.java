/* Web pages: online support (opt 7), account deletion (opt 8) and agreement pages in CustomWebActivity. */
package com.belvira.robot;

import static com.belvira.robot.UnityHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvinex.sdk.ui.Cancellation.AndroidInterfaceWeb;
import com.alvinex.sdk.ui.Cancellation.CancellationActivity;
import com.alvinex.sdk.ui.CustomWebActivity;
import com.alvinex.sdk.ui.PrivacyPolicyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * CamelCase keys as the game passes them; UserName holds an & and a space, so visitor_name
     * must survive URL encoding.
     */
    private static final String SUPPORT_REQUEST = "{\"GameName\":\"机器人大作战\",\"UserLevel\":\"12\",\"VipLevel\":\"3\","
            + "\"ServerName\":\"一区\",\"UserName\":\"铁甲&钢 01\"}";
    /**
     * tearDown checks for null because a test can fail before it starts a host.
     */
    private UnityHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void customerServiceOpensTheSupportPageForTheRole() throws Exception {
        // The returned uid is what the support URL must carry as visitor_id.
        String uid = logIn(null);
        host.call(SHSDKOptCode.CustomerService, SUPPORT_REQUEST);
        CustomWebActivity page = host.awaitScreen(CustomWebActivity.class);
        assertEquals("在线客服", ((TextView) view(page, "cross_title_txt")).getText().toString());

        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // The trailing & requires more parameters after visitor_id; passing url as the message
        // shows the whole address on a mismatch.
        assertTrue(url, url.startsWith(origin() + "/page/kefu?app_id=10001&visitor_id=" + uid + "&"));
        // getQueryParameter decodes the value, so an intact result proves the & and the space were
        // encoded instead of splitting the query.
        assertEquals("铁甲&钢 01", Uri.parse(url).getQueryParameter("visitor_name"));
        // extra is standard Base64 of a JSON object whose keys are renamed from the request:
        // GameName to game_name, UserLevel to level, VipLevel to vip, ServerName to server_name.
        JSONObject extra = new JSONObject(new String(Base64.getDecoder().decode(Uri.parse(url).getQueryParameter("extra")), StandardCharsets.UTF_8));
        assertEquals("机器人大作战", extra.getString("game_name"));
        assertEquals("12", extra.getString("level"));
        assertEquals("3", extra.getString("vip"));
        assertEquals("一区", extra.getString("server_name"));
    }

    @Test
    public void customerServiceWithoutSupportUrlOpensNothing() throws Exception {
        // With kefu_url empty in the apps data the call must open neither an SDK screen nor an
        // outside intent.
        logIn(UnityHost.appsWith("kefu_url", ""));
        host.call(SHSDKOptCode.CustomerService, SUPPORT_REQUEST);
        host.settleQuietly();
        assertNull(host.top());
        assertTrue(host.outsideIntents.isEmpty());
    }

    @Test
    public void deleteAccountLoadsTheLogoffPageWhichClosesIt() throws Exception {
        logIn(null);
        // Each field reappears in the logoff URL in the order uid, role_name, level, server_id,
        // server_name, extend, with the non-ASCII values percent-encoded.
        String request = "{\"uid\":\"100001\",\"role_name\":\"铁甲\",\"server_id\":\"s1\",\"server_name\":\"一区\","
                + "\"level\":\"12\",\"extend\":\"e1\"}";
        host.call(SHSDKOptCode.DeleteAccount, request);
        WebView web = (WebView) view(host.awaitScreen(CancellationActivity.class), "forum_view");
        assertEquals(origin() + "/page/logoff?app_id=10001&uid=100001&role_name=" + Uri.encode("铁甲") + "&level=12&server_id=s1"
                + "&server_name=" + Uri.encode("一区") + "&extend=e1", shadowOf(web).getLastLoadedUrl());
        ((AndroidInterfaceWeb) shadowOf(web).getJavascriptInterface("logoutWebview")).webFinish();
        // The page's JavaScript reaches the screen through the interface named logoutWebview, the
        // name the server's logoff page buttons call; webFinish alone closes the screen.
        assertTrue("webFinish closes the screen", host.settle(() -> host.top() == null));

        // A second request opens a fresh screen for the success path.
        host.call(SHSDKOptCode.DeleteAccount, request);
        CancellationActivity screen = host.awaitScreen(CancellationActivity.class);
        web = (WebView) view(screen, "forum_view");
        // Read before logoutSuccess schedules its task; Robolectric's paused clock does not move
        // by itself, so the task is due at exactly this time plus 1000 ms.
        long now = SystemClock.uptimeMillis();
        ((AndroidInterfaceWeb) shadowOf(web).getJavascriptInterface("logoutWebview")).logoutSuccess();
        assertEquals("十五天未重新登录当前账号注销完成", ShadowToast.getTextOfLatestToast());
        // It closes (and ends the process) a second later; the test stops before that runs.
        assertFalse(screen.isFinishing());
        assertEquals(now + 1000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
    }

    @Test
    public void agreementLinkOpensItsPageAndBackGoesBackInThePage() throws Exception {
        // The privacy screen needs no login, so the host only starts.
        host = UnityHost.start();
        host.call(SHSDKOptCode.CheckPrivacy, "");
        TextView text = (TextView) view(host.awaitScreen(PrivacyPolicyActivity.class), "tvProtectionText");
        Spanned spanned = (Spanned) text.getText();
        // The link is found by its visible text: the clickable span under the first character of
        // 《用户隐私协议》 is the one clicked.
        int at = spanned.toString().indexOf("《用户隐私协议》");
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        CustomWebActivity page = host.awaitScreen(CustomWebActivity.class);
        assertEquals("用户隐私协议", ((TextView) view(page, "cross_title_txt")).getText().toString());
        WebView web = webView(page);
        String url = origin() + "/page/privacy_agreement?app_id=10001";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Builds a two-page history, privacy page then user agreement, so the WebView has a page
        // to go back to.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(origin() + "/page/user_agreement?app_id=10001");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history left, back is consumed and moves the WebView one page back instead of
        // closing the screen.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(url, web.getUrl());
        // Now at the first entry, back does not call goBack again, so the count stays at the one
        // from the earlier press.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("no page left to go back to", 1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void pageWithoutTitleHidesTheBarAndEmptyUrlClosesAtOnce() throws Exception {
        host = UnityHost.start();
        String url = origin() + "/page/user_agreement?app_id=10001";
        // Only value is set; with no title extra both the back button and the title are hidden.
        Intent untitled = new Intent(RuntimeEnvironment.getApplication(), CustomWebActivity.class).putExtra("value", url);
        // setup runs create, start and resume, so the URL has been loaded when it is read.
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, untitled).setup().get();
        assertEquals(View.GONE, view(page, "cross_back").getVisibility());
        assertEquals(View.GONE, view(page, "cross_title_txt").getVisibility());
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());

        // Copies the intent, empties value and adds a title; create alone already finishes the
        // screen, so a title does not keep an empty page open.
        Intent empty = new Intent(untitled).putExtra("value", "").putExtra("title", "用户协议");
        assertTrue(Robolectric.buildActivity(CustomWebActivity.class, empty).create().get().isFinishing());
    }

    /** Starts a host (null: the shipped apps data), inits and logs in with real-name certification; returns the uid. */
    private String logIn(String appsJson) throws Exception {
        // null selects the start overload without apps data.
        host = appsJson == null ? UnityHost.start() : UnityHost.start(appsJson);
        UnityHost.Reply login = host.initAndLogIn();
        assertEquals(1, login.result());
        return login.extra().getString("UID");
    }

    /** The WebView that AgentWeb put inside web_content. */
    private static WebView webView(CustomWebActivity page) {
        // The WebView sits somewhere inside web_content, so it is searched for rather than looked
        // up by id.
        return find((ViewGroup) view(page, "web_content"));
    }

    /**
     * Depth-first in child order; returns the first WebView found, or null when the tree holds
     * none.
     */
    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            WebView found = child instanceof WebView ? (WebView) child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String origin() throws Exception {
        // Every expected URL in these tests is built on this loopback origin and the port
        // UnityHost reports.
        return "http://127.0.0.1:" + UnityHost.port();
    }
}
