/*
 * Contract for fetching an auth token and invalidating a given one.
 */
package com.ralsano.zhuCore.http.volley.toolbox;

import com.android.volley.AuthFailureError;

public interface Authenticator {
	public String getAuthToken() throws AuthFailureError;

	public void invalidateAuthToken(String authToken);
}
