package com.velvenia.mygj;

import com.s.plugin.platform.SPlatformApplication;

/** 
* 项目的Application，扩展SPlatformApplication。
*/
public class GameApplication extends SPlatformApplication {

}
