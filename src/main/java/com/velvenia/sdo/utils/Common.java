/*
 * Holds process-wide static settings and helpers: feature flags and strings set by the caller,
 * storage path and free-space queries, asset reading and copying, and a fatal-error dialog. Init
 * starts the Wi-Fi helpers and registers the network and battery receivers against
 * UnityPlayer.currentActivity, and Uninit unregisters those two receivers. The path and space
 * queries return an empty string or -1 when something is missing or a call throws. The asset and
 * dialog helpers need a non-null current activity.
 */
package com.velvenia.sdo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Common {
	public static String TAG = "XNHD";
	/**
	 * Flags and strings written by the Set/Support methods below and read back by the matching
	 * getters; the initial values here are the defaults.
	 */
	public static boolean sHasLoginPanel = true;
	public static boolean sHasZonePanel = false;
	public static boolean sNeedRequestZoneState = false;
	private static boolean sHasUserCentre = false;
	public static boolean sHasPayPanel = false;
	public static boolean sHasUserRule = false;
	public static boolean sHasGM = false;
	public static String sSDKURL = "";
	private static String sPublisher = "";
	private static String sPlatformId = "";
	public static String TDGA_CHANNEL_ID = ""; // 数据分析渠道
	private static boolean buglySupported = true;
	private static boolean talkingDataSupported = true;
	private static boolean xgPushSupported = true; // 信鸽推送
	private static boolean qCloudSupported = true; // 腾讯云更新包
	private static boolean shareSDKSupported = false; // ShareSDK分享模块
	private static boolean facebookSupported = false; // Facebook Share模块
	private static boolean facebookFriendListSupported = false;
	/**
	 * Text and button label of the fatal-error dialog, replaceable through SetFatalMsg.
	 */
	public static String fatalMsg = "解压时不幸遇到超级反派“未知错误”，请您重启游戏~";
	public static String fatalOKMsg = "确定";

	/**
	 * Does nothing when no activity exists yet. Crash reporting starts only when its flag is on,
	 * so SupportBugly(false) must be called before Init to take effect.
	 */
	public static void Init() {
		Activity activity = UnityPlayer.currentActivity;
		if (activity != null) {
			if (IsSupportBugly()) {   //bugly
				CrashReport.initCrashReport(activity, "YOUR_BUGLY_APP_ID", false);
			}

			// Init starts the Wi-Fi helpers and both receivers; Uninit unregisters only the two
			// receivers.
			WifiUtil.GetWifiManager(activity);
			WifiUtil.SetRssiChangedTimer();
			NetworkUtil.RegisterReceiver(activity);
			BatteryUtil.RegisterReceiver(activity);

		}
	}

	public static void Uninit() {
		Activity activity = UnityPlayer.currentActivity;
		if (activity != null) {
			NetworkUtil.UnregisterReceiver(activity);
			BatteryUtil.UnregisterReceiver(activity);
		}
	}

	/**
	 * Prefers the app's external files directory when SDCardUtil.ExistSDCard is true, and
	 * otherwise the internal files directory. When the platform call returns null, it builds the
	 * path by hand from the storage root and package name. Example: for package com.example.game
	 * with external storage at /storage/emulated/0, the fallback is
	 * /storage/emulated/0/Android/data/com.example.game/files. Returns an empty string when there
	 * is no activity or any step throws.
	 */
	public static String GetPersistentDataPath() {
		String result = "";
		try {
			Context context = UnityPlayer.currentActivity;
			if (context != null) {

				if (SDCardUtil.ExistSDCard()) {
					// Use the app specific external dir...
					File f = context.getExternalFilesDir(null);
					if (f != null) {
						result = f.getAbsolutePath();
						Log.i(TAG, "Got sdcard path :" + result);
					}

					// If that failed, use the old hard-coded path
					if (result == "") {
						f = Environment.getExternalStorageDirectory();
						if (f != null) {
							result = f.getPath() + "/Android/data/" + context.getPackageName() + "/files";
							Log.i(TAG, "Using fallback sdcard path :" + result);
						}
					}
				} else {
					// Use the app specific internal dir...
					File f = context.getFilesDir();
					if (f != null) {
						result = f.getAbsolutePath();
						Log.i(TAG, "Got internal path :" + result);
					} else {
						f = Environment.getDataDirectory();
						if (f != null) {
							result = f.getPath() + "/data/" + context.getPackageName() + "/files";
							Log.i(TAG, "Using fallback internal path :" + result);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns -1 if SDCardUtil throws; the usable and total space methods below follow the same -1
	 * convention.
	 */
	public static long getFreeSpace(String path) {
		long size = -1;
		try {
			size = SDCardUtil.getFreeSize(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static long getUsableSpace(String path) {
		long size = -1;
		try {
			size = SDCardUtil.getAvailableSize(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static long getTotalSpace(String path) {
		long size = -1;
		try {
			size = SDCardUtil.getAllSize(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns all the bytes, or null if a read
	 * fails. Both streams are closed in every case, and an IOException from closing still
	 * propagates to the caller.
	 */
	private static byte[] readtextbytes(InputStream inStream) throws IOException {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			return outStream.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			outStream.close();
			inStream.close();
		}
	}

	/**
	 * Loads an entire asset into memory and returns null when the asset cannot be opened or read,
	 * logging the message under the unity tag.
	 */
	public static byte[] LoadAB(String path) {
		try {
			AssetManager assetManager = UnityPlayer.currentActivity.getAssets();// 得到AssetManager
			InputStream inStream = assetManager.open(path);
			return readtextbytes(inStream);
		} catch (IOException e) {
			Log.v("unity", e.getMessage());
		}
		return null;
	}

	/**
	 * Copies an asset to a file path through buffered streams, overwriting any existing file. The
	 * parent directory must already exist, since only the file itself is created. Returns false if
	 * any step throws, including closing a stream.
	 */
	public static boolean copyAssetsToSD(String srcPath, String sdPath) {
		InputStream mInputStream = null;
		BufferedInputStream mBis = null;
		FileOutputStream mFos = null;
		BufferedOutputStream mBos = null;
		boolean result = true;
		try {
			AssetManager mAssetManager = UnityPlayer.currentActivity.getAssets();
			// 获取输入流
			mInputStream = mAssetManager.open(srcPath);
			// 将输入流转换成缓冲流，，是为了提高效率
			mBis = new BufferedInputStream(mInputStream);
			// 创建输出流
			File file = new File(sdPath);
			if (!file.exists()) { //如果文件不存在，则创建文件
				file.createNewFile();
			}
			mFos = new FileOutputStream(sdPath);
			// 将输出流转换成缓冲流
			mBos = new BufferedOutputStream(mFos);
			// 循环读取输入流的数据，并将数据写入到输出流
			byte[] b = new byte[1];
			while ((mBis.read(b)) != -1) {
				mBos.write(b);
			}
			// 刷新
			mBos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			try {
				// 关闭所有流
				if (mBos != null)
					mBos.close();
				if (mFos != null)
					mFos.close();
				if (mBis != null)
					mBis.close();
				if (mInputStream != null)
					mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * A null msg or btn keeps the current text, so the defaults above remain until replaced; the
	 * listener is stored exactly as given, null included.
	 */
	public static void SetFatalMsg(String msg, String btn, CallbackListener<Integer> listener) {
		if (msg != null)
			fatalMsg = msg;
		if (btn != null)
			fatalOKMsg = btn;
		fatalErrorlistener = listener;
	}

	public static CallbackListener<Integer> fatalErrorlistener;

	/**
	 * Dialogs must be built on the UI thread, so this posts the work to it; the single button runs
	 * ExitCallback, which ends the process.
	 */
	public static void ShowFatalErrorMsg() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonDialog dlg = CommonDialog.createSingleButtonDialog(UnityPlayer.currentActivity, "提示", fatalMsg,
						fatalOKMsg, new ExitCallback());
				dlg.show();
			}
		});
	}



	public static void SetSDKURL(String url) {
		sSDKURL = url;
	}

	public static String GetSDKURL() {
		return sSDKURL;
	}

	public static void SetPublisher(String publisher) {
		sPublisher = publisher;
	}

	public static String GetPublisher() {
		return sPublisher;
	}

	public static void SetPlatformId(String pid) {
		sPlatformId = pid;
	}

	public static String GetPlatformId() {
		return sPlatformId;
	}

	public static void SetLoginPanel(boolean bEnable) {
		sHasLoginPanel = bEnable;
	}

	public static boolean HasLoginPanel() {
		return sHasLoginPanel;
	}

	public static void SetZonePanel(boolean bEnable) {
		sHasZonePanel = bEnable;
	}

	public static boolean HasZonePanel() {
		return sHasZonePanel;
	}

	public static void SetNeedRequestZoneState(boolean bEnable) {
		sNeedRequestZoneState = bEnable;
	}

	public static boolean NeedRequestZoneState() {
		return sNeedRequestZoneState;
	}

	public static void SetUserRule(boolean bEnable) {
		sHasUserRule = bEnable;
	}

	public static boolean HasUserRule() {
		return sHasUserRule;
	}

	public static void SetPayPanel(boolean bEnable) {
		sHasPayPanel = bEnable;
	}

	public static boolean HasPayPanel() {
		return sHasPayPanel;
	}

	public static void SetGM(boolean bEnable) {
		sHasGM = bEnable;
	}

	public static boolean HasGM() {
		return sHasGM;
	}

	/**
	 * Calling this turns the user-centre flag on for good, since no method clears it.
	 * ShowUserCentre then passes 0 to the stored listener and skips a null one.
	 */
	public static void SetUserCentre(CallbackListener<Integer> listener) {
		sHasUserCentre = true;
		userCentrelistener = listener;
	}

	public static boolean HasUserCentre() {
		return sHasUserCentre;
	}

	public static CallbackListener<Integer> userCentrelistener;

	public static void ShowUserCentre() {
		if (userCentrelistener != null)
			userCentrelistener.callback(0);
	}

	public static void SupportBugly(boolean supported) {
		buglySupported = supported;
	}

	public static boolean IsSupportBugly() {
		return buglySupported;
	}

	public static void SupportTalkingData(boolean supported) {
		talkingDataSupported = supported;
	}

	public static boolean IsSupportTalkingData() {
		return talkingDataSupported;
	}

	public static void SupportXGPush(boolean supported) {
		xgPushSupported = supported;
	}

	public static boolean IsSupportXGPush() {
		return xgPushSupported;
	}

	public static void SupportQCloud(boolean supported) {
		qCloudSupported = supported;
	}

	public static boolean IsSupportQCloud() {
		return qCloudSupported;
	}

	public static void SupportShareSDK(boolean supported) {
		shareSDKSupported = supported;
	}

	public static boolean IsSupportShareSDK() {
		return shareSDKSupported;
	}

	public static void SetTalkingDataChannelID(String id) {
		TDGA_CHANNEL_ID = id;
	}

	public static String GetTalkingDataChannelID() {
		return TDGA_CHANNEL_ID;
	}

	public static void SupportFacebook(boolean supported) {
		facebookSupported = supported;
	}

	public static boolean IsSupportFacebook() {
		return facebookSupported;
	}

	public static void SupportFacebookFriendList(boolean supported) { 
		facebookFriendListSupported = supported;
	} 

	public static boolean IsSupportFacebookFriendList() { 
		return facebookFriendListSupported;
	}

}
