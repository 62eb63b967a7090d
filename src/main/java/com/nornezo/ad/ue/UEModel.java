package com.nornezo.ad.ue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed UE picture-ad document.
 */
public class UEModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<UEImageAdModal> adList = new ArrayList<UEImageAdModal>();
}
