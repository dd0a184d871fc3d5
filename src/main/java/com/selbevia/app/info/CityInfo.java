package com.selbevia.app.info;

public class CityInfo extends BaseInfo {

    /**
     * id : 1
     * name : 北京
     * phonetic : bj
     * status : 0
     */
    public long id;
    public String name;
    /**
     * Short pinyin initials, e.g. "bj" for 北京 in the sample.
     */
    public String phonetic;//简拼
    public int status;

}
