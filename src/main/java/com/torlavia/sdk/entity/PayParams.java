/*
 * Carries one payment request's amount, product, role, zone, extra and app order number as public
 * strings. It implements Serializable, so an instance can be passed through Java serialization as
 * a single object.
 */
package com.torlavia.sdk.entity;

import java.io.Serializable;

public class PayParams implements Serializable {

	public String amount;
	public String productDesc;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String roleVipLevel;
	public String zoneId;
	public String zoneName;
	public String extra;
	
	public String ordernoApp;
	
	public String productId;
	public String productName;
	
	
	public PayParams(String amount, String productDesc, String roleId,
			String roleName, String roleLevel, String roleVipLevel,
			String zoneId, String zoneName, String extra,
			String ordernoApp, String productId, String productName) {
		super();
		this.amount = amount;
		this.productDesc = productDesc;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.roleVipLevel = roleVipLevel;
		this.zoneId = zoneId;
		this.zoneName = zoneName;
		this.extra = extra;
		this.ordernoApp = ordernoApp;
		this.productId = productId;
		this.productName = productName;
	}
	public PayParams() {
		super();
	}
	@Override
	public String toString() {
		// Joins all twelve fields as key=value pairs separated by '&', in the constructor's order.
		// Values are not URL-encoded, so a value containing '&' or '=' breaks the pairing. A null
		// field appears as the text "null".
		return "amount=" + amount +  "&productDesc=" + productDesc + 
				 "&roleId=" + roleId + "&roleName=" + roleName
				+ "&roleLevel=" + roleLevel + "&roleVipLevel=" + roleVipLevel
				+ "&zoneId=" + zoneId + "&zoneName=" + zoneName
				+ "&extra=" + extra 
				+ "&ordernoApp=" + ordernoApp + "&productId=" + productId + "&productName=" + productName;
	}
	
	
	
}
