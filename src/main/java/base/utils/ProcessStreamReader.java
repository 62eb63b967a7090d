/*
 * Drains one stream of a started process line by line into one string. A streamType of 0 picks
 * stdout and any other value picks stderr. When the stream ends, it passes the text to an optional
 * callback and closes the reader. Being a Runnable, it can run on its own thread, so a process's
 * stdout and stderr can be read at the same time.
 */
package base.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class ProcessStreamReader implements Runnable {
    String output = "";
    Process process;
    StringCallback callback;
    int streamType;

    /**
     * @param streamType 0 reads the process standard output stream,
     *                   any other value reads the process error output stream
     */
    public ProcessStreamReader(Process process, int streamType, StringCallback callback) {
        this.process = process;
        this.callback = callback;
        this.streamType = streamType;
    }

    @Override
    public void run() {
        BufferedReader reader;
        if (streamType == 0) {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        } else {
            reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        }

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so lines "a" and "b"
                // become "ab".
                output += line;
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (callback != null) {
                    callback.onResult(output);
                }
                reader.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
