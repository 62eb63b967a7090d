package com.dalvino.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvino.DalsaRiaStoreApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import com.dalvino.view.YinyinChoiserTile.ChoiserOnClicklistener;

/** A film of the search results or of a film topic, as the search server sends it. */
public class SearchDataBean implements Serializable, Parcelable {
    public String title;
    public String pic;
    public String aid;
    public int[] appids;
    public String filmZtJson;
    public static ChoiserOnClicklistener onClickListener;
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

    /** The topic's app rows (objects with "appid"), or null when the topic has none. */
    public JSONArray getFilmZtJson() {
        if (filmZtJson == null) {
            return null;
        }
        try {
            return new JSONArray(filmZtJson);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public static void setOnClickListener(ChoiserOnClicklistener onClickListener) {
        SearchDataBean.onClickListener = onClickListener;
    }

    public String getPackName() {
        return packName;
    }

    /** Fills the film from a search result: its title, poster, id and the player's package. */
    public void parserYinshiData(JSONObject json) {
        title = json.optString("title");
        pic = json.optString("pic");
        aid = json.optString("aid");
        packName = json.optString("packname");
    }

    /**
     * Fills a film topic: its title, poster, the ids of its apps, and its app rows ("strlist", the
     * shape the app chooser reads from the server).
     */
    public void parserFilmZhungtiData(JSONObject json) {
        title = json.optString("title");
        pic = json.optString("pic");
        JSONArray rows = json.optJSONArray("strlist");
        filmZtJson = rows == null ? null : rows.toString();
        JSONArray ids = json.optJSONArray("appids");
        if (ids != null) {
            appids = new int[ids.length()];
            for (int i = 0; i < ids.length(); i++) {
                appids[i] = ids.optInt(i);
            }
        }
    }

    /** Opens the film in its player app, handing it the film's play code. */
    public void startVideo(String playCode) {
        if (onClickListener != null) {
            onClickListener.onClik();
        }
        Context context = DalsaRiaStoreApplication.getAppContext();
        Intent intent = packName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent != null) {
            intent.putExtra("pthcode", playCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---- Parcelable: the film's fields go to the play-source page (PlaySourceAppActivity) ----

    public SearchDataBean() {
    }

    protected SearchDataBean(Parcel in) {
        title = in.readString();
        pic = in.readString();
        aid = in.readString();
        appids = in.createIntArray();
        filmZtJson = in.readString();
        packName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(pic);
        dest.writeString(aid);
        dest.writeIntArray(appids);
        dest.writeString(filmZtJson);
        dest.writeString(packName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchDataBean> CREATOR = new Creator<SearchDataBean>() {
        @Override
        public SearchDataBean createFromParcel(Parcel in) {
            return new SearchDataBean(in);
        }

        @Override
        public SearchDataBean[] newArray(int size) {
            return new SearchDataBean[size];
        }
    };
}
