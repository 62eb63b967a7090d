package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.downloader.entities.DownloadEntry;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DownloadManagerBean implements Serializable {
    public boolean choosen;
    public DownloadEntry downloadBean;

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }

    public DownloadEntry getDownloadBean() {
        return downloadBean;
    }

    public void setDownloadBean(DownloadEntry downloadBean) {
        this.downloadBean = downloadBean;
    }
}
