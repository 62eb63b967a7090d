/*
 * Callback carrying a success flag together with a file path.
 */
package com.dalvino.logcapture;

public interface ResultCallback2 {
    void onResult(boolean status, String filePath);
}
