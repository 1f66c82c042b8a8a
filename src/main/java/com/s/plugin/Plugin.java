/*
 * Base class for plugins whose Activity callbacks are forwarded by PluginManager; each default
 * hook only writes a debug log of the concrete class name plus the hook name, such as
 * "com.x.Foo->onStart", so subclasses override only the hooks they need. The Activity is held from
 * init onward, and getTag returns one of the PLUGIN_ constants, which PluginManager uses both for
 * lookup and to decide when init runs.
 */
package com.s.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;

/**
 * 插件基类，Activity 事件由 PluginManager 分派给继承了该类的子类
 */
public abstract class Plugin {

	/**
	 * Null until init runs; for plugins other than platform and track, PluginManager delays init
	 * until the SDK init notification, so lifecycle hooks can arrive while this is still null.
	 */
	private Activity activity;
	/**
	 * Tag values returned by getTag; PluginManager.dispatchInit initializes PLUGIN_PLATFORM and
	 * PLUGIN_TRACK plugins at once and the others only after SDK init succeeds.
	 */
	public static final int PLUGIN_PLATFORM = 0;
	public static final int PLUGIN_SHARE = 1;
	public static final int PLUGIN_TRACK = 2;
	public static final int PLUGIN_ADS = 3;

	/**
	 * 插件初始化，保存 Activity
	 */
	protected void init(Activity activity) {
		this.activity = activity;
		SLog.d(this.getClass().getName() + "->init");
	}

	/**
	 * Activity 生命周期start触发事件
	 */
	protected void onStart() {
		SLog.d(this.getClass().getName() + "->onStart");
	}

	/**
	 * Activity 生命周期resume触发事件
	 */
	protected void onResume() {
		SLog.d(this.getClass().getName() + "->onResume");
	}

	/**
	 * Activity 生命周期pause触发事件
	 */
	protected void onPause() {
		SLog.d(this.getClass().getName() + "->onPause");
	}

	/**
	 * Activity 生命周期stop触发事件
	 */
	protected void onStop() {
		SLog.d(this.getClass().getName() + "->onStop");
	}

	/**
	 * Activity 生命周期destroy触发事件
	 */
	protected void onDestroy() {
		SLog.d(this.getClass().getName() + "->onDestroy");
	}

	/**
	 * Activity 生命周期restart触发事件
	 */
	protected void onRestart() {
		SLog.d(this.getClass().getName() + "->onRestart");
	}

	/**
	 * Activity 按下返回按钮触发
	 */
	protected void onBackPressed() {
		SLog.d(this.getClass().getName() + "->onBackPressed");
	}

	/**
	 * Activity 生命周期onActivityResult触发事件
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SLog.d(this.getClass().getName() + "->onActivityResult");
	}

	/**
	 * Activity 生命周期window focus 触发调用
	 */
	protected void onWindowFocusChanged(boolean hasFocus) {
		SLog.d(this.getClass().getName() + "->onWindowFocusChanged");

	}

	/**
	 * Activity 生命周期onSaveInstanceState触发调用
	 */
	protected void onSaveInstanceState(Bundle outState) {
		SLog.d(this.getClass().getName() + "->onSaveInstanceState");

	}

	/**
	 * Activity 生命周期onRestoreInstanceState触发调用
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		SLog.d(this.getClass().getName() + "->onRestoreInstanceState");

	}

	/**
	 * Activity 生命周期onConfigurationChanged 横竖屏切换时调用
	 */
	protected void onConfigurationChanged(Configuration newConfig) {
		SLog.d(this.getClass().getName() + "->onConfigurationChanged");

	}

	protected void onNewIntent(Intent intent) {
		SLog.d(this.getClass().getName() + "->onNewIntent");
	}

	/***
	 * Activity 生命周期onRequestPermissionsResult
	 */
	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SLog.d(this.getClass().getName() + "->onRequestPermissionsResult");

	}

	/**
	 * Not an Activity callback: PluginManager.dispatchRelease invokes it on every registered
	 * plugin.
	 */
	protected void release() {
		SLog.d(this.getClass().getName() + "->release");

	}

	/**
	 * Activity 生命周期onCreate触发调用
	 */
	protected void onCreate(Bundle savedInstanceState) {
		SLog.d(this.getClass().getName() + "->onCreate");

	}

	/**
	 * Each subclass reports one of the PLUGIN_ constants; PluginManager.getPluginByTag returns the
	 * first registered plugin with a matching tag, so a later plugin with the same tag is never
	 * found that way.
	 */
	public abstract int getTag();

	public Activity getActivity() {
		return activity;
	}

}
