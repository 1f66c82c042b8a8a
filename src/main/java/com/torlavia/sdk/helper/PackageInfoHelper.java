/*
 * Reads facts about the running app from its own package: version code and name, package name,
 * label, a channel marker taken from the APK's zip entries, and a digest of its signing
 * certificate. The constructor fetches the PackageInfo once with signatures requested, and the
 * getters read that cached copy.
 */
package com.torlavia.sdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class PackageInfoHelper {

	private PackageInfo packageInfo;
	private Context context;
	
	public PackageInfoHelper(Context context) {
		this.context = context;
		try {
			// If the lookup fails the field stays null; the version code getter then returns 0 and
			// the string getters return null.
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取 VersionCode
	 */
	public int getVersionCode() {
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}
		return 0;
	}

	/**
	 * 获取 VersionName
	 */
	public String getVersionName() {
		if (packageInfo != null) {
			return packageInfo.versionName;
		}
		return null;
	}
	
	/**
	 * 获取包名
	 */
	public String getPackageName() {
		if (packageInfo != null) {
			return packageInfo.packageName;
		}
		return null;
	}
	
	/**
	 * 获取应用名称
	 */
	public String getAppName() {
		if (packageInfo != null) {
			return packageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
		}
		return null;
	}
	
	/**
	 * 从META-INF获取渠道信息
	 */
	public String attainChannelFromMETAINF() {
		String str = null;
		ZipFile  zipFile = null;
		try {
			// Opens the installed APK file itself as a zip archive; the first entry whose name
			// starts with META-INF/channel wins, and any failure leaves the result null.
			zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if (entry.getName().startsWith(
						"META-INF/channel")) {
					str = entry.getName();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (str != null) {
			// drop the first two '-' separated parts of the entry name
			String[] parts = str.split("-");
			// For example META-INF/channel-x-abc splits into three parts, the cut index is 16 + 1
			// + 2 = 19, and the result is abc; names with fewer than three parts come back whole.
			if (parts.length >= 3)
				str = str.substring(parts[0].length()
						+ parts[1].length() + 2);
		}
		return str;
	}

	public String getSHA() {
		Signature[] signatures = packageInfo.signatures;
		if (signatures.length > 0) {
			Signature signature = signatures[0];

			try {
				MessageDigest digest = MessageDigest
						.getInstance("SHA");
				digest.update(signature.toByteArray());
				// Only the first certificate is hashed; flag 0 is Base64.DEFAULT, whose output
				// ends with a line break.
				return Base64.encodeToString(digest.digest(), 0);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
