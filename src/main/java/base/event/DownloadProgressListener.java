package base.event;

/**
 * Told how the download of an app (by its package name) goes: it started with this many bytes to
 * fetch, this many bytes are in, it ended. A screen showing one app's download button takes
 * these; one that only keeps track of the start leaves the other two as they are.
 */
public interface DownloadProgressListener {
    void onStart(String packName, long max);

    default void onDownloadSize(String packName, long current) {
    }

    default void onEnd(String packName) {
    }
}
