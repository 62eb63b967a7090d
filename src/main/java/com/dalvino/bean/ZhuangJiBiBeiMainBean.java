package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class ZhuangJiBiBeiMainBean implements Serializable {
    public String bg;
    public List<ZhuangJiBiBeiItemBean> lista;
    public List<ZhuangJiBiBeiItemBean> listb;
    public List<ZhuangJiBiBeiItemBean> listc;
}
