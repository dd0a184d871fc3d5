package com.selbevia.app.info;

/**
 * Gift item. iconPath is a server-relative path as in the sample. Both prices are floats.
 */
public class GiftInfo extends BaseInfo {
    /**
     * beginSellNumber : 0
     * brand : 泡泡堂美容化妆品
     * createTime : 1481767763000
     * iconPath : /images/3dhuoshu/dentifrice.png
     * id : 13
     * introduction : 品牌：泡泡堂 去污清洁,清洁度 :去污,耐刮 净白防蛀,功效：美白,防蛀 口味：草莓味,牙膏类型：漱口水
     * marketPrice : 0
     * name : 泡沫牙膏
     * price : 0
     * status : 0
     */

    public int beginSellNumber;
    public String brand;
    public long createTime;
    public String iconPath;
    public long id;
    public String introduction;
    public float marketPrice;
    public String name;
    public float price;
    public int status;

}
