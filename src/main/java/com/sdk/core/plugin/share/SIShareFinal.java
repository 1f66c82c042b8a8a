/*
 * Shared constants for sharing: social platform codes, the share-target codes a sharing SDK
 * expects, result codes, and the string keys of a share content map.
 */
package com.sdk.core.plugin.share;

public interface SIShareFinal {

    /**
     * 社交平台类型 微信、QQ、微博、Facebook、Line、Instagram、twitter、系统分享
     */
    static final int SOCIAL_WECHAT = 0;
    static final int SOCIAL_QQ = 1;
    static final int SOCIAL_SINA = 2;
    static final int SOCIAL_FACEBOOK = 3;
    static final int SOCIAL_LINE = 4;
    static final int SOCIAL_INS = 5;
    static final int SOCIAL_TWITTER = 6;
    static final int SOCIAL_SYSTEM = 7;

    /**
     * 分享SDK需要的类型 微信好友、微信朋友圈、QQ、QQ空间、Facebook、微博、Line、Instagram、twitter、系统分享
     */
    static final int SHARE_TO_WECHAT_SESSION = 100;
    /**
     * Share-target codes start at 100, so they never collide with the 0 to 7 social codes; WeChat
     * has two targets, session 100 and timeline 101.
     */
    static final int SHARE_TO_WECHAT_TIMELINE = 101;
    static final int SHARE_TO_QQ = 102;
    static final int SHARE_TO_QZONE = 103;
    static final int SHARE_TO_SINA = 104;
    static final int SHARE_TO_FACEBOOK = 105;
    static final int SHARE_TO_LINE = 106;
    static final int SHARE_TO_INS = 107;
    static final int SHARE_TO_TWITTER = 108;
    static final int SHARE_TO_SYSTEM = 109;
    
    /**
     * 系统分享时指定包名的参数KEY
     */
    static final String SHARE_SYSTEM_SPECIFY_PACKAGE_NAME = "systemSharePackage";

    /**
     * 分享成功的返回码
     */
    static final int SHARE_SUCCESS = 0;

    /**
     * 分享失败的返回码
     */
    static final int SHARE_FAILURE = 1;

    /**
     * 分享内容参数KEY
     */
    static final String SHARE_TITLE = "title";
    /**
     * Image content can be given as raw data, a URL or a local path, each with a matching
     * thumbnail key, while video has only a local path.
     */
    static final String SHARE_TEXT = "text";
    static final String SHARE_DESCRIPTION = "description";
    static final String SHARE_EXTEND = "extend";
    static final String SHARE_IMAGE_DATA = "imageData";
    static final String SHARE_IMAGE_URL = "imageURL";
    static final String SHARE_THUMB_IMAGE_DATA = "thumbImageData";
    static final String SHARE_THUMB_IMAGE_URL = "thumbImageURL";
    static final String SHARE_LINK_URL = "linkURL";
    static final String SHARE_IMAGE_LOCAL_PATH = "imageLocalPath";
    static final String SHARE_THUMB_IMAGE_LOCAL_PATH = "thumbImageLocalPath";
    static final String SHARE_VIDEO_LOCAL_PATH = "videoLocalPath";
}
