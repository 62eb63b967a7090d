package com.nornezo.ad.vast.util;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL given to execute and hands the body to the listener: as an InputStream for the type
 * "input_stream", else as a String. A failed request gives null.
 */
public class AsyncRequest extends AsyncTask<Object, Integer, Object> {
    private final AsyncRequestListener listener;
    private final String resultType;

    public AsyncRequest(AsyncRequestListener listener, String resultType) {
        this.listener = listener;
        this.resultType = resultType;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(String.valueOf(params[0])).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                if (isCancelled()) {
                    return null;
                }
            }
            in.close();
            byte[] body = out.toByteArray();
            return "input_stream".equals(resultType) ? new ByteArrayInputStream(body) : new String(body, "UTF-8");
        } catch (Exception e) {
            NormalADLogUtil.e("AsyncRequest", "request failed " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgressUpdate(values.length > 0 ? values[0] : 0);
    }

    @Override
    protected void onPostExecute(Object result) {
        listener.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        listener.onCancelled();
    }
}
