package com.belvira.robot;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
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
    public void initAnswersUnitySuccess() {
        assertEquals(1, host.callAndAwait(SHSDKOptCode.InitSDK, "").result());
    }
}
