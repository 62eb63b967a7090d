package com.nornezo.ad.vast.util;

/**
 * The steps of an AsyncRequest, on the main thread.
 */
public interface AsyncRequestListener {
    void onPreExecute();

    void onProgressUpdate(Integer progress);

    void onPostExecute(Object result);

    void onCancelled();
}
