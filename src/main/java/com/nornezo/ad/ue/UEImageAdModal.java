package com.nornezo.ad.ue;

import java.io.Serializable;

/**
 * One picture ad of a UE document: its id, picture address, display time in seconds and the two
 * tracking addresses (shown, finished).
 */
public class UEImageAdModal implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ID;
    public String VerSRC;
    public int PlayTime;
    public String pvurla;
    public String pvurlb;
    public String linkurl;
}
