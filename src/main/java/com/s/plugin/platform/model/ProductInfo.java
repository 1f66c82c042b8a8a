/*
 * Adds product and coin fields to the role data. It reads them from the same string map and writes
 * them back into one merged map.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * 游戏订单信息
 *
 */
public final class ProductInfo extends RoleInfo {

    /**
     * super parses the role keys first. productPrice, productCount, productType and coinRate are
     * required: a missing key or non-numeric text throws, NullPointerException or
     * NumberFormatException from Float.parseFloat and NumberFormatException from Integer.parseInt.
     */
    public ProductInfo(Map<String, String> propertys) {
        super(propertys);

        this.productId = propertys.get("productId");
        this.productName = propertys.get("productName");
        this.productDesc = propertys.get("productDesc");
        this.productPrice = Float.parseFloat(propertys.get("productPrice"));
        this.productCount = Integer.parseInt(propertys.get("productCount"));
        this.productType = Integer.parseInt(propertys.get("productType"));
        this.coinRate = Integer.parseInt(propertys.get("coinRate"));
        this.coinName = propertys.get("coinName");
        this.extendInfo = propertys.get("extendInfo");
    }

    @Override
    public Map<String, String> getPropertys() {
        // Starts from the role map, so the result holds both role and product keys. A price of 6
        // is written as "6.0", which the constructor reads back.
        Map<String, String> propertys = super.getPropertys();
        propertys.put("productId", this.productId);
        propertys.put("productName", this.productName);
        propertys.put("productDesc", this.productDesc);
        propertys.put("productPrice", this.productPrice + "");
        propertys.put("productCount", this.productCount + "");
        propertys.put("productType", this.productType + "");
        propertys.put("coinRate", this.coinRate + "");
        propertys.put("coinName", this.coinName);
        propertys.put("extendInfo", this.extendInfo);
        return propertys;
    }

    @Override
    public String toString() {
        // Prints the merged role and product map.
        return getPropertys().toString();
    }

    /** 产品号 */
    public String productId;

    /** 产品名 */
    public String productName;

    /** 产品描述 */
    public String productDesc;

    /** 产品单价 */
    public float productPrice;

    /** 产品数量 */
    public int productCount;

    /** 商品类型 */
    public int productType;

    /** 虚拟货币兑换比例 */
    public int coinRate;

    /** 货币名称 */
    public String coinName;

    /** 游戏扩展信息透传给SDK */
    public String extendInfo;
}
