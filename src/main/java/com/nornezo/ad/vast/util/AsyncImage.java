package com.nornezo.ad.vast.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nornezo.ad.WasuAdEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture into an ImageView without Glide, through the engine's memory cache, and reports
 * start, completion, failure or cancel.
 */
public class AsyncImage {
    private final ImageView imageView;
    private final boolean needTimer;
    private final AsyncImageListener listener;
    private Task task;

    public AsyncImage(ImageView imageView, boolean needTimer, AsyncImageListener listener) {
        this.imageView = imageView;
        this.needTimer = needTimer;
        this.listener = listener;
    }

    public void getImage(String url) {
        cancel();
        listener.onImageStart();
        Bitmap cached = WasuAdEngine.getInstance().getCache() == null ? null
                : WasuAdEngine.getInstance().getCache().get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            listener.onImageComplete();
            return;
        }
        task = new Task();
        task.execute(url);
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /** The body of a GET of url, or null when it fails. */
    static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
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
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            NormalADLogUtil.e("AsyncImage", "download failed " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private class Task extends AsyncTask<String, Integer, Bitmap> {
        private String url;

        @Override
        protected Bitmap doInBackground(String... urls) {
            url = urls[0];
            byte[] body = download(url);
            return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                listener.onImageFailed();
                return;
            }
            if (WasuAdEngine.getInstance().getCache() != null) {
                WasuAdEngine.getInstance().getCache().put(url, bitmap);
            }
            imageView.setImageBitmap(bitmap);
            listener.onImageComplete();
        }

        @Override
        protected void onCancelled() {
            listener.onImageCancelled();
        }
    }
}
