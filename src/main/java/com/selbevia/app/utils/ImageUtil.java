/*
 * Builds an absolute URL by putting the configured base URL in front of a relative path, and
 * returns null when the path is null or empty.
 */
package com.selbevia.app.utils;

import com.selbevia.app.config.AppConfig;
import com.ralsano.zhuCore.utils.EmptyUtil;

public class ImageUtil {
    public static String getAbsUrl(String relativeUrl) {
        if (EmptyUtil.isEmpty(relativeUrl)) {
            return null;
        }
        return AppConfig.getInstance().getBaseUrl()+relativeUrl;
    }
}
