/*
 * Plain holder of three strings, filled by the three-argument constructor or by direct field
 * access; toString lists all three.
 */
package com.torlavia.sdk.entity;

public class PayInfo {
	
	public String tid;
	public String name;
	public String recommend;
	public PayInfo(String tid, String name, String recommend) {
		super();
		this.tid = tid;
		this.name = name;
		this.recommend = recommend;
	}
	
	public PayInfo() {
		super();
	}
	@Override
	public String toString() {
		return "PayInfo [tid=" + tid + ", name=" + name + ", recommend="
				+ recommend + "]";
	}
}
