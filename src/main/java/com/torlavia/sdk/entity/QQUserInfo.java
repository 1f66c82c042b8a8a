/*
 * Holds a QQ login's openid, profile fields, and access and pay tokens as plain strings; year is
 * also kept as unparsed text. The accessor names don't all pair up.
 */
package com.torlavia.sdk.entity;

/**
 * QQ 用户资料: the nine profile fields of a QQ login, each with a plain getter and setter.
 * Nothing validates the values, and unset fields stay null.
 */
public class QQUserInfo {
    private String openid;
    private String gender;
    private String year;
    private String figureurl;
    private String city;
    private String province;
    private String nickname;
    /**
     * Both tokens are stored and returned exactly as set.
     */
    private String accessToken;
    private String payToken;

    public String getOpenid() {
        return openid;
    }

    /**
     * Spelled setOpenId, unlike getOpenid, so any code that pairs accessors by exact name must use
     * both spellings.
     */
    public void setOpenId(String openid) {
        this.openid = openid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getFigureUrl() {
        return figureurl;
    }

    /**
     * Returns the same figureurl field as getFigureUrl. setFigureUrl is the only writer, so both
     * getters always agree.
     */
    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureUrl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }
}
