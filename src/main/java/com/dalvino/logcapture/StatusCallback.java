/*
 * Receives the task's outcome: true with a path, or false with a message.
 */
package com.dalvino.logcapture;

public interface StatusCallback {
    void onResult(boolean status, String result);
}
