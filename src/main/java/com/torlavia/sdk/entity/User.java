package com.torlavia.sdk.entity;

/**
 * Plain holder; all fields start null and nothing checks them.
 */
public class User {

	// user info
	public String uid; // 用户ID

	public String vtoken; // 用户token

	public String vtime; // 用户时间戳

}
