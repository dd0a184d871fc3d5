/*
 * Posts the new user's details as JSON to the register path and passes any auth token in the
 * response header to a listener, the same flow as login. setUserInfo must come before execution
 * because getRequestParams serializes the stored object. The response body is parsed as error
 * info.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.ErrorInfo;
import com.selbevia.app.info.UserInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;
import com.ralsano.zhuCore.utils.GsonUtils;
import com.ralsano.zhuCore.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 用户注册Api
 */
public class UserRegisterApi extends ZhuPostRequest{

    private static final String URL = "/user/register";

    private static final String TOKEN = "X-AUTH-TOKEN";

    private UserInfo mUserInfo;

    private ITokenListener mTokenListener;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public UserRegisterApi(BaseActivity baseActivity, UICallbackListener uiCallbackListener, ITokenListener tokenListener) {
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
    protected String getRequestParams() {
        return GsonUtils.toJson(getUserInfo());
    }

    @Override
    protected void getResponseHeader(Map<String, String> header) {
        // All three checks must pass. Unlike login, a missing token is not logged, and a null
        // listener simply skips the call.
        if(header != null && !StringUtils.isStringEmpty(header.get(TOKEN)) && mTokenListener != null){
            mTokenListener.getToken(header.get(TOKEN));
        }
    }

    @Override
    protected long getCacheTime() {
        return 0;
    }
}
