/*
 * Holds the user data parsed by AuthResponse and flattens it to a string map, leaving out fields
 * that are unset.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.normevel.model.BaseModel;

/**
 * 用户信息
 *
 */
public final class UserInfo extends BaseModel {

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> propertys = new HashMap<String, String>();
        propertys.put("userId", this.userId);
        propertys.put("platformUserId", this.platformUserId);
        propertys.put("token", this.token);
        propertys.put("platformId", this.platformId + "");
        propertys.put("appId", this.appId + "");
        // Without extendJson the extend key is still present, mapped to null.
        propertys.put("extend", (null != this.extendJson) ? this.extendJson.toString() : null);
        // A groupId of -1 drops the key, and 3 becomes "3". An instance built elsewhere with
        // groupId left at 0 does include "0".
        if (AuthResponse.USER_WITHOUT_GROUP_ID != groupId) {
            propertys.put("groupId", groupId + "");
        }

        // These keys are added only when set; AuthResponse leaves mdid and jwt null when the reply
        // lacks them.
        if (null != mdid) {
            propertys.put("mdid", mdid);
        }

        if (null != jwt) {
            propertys.put("jwt", jwt);
        }

        if (null != boundAccounts) {
            propertys.put("boundAccounts", boundAccounts);
        }
        // isNewUser is always written, for example "0" when is_new_user was absent.
        propertys.put("isNewUser", newUserFlag + "");

        return propertys;
    }

    /** 用户唯一id */
    public String userId;

    /** 第三方平台用户id */
    public String platformUserId;

    /** 用于校验的token */
    public String token;

    /** 平台id */
    public int platformId;

    /** 游戏id */
    public int appId;

    /** 自定义字段 */
    public JSONObject extendJson;

    /** 分组id */
    public int groupId;

    /** 用户标识 */
    public String mdid;

    /** jwt token */
    public String jwt;

    /** 用户绑定的帐号 */
    public String boundAccounts;

    /** 是否是新用户 */
    public int newUserFlag;
}
