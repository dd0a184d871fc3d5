/*
 * Holds a user's extra profile values: age, gender and job codes, an id and the device imei.
 */
package com.selbevia.app.info;

public class UserExtendInfo extends BaseInfo {
    public int age;
    public int gender;
    public int id;
    public String imei;
    public int job;
}
