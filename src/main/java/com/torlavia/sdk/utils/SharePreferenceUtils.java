package com.torlavia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlavia.sdk.TorlaviaApi;

/**
 * The static block runs on first use, so TorlaviaApi must already hold a context by then.
 */
public class SharePreferenceUtils {

	private static SharedPreferences preferences;
	static{ 
		preferences = TorlaviaApi.getInstance().getContext().getSharedPreferences("com.mango.sdk.save", Context.MODE_PRIVATE); 
	}
	
	public static void saveString(String key, String value){
		SharedPreferences.Editor edit = preferences.edit(); 
		edit.putString(key, value); 
		// commit writes synchronously and blocks the calling thread.
		edit.commit();
	}
}
