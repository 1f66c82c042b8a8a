/*
 * Holds mutable static SDK settings: the API base URL, debug and log switches, and game
 * identifiers. URL_VERSION is built from URL and publisher once, at class initialization, so
 * reassigning either later leaves it unchanged.
 */
package com.velvenia.mygj;

public class SDKConfig {
    //接口前缀
    public static String URL = "http://openapi.example";
    //是否开启debug模式
    public static boolean enableDebug = false;
    //是否开启log
    public static boolean enableLog = true;
    //游戏参数
    public static String publisher = "xnhd";
    public static String shortName = "mygj";
    public static String platformId = "50001";
    
    public static final String Share = "share";
    public static final String Tag_Facebook = "facebook";
    
    //格式：URL + "/forceupdate/" + publisher
    public static String URL_VERSION = URL + "/forceupdate/" + publisher;

}
