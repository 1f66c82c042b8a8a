/*
 * Stores saved login records as a JSON array in userInfo.json through SDCardUtils and reads them
 * back as LoginInfo objects. saveUserInfo rewrites the file with the new record first, followed by
 * earlier records that share neither its uid nor its username. Index 0 is therefore the most
 * recently saved user, and getLastUserinfo returns it. The readers return null when the file
 * content is blank, and loginType 1 marks the visitor record.
 */
package com.torlavia.sdk.utils;

import com.torlavia.sdk.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class UserUtil {
    /**
     * 获取用户信息列表
     */
    public static List<LoginInfo> getUserInfo() {
        String json = SDCardUtils.readData2SDCard("", "userInfo.json");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        List<LoginInfo> userInfoList = new ArrayList<LoginInfo>();
        // If any entry fails to parse, the loop stops and the entries already parsed are still
        // returned, so a damaged file can give a shorter list.
        try {
            JSONArray ary = new JSONArray(json);
            for (int i = 0; i < ary.length(); i++) {
                LoginInfo obj = new LoginInfo(ary.getJSONObject(i));
                userInfoList.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * 获取非visitor用户信息列表
     */
    public static List<LoginInfo> getNoVisitorUserInfo() {
        String json = SDCardUtils.readData2SDCard("", "userInfo.json");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        List<LoginInfo> userInfoList = new ArrayList<LoginInfo>();
        try {
            JSONArray ary = new JSONArray(json);
            for (int i = 0; i < ary.length(); i++) {
                LoginInfo obj = new LoginInfo(ary.getJSONObject(i));
                // Leaves out the visitor record, the one getVisitorUserinfo picks by loginType 1.
                if(obj.loginType!=1){
                    userInfoList.add(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }
    /**
     * 保存用户信息
     */
    public static void saveUserInfo(LoginInfo info) {
        if (info == null) {
            return;
        }

        List<LoginInfo> userInfos = getUserInfo();

        JSONArray array = new JSONArray();
        // The new record goes in first so that it sits at index 0, which getLastUserinfo reads as
        // the last login.
        array.put(info.toJson());

        String uid = info.getUid();
        String userName = info.getUsername();
        if (userInfos != null && !userInfos.isEmpty()) {
            for (LoginInfo loginInfo : userInfos) {
                // An old record is dropped when it matches the new one on either uid or username.
                // For example, a stored record with the same username but a different uid is also
                // replaced. The uid and username of info must be non-null, or equals throws.
                if (!uid.equals(loginInfo.getUid()) && !userName.equals(loginInfo.getUsername())) {
                    array.put(loginInfo.toJson());
                }
            }
        }

        SDCardUtils.writeData2SDCard("", "userInfo.json", array.toString());
    }

    /**
     * 移除某个用户信息
     */
    public static void removeUserInfo(LoginInfo info) {
        List<LoginInfo> userInfos = getUserInfo();
        if (userInfos == null || userInfos.isEmpty()) {
            return;
        }

        JSONArray array = new JSONArray();
        for (LoginInfo loginInfo : userInfos) {
            // Only uid is compared here, while saveUserInfo also matches on username.
            if (!info.uid.equals(loginInfo.uid)) {
                array.put(loginInfo.toJson());
            }
        }
        SDCardUtils.writeData2SDCard("", "userInfo.json", array.toString());
    }
    /**
     * 获取游客信息
     */
    public static LoginInfo getVisitorUserinfo() {
        String json = SDCardUtils.readData2SDCard("", "userInfo.json");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        // getUserInfo reads the file a second time; the blank check above keeps its null result
        // out of the loop.
        List<LoginInfo> userInfoList =getUserInfo();
        for(LoginInfo userinfo :userInfoList){
            if(userinfo.getLoginType()==1){
                return userinfo;
            }
        }
        return null;
    }
    /**
     * 获取上次登录的用户信息
     */
    public static LoginInfo getLastUserinfo() {
        List<LoginInfo> users = getUserInfo();
        if (users == null || users.isEmpty()) {
            return null;
        }
        return users.get(0);
    }
}
