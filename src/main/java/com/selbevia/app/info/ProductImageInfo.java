package com.selbevia.app.info;

/**
 * One product image. path is server-relative, e.g. /images/jiandian.png in the sample.
 */
public class ProductImageInfo extends BaseInfo {

    public int availableSize;
    public long createTime;
    /**
     * 创建人ID
     */
    public long createUserId;
    public String name;
    public String path;
    public int status;
    public int totalSize;
    public int type;


    /**
     * availableSize : 6
     * createTime : 1483090564000
     * createUserId : 1
     * name : 图片名称
     * path : /images/jiandian.png
     * status : 0
     * totalSize : 6
     * type : 0
     */
}
