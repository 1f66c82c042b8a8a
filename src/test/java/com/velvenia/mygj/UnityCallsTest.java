/*
 * Calls the game's Unity-facing entry points by name and checks what reaches the SDKManager
 * object's Callback. Logout answers with code 0 and empty data, IsVisitor returns false, and QQPay
 * answers with a login message carrying 11223344.
 */
package com.velvenia.mygj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

    @Test
    public void logoutVisitorAndQQPayAnswerAsWritten() throws Exception {
        GameHost host = GameHost.start();
        host.step("logout");
        assertTrue(host.output().contains("UnitySendMessage SDKManager Callback {\"callbackType\":\"logout\",\"code\":0,\"data\":\"\"}"));
        assertEquals(false, host.step("IsVisitor"));
        host.step("QQPay");
        assertTrue(host.output().contains("UnitySendMessage SDKManager Callback {\"callbackType\":\"login\",\"code\":0,\"data\":\"11223344\"}"));
    }
}
