package com.torlavia.sdk.entity;

/**
 * 微信授权信息: access token, refresh token and open id with plain accessors; nothing validates
 * them, and unset ones stay null.
 */
public class WXUserInfo {
    
       private String accessToken;
       private String refreshToken;
       private String openid;

    public String getAccessToken() {
        return accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public String getRefreshToken() {
        return refreshToken;
    }
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
    public String getOpenid() {
        return openid;
    }
    public void setOpenId(String openid) {
        this.openid = openid;
    }
}
