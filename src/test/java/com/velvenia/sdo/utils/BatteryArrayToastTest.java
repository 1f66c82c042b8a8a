/*
 * Checks three small helpers from a running game: BatteryUtil, whose level comes from the battery
 * broadcast that Common.Init picks up; ArrayUtils' getNext and getLast; and ToastUtils.show.
 */
package com.velvenia.sdo.utils;

import android.content.Intent;
import android.os.BatteryManager;

import com.velvenia.mygj.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatteryArrayToastTest {

    @Test
    public void theLevelComesWithInitAndArraysAndToastsAnswer() throws Exception {
        GameHost host = GameHost.start();
        // The battery intent is sticky and sent before Init, so Init can read it at once: level 45
        // of scale 100 prints 45, and the health code is printed by its constant name.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE));
        host.step("com.velvenia.sdo.utils.Common.Init");
        host.step("com.velvenia.sdo.utils.BatteryUtil.GetLevel");
        assertTrue(host.output().contains("GetLevel\n=> 45\n"));
        assertTrue(host.output().contains("BATTERY_HEALTH_OVER_VOLTAGE\n"));
        host.step("com.velvenia.common.util.ArrayUtils.getNext [1,2,3] 3 0 true");
        host.step("com.velvenia.common.util.ArrayUtils.getLast [1,2,3] 1 0 false");
        host.step("com.velvenia.common.util.ToastUtils.show 电量45%");
        // Each call's answer is printed on the line after its step as "=> value".
        assertTrue(host.output().contains("getNext [1,2,3] 3 0 true\n=> 1\n"));
        assertTrue(host.output().contains("getLast [1,2,3] 1 0 false\n=> 0\n"));
        assertTrue(host.output().contains("Toast 电量45%"));
    }
}
