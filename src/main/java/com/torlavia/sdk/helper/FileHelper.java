/*
 * Reads files bundled in the app's assets through the context's AssetManager, either as a raw
 * stream or as one string.
 */
package com.torlavia.sdk.helper;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileHelper {

	/**
	 * 读取资源文件assets的文本文件内容.
	 */
	public static String openAssetsTextFile(Context context, String name) {
		// A missing asset makes openAssetsFile return null, so this method returns null too; an
		// empty asset gives an empty string.
		InputStream in = openAssetsFile(context, name);
		if (in != null) {
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			String line = "";
			String total = "";
			try {
				while ((line = br.readLine()) != null) {
				    // Line breaks are dropped, so the lines "a" and "b" come back as "ab".
				    total = total + line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return total;
		}
		return null;
	}

	/**
	 * 读取资源文件assets的文件内容.
	 */
	public static InputStream openAssetsFile(Context context, String name) {
		InputStream in = null;
		try {
			AssetManager am = context.getAssets();
			in = am.open(name);
			return in;
		} catch (IOException e) {
			in = null;
		}
		return in;
	}
}
