package com.torlavia.sdk.internal;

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
import com.torlavia.sdk.entity.SlotPair;
import com.torlavia.sdk.entity.SlotRecord;
import com.torlavia.sdk.entity.SlotTriple;

import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @description: 基本数据设置
 */
public class SdkSession {

	public Context mContext = null;
	
	public LoginInfo loginInfo;

	public List<SlotRecord> mPayInfos;
	public LogoutCallback logoutCallback;
	public BindMoblieCallback bindMobileCallback;

	public String appIdA = null;

	public String appIdB = null;

	public String appIdC = null;

	public SlotPair extraSlotPair;

	public SlotTriple extraSlotTriple;
	
	public InitCallback initCallback = null;

	public LoginCallback loginCallback = null;

	public PayCallback payCallback = null;
	
	public AntiAddictionCallback antiAddictionCallback = null;
	
	public String  valueA = null;

	public String  valueB = null;

	public String  valueC = "";

	public String  sessionKeyA;

	public String sessionKeyB;

	public String sessionKeyC;
	public IOpenApi mIOpenApi;

	public Tencent mTencent;

	public IWXAPI mWXAPI;
	
	
	private static SdkSession instance;

	private final int requestIntervalMs = 2000;
	private long lastLoginTime = 0;


	/**
	 * 私有化单例的构造方法
	 */
	private SdkSession (){
	}


	/**
	 * 单例
	 * @return SdkSession
	 */
	public static SdkSession getInstance() {
		// Created lazily on the first call and shared by every caller afterwards.
		if (instance == null) {
			instance = new SdkSession();
		}
		return instance;
	}
	

	/**
	 * 获取APP时的渠道
	 * @param context
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	public String getChannel(Context context){
		String channel = "";



		ZipFile zipfile = null;
		String targetName = "";
		try {
			zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<ZipEntry> zipList =  (Enumeration<ZipEntry>) zipfile.entries();
			while(zipList.hasMoreElements()){
				ZipEntry zipentry = (ZipEntry) zipList.nextElement();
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

		// Takes the text after the second '-' of the first entry whose name starts with
		// "META-INF/channel". Example: "META-INF/channel-a-b-c" gives "b-c". With fewer than two
		// dashes, or no such entry, it returns "".
		String[] split = targetName.split("-");
		if(split.length>=3){
			String substring = targetName.substring(split[0].length() + split[1].length() + 2);
			return substring;
		}
		return channel;
	}
	
	


	public boolean canRequest(String purposes) 
	{
		long curr = System.currentTimeMillis();
		long span = curr;
		long minSpan = 0;
		// Only "login" is throttled; any other purpose gets minSpan 0 and passes. purposes must be
		// non-null for the switch.
		switch(purposes)
		{
		case "login":
			minSpan = requestIntervalMs;
			span = curr - lastLoginTime;
			break;
		}
		
		// The limit is inclusive: a login 2000 ms after the last accepted one is refused, while
		// 2001 ms passes. Refused calls do not move lastLoginTime, and the first login passes
		// because lastLoginTime starts at 0.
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
	
	public String flagA = "0";

	public String flagB = "0";
}
