package com.dalvino.ui.advertising;

import com.dalvino.base.router.RouterInfo;

import java.io.Serializable;

/**
 * One store advertisement: its id, picture, kind (boxtype "1" overlay picture shown for tims
 * seconds, "2" dialog with a jump target) and the page it opens.
 */
public class AdvBean implements Serializable {
    public String id;
    public String img;
    public String boxtype;
    public String tims;
    public RouterInfo jumpConfig;
}
