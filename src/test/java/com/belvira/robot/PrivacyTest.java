/* CheckPrivacy (opt 1): the policy screen, its agreement links, and CancelAgreement (opt 9). */
package com.belvira.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alvinex.sdk.ui.CustomWebActivity;
import com.alvinex.sdk.ui.PrivacyPolicyActivity;
import com.alvinex.sdk.utils.AssetsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * A new host is started for each test, with InitSDK not yet called and no login.
     */
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = UnityHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Calls CheckPrivacy, taps the named button on the policy screen, and returns Unity's result. */
    private int checkAndTap(String button) {
        // The reply to CheckPrivacy comes only once a button has been tapped.
        host.call(SHSDKOptCode.CheckPrivacy, "");
        PrivacyPolicyActivity screen = host.awaitScreen(PrivacyPolicyActivity.class);
        UnityHost.view(screen, button).performClick();
        int result = host.awaitReply(SHSDKOptCode.CheckPrivacy).result();
        // The reply can arrive before the screen has finished, so the test waits for the screen to
        // close as well.
        assertTrue("the policy screen closes", host.settle(() -> host.top() == null));
        return result;
    }

    @Test
    public void agreeIsStoredAndAnsweredAtOnceLater() {
        assertEquals(1, checkAndTap("tv_privacy_agree"));
        // The stored agreement makes a second CheckPrivacy answer 1 at once, with no screen shown.
        assertEquals(1, host.callAndAwait(SHSDKOptCode.CheckPrivacy, "").result());
        assertNull("no screen once agreed", host.top());
    }

    @Test
    public void refuseAnswersTwoAndIsAskedAgain() {
        // Refusing stores nothing, so the next CheckPrivacy shows the screen again and can then be
        // agreed to.
        assertEquals(2, checkAndTap("tv_privacy_refuse"));
        assertEquals(1, checkAndTap("tv_privacy_agree"));
    }

    @Test
    public void eachTitleOpensItsAgreementFromTheConfig() throws Exception {
        host.call(SHSDKOptCode.CheckPrivacy, "");
        PrivacyPolicyActivity screen = host.awaitScreen(PrivacyPolicyActivity.class);
        // The expected URLs come from the same GameSdkConfig.json asset the screen reads, so a
        // change to the config is followed without editing the test.
        JSONObject config = new JSONObject(AssetsUtils.INSTANCE.readJsonFromAssets(screen, "GameSdkConfig.json"));
        Map<String, String> urls = Map.of("《用户注册协议》", config.getString("userAgreement"),
                "《用户隐私协议》", config.getString("privacyAgreement"),
                "《儿童隐私保护指引》", config.getString("childrenprivacyAgreement"),
                "《三方信息共享清单》", config.getString("threepartiesAgreement"));
        TextView text = UnityHost.view(screen, "tvProtectionText");
        Spanned spanned = (Spanned) text.getText();
        for (Map.Entry<String, String> title : urls.entrySet()) {
            // Each title must carry exactly one ClickableSpan covering exactly the title's
            // characters, no more and no fewer.
            int at = spanned.toString().indexOf(title.getKey());
            ClickableSpan[] spans = spanned.getSpans(at, at + title.getKey().length(), ClickableSpan.class);
            assertEquals(title.getKey(), 1, spans.length);
            assertEquals(at, spanned.getSpanStart(spans[0]));
            assertEquals(at + title.getKey().length(), spanned.getSpanEnd(spans[0]));
            spans[0].onClick(text);
            CustomWebActivity web = host.awaitScreen(CustomWebActivity.class);
            assertEquals(title.getKey(), title.getValue(), web.getIntent().getStringExtra("value"));
            // Finishing the web screen lets UnityHost remove it, and the policy screen must be
            // back on top before the next title is checked.
            web.finish();
            host.awaitScreen(PrivacyPolicyActivity.class);
        }
    }

    @Test
    public void cancelAgreementRevokesConsentAndClosesTheCaller() {
        assertEquals(1, checkAndTap("tv_privacy_agree"));
        host.call(SHSDKOptCode.CancelAgreement, "");
        // CancelAgreement is ignored before init and login, so the earlier consent still answers
        // 1.
        assertEquals("ignored before init and login", 1, host.callAndAwait(SHSDKOptCode.CheckPrivacy, "").result());
        assertEquals(1, host.initAndLogIn().result());

        host.call(SHSDKOptCode.CancelAgreement, "");
        // Idling without advancing the clock leaves MainActivity open; only after one more second
        // does it begin finishing, so the close runs on a delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(host.main.isFinishing());
        // Consent has been revoked, so CheckPrivacy shows the policy screen again.
        host.call(SHSDKOptCode.CheckPrivacy, "");
        host.awaitScreen(PrivacyPolicyActivity.class);
    }
}
