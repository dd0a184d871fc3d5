package com.selbevia.app.info;

import java.util.List;

/**
 * Nested in PrizeInfo and serialized through BaseInfo, so ProductImageInfo must stay Serializable
 * for productImages to serialize.
 */
public class ProductInfo extends BaseInfo {
    /**
     * activeStatus : 0 0、未开始 1、进行中 2、已结束
     * activityUrl : 活动地址
     * brand : 品牌
     * categoryId : 1
     * cityIds : 限购城市，使用半角，分割
     * createTime : 1483123797000
     * createUserId : 1
     * endTime : 1482825591000
     * fetchAddress : 领取地址
     * fetchTelephone : 领取电话
     * fetchTime : 1482825543000
     * id : 特等奖商品ID
     * marketPrice : 商品市场价格
     * name : 商品名称
     * phoneType : 0
     * productImages : [{"availableSize":6,"createTime":1483123798000,"createUserId":1,"name":"test6","path":"/file/IMG_9252.JPG","status":0,"totalSize":6,"type":0},{"availableSize":6,"createTime":1483123798000,"createUserId":1,"name":"test6","path":"/file/IMG_9252.JPG","status":0,"totalSize":6,"type":0},{"availableSize":6,"createTime":1483123798000,"createUserId":1,"name":"test6","path":"/file/IMG_9252.JPG","status":0,"totalSize":6,"type":0},{"availableSize":6,"createTime":1483123798000,"createUserId":1,"name":"test6","path":"/file/IMG_9252.JPG","status":0,"totalSize":6,"type":0},{"availableSize":6,"createTime":1483123798000,"createUserId":1,"name":"test6","path":"/file/IMG_9252.JPG","status":0,"totalSize":6,"type":0},{"availableSize":6,"createTime":1483123798000,"createUserId":1,"name":"test6","path":"/file/IMG_9252.JPG","status":0,"totalSize":6,"type":0}]
     * simpleAddress : 详细地址
     * startTime : 1482825627000
     * status : 0
     * surplusNumber : 0，
     * tips : 促销提示语
     * totalNumber : 1
     * vendor : 供应商
     * verifyUserId : 0
     */

    /**
     * 品牌
     */
    public String brand;
    public long categoryId;
    /**
     * One string of ids separated by half-width commas, e.g. "1,2,3". It must be split before use,
     * and a full-width comma will not split.
     */
    public String cityIds;
    public long createTime;
    /**
     * 创建人ID
     */
    public long createUserId;
    /**
     * startTime, endTime and fetchTime use the same long timestamp form as createTime.
     */
    public long endTime;
    /**
     * 领取地址
     */
    public String fetchAddress;
    /**
     * 领取电话
     */
    public String fetchTelephone;
    /**
     * 领取时间
     */
    public long fetchTime;
    /**
     * Per the sample, this is the id of the special-prize product.
     */
    public long id;
    /**
     * 商品市场价格
     */
    public float marketPrice;
    /**
     * 商品名称
     */
    public String name;
    /**
     * 手机类型
     */
    public int phoneType;
    public String simpleAddress;
    public long startTime;
    /**
     * status 商品排期状态，0-未排期，1-已排期，2-已下架
     */
    public int status;
    /**
     * 剩余数
     */
    public int surplusNumber;
    /**
     * 促销提示语
     */
    public String tips;
    /**
     * 总数
     */
    public int totalNumber;
    /**
     * 供应商
     */
    public String vendor;
    /**
     * 验证人ID
     */
    public long verifyUserId;
    public List<ProductImageInfo> productImages;
    /**
     * activityTitle : 活动标题
     */
    public String activityTitle;
    /**
     * 活动地址
     */
    public String activityUrl;
    /**
     * active_status，特等奖活动状态，0-未开始，1-进行中，2-已结束
     */
    public int activeStatus;


}
