/*
 * Forwards the host Activity's lifecycle, result, state, focus, configuration and permission
 * callbacks to the shared PluginManager instance, one static method per callback, each making
 * exactly one dispatch call with its arguments passed through unchanged. The class keeps no state
 * of its own, so it adds no ordering beyond what the Activity framework already gives. Receivers
 * only hear about an event if the host Activity calls the matching method from its own override.
 */
package com.zaltevel.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.plugin.PluginManager;

/**
 * 平台插件Activity生命周期
 * <p>
 * 该能力基本集成于activity的生命周期中，方便插件使用
 * <p>
 * 支持分发Activity onCreate、onStart、onResume、onRestart、onPause、onStop、onDestroy、onActivityResult、onNewIntent、onBackPressed
 */
public final class SPluginWrapper {

    // ==================================== 生命周期 - Start ==========================================

    public static final void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is null on a first launch and non-null when the Activity is
        // recreated; it is passed on as is, so receivers must handle both.
        PluginManager.getInstance().dispatchCreate(savedInstanceState);
    }

    public static final void onNewIntent(Intent intent) {
        PluginManager.getInstance().dispatchNewIntent(intent);
    }

    public static final void onStart() {
        PluginManager.getInstance().dispatchStart();
    }

    public static final void onRestart() {
        // The framework calls onRestart only when a stopped Activity comes back, just before
        // onStart, so this never fires on a first launch.
        PluginManager.getInstance().dispatchRestart();
    }

    public static final void onResume() {
        PluginManager.getInstance().dispatchResume();
    }

    public static final void onPause() {
        PluginManager.getInstance().dispatchPause();
    }

    public static final void onStop() {
        PluginManager.getInstance().dispatchStop();
    }

    public static final void onDestroy() {
        PluginManager.getInstance().dispatchDestroy();
    }

    // ==================================== 生命周期 - End ============================================


    /**
     * 生命周期 - Activity onBackPressed方法触发
     */
    public static final void onBackPressed() {
        PluginManager.getInstance().dispatchBackPressed();
    }

    /**
     * 生命周期 - Activity onActivityResult方法触发
     */
    public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is whatever the Activity passed when it started the other Activity; data may
        // be null when that Activity returned no Intent.
        PluginManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    public static final void onRestoreInstanceState(Bundle savedInstanceState) {
        PluginManager.getInstance().dispatchRestoreInstanceState(savedInstanceState);
    }

    public static final void onSaveInstanceState(Bundle outState) {
        // Whatever receivers write into outState comes back later through onCreate or
        // onRestoreInstanceState if the Activity is recreated.
        PluginManager.getInstance().dispatchSaveInstanceState(outState);
    }

    public static final void onWindowFocusChanged(boolean hasFocus) {
        PluginManager.getInstance().dispatchWindowFocusChanged(hasFocus);
    }

    public static final void onConfigurationChanged(Configuration newConfig) {
        PluginManager.getInstance().dispatchConfigurationChanged(newConfig);
    }

    /**
     * 生命周期 - onRequestPermissionsResult方法触发
     */
    public static final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays indexed together; the framework may
        // deliver them empty when the request was interrupted.
        PluginManager.getInstance().dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
