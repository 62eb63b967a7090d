package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DalsariaADInfo implements Serializable {
    public AdItem updateYes;
    public AdItem search;

    public AdItem getUpdateYes() {
        return updateYes;
    }

    public AdItem getSearch() {
        return search;
    }

    public static class AdItem implements Serializable {
        public String pic;

        public String getPic() {
            return pic;
        }
    }
}
