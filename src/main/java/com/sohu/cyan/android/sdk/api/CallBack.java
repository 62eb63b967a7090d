package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * 回调函数
 * success 操作成功时回调
 * error   当发生错误时回调
 *
 */
public interface CallBack {
	/**
	 * success carries no data; failure details arrive only through error.
	 */
	public void success();
	public void error(CyanException e);
}
