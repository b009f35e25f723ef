/*
 * Binding (opt 0): the object that gets later messages. Init (opt 2): Unity's reply, an unknown app,
 * the theme that sdk_theme_id picks, a failed activation, activation once.
 */
package com.belvira.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.constant.SdkThemeEnum;
import com.alvinex.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Each test starts its own host with a fresh server, and stops it in tearDown.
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

    @Test
    public void bindNamesTheObjectThatGetsLaterMessages() {
        // The bind's own reply lands at index bound; everything after it comes from the init
        // below.
        int bound = host.unityMessages.size();
        host.call(SHSDKOptCode.BindUnityToAndroid, "HeroBridge");
        assertEquals("UnitySendMessage object=HeroBridge method=InfoPopWindow message=Unity To Android绑定成功",
                host.unityMessages.get(bound));
        host.callAndAwait(SHSDKOptCode.InitSDK, "");
        List<String> later = host.unityMessages.subList(bound + 1, host.unityMessages.size());
        // The init must send at least one OptCode message, and every later message must go to
        // HeroBridge, the name set by the bind.
        assertTrue(later.stream().anyMatch(line -> line.startsWith("UnitySendMessage object=HeroBridge method=OptCode ")));
        assertTrue(later.stream().allMatch(line -> line.startsWith("UnitySendMessage object=HeroBridge ")));
    }

    @Test
    public void initAnswersUnitySuccess() {
        // Result 1 is success. The unknown-app and activation tests below expect 2, which is
        // failure.
        assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
    }

    @Test
    public void unknownAppFailsWithMessageAndBlocksLogin() throws Exception {
        host.stop();
        // A server whose apps data sets app_id to 20002 does not know this app.
        host = UnityHost.start(UnityHost.appsWith("app_id", "20002"));
        UnityHost.Reply reply = host.callAndAwait(SHSDKOptCode.InitSDK, "");
        assertEquals(2, reply.result());
        assertFalse(reply.extra().getString("Msg").isEmpty());
        // Login after a failed init must open no screen. settleQuietly gives any screen the chance
        // to start before top is checked.
        host.call(SHSDKOptCode.Login, "");
        host.settleQuietly();
        assertNull("no login screen without a successful init", host.top());
    }

    @Test
    public void themeFollowsSdkThemeId() throws Exception {
        // Ids 1 to 3 map to their own themes, and ids 0 and 9 fall back to YELLOW, the same as id
        // 1.
        Map<Integer, SdkThemeEnum> themes = Map.of(1, SdkThemeEnum.YELLOW, 2, SdkThemeEnum.BLUE,
                3, SdkThemeEnum.PURPLE, 0, SdkThemeEnum.YELLOW, 9, SdkThemeEnum.YELLOW);
        for (Map.Entry<Integer, SdkThemeEnum> theme : themes.entrySet()) {
            host.stop();
            host = UnityHost.start(UnityHost.appsWith("sdk_theme_id", theme.getKey()));
            // CommonData outlives a host restart, so the theme is cleared. Otherwise a value left
            // by the previous pass could satisfy the assertion.
            CommonData.INSTANCE.setSdkThemeEnum(null);
            assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
            assertEquals("sdk_theme_id " + theme.getKey(), theme.getValue(), CommonData.INSTANCE.getSdkThemeEnum());
        }
    }

    @Test
    public void failedActivationFailsInit() throws Exception {
        // The server goes as activation starts, so activation finds no server, then one that refuses it.
        for (String refusingApps : new String[] {null, UnityHost.appsWith("app_id", "20002")}) {
            host.stop();
            host = UnityHost.start();
            // A one-element array, so that the anonymous PrintStream can hand the refusing server
            // out to the finally block, which stops it.
            SdkServer[] refusing = new SdkServer[1];
            // The real log stream is kept and put back in finally, so later tests log normally
            // even if the assertion fails.
            PrintStream log = ShadowLog.stream;
            // Every log line passes through this println. Its output is thrown away; the stream
            // only watches for the line that starts activation.
            ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
                @Override
                public void println(String line) {
                    if (line.endsWith("开始激活sdk")) {
                        host.server.stop();
                        try {
                            // On the first pass no server comes back. On the second, a server that
                            // does not know the app listens on the same port, so the SDK's
                            // requests reach it.
                            refusing[0] = refusingApps == null ? null : SdkServer.start(UnityHost.port(), refusingApps);
                        } catch (IOException e) {
                            // println cannot throw a checked exception, so a failed server start
                            // is rethrown unchecked.
                            throw new UncheckedIOException(e);
                        }
                    }
                }
            };
            try {
                // Init reports failure (2) in both passes: when activation finds no server and
                // when the server refuses it.
                assertEquals(2, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
            } finally {
                ShadowLog.stream = log;
                if (refusing[0] != null) {
                    refusing[0].stop();
                }
            }
        }
    }

    @Test
    public void deviceIsActivatedOnlyOnce() throws Exception {
        host.callAndAwait(SHSDKOptCode.InitSDK, "");
        // The first init activates exactly one device, the one with this install's uuid.
        assertEquals(Set.of(CommonData.INSTANCE.getUuid()), host.server.activatedDevices());
        // The app starts again, with a server that has seen no activation: init must not ask again.
        host.stop();
        host = UnityHost.start();
        assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
        // The new server has recorded no activation, so the device's activated state must have
        // outlived the host restart.
        assertEquals(Set.of(), host.server.activatedDevices());
    }
}
