/*
 * Holds a logged-in user's identity fields, which are set directly on the object, and converts
 * them to a string map through getPropertys.
 */
package com.s.plugin.platform.ui;

import com.normevel.model.BaseModel;
import com.s.plugin.platform.model.AuthResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserInfo extends BaseModel {
    public String userId;

    public String platformUserId;

    public String token;

    public int platformId;

    public int appId;

    public JSONObject extend;

    public int groupId;

    public String mdid;

    public String jwt;

    public String boundAccounts;

    public int isNewUser;

    @Override
    public Map<String, String> getPropertys(){
        Map<String, String> params = new HashMap<>();
        params.put("userId", this.userId);
        params.put("platformUserId", this.platformUserId);
        params.put("token", this.token);
        params.put("platformId", this.platformId+"");
        params.put("appId", this.appId+"");
        // extend is sent as its JSON text. HashMap accepts null values, so the IDs, the token and
        // extend are put even when null.
        params.put("extend", null != this.extend ? this.extend.toString() : null);
        // These optional entries are left out rather than put as null: groupId when it equals the
        // no-group marker, and the other three when they are null.
        if(AuthResponse.USER_WITHOUT_GROUP_ID != this.groupId) params.put("groupId", this.groupId+"");
        if(null != this.mdid) params.put("mdid", this.mdid);
        if (null != this.jwt) params.put("jwt", this.jwt);
        if (null != this.boundAccounts) params.put("boundAccounts", this.boundAccounts);
        params.put("isNewUser", this.isNewUser + "");
        return params;
    }

}
