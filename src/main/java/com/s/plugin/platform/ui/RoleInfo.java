/*
 * Holds a game role's profile, read from a string map and written back to one under the same keys.
 * The constructor parses the numeric fields from text, and getPropertys turns them back into
 * strings the constructor can parse again.
 */
package com.s.plugin.platform.ui;

import com.normevel.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo extends BaseModel {

    // /**角色ID*/
    public String roleId;
    // /**角色名*/
    public String roleName;
    // /**角色等级*/
    public int roleLevel;
    // /**角色VIP等级*/
    public int roleVipLevel;
    // /**角色所属游戏区服*/
    public String zoneId;
    // /**角色所属游戏区服名称*/
    public String zoneName;
    // /**balance*/
    public float balance;

    public boolean isNewRole;
    public String partyName; // 帮派名字
    public String inviteCode;

    public RoleInfo(Map<String, String> params){
        super(params);
        this.roleId = params.get("roleId");
        this.roleName = params.get("roleName");
        String roleLevel = params.get("roleLevel");
        // roleLevel, roleVipLevel and balance are required. A missing value throws,
        // NumberFormatException for the integers and NullPointerException for balance, and so does
        // a value that is not a number.
        this.roleLevel = Integer.parseInt(roleLevel);
        String roleVipLevel = params.get("roleVipLevel");
        this.roleVipLevel = Integer.parseInt(roleVipLevel);
        this.zoneId = params.get("zoneId");
        this.zoneName = params.get("zoneName");
        this.balance = Float.parseFloat(params.get("balance"));


        // isNewRole is optional: when absent it stays false, a value of 1 gives true, and any
        // other integer gives false.
        if(null != params.get("isNewRole"))
            this.isNewRole = Integer.parseInt(params.get("isNewRole")) == 1;

        this.partyName = params.get("partyName");
        this.inviteCode = params.get("inviteCode");
    }

    @Override
    public Map<String, String> getPropertys(){
        Map<String, String> params = new HashMap<>();
        params.put("roleId", this.roleId);
        params.put("roleName", this.roleName);
        String roleLevel = this.roleLevel+"";
        params.put("roleLevel", roleLevel);
        String roleVipLevel = this.roleVipLevel+"";
        params.put("roleVipLevel", roleVipLevel);
        params.put("zoneId", this.zoneId);
        params.put("zoneName", this.zoneName);
        // Uses Java's float text, so 12.5f becomes 12.5.
        String balance = this.balance + "";
        params.put("balance",balance);

        // Written as "1" or "0", the integer form the constructor reads.
        String isNewRole = this.isNewRole ? "1" : "0";
        params.put("isNewRole", isNewRole);

        params.put("partyName", this.partyName);
        params.put("inviteCode", this.inviteCode);
        return params;
    }

    @Override
    public String toString() {
        // Prints the map form, so the keys appear in HashMap order.
        return getPropertys().toString();
    }
}
