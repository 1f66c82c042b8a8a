package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

import com.normevel.model.BaseModel;

/**
 * 角色信息
 *
 */
public class RoleInfo extends BaseModel {

    /**
     * roleLevel, roleVipLevel and balance are required numbers; a missing or non-numeric value
     * throws. isNewRole is optional and stays false when absent or not an integer.
     */
    public RoleInfo(Map<String, String> propertys) {
        super(propertys);

        this.roleId = propertys.get("roleId");
        this.roleName = propertys.get("roleName");
        this.roleLevel = Integer.parseInt(propertys.get("roleLevel"));
        this.roleVipLevel = Integer.parseInt(propertys.get("roleVipLevel"));
        this.zoneId = propertys.get("zoneId");
        this.zoneName = propertys.get("zoneName");
        this.balance = Float.parseFloat(propertys.get("balance"));
        if (propertys.get("isNewRole") != null) {
            // Only 1 gives true. Other numbers such as "0" or "2" and non-numeric text give false.
            try {
                this.isNewRole = Integer.parseInt(propertys.get("isNewRole")) == 1;
            } catch (NumberFormatException e) {
                this.isNewRole = false;
            }
        }
        this.partyName = propertys.get("partyName");
        this.inviteCode = propertys.get("inviteCode");
    }

    @Override
    public Map<String, String> getPropertys() {
        // A fresh map on every call, so callers such as ProductInfo can add keys without touching
        // this object.
        Map<String, String> propertys = new HashMap<String, String>();
        propertys.put("roleId", this.roleId);
        propertys.put("roleName", this.roleName);
        propertys.put("roleLevel", this.roleLevel + "");
        propertys.put("roleVipLevel", this.roleVipLevel + "");
        propertys.put("zoneId", this.zoneId);
        propertys.put("zoneName", this.zoneName);
        propertys.put("balance", this.balance + "");
        propertys.put("isNewRole", this.isNewRole ? "1" : "0");
        propertys.put("partyName", this.partyName);
        propertys.put("inviteCode", this.inviteCode);
        return propertys;
    }

    @Override
    public String toString() {
        return getPropertys().toString();
    }

    /** 服务器id */
    public String zoneId;

    /** 服务器名称 */
    public String zoneName;

    /** 帮派名称 */
    public String partyName;

    /** 邀请码 */
    public String inviteCode;

    /** 角色id */
    public String roleId;

    /** 角色名称 */
    public String roleName;

    /** 角色等级 */
    public int roleLevel;

    /** 角色Vip等级 */
    public int roleVipLevel;

    /** 游戏币余额 */
    public float balance;

    /** 是否是新建角色 */
    public boolean isNewRole;
}
