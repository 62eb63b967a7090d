package com.ant.downloader.notify;

/** Holds the one IOExceptionListener that the download threads report to. */
public class IOExceptionListenManager {

    private static final IOExceptionListenManager instance = new IOExceptionListenManager();

    private volatile IOExceptionListener listener;

    public static IOExceptionListenManager getInstance() {
        return instance;
    }

    public IOExceptionListener getListenr() {
        return listener;
    }

    public void setListener(IOExceptionListener listener) {
        this.listener = listener;
    }
}
