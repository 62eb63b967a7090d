package com.dalvino.leanbackmodule.mixDetail;

import com.dalvino.base.router.RouterInfo;
import com.dalvino.ui.advertising.AdvBean;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one app as the store's detail request answers it (MixDetailNetParser fills it by
 * Gson from the JSON keys of the same names): the app's texts, pictures, colours, download data,
 * recommendations, tags, versions, films and campaign of the detail page.
 */
public class MixNetDetailBean implements Serializable {
    public String apptype;
    public String packname;
    public String app_jump_bg;
    public String app_pf_num;
    public String app_pl_url;
    public int app_histoty_show;
    public String appbg;
    public String appicon;
    public String appname;
    public String appid;
    public String appscore;
    public String app_subtitle;
    public String app_bgcolor;
    public String app_dwnbtnfcolor;
    public String app_dwnbtnfimg;
    public String app_btnfcolor;
    public String app_btnfimg;
    public int app_gf;
    public int app_aq;
    public String app_controltype;
    public String app_version;
    public String app_downnum;
    public String app_size;
    public String app_code;
    public String app_lastupdate;
    public String app_packagename;
    public String app_summary;
    public String app_updateinfo;
    public String app_author;
    public String app_lsv;
    public String app_scanimg;
    public String app_scanimg_thumb;
    public List<FilmList> hot_film_list;
    public MixDetailBean.Card card;
    public MixDetailBean.Shop shop;
    public AdvBean adv;
    public int is_open;
    public List<TjApp> app_tj_list_more;
    public List<TjApp> app_tj_list_zjbb;
    public List<TjApp> app_tj_list;
    public Activity app_activity;
    public List<Tag> app_tag_list;
    public List<History> app_histoty_list;
    public String content_length;
    public String download_md5;
    public String download_reurl;
    public String download_reurl2;
    public String dburl;
    public String special_filmuuid;
    public String special_imgicon;
    public String special_parm;
    public int special_imgtype;
    public String special_video;

    /** A film of the app shown on its detail page. */
    public static class FilmList implements Serializable {
        public String ystitle;
        public String ysimg;
        public RouterInfo jumpConfig;
    }

    /** A recommended app. */
    public static class TjApp implements Serializable {
        public String tj_code;
        public String tj_icon;
        public String tj_id;
        public String tj_name;
        public String tj_packagename;
        public String tj_url;
        public String tj_version;
        public String tj_type;
        public String tj_desc;
    }

    /** The app's campaign: its kind, title and entries. */
    public static class Activity implements Serializable {
        public int type;
        public String title;
        public List<CampaignItem> list;
    }

    /** One entry of a campaign. */
    public static class CampaignItem implements Serializable {
        public int id;
        public int appid;
        public String title;
        public String pic;
        public RouterInfo jumpConfig;
    }

    /** An impression tag and how many users gave it. */
    public static class Tag implements Serializable {
        public String tag_id;
        public String tag_name;
        public String tag_num;
    }

    /** An earlier version of the app and where to download it. */
    public static class History implements Serializable {
        public int h_id;
        public String h_durl;
        public String h_length;
        public String h_reurl;
        public String h_reurl2;
        public String h_version;
        public String h_pubdate;
    }
}
