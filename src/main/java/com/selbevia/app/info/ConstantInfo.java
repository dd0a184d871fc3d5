package com.selbevia.app.info;

public class ConstantInfo extends BaseInfo {

    /**
     * id selects what str means, per the table below (0 to 9).
     */
    public int id;
    public String str;
    /**
     * id 字段说明：
     *
     *     0  软件名称
     *     1  logo URL
     *     2  关于我们文本
     *     3 服务热线
     *     4 官方QQ
     *     5 微信公众号
     *     6 推广员注册说明介绍
     *     7  招商经理注册说明介绍
     *     8  招商经理提成
     *     9  公司介绍
     *
     *
     * */


}
