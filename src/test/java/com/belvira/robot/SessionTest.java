/* After a login: Logout (opt 4) and DataReport_SP (opt 5), and what they do once logged out. */
package com.belvira.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvinex.sdk.engine.UserDataCacheEngine;
import com.alvinex.sdkserver.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * The report's fields reach the server under other names; the log check below maps UserLevel
     * to level, CPValue to power, FightID to role_id, OptType to type, and so on.
     */
    private static final String ROLE = "{\"UserLevel\":\"12\",\"CPValue\":\"3400\",\"FightID\":\"r-77\","
            + "\"UserName\":\"铁臂\",\"ServerID\":\"s1\",\"ServerName\":\"一区\",\"VipLevel\":\"2\",\"OptType\":\"upgrade\"}";
    private UnityHost host;
    /**
     * The second server is kept in a field so tearDown can stop it if the test fails while it is
     * still running.
     */
    private SdkServer restarted;

    @Before
    public void setUp() throws Exception {
        host = UnityHost.start();
        // Every test starts logged in with a certified user.
        assertEquals(1, host.initAndLogIn().result());
    }

    @After
    public void tearDown() {
        if (restarted != null) {
            restarted.stop();
        }
        host.stop();
    }

    @Test
    public void logoutForgetsTheLogin() {
        assertTrue(UserDataCacheEngine.getInstance().isLogin());
        assertEquals(1, host.callAndAwait(SHSDKOptCode.Logout, "").result());
        assertFalse(UserDataCacheEngine.getInstance().isLogin());
        // Logout clears both the login flag and the cached login result.
        assertNull(UserDataCacheEngine.getInstance().getLoginResultBean());
        // Logged out, a second logout and a role report are ignored.
        host.call(SHSDKOptCode.Logout, "");
        host.call(SHSDKOptCode.DataReport_SP, ROLE);
        // pendingReplies idles first, so a late reply would still show up here.
        assertEquals(0, host.pendingReplies().size());
        assertEquals(0, host.server.roleLogs().size());
    }

    @Test
    public void roleReportIsRecordedForTheLoggedInUser() throws Exception {
        String uid = UserDataCacheEngine.getInstance().getUserUid();
        assertEquals(1, host.callAndAwait(SHSDKOptCode.DataReport_SP, ROLE).result());
        Map<String, String> log = new HashMap<>(host.server.roleLogs().get(0));
        // app_id and channel_id come from the SDK's setup rather than the report, so they are
        // dropped before the comparison.
        log.remove("app_id");
        log.remove("channel_id");
        assertEquals(Map.of("uid", uid, "level", "12", "power", "3400", "role_id", "r-77", "role_name", "铁臂",
                "server_id", "s1", "server_name", "一区", "vip", "2", "type", "upgrade"), log);
        // A report that lacks one of its keys is dropped.
        JSONObject incomplete = new JSONObject(ROLE);
        incomplete.remove("OptType");
        host.call(SHSDKOptCode.DataReport_SP, incomplete.toString());
        assertEquals(0, host.pendingReplies().size());
        // The earlier complete report is still the only one logged.
        assertEquals(1, host.server.roleLogs().size());
    }

    @Test
    public void refusedOrUnsentReportAnswersFailure() throws Exception {
        host.server.stop();
        // The new server listens on the same port the SDK's base URL names, but it never issued
        // the token from the login, so it refuses the report.
        restarted = SdkServer.start(UnityHost.port());
        assertEquals("a server that no longer knows the token refuses", 2,
                host.callAndAwait(SHSDKOptCode.DataReport_SP, ROLE).result());
        assertEquals(0, restarted.roleLogs().size());
        restarted.stop();
        // With no server on the port the request cannot be sent, and the reply is failure 2 as
        // well.
        assertEquals("no server", 2, host.callAndAwait(SHSDKOptCode.DataReport_SP, ROLE).result());
    }
}
