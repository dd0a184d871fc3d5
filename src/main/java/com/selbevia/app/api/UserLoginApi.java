/*
 * Posts the user's login details as JSON to the login path and hands the auth token from the
 * response header to a listener. Callers must call setUserInfo before executing, since
 * getRequestParams serializes whatever is stored at that moment. The body is parsed as an
 * error-info object, so a successful login shows up only through the token header.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.ErrorInfo;
import com.selbevia.app.info.UserInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.GsonUtils;
import com.ralsano.zhuCore.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 用户登陆的api
 */
public class UserLoginApi extends ZhuPostRequest{

    private static final String URL = "/login";

    private Logger logger = new Logger(UserLoginApi.class.getSimpleName());

    /**
     * Set through setUserInfo and serialized as the request body.
     */
    private UserInfo mUserInfo;

    private static final String TOKEN = "X-AUTH-TOKEN";

    private ITokenListener mTokenListener;

    public UserLoginApi(BaseActivity baseActivity, UICallbackListener uiCallbackListener, ITokenListener tokenListener) {
        super(baseActivity, uiCallbackListener);
        mTokenListener = tokenListener;
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<ErrorInfo>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        return URL;
    }

    @Override
    protected long getCacheTime() {
        return 0;
    }

    @Override
    protected String getRequestParams() {
        return GsonUtils.toJson(getUserInfo());
    }

    @Override
    protected void getResponseHeader(Map<String, String> header) {
        // A missing header map or an empty token value is logged, and the listener is not called.
        if(header == null || StringUtils.isStringEmpty(header.get(TOKEN))){
            logger.e("服务器没有返回token");
            return;
        }

        // The listener is optional; with null, the token is dropped without any log.
        if(mTokenListener != null){
            mTokenListener.getToken(header.get(TOKEN));
        }
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
}
