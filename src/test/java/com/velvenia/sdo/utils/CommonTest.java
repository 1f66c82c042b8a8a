/*
 * Exercises Common, the game's utility entry point. Init starts Bugly and registers the battery
 * and connectivity receivers, and Uninit removes them. Battery broadcasts become
 * notifyBatteryChanged messages to Unity. The storage, asset, fatal-dialog, user-centre and
 * settings calls are also checked against their expected results. Receivers are inspected through
 * Robolectric's ShadowApplication, and paths come from the running activity, host.main().
 */
package com.velvenia.sdo.utils;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;
import com.velvenia.mygj.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    /**
     * Template for the battery message sent to Unity; %s takes "0" after ACTION_BATTERY_LOW and
     * "1" after ACTION_BATTERY_OKAY.
     */
    private static final String BATTERY = "UnitySendMessage SDKManager Callback {\"callbackType\":\"func\",\"code\":0,\"data\":{\"funcParams\":{\"battery\":\"%s\"},\"funcName\":\"notifyBatteryChanged\"}}";
    private static final String COMMON = "com.velvenia.sdo.utils.Common.";

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * True while any registered receiver matches an intent with this action.
     */
    private static boolean listening(String action) {
        return app().hasReceiverForIntent(new Intent(action));
    }

    @Test
    public void initStartsBuglyAndTheReceiversAndBatteryLowOkayReachUnityUntilUninit() throws Exception {
        GameHost host = GameHost.start();
        host.step(COMMON + "Init");
        // Init hands Bugly the app id string that is read back here.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(listening(Intent.ACTION_BATTERY_LOW) && listening(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // idle lets the queued broadcast reach its receiver before the output is read.
        host.idle();
        assertTrue(host.output().contains(String.format(BATTERY, "0")));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The 1100 ms wait covers the okay message and the connectivity log, which also prints the
        // Wi-Fi RSSI.
        host.waitFor(1100);
        assertTrue(host.output().contains(String.format(BATTERY, "1")));
        assertTrue(host.output().contains("NetworkChangedReceiver CONNECTIVITY_ACTION--- type = "));
        assertTrue(host.output().contains("WifiUtil RSSI_CHANGED--- rssi = "));
        host.step(COMMON + "Uninit");
        // Uninit unregisters both receivers.
        assertFalse(listening(Intent.ACTION_BATTERY_LOW) || listening(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void persistentDataPathAndItsSpaceFiguresAndMinusOneForAMissingPath() throws Exception {
        GameHost host = GameHost.start();
        String path = host.main().getFilesDir().getAbsolutePath();
        host.step(COMMON + "GetPersistentDataPath");
        host.step(COMMON + "getTotalSpace " + path);
        assertTrue(host.output().contains("=> " + path + "\n"));
        assertTrue(host.output().contains("=> " + new File(path).getTotalSpace() + "\n"));
        // Usable space may not exceed free space, and both are positive for the files dir.
        assertTrue(Common.getFreeSpace(path) > 0 && Common.getUsableSpace(path) <= Common.getFreeSpace(path));
        File missing = new File(path, "missing");
        // A path that does not exist gives -1 from all three space figures.
        assertEquals(-1, Common.getFreeSpace(missing.getPath()));
        assertEquals(-1, Common.getUsableSpace(missing.getPath()));
        assertEquals(-1, Common.getTotalSpace(missing.getPath()));
    }

    @Test
    public void aMountedCardGivesTheExternalFilesDirAndNoActivityGivesNothing() throws Exception {
        GameHost host = GameHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, the path is the running activity's external files dir.
        assertEquals(host.main().getExternalFilesDir(null).getAbsolutePath(), Common.GetPersistentDataPath());
        // Without a current activity, GetPersistentDataPath returns an empty string and Init
        // registers no receivers.
        com.unity3d.player.UnityPlayer.currentActivity = null;
        assertEquals("", Common.GetPersistentDataPath());
        Common.Init();
        assertFalse(listening(Intent.ACTION_BATTERY_LOW));
    }

    @Test
    public void loadABAndCopyAssetsToSDGiveTheShippedBytes() throws Exception {
        GameHost host = GameHost.start();
        byte[] asset = Files.readAllBytes(Paths.get("src/main/assets/audio/beep.wav"));
        assertArrayEquals(asset, Common.LoadAB("audio/beep.wav"));
        File copy = new File(host.main().getFilesDir(), "beep.wav");
        // The target holds 2000 zero bytes first; after the copy it must equal the asset exactly,
        // so no old bytes remain.
        Files.write(copy.toPath(), new byte[2000]);
        host.step(COMMON + "copyAssetsToSD audio/beep.wav " + copy);
        assertTrue(host.output().contains("=> true"));
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aMissingAssetGivesNullOrFalseAndAMissingFolderFalse() throws Exception {
        GameHost host = GameHost.start();
        File dir = host.main().getFilesDir();
        // A missing asset gives null from LoadAB and false from copyAssetsToSD, and so does a
        // target folder that does not exist.
        assertEquals(null, Common.LoadAB("missing.ab"));
        assertFalse(Common.copyAssetsToSD("missing.ab", new File(dir, "missing.ab").getPath()));
        assertFalse(Common.copyAssetsToSD("audio/beep.wav", new File(dir, "no/beep.wav").getPath()));
    }

    @Test
    public void theFatalDialogShowsTheMessageAndItsButtonExits() throws Exception {
        GameHost host = GameHost.start();
        host.step(COMMON + "Init");
        host.step(COMMON + "SetFatalMsg 解压失败 退出");
        // Setting null values afterwards doesn't replace the message: the dialog still shows 解压失败
        // and a 退出 button.
        host.step(COMMON + "SetFatalMsg null null");
        host.step(COMMON + "ShowFatalErrorMsg");
        host.step("show");
        assertTrue(host.output().contains("\"提示\"\n"));
        assertTrue(host.output().contains("\"解压失败\"\n"));
        // The button exits with status 0, finishes the main activity and leaves no battery
        // receiver registered.
        assertEquals(Integer.valueOf(0), host.exitStatus("click 退出"));
        assertTrue(host.main().isFinishing());
        assertFalse(listening(Intent.ACTION_BATTERY_LOW));
    }

    @Test
    public void theUserCentreCallsItsListenerAndTheSettingsReadBack() throws Exception {
        GameHost host = GameHost.start();
        host.step(COMMON + "SetUserCentre");
        host.step(COMMON + "HasUserCentre");
        host.step(COMMON + "ShowUserCentre");
        // After SetUserCentre, HasUserCentre is true and ShowUserCentre calls the listener with 0.
        assertTrue(host.output().contains("> " + COMMON + "HasUserCentre\n=> true"));
        assertTrue(host.output().contains("Callback CallbackListener.callback[0]"));
        host.step(COMMON + "SetSDKURL http://127.0.0.1:18090/api/");
        host.step(COMMON + "SetPublisher xnhd");
        host.step(COMMON + "SetPlatformId 50001");
        host.step(COMMON + "SetPayPanel true");
        // Each setter's value reads back unchanged through its getter.
        assertEquals("http://127.0.0.1:18090/api/", Common.GetSDKURL());
        assertEquals("xnhd", Common.GetPublisher());
        assertEquals("50001", Common.GetPlatformId());
        assertTrue(Common.HasPayPanel());
    }
}
