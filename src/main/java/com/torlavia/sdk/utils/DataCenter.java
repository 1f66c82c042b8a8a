/*
 * Process-wide holder of SDK state. The one instance from getInstance keeps the context, logged-in
 * user, callbacks, app ids, third-party API handles, URLs and role data as public fields that
 * callers read and change directly. It also reads a channel name from the APK's entry names and
 * throttles login calls.
 */
package com.torlavia.sdk.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.tauth.Tencent;
import com.torlavia.sdk.callback.AntiAddictionCallback;
import com.torlavia.sdk.callback.BindMoblieCallback;
import com.torlavia.sdk.callback.InitCallback;
import com.torlavia.sdk.callback.LoginCallback;
import com.torlavia.sdk.callback.LogoutCallback;
import com.torlavia.sdk.callback.PayCallback;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.PayInfo;
import com.torlavia.sdk.entity.QQUserInfo;
import com.torlavia.sdk.entity.WXUserInfo;

import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @description: 基本数据设置
 */
public class DataCenter {

	/** 初始化 SDK 的 Activity (TorlaviaApi.init 或 XNSDK.init 设置), 两套 SDK 共用 */
	public Context mContext = null;
	
	public LoginInfo mUserInfo;

	public List<PayInfo> mPayInfos;
	public LogoutCallback mLogoutCallback;
	public BindMoblieCallback mBindMoblieCallback;

	public String publicKey = null;

	public String qqAppId = null;

	public String wxAppId = null;

	public WXUserInfo mWXUserInfo;

	public QQUserInfo mQQUserInfo;
	
	public InitCallback mInitCallback = null;

	public LoginCallback mLoginCallback = null;

	public PayCallback mPayCallback = null;
	
	public AntiAddictionCallback mRealnameCallback = null;
	
	public String  mChannelId = null;

	public String  mKFURL = null;

	public String  mPolicyUrl;

	public String  mPrivacyUrl;

	/** 帐号接口的根地址, TorlaviaApi.setApiUrl 可改 */
	public String  apiURL = Consts.URL.API_URL;

	public String  valueC = "";

	public String  mRoleName;

	public String mRoleLevel;

	public String sessionKeyC;
	public IOpenApi mIOpenApi;

	public Tencent mTencent;

	public IWXAPI mWXAPI;
	
	
	private static DataCenter instance;

	/**
	 * Minimum gap in milliseconds between two accepted login calls.
	 */
	private final int requestIntervalMs = 2000;
	/**
	 * Starts at 0, so the first login call always passes.
	 */
	private long lastLoginTime = 0;


	/**
	 * 私有化单例的构造方法
	 */
	private DataCenter (){
	}


	/**
	 * 单例
	 * @return DataCenter
	 */
	public static DataCenter getInstance() {
		// Created lazily on the first call and kept for the life of the process.
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}
	

	/**
	 * 获取APP时的渠道
	 * @param context
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	public String attainChannelFromMETAINF(Context context){
		// Opens the installed APK as a zip and takes the first entry whose name begins
		// "META-INF/channel". It returns the text after that name's second '-'. Example:
		// "META-INF/channel-a-xyz" gives "xyz", and "META-INF/channel-a-b-c" gives "b-c". No
		// matching entry, fewer than two dashes, or an error opening the APK gives "".
		String channel = "";



		ZipFile zipfile = null;
		String targetName = "";
		try {
			zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<ZipEntry> zipList =  (Enumeration<ZipEntry>) zipfile.entries();
			while(zipList.hasMoreElements()){
				ZipEntry zipentry = zipList.nextElement();
				String entryName = zipentry.getName();
				if(entryName.startsWith("META-INF/channel")){
					targetName = zipentry.getName();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(zipfile!=null){
				try {
					zipfile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		String[] split = targetName.split("-");
		if(split.length>=3){
			return targetName.substring(split[0].length() + split[1].length() + 2);
		}
		return channel;
	}
	
	


	/**
	 * Only "login" is throttled: a call within 2000 ms of the last accepted login is rejected,
	 * counting exactly 2000 ms as too soon. Only accepted calls move lastLoginTime, so rejected
	 * retries do not extend the wait. Example: accepted at 10000, rejected at 11500, accepted at
	 * 12001. Any other purpose returns true, and a null purpose throws from the string switch.
	 */
	public boolean isValidCallMethod(String purposes) 
	{
		long curr = System.currentTimeMillis();
		long span = curr;
		long minSpan = 0;
		switch(purposes)
		{
		case "login":
			minSpan = requestIntervalMs;
			span = curr - lastLoginTime;
			break;
		}
		
		if(span <= minSpan) {
			return false;
		}

		switch(purposes)
		{
			case "login":
				lastLoginTime = curr;
				break;
		}
		
		return true;
	}
	
	public String wxShow = "0";

	public String qqShow = "0";
}
