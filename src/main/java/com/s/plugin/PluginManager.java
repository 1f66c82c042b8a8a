/*
 * Holds a single process-wide registry of Plugin instances and forwards each Activity event to
 * every registered plugin in registration order. Plugins enter through register, registerByClass
 * or loadWrappers, which instantiates known wrapper classes by reflection and skips those not on
 * the classpath. Lookups search the same list by tag, exact class name or assignable type.
 * dispatchInit splits startup: platform and track plugins initialize immediately, the rest when
 * the SDK_INIT_REQUEST_SUCCESS notification arrives.
 */
package com.s.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;

import java.util.ArrayList;
import java.util.List;

public final class PluginManager {

	private static PluginManager instance;
	/**
	 * Registration order is dispatch order; register rejects a second plugin of an already
	 * registered class.
	 */
	private List<Plugin> plugins;
	/**
	 * Tried by loadWrappers in this order, which becomes their dispatch order after any plugins
	 * registered earlier.
	 */
	private final String[] wrapperClassNames = {
			"com.s.plugin.track.STrackWrapper",
			"com.s.plugin.platform.SPlatformWrapper",
			"com.s.plugin.share.SShareWrapper",
			"com.s.plugin.ads.SInternallyAdWrapper"
	};

	private PluginManager() {
		plugins = new ArrayList<Plugin>();
	}

	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public Plugin getPluginByTag(int tag) {
		for (Plugin p : plugins) {
			if (tag == p.getTag()) {
				return p;
			}
		}
		return null;
	}

	public Plugin getPluginByClassName(String clazzName) {
		for (Plugin p : plugins) {
			if (p.getClass().getName().equals(clazzName)) {
				return p;
			}
		}
		return null;
	}

	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {

		for (Plugin p : plugins) {
			p.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		for (Plugin p : plugins) {
			p.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void dispatchInit(final Activity activity) {
		// 在sdk init请求成功之后，再初始化其余插件
		SNotificationCenter.getInstance().add("SDK_INIT_REQUEST_SUCCESS", new SNotificationListener() {
			@Override
			public void onNotificationReceived(SNotification notification) {
				for (Plugin p : plugins) {
					if (p.getTag() != Plugin.PLUGIN_PLATFORM && Plugin.PLUGIN_TRACK != p.getTag()) {
						p.init(activity);
					}
				}
			}
		});
		for (Plugin p : plugins) {
			// 平台和收集数据插件在sdk init请求之前初始化
			if (p.getTag() == Plugin.PLUGIN_PLATFORM || Plugin.PLUGIN_TRACK == p.getTag()) {
				p.init(activity);

			}
		}
	}

	public void dispatchNewIntent(Intent intent) {
		for (Plugin p : plugins) {
			p.onNewIntent(intent);
		}
	}

	public void dispatchConfigurationChanged(Configuration newConfig) {
		for (Plugin p : plugins) {
			p.onConfigurationChanged(newConfig);
		}
	}

	public void dispatchCreate(Bundle savedInstanceState) {
		for (Plugin p : plugins) {
			p.onCreate(savedInstanceState);
		}
	}

	public void dispatchWindowFocusChanged(boolean hasFocus) {
		for (Plugin p : plugins) {
			p.onWindowFocusChanged(hasFocus);
		}
	}

	public boolean register(Plugin plugin) {

		// Duplicates are judged by fully qualified class name through getPlugin, so a second
		// instance of the same class returns false and the first stays registered.
		if (plugin == null || null != getPlugin(plugin.getClass()))
			return false;

		return plugins.add(plugin);
	}

	public boolean registerByClass(Class<?> clazz) {
		if (clazz == null || null != getPlugin(clazz))
			return false;
		try {
			// newInstance needs an accessible no-argument constructor; any failure, including a
			// class that is not a Plugin, is printed and yields false.
			Plugin plugin = (Plugin) clazz.newInstance();
			return register(plugin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public Plugin getPlugin(Class<?> clazz) {
		for (Plugin e : plugins) {
			if (e.getClass().getName().equals(clazz.getName()))
				return e;
		}
		return null;
	}

	public void loadWrappers() {
		for (String wrapperClassName : wrapperClassNames) {
			// Skipped if a plugin of this class is already registered; a ClassNotFoundException
			// means the wrapper is not in the build and is ignored.
			if (getPluginByClassName(wrapperClassName) == null) {
				try {
					registerByClass(Class.forName(wrapperClassName));
				} catch (ClassNotFoundException ignored) {

				}
			}
		}
	}

	public void dispatchRestoreInstanceState(Bundle savedInstanceState) {

		for (Plugin p : plugins) {
			p.onRestoreInstanceState(savedInstanceState);
		}
	}

	public Plugin findPluginByType(Class<?> clazz) {

		for (Plugin plugin : plugins) {
			// Also matches subclasses and implemented interfaces, so the first registered plugin
			// of a compatible type wins, unlike getPlugin, which needs the exact class name.
			if (clazz.isAssignableFrom(plugin.getClass()))
				return plugin;
		}
		return null;
	}

	public void dispatchBackPressed() {

		for (Plugin p : plugins) {
			p.onBackPressed();
		}
	}

	public void dispatchSaveInstanceState(Bundle outState) {

		for (Plugin p : plugins) {
			p.onSaveInstanceState(outState);
		}
	}

	public void dispatchDestroy() {
		for (Plugin p : plugins) {
			p.onDestroy();
		}
	}

	public void dispatchPause() {
		for (Plugin p : plugins) {
			p.onPause();
		}
	}

	public void dispatchRestart() {
		for (Plugin p : plugins) {
			p.onRestart();
		}
	}

	public void dispatchResume() {
		for (Plugin p : plugins) {
			p.onResume();
		}
	}

	public void dispatchStart() {
		for (Plugin p : plugins) {
			p.onStart();
		}

	}

	public void dispatchStop() {

		for (Plugin p : plugins) {
			p.onStop();
		}
	}


	public void dispatchRelease() {
		for (Plugin p : plugins) {
			p.release();
		}
	}
}
