/*
 * Callback that receives a single path string as a result.
 */
package com.dalvino.downloader;

public interface PathCallback {

    void onResult(String path);
}
