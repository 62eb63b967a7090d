package com.dalsaria.www.async.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalsaria.www.net.result.HttpResult;
import com.dalsaria.www.okhttp.Utils.NetUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request run off the main thread. start() calls onPreExecute on the caller's thread (false
 * stops there); without a network it calls netNull, else doInBackground runs on a worker and its
 * result comes back on the main thread: onPostExecute with the data of a successful answer, netErr
 * for any other. A null result (the task chose not to fetch) ends the run quietly. cancel() drops
 * the result of a run under way; start() may be called again after it.
 */
public abstract class HttpTask<T> {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    /** Counts starts and cancels, so a run delivers only while it is the latest. */
    private volatile int generation;

    public HttpTask(Context context) {
        this.context = context;
    }

    public boolean onPreExecute() {
        return true;
    }

    public abstract HttpResult<T> doInBackground();

    public abstract void onPostExecute(int resultCode, T data);

    /** No network: nothing was asked. */
    public void netNull() {
    }

    /** The request failed or its answer did not parse. */
    public void netErr(int code, String error) {
    }

    public void start() {
        if (!onPreExecute()) {
            return;
        }
        final int mine = ++generation;
        if (!NetUtils.getSingleton().isConnectingToInternet(context)) {
            netNull();
            return;
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<T> result;
                try {
                    result = doInBackground();
                } catch (RuntimeException e) {
                    result = new HttpResult<T>(HttpResult.NO_ANSWER, null, e.toString());
                }
                final HttpResult<T> done = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine != generation || done == null) {
                            return;
                        }
                        if (done.isSuccess()) {
                            onPostExecute(done.getCode(), done.getData());
                        } else {
                            netErr(done.getCode(), done.getMessage());
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        generation++;
    }
}
