package com.nornezo.ad.vast.util;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a logo picture from a URL and hands its bytes to the listener as a stream.
 */
public class AsyncLogo extends AsyncTask<String, Integer, InputStream> {
    private final AsyncLogoListener listener;

    public AsyncLogo(AsyncLogoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onImageStart();
    }

    @Override
    protected InputStream doInBackground(String... urls) {
        byte[] body = AsyncImage.download(urls[0]);
        return body == null ? null : new ByteArrayInputStream(body);
    }

    @Override
    protected void onPostExecute(InputStream in) {
        if (in == null) {
            listener.onImageFailed();
        } else {
            listener.ImageLoaded(in);
        }
    }

    @Override
    protected void onCancelled() {
        listener.onImageCancelled();
    }
}
