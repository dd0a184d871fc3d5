/*
 * Carries a user's account data: username, password, telephone, device imei, status, creation time
 * and role names.
 */
package com.selbevia.app.info;

public class UserInfo extends BaseInfo {

    public long createTime;
    public String imei;
    public String[] newRoles;
    public String password;
    public int status;
    public String telephone;
    public String username;

}
