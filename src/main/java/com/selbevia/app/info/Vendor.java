/*
 * Holds one supplier entry with its id, activity title and pickup address.
 */
package com.selbevia.app.info;

public class Vendor extends BaseInfo {
    public String activityTitle;
    public String fetchAddress;
    public long id;
    public String vendor;


}
