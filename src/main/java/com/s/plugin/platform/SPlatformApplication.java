package com.s.plugin.platform;

import android.app.Application;

/**
 * 平台SDK的Application, 游戏的Application继承它
 */
public class SPlatformApplication extends Application {
}
