package com.torlavia.sdk.internal;

import java.util.ArrayList;
import java.util.List;

import com.torlavia.sdk.entity.LoginInfo;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All accounts live in one JSON array in userInfo.json under the user directory. The first element
 * is the most recent login.
 */
public class UserInfoStore {
	/**
	 * 获取保存的所有账号
	 */
	public static List<LoginInfo> getAllUsers() {
		// Returns null when the file is missing or blank. If parsing fails midway, the entries
		// parsed before the error are still returned.
		String result = FileUtils.readFile("", "userInfo.json");
		if (StringUtils.isBlank(result)) {
			return null;
		}
		List<LoginInfo> users = new ArrayList<LoginInfo>();
		try {
			JSONArray array = new JSONArray(result);
			LoginInfo loginInfo = null;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				loginInfo = new LoginInfo(jsonObject);
				users.add(loginInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * 获取可以显示的账号 loginType为1(游客)是不显示的
	 */
	public static List<LoginInfo> getVisibleUsers() {
		// 取出文件内容
		String result = FileUtils.readFile("", "userInfo.json");
		if (StringUtils.isBlank(result)) {
			return null;
		}
		List<LoginInfo> users = new ArrayList<LoginInfo>();
		try {
			JSONArray array = new JSONArray(result);
			LoginInfo loginInfo = null;
			for (int i = 0; i < array.length(); i++) {
				loginInfo = new LoginInfo(array.getJSONObject(i));
				// Only loginType 1 hides an account; any other value is shown.
				if (loginInfo.loginType != 1) {
					users.add(loginInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * 保存本次登录的账号，保证userInfo.json的第一个jsonobject是最近的一次登录
	 * 
	 * @param loginInfo
	 */
	public static void saveUser(LoginInfo loginInfo) {
		if (loginInfo == null) {
			return;
		}
		List<LoginInfo> users = getAllUsers();
		JSONArray jsonArray = new JSONArray();

		// The new login goes first so that getFirstUser returns it.
		jsonArray.put(loginInfo.toJson());

		String newMobile = loginInfo.getMobile();
		String newUsername = loginInfo.getUsername();
		if (users == null || users.isEmpty()) {
			FileUtils.writeFile("", "userInfo.json",
					jsonArray.toString());
		} else {
			for (LoginInfo user : users) {
				String savedMobile = user.getMobile();
				String savedUsername = user.getUsername();
				// Drops every saved entry that matches on a non-empty mobile or on username, so one
				// login can replace several records. newUsername must be non-null here.
				if (!((StringUtils.isNotEmpty(newMobile) && newMobile.equals(savedMobile)) || (newUsername
						.equals(savedUsername)))) {
					jsonArray.put(user.toJson());
				}
			}
			FileUtils.writeFile("", "userInfo.json",
					jsonArray.toString());
		}
	}

	/**
	 * 删除指定帐号
	 * 
	 * @param info
	 */
	public static void removeUser(LoginInfo info) {
		// Matching is by uid only, so info and its uid must be non-null. Removing the
		// last account writes "[]".
		List<LoginInfo> users = getAllUsers();
		if (users == null || users.isEmpty()) {
			return;
		}

		JSONArray jsonArray = new JSONArray();
		for (LoginInfo user : users) {
			if (!info.uid.equals(user.uid)) {
				jsonArray.put(user.toJson());
			}
		}
		FileUtils.writeFile("", "userInfo.json", jsonArray.toString());
	}

	/**
	 * 获取第一个type为1的帐号
	 */
	public static LoginInfo getFirstVisitorUser() {
		// 取出文件内容
		String result = FileUtils.readFile("", "userInfo.json");
		if (StringUtils.isBlank(result)) {
			return null;
		}

		// The blank check above keeps this list non-null unless the file changes in between.
		List<LoginInfo> users = getAllUsers();

		for (LoginInfo user : users) {
			if (user.getLoginType() == 1) {
				return user;
			}
		}
		return null;
	}

	/**
	 * 获取第一个帐号
	 */
	public static LoginInfo getFirstUser() {
		// Returns null when no accounts are saved.
		List<LoginInfo> users = getAllUsers();
		if (users != null && !users.isEmpty()) {
			return users.get(0);
		}
		return null;
	}
}
