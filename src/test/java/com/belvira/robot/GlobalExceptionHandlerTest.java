/* The crash handler that InitSDK installs: it reports game_fail and hands the crash on. */
package com.belvira.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handler recorded in setUp stands in for whatever was installed before the SDK, so the crash
 * that reaches handedOn proves that GlobalExceptionHandler passes it on.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalExceptionHandlerTest {
    /**
     * A CopyOnWriteArrayList, because the crash is added on the thread that throws it, not on the
     * test thread that reads the list.
     */
    private final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler original;
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        // Restored in tearDown so that later tests do not inherit this recording handler.
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before the host starts, so that the handler which InitSDK installs finds this
        // one as its previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> handedOn.add(crash));
        host = UnityHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashIsReportedAndHandedOn() throws Exception {
        host.callAndAwait(SHSDKOptCode.InitSDK, "");
        RuntimeException crash = new IllegalStateException("crash");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        // After join, the uncaught-exception handlers have finished on the crashed thread, so
        // handedOn can be checked directly.
        thread.join();
        assertEquals(List.of(crash), handedOn);
        // The game_fail report has to travel to the host's server, so the test waits for it with
        // settle.
        assertTrue(host.settle(() -> host.server.pointReports().contains("game_fail")));
    }
}
