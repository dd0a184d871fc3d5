package com.selbevia.app.info;

/**
 * Ad entry. The fields keep the key names of the sample above.
 */
public class AdInfo extends BaseInfo {

    /**
     * createTime : 1482663200000
     * id : 4
     * imagePath : 广告图片路径
     * productId : 1
     * status : 0
     * surplusNumber : 0
     * totalNumber : 10000
     * userId : 0
     */

    public long createTime;
    public long id;
    public String imagePath;
    public long productId;
    public int status;
    public int surplusNumber;
    public int totalNumber;
    public long userId;
}
