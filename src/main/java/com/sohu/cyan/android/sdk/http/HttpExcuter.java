/*
 * Runs one CyanRequest on a background thread through AsyncTask and reports the outcome to a
 * listener on the UI thread. doInBackground stores any CyanException in a field that onPostExecute
 * reads afterwards. onPostExecute then turns a null result or a positive server error_code into a
 * failure callback.
 */
package com.sohu.cyan.android.sdk.http;

import android.os.AsyncTask;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.CyanBaseResp;

public class HttpExcuter<T extends CyanBaseResp> extends AsyncTask<Object, Float, T>{
	
	private CyanRequestListener<T> listener;
	private CyanException exception;
	private CyanRequest<T> request;
	
	public HttpExcuter(CyanRequest<T> request,CyanRequestListener<T> listener){
		this.request = request;
		this.listener = listener;
	}
	
	@Override
	protected T doInBackground(Object... args) {
		T result = null;
		try {
			result = request.request();
		}catch(Exception e){
			// CyanException reaches here undeclared from the HTTP layer
			if (!(e instanceof CyanException)) {
				throw e;
			}
			exception = (CyanException) e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(T result) {
		if (exception != null) {
			listener.onRequestFailed(exception);
			return;
		}
		if (result == null) {
			CyanException e = new CyanException();
			e.error_code = CyanException.DATA_ERROR;
			e.error_msg = "data error";
			listener.onRequestFailed(e);
		} else {
			// Any code above zero counts as a server error; zero or a negative code is success.
			if (result.error_code > 0) {
				listener.onRequestFailed(new CyanException(result.error_msg, result.error_code));
			} else {
				listener.onRequestSucceeded(result);
			}
		}
	}
}
