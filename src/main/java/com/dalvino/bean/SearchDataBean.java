package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;
import com.dalvino.view.YinyinChoiserTile.ChoiserOnClicklistener;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class SearchDataBean implements Serializable {
    public String title;
    public String pic;
    public String aid;
    public int[] appids;
    public String filmZtJson;
    public ChoiserOnClicklistener onClickListener;
    public String packName;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getAid() {
        return aid;
    }

    public int[] getAppids() {
        return appids;
    }

    public String getFilmZtJson() {
        return filmZtJson;
    }

    public void setOnClickListener(ChoiserOnClicklistener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getPackName() {
        return packName;
    }
}
