/*
 * Describes one app version by its code, name, description and file path.
 */
package com.selbevia.app.info;

public class VersionInfo {
    public String description;
    public String path;
    public int versionCode;
    public String versionName;

}
