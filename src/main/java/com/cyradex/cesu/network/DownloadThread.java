/*
 * Downloads one numbered block of a URL with an HTTP Range request and reports each chunk it reads
 * to its SpeedTester, which counts the bytes and drives progress. The tester's monitor polls
 * isFinished and getDownloaded and restarts the block when the count is -1 after any failure.
 * cancel only sets the flag that stops the read loop.
 */
package com.cyradex.cesu.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private URL url;
    private int blockSize;
    private int blockIndex;
    private int downloaded;
    private SpeedTester tester;
    private boolean finished = false;

    public DownloadThread(URL url, int blockSize, int blockIndex, SpeedTester tester) {
        this.url = url;
        this.blockSize = blockSize;
        this.blockIndex = blockIndex;
        this.tester = tester;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getDownloaded() {
        return downloaded;
    }

    @Override
    public void run() {
        super.run();
        if (this.url == null) {
            return;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            conn.setRequestMethod("GET");
            // Blocks are 1-based: with blockSize 1000, block 1 asks for bytes=0-999 and block 3
            // for bytes=2000-2999.
            conn.setRequestProperty("Range", "bytes=" + blockSize * (blockIndex - 1) + "-" + (blockSize * blockIndex - 1));
            conn.setRequestProperty("Connection", "Keep-Alive");
            is = conn.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int count;
            // The flag is checked after each read, so a cancel drops at most the one chunk already
            // read, and that chunk is not counted.
            while ((count = is.read(buffer)) != -1 && !finished) {
                downloaded += count;
                tester.onBytesRead(count);
                Thread.sleep(10);
            }
            finished = true;
        } catch (Exception e) {
            downloaded = -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void cancel() {
        finished = true;
    }
}
