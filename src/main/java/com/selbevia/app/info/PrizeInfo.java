/*
 * Carries one prize record: the customer's nickname and phone, the device imei, and the product
 * both as an id and as a nested object. It also holds ranking, status, buy status and timestamps.
 */
package com.selbevia.app.info;

public class PrizeInfo extends BaseInfo {
    public long createTime;
    public String customerName;// 昵称
    public String customerTelephone;// 电话
    public long id;
    public String imei;
    public ProductInfo product;
    public long productId;
    public String productName;
    public int ranking;
    public int status;
    public long userId;
    public long validTime;
    public int buyStatus;


}
