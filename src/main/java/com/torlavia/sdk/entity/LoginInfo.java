/*
 * Holds one login session's account fields and converts them to and from a JSONObject. toJson and
 * the JSONObject constructor use the same key names, including the mixed-case "qktime", "qktoken"
 * and "LoginType", so a record written by one reads back through the other. qquid takes part in
 * neither conversion.
 */
package com.torlavia.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {
	public String username;
	public String password;
	public String uid;
	public String qkTime;
	public String qkToken;
	public int  loginType;
	public String mobile;
	/** QQ uid from the login answer; kept in memory only */
	public String qquid;

	/**
	 * org.json drops a key when put is given a null value, so unset string fields are absent from
	 * the result. loginType is always written, as 0 if it was never set. A JSONException is only
	 * printed, and the object built so far is still returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("username", username);
			json.put("password", password);
			json.put("uid", uid);
			json.put("qktime", qkTime);
			json.put("qktoken",qkToken);
			json.put("LoginType", loginType);
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * optString gives "" for a missing key and optInt gives 0 for a missing LoginType, so a record
	 * saved with null fields reads back as empty strings. A null json throws inside the try, is
	 * caught, and leaves every field unset.
	 */
	public LoginInfo(JSONObject json){
		try {
			username = json.optString("username");
			password = json.optString("password");
			uid = json.optString("uid");
			qkTime = json.optString("qktime");
			qkToken = json.optString("qktoken");
			loginType = json.optInt("LoginType");
			mobile=json.optString("mobile");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public LoginInfo() {
		
	}
	
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getQkTime() {
		return qkTime;
	}

	public void setQkTime(String qkTime) {
		this.qkTime = qkTime;
	}

	public String getQkToken() {
		return qkToken;
	}

	public void setQkToken(String qkToken) {
		this.qkToken = qkToken;
	}

	/**
	 * Reads and writes the same loginType field as getLoginType and setLoginType; the two pairs
	 * are interchangeable.
	 */
	public int getLoginTypeValue() {
		return loginType;
	}

	public void setLoginTypeValue(int loginType) {
		this.loginType = loginType;
	}


	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setQquid(String qquid) {
		this.qquid = qquid;
	}

	@Override
	public String toString() {
		return "UserInfo [LoginType=" + loginType + ", username=" + username
				+ ", password=" + password + ", uid=" + uid 
				+", qktime=" + qkTime + ", qktoken=" + qkToken + "]"
				+ ", mobile=" + mobile + "]";
	}

}
