/* Login (opt 3): one-click, cached token, SMS code, TapTap and WeChat routes, closing, and the screen results, init flags and agreement links they rest on. */
package com.belvira.robot;

import static com.belvira.robot.UnityHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.engine.WeChatEngine;
import com.alvinex.sdk.ui.CodeLoginActivity;
import com.alvinex.sdk.ui.MoreLoginTypeActivity;
import com.alvinex.sdk.ui.QuickLoginActivity;
import com.alvinex.sdk.ui.RealNameCertificationActivity;
import com.alvinex.sdk.wxapi.WXEntryActivity;
import com.belvira.robot.UnityHost.Reply;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The name and ID card are typed into the certification form by certify and by the one-click
     * test. The phone number is used for the SMS login.
     */
    private static final String NAME = "张三";
    private static final String ID_CARD = "11010519491231002X";
    private static final String PHONE = "13900139000";

    /**
     * Robolectric's application gives access to resources, shared preferences and the activities
     * that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = UnityHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
        // Clearing the property gives the next test its default SIM again, under which the
        // one-click route works.
        System.clearProperty("phone_auth.sim_number");
    }

    @Test
    public void oneClickLoginCertifiesTheUserAndAnswersUnity() throws Exception {
        init();
        host.call(SHSDKOptCode.Login, "");
        // The one-click login succeeds with the default SIM, and the user is not yet certified, so
        // the certification screen opens.
        RealNameCertificationActivity realName = host.awaitScreen(RealNameCertificationActivity.class);
        assertRoute("dypns_login_success");
        // The form is checked in order: an empty name gives the name toast, and a name without an
        // ID card gives the ID card toast.
        click(realName, "tv_certification_start");
        assertToast("please_enter_your_name");
        type(realName, "et_input_name", NAME);
        click(realName, "tv_certification_start");
        assertToast("please_enter_your_idcard");
        // While the form is invalid, Unity has no reply and the server has no real_name report.
        assertTrue(host.pendingReplies().isEmpty());
        assertFalse(host.server.pointReports().contains("real_name"));
        // The reply is the login's cached answer, from before the certification.
        assertLoggedIn(certify(), 0);
    }

    @Test
    public void secondLoginInTheSameProcessUsesTheCachedToken() throws Exception {
        // After the first login, a login token is cached for this process.
        Reply first = host.initAndLogIn();
        // Without a SIM the one-click route would fall back to the other logins; the cached token needs none.
        System.setProperty("phone_auth.sim_number", "");
        Reply second = host.callAndAwait(SHSDKOptCode.Login, "");
        // The second reply says RealName 1, because the user was certified during the first login.
        assertLoggedIn(second, 1);
        assertEquals(first.extra().getString("UID"), second.extra().getString("UID"));
        // Same user, new token: the cached token is sent to the server, and the server answers
        // with a fresh session.
        assertNotEquals(first.extra().getString("Token"), second.extra().getString("Token"));
        // No login screen is left open, since the cached route shows none.
        assertTrue(host.settle(() -> host.top() == null));
    }

    @Test
    public void smsCodeLoginWhenOneClickFails() throws Exception {
        init();
        MoreLoginTypeActivity more = otherLogins();
        // The phone number is checked before the agreement box. An unchecked box shows a toast,
        // and no activity is started.
        click(more, "tv_code_login_next");
        assertToast("please_enter_the_account");
        type(more, "et_input_phone_number", PHONE);
        click(more, "tv_code_login_next");
        assertToast("please_read_and_agree_to_the_user_agreement");
        assertNull(shadowOf(app).peekNextStartedActivity());
        click(more, "cb_agreement");
        click(more, "tv_code_login_next");
        CodeLoginActivity code = host.awaitScreen(CodeLoginActivity.class);
        // The code is read from the server only after the server has issued it for this phone.
        assertTrue(host.settle(() -> host.server.smsCode(PHONE) != null));
        click(code, "tv_code_login_start");
        assertToast("please_enter_the_smscode");
        type(code, "et_input_verification_code", host.server.smsCode(PHONE));
        // The code screen also rejects an empty code with a toast before the typed one is
        // accepted.
        click(code, "tv_code_login_start");
        assertLoggedIn(certify(), 0);
        assertRoute("sms_login_success");
    }

    @Test
    public void tapTapLogin() throws Exception {
        init();
        MoreLoginTypeActivity more = otherLogins();
        click(more, "cb_agreement");
        // With the agreement checked, TapTap login goes straight on to certification.
        click(more, "iv_tap_login");
        assertLoggedIn(certify(), 0);
        assertRoute("tap_login_success");
    }

    @Test
    public void weChatLoginWithTheAnswerDeliveredToWXEntryActivity() throws Exception {
        init();
        MoreLoginTypeActivity more = otherLogins();
        click(more, "cb_agreement");
        click(more, "iv_wechat_login");
        // No WeChat app here: sendReq returns false and the loading is hidden again.
        host.settle(() -> true);
        // A null progress value shows that the loading indicator was hidden after sendReq failed.
        assertNull(more.getMViewModel().getMProgressShow().getValue());
        // This is the answer WeChat would deliver after authorisation: an OK code, an auth code
        // and the request's state, passed to WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        resp.state = "WeChatLoginReq";
        host.answerAsWeChat(resp, WXEntryActivity.class);
        assertLoggedIn(certify(), 0);
        assertRoute("wx_login_success");
    }

    @Test
    public void closingTheLoginScreensAnswersCancel() throws Exception {
        init();
        // One-click fails; closing the other logins it fell back to (1249) cancels the login.
        click(otherLogins(), "iv_close");
        // Result 3 is the cancel answer.
        assertEquals(3, host.awaitReply(SHSDKOptCode.Login).result());

        // With the network down the number lookup fails quietly and QuickLoginActivity waits.
        System.clearProperty("phone_auth.sim_number");
        host.server.stop();
        host.call(SHSDKOptCode.Login, "");
        QuickLoginActivity quick = host.awaitScreen(QuickLoginActivity.class);
        assertTrue(host.settle(() -> quick.getMViewModel().getMProgressShow().getValue() == null));
        // Other logins chosen by the user (1239) and closed: the quick login stays open.
        click(quick, "tv_other_login_type");
        click(host.awaitScreen(MoreLoginTypeActivity.class), "iv_close");
        assertSame(quick, host.awaitScreen(QuickLoginActivity.class));
        assertTrue(host.pendingReplies().isEmpty());
        assertFalse(quick.isFinishing());
        click(quick, "iv_close");
        // Closing the quick login itself cancels with result 3.
        assertEquals(3, host.awaitReply(SHSDKOptCode.Login).result());
    }

    @Test
    public void leavingCertificationAnswersByRnBtn() throws Exception {
        init();
        host.call(SHSDKOptCode.Login, "");
        click(host.awaitScreen(RealNameCertificationActivity.class), "iv_back");
        Reply refused = host.awaitReply(SHSDKOptCode.Login);
        // Without rn_btn, leaving certification refuses the login with result 2 and this message.
        assertEquals(2, refused.result());
        assertEquals("未进行实名认证", refused.extra().getString("Msg"));

        // With rn_btn set to 1, leaving certification is allowed, and the login is answered as a
        // success with RealName 0.
        restart(UnityHost.appsWith("rn_btn", 1));
        init();
        host.call(SHSDKOptCode.Login, "");
        click(host.awaitScreen(RealNameCertificationActivity.class), "iv_back");
        assertLoggedIn(host.awaitReply(SHSDKOptCode.Login), 0);
    }

    @Test
    public void otherLoginButtonsFollowWxBtnTapBtnAndTheWeChatAppId() throws Exception {
        init();
        // As in a build whose GameSdkConfig.json has no wxAppId: WeChat was never set up.
        Field engine = WeChatEngine.class.getDeclaredField("weChatEngine");
        engine.setAccessible(true);
        engine.set(null, null);
        assertButtons(otherLogins(), View.GONE, View.VISIBLE);

        // wx_btn 0 hides WeChat even though WeChat is set up.
        restart(UnityHost.appsWith("wx_btn", 0));
        init();
        assertButtons(otherLogins(), View.GONE, View.VISIBLE);

        // tap_btn 2 hides TapTap and shows WeChat.
        restart(UnityHost.appsWith("tap_btn", 2));
        init();
        assertButtons(otherLogins(), View.VISIBLE, View.GONE);
    }

    @Test
    public void agreementLinksWithoutInitDataOpenNothing() {
        init();
        MoreLoginTypeActivity more = otherLogins();
        // With the init data gone, no agreement URL is left. Clicking every link on every open
        // screen's tv_agreement must then start nothing.
        CommonData.INSTANCE.setInitSdkBean(null);
        for (ActivityController<? extends Activity> screen : host.screens) {
            TextView agreement = view(screen.get(), "tv_agreement");
            for (ClickableSpan link : ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)) {
                link.onClick(agreement);
            }
        }
        // settleQuietly lets any started screen appear before the top screen is checked.
        host.settleQuietly();
        assertSame(more, host.top());
    }

    private void init() {
        assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
    }

    /** Login without a SIM: one-click fails and the other logins open. */
    private MoreLoginTypeActivity otherLogins() {
        // An empty SIM number makes the one-click route fail, so the other logins open.
        System.setProperty("phone_auth.sim_number", "");
        host.call(SHSDKOptCode.Login, "");
        return host.awaitScreen(MoreLoginTypeActivity.class);
    }

    /** Fills in the certification screen that a login of an uncertified user opens, and waits for Unity's reply. */
    private Reply certify() {
        RealNameCertificationActivity realName = host.awaitScreen(RealNameCertificationActivity.class);
        type(realName, "et_input_name", NAME);
        type(realName, "et_input_idcard", ID_CARD);
        click(realName, "tv_certification_start");
        return host.awaitReply(SHSDKOptCode.Login);
    }

    /** Starts a new process with other SDK server data and no cached login. */
    private void restart(String appsJson) throws Exception {
        host.stop();
        // Clearing this preferences file removes the cached login, so the next host starts as if
        // freshly installed.
        app.getSharedPreferences("alvinexPreferences", Context.MODE_PRIVATE).edit().clear().commit();
        host = UnityHost.start(appsJson);
    }

    private void assertLoggedIn(Reply reply, int realName) throws Exception {
        assertEquals(1, reply.result());
        JSONObject extra = reply.extra();
        assertFalse(extra.getString("UID").isEmpty());
        // Every login route is expected to answer with channel id 1.
        assertEquals("1", extra.getString("ChannelID"));
        assertFalse(extra.getString("Token").isEmpty());
        assertEquals(realName, extra.getInt("RealName"));
    }

    private void assertRoute(String successReport) {
        // The report arrives at the server later than the reply, so this waits for it.
        assertTrue(successReport, host.settle(() -> host.server.pointReports().contains(successReport)));
    }

    private void assertButtons(MoreLoginTypeActivity more, int weChat, int tapTap) {
        assertEquals(weChat, view(more, "iv_wechat_login").getVisibility());
        assertEquals(tapTap, view(more, "iv_tap_login").getVisibility());
    }

    private void assertToast(String name) {
        // The string is looked up by resource name, so the assertion compares against the app's
        // own text and not a copy of it.
        assertEquals(app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName())),
                ShadowToast.getTextOfLatestToast());
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    /**
     * The text is set directly, without key events. This is enough for the screens, which read the
     * field when the button is clicked.
     */
    private static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }
}
