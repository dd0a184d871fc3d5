/*
 * Loads the app's settings once from a JSON asset and hands them to the HTTP, WeChat share and
 * logging helpers. getInstance creates one shared instance under a class lock. init must run
 * before getBaseUrl returns anything but null. Any missing, empty or malformed required value
 * makes init throw an UnknownError with a localized message.
 */
package com.selbevia.app.config;

import android.content.Context;

import com.selbevia.app.R;
import com.selbevia.app.wxapi.WXShareManager;
import com.ralsano.zhuCore.http.ZhuHttpRequest;
import com.ralsano.zhuCore.log.CrashHandler;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.AssetsUtil;
import com.ralsano.zhuCore.utils.StringUtils;

import org.json.JSONObject;

/**
 * 应用配置类
 */
public class AppConfig {
    private static final String CONFIG_PATH = "config/config.json";

    /**
     * 基路径
     */
    private static final String API_PATH = "/api/v1";

    private static AppConfig sInstance = null;

    public synchronized static AppConfig getInstance() {
        if (sInstance == null)
            sInstance = new AppConfig();
        return sInstance;
    }

    private String mBaseUrl;

    private AppConfig() {
    }

    public void init(Context context) {
        JSONObject config = null;
        try {
            String configStr = AssetsUtil.readAllAsString(CONFIG_PATH);
            config = new JSONObject(configStr);

            // 加载基地址配置(必填)
            mBaseUrl = readString(config, "base_url");
            // Every request base is base_url plus the fixed API path; for example, a base_url of
            // "x" gives "x/api/v1".
            ZhuHttpRequest.setCommonBaseUrl(mBaseUrl + API_PATH);

            // 加载微信相关配置(必填)
            String appId = readString(config, "wx_app_id");
            WXShareManager.getInstance().init(context, appId);

            // 配置日志信息(必填项)
            boolean isDebug = readBoolean(config, "is_debug");
            Logger.setIsDebug(isDebug);
            CrashHandler.setIsDebug(isDebug);
        } catch (Exception e) {
            // Every failure, including an unreadable asset, becomes this one error, and the
            // original cause is dropped.
            throw new UnknownError(context.getString(R.string.app_init_error));
        }
    }

    private String readString(JSONObject config, String key)
            throws Exception {
        // getString throws on a missing key, and the check below also rejects an empty value, so
        // callers never receive one.
        String result = config.getString(key);
        if (StringUtils.isStringEmpty(result))
            throw new Exception();
        return result;
    }

    private boolean readBoolean(JSONObject config, String key)
            throws Exception {
        return config.getBoolean(key);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }
}
