package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DetailBean implements Serializable {
    public String title;
    public String subtitle;
    public String price;
    public String gpic;
    public String apic;
    public String tpic;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrice() {
        return price;
    }

    public String getGpic() {
        return gpic;
    }

    public String getApic() {
        return apic;
    }

    public String getTpic() {
        return tpic;
    }
}
