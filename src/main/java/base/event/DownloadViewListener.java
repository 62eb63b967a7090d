package base.event;

import android.view.View;

import com.dalvino.downloader.entities.DownloadEntry;

/**
 * A screen or view showing download buttons (views of type T, one per package): it finds the
 * button of a package and shows a download's progress and state on it.
 */
public interface DownloadViewListener<T extends View> {
    T findDownloadViewByKey(String key);

    void updateDownloadViewProgress(DownloadEntry entry);

    void updateDownloadViewStatus(DownloadEntry entry);
}
