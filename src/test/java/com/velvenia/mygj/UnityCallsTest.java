package com.velvenia.mygj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

    @Test
    public void logoutVisitorAndQQPayAnswerAsWritten() throws Exception {
        GameHost host = GameHost.start();
        host.step("logout");
        assertTrue(host.output().contains("UnitySendMessage SDKManager Callback {\"callbackType\":\"logout\",\"code\":0,\"data\":\"\"}"));
        host.step("IsVisitor");
        assertTrue(host.output().contains("> IsVisitor\n=> false"));
        host.step("QQPay");
        assertTrue(host.output().contains("UnitySendMessage SDKManager Callback {\"callbackType\":\"login\",\"code\":0,\"data\":\"11223344\"}"));
    }
}
