/*
 * Fetches one image URL on a background thread, decodes it into a Bitmap and reports to an
 * ImageRequestListener on the UI thread. Any failure is recorded in a field and sent as
 * CE_NETWORK_FAILED. The ImageResp always carries the requested URL, even after a failure.
 */
package com.sohu.cyan.android.sdk.http;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.ImageResp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Integer, ImageResp>{

	private ImageRequestListener listener;
	private CyanException exception;
	
	public ImageDownloader(ImageRequestListener listener) {
		this.listener = listener;
	}
	@Override
	protected ImageResp doInBackground(String... params) {
		
		ImageResp resp = new ImageResp();
		resp.url = params[0];
		try {
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			try {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					// decodeStream returns null for data it cannot decode, which is still reported
					// as success with a null bitmap.
					resp.bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			exception = new CyanException("download img error,url:" + params[0],CyanException.CE_NETWORK_FAILED);
			
		}
		return resp;
	}

	@Override
	protected void onPostExecute(ImageResp result) {
		if (exception == null) {
			listener.onRequestSucceeded(result);
		} else {
			listener.onRequestFailed(exception);
		}
	}
	

}
