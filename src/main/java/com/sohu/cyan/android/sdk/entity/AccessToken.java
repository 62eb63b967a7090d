/*
 * Holds an OAuth access token and its expired_in number as public fields, with getter and setter
 * pairs; getToken and setToken use access_token.
 */
package com.sohu.cyan.android.sdk.entity;

import com.sohu.cyan.android.sdk.http.response.CyanBaseResp;

public class AccessToken extends CyanBaseResp {
	public String access_token;
	public long expired_in;
	
	public long getExpired_in() {
		return expired_in;
	}
	public void setExpired_in(long expiredIn) {
		expired_in = expiredIn;
	}
	public String getToken() {
		return access_token;
	}
	public void setToken(String token) {
		this.access_token = token;
	}	
}
