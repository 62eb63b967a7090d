/*
 * Holds the data the app detail page shows as public fields, with nested types for each list row
 * and embedded block (films, tags, recommendations, comments, history versions, download info,
 * card, shop, campaign). The only logic is in hasCard and hasShopJump, which report whether the
 * card and shop blocks are usable. Unset reference fields stay null and unset numeric fields stay
 * 0, except tag, subTag and BigImgData.pic, which start as empty strings. Readers should
 * null-check every list and nested object before use.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.bean.BaseBean;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.ui.advertising.AdvBean;

import java.util.List;

public class MixDetailBean {

    public String appTitle;

    public String version;
    public String appSize;
    public String updateTime;
    public String introduction;
    public String applicablePeriod;

    public String downloadJumpPackage;
    public String application;
    public String channelId;
    public String appId;
    public String giftIcon;
    public String giftText;
    public String packageName;
    public String skip;
    public String extraInfo;
    public String icon;
    public String caAccess;
    public String groupBuySupported;

    public String downloadType;
    public String downloadExtra;
    public String downloadTip;
    public String downloadDesc;

    public String softwareType;
    public String gameSupported;
    public String gameIcon;

    public String launchAppPackage;
    public String launchPackage;
    public String launchAppId;

    public List<TagItem> list;
    public String category;

    public String versionName;
    public String versionText;

    // 详情页配色: six hex digits without "#", and the focused button images
    public String bgColor;
    public String btnColor;
    public String downBtnColor;
    public String btnImage;
    public String downBtnImage;

    public int filmRowCount;
    public List<ItemInfo> giftList;
    public List<ItemInfo> exclusiveList;
    public List<ItemInfo> adList;
    public List<FilmEntry> filmList;
    public List<RecommendItem> recommendList;
    public List<TopicInfo> topicList;

    public CornerInfo cornerInfo;
    public BannerInfo bannerInfo;

    /**
     * A long, so sizes above 2^31-1 bytes (about 2 GB) fit here. The String size field keeps the
     * size as text instead.
     */
    public long totalSize;
    public Card card;
    public Shop shop;
    public String popupContent;

    public AdvBean popupAdv;

    public Campaign campaign;
    /**
     * Like flag, historyShow and isOpen, this is 0 whenever the data never sets it, so 0 must be
     * treated as the default case.
     */
    public int state;

    /**
     * Starts as "" rather than null, as does subTag, so string operations on it are safe until
     * something assigns null.
     */
    public String tag = "";
    public String subTag = "";


    /**
     * The card counts only when both the object and its id exist. For example, a card with id ""
     * or null gives false, and a card with id "7" gives true.
     */
    public boolean hasCard() {
        return card != null && !TextUtils.isEmpty(card.id);
    }

    /**
     * A shop without a jumpConfig has nowhere to navigate, so it gives false here even when its
     * image fields are set.
     */
    public boolean hasShopJump() {
        return shop != null && shop.jumpConfig != null;
    }


    // The values the detail request fills (MixDetailDataFactory.fillDetailBean) and the detail
    // page's rows read.
    public String packName;
    public String commentSum;
    public String jumpBg;
    public String scoreNum;
    public String commentUrl;
    public int historyShow;
    public String appBg;
    public String appIcon;
    public String appName;
    public String appSubtitle;
    public String appGf;
    public String appAq;
    public String controlType;
    public String downloadCount;
    public String size;
    public String versionCode;
    public String summary;
    public String updateInfo;
    public String author;
    public String lsv;
    public String scanImg;
    public String scanImgThumb;
    public List<FilmEntry> hotFilms;
    public AdvBean adv;
    public int isOpen;
    public List<RecommendItem> moreRecommendList;
    public List<RecommendItem> zjbbList;
    public List<TagItem> tags;
    public List<HistoryItem> historyList;
    public DownloadInfo downloadInfo;
    public SpecialInfo specialInfo;
    public List<CommentItem> comments;
    public long topicId;
    public AppInfo appInfo;
    public String layoutType;
    public String score;
    public String topImageUrl;
    public TopButton topButton;

    public String remark;
    public int flag;


    /**
     * Every nested type here is a non-static inner class. Each instance therefore holds a
     * reference to an enclosing MixDetailBean and can only be created through one, as in bean.new
     * FilmEntry(src).
     */
    public class FilmEntry {
        public String title;
        public String img;
        public RouterInfo jumpConfig;

        /**
         * Copies ystitle to title, ysimg to img, and the jump target to jumpConfig. A null bean
         * returns early and leaves all three fields null.
         */
        public FilmEntry(MixNetDetailBean.FilmList bean) {
            if (bean == null) return;
            this.title = bean.ystitle;
            this.img = bean.ysimg;
            this.jumpConfig = bean.jumpConfig;
        }
    }

    public class TagItem {
        public String id;
        public String name;
        public String count;
        public String icon;
        public String title;
        public String subtitle;
        /**
         * Defaults to false. Nothing in this class sets it, so the tag's selection state is up to
         * whoever holds the list.
         */
        public boolean selected;
    }

    /** The app the page shows, as its statistics and impression tags name it. */
    public class AppInfo {
        public String id;
    }

    /** The button over the page's top picture. */
    public class TopButton {
        public String type;
    }

    /** A recommended app of the page's rows. */
    public class RecommendItem {
        public String code;
        public String appId;
        public String title;
        public String iconUrl;
        public String packageName;
        public String url;
        public String qrUrl;
        public String version;
        public String type;
        public String desc;
        public String recommendation;
        public String mobileFlag;
        public String mobile;
        /** 0 not installed, 1 has an update, 2 installed. */
        public int installState;
    }

    /** One user comment of the app. */
    public class CommentItem {
        public String nickname;
        public String time;
        public String avatarUrl;
        public String supportCount;
        public String rating;
        public String content;
    }

    /** An earlier version of the app and where to download it. */
    public class HistoryItem {
        public String id;
        public String downloadUrl;
        public String length;
        public String reUrl;
        public String reUrl2;
        public String version;
        public String pubDate;
    }

    /** Where and what the app's package downloads. */
    public class DownloadInfo {
        public String appId;
        public String contentLength;
        public String md5;
        public String reUrl;
        public String reUrl2;
        public String dbUrl;
    }

    /** The special (film) entry of the page. */
    public class SpecialInfo {
        public String filmUuid;
        public String imgIcon;
        public String param;
        public String imgType;
        public String video;
    }

    /**
     * Used for giftList, exclusiveList and adList. The index field is an int, so it is 0 whenever
     * it is not set.
     */
    public class ItemInfo {
        public String type;
        public String title;
        public String subtitle;
        public String desc;
        public String pic;
        public String extra;
        public String jumpUrl;
        public int index;
    }

    public class RecommendInfo {
        public String type;
        public String title;
        public String desc;
        public String pic;
        public String extra;
        public String jumpUrl;
    }

    public class TopicInfo {
        public String type;
        public String title;
        public String desc;
        public String pic;
        public String jumpUrl;
    }

    public class CornerInfo {
        public String type;
        public String title;
        public String desc;
        public String pic;
        public String extra;
        public String jumpUrl;
    }

    public class BannerInfo {
        public String type;
        public String title;
        public String desc;
        public String pic;
        public String jumpUrl;
    }


    public class Card extends BaseBean {
        public String id;
        public String clickkey;
        public String img;

        public BigImgData cardArr;
        public String jumptype;
        public RouterInfo jumpConfig;

        /**
         * Prints only id, clickkey and img. Changes to cardArr, jumptype or jumpConfig do not show
         * up in this output.
         */
        public String toString() {
            return "Card{" +
                    "id='" + id + '\'' +
                    ", clickkey='" + clickkey + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }
    }

    public class Shop extends BaseBean {
        public String jumptype;
        public String clickkey;
        public String img;

        public BigImgData shopArr;
        public RouterInfo jumpConfig;
    }

    public class BigImgData extends BaseBean {
        public String id;
        /**
         * Starts as "" rather than null, so a block with no picture carries an empty URL.
         */
        public String pic = "";
        public String title;
        public String jumpType;
        public String jumpPic;
        public RouterInfo jumpConfig;
    }

    public class Campaign extends BaseBean {
        public List<CampaignItem> list;
        public String title;
        /**
         * Unlike most codes in this class, the type here is an int, so an absent value reads as 0.
         */
        public int type;
    }

    public class CampaignItem extends BaseBean {
        /**
         * Both appid and id are ints, unlike the String ids elsewhere in this bean. They are 0
         * when absent.
         */
        public int appid;
        public String appName;
        public int id;
        public String pic;
        public String title;
        public RouterInfo jumpConfig;
        public String packageName;
    }
}
