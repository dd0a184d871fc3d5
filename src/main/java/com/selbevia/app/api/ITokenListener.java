/*
 * Callback that receives the auth token read from a login or registration response header.
 */
package com.selbevia.app.api;

/**
 * 得到token接口
 */
public interface ITokenListener {

    public void getToken(String token);
}
