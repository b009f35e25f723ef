/* The update prompt (UpdateActivity) that init's version check opens. */
package com.belvira.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alvinex.sdk.ui.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    /**
     * Set by each test before its first call; tearDown stops whichever host the test started last.
     */
    private UnityHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts a host on the given apps data, requires InitSDK to report result 1, and returns the
     * update prompt, failing if awaitScreen never sees it.
     */
    private UpdateActivity initAndAwaitPrompt(String appsJson) throws Exception {
        host = UnityHost.start(appsJson);
        assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
        return host.awaitScreen(UpdateActivity.class);
    }

    @Test
    public void newerVersionPromptsAndUpdateNowOpensTheUrl() throws Exception {
        // The test relies on 1.0.1 being newer than the SDK version the client reports, so the
        // server's version compare gives update 1, a prompt that can be cancelled.
        UpdateActivity prompt = initAndAwaitPrompt(UnityHost.appsWith("newest_sdk_version", "1.0.1"));
        View cancel = UnityHost.view(prompt, "tv_update_cancle");
        assertEquals(View.VISIBLE, cancel.getVisibility());
        UnityHost.view(prompt, "tv_update_now").performClick();
        // Update now leaves the app through an outside intent; settle must see one recorded, or
        // the assertion fails.
        assertTrue(host.settle(() -> !host.outsideIntents.isEmpty()));
        Intent open = host.outsideIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The server makes an update_url that starts with / absolute on its own loopback origin,
        // which is how this expected link is built.
        assertEquals("http://127.0.0.1:" + UnityHost.port() + "/page/download?app_id=10001", open.getDataString());
        assertSame("the prompt stays after opening the URL", prompt, host.top());
        // Cancel was shown as visible above; clicking it closes the prompt, leaving no screen on
        // top.
        cancel.performClick();
        assertTrue(host.settle(() -> host.top() == null));
    }

    @Test
    public void forcedUpdateHidesCancel() throws Exception {
        // With force_update true the server sends update 2 instead of 1, and the prompt then hides
        // cancel so it cannot be dismissed.
        UpdateActivity prompt = initAndAwaitPrompt(UnityHost.appsWith("newest_sdk_version", "1.1.0", "force_update", true));
        assertEquals(View.GONE, UnityHost.view(prompt, "tv_update_cancle").getVisibility());
    }

    @Test
    public void noPromptForTheNewestVersionOrWithoutUrl() throws Exception {
        // Two apps data: one whose newest version the client already has, and one with a newer
        // version but an empty update_url; neither may open a prompt.
        for (String apps : new String[]{UnityHost.appsWith(), UnityHost.appsWith("newest_sdk_version", "1.0.1", "update_url", "")}) {
            // Each round needs its own host on new apps data, so the previous one is stopped
            // first; tearDown stops the last.
            if (host != null) {
                host.stop();
            }
            host = UnityHost.start(apps);
            assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
            // Nothing is awaited here; the check is that no screen is on top after settleQuietly.
            host.settleQuietly();
            assertNull(host.top());
        }
    }
}
