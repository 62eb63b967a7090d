/*
 * Turns the network detail response into a MixDetailBean and an ordered list of MixDetailHolder
 * row markers for the detail page, then patches both as comment pages and optional sections
 * arrive. fillDetailBean copies and defaults the response fields, builds recommendation lists
 * sorted by install state, and finishes by rebuilding the holder list. applyTopicComments must run
 * after that, because it finds its insertion point among the rows buildItemList added. The first
 * comment page fills at most five rows, while appendComments adds later pages to the bean only.
 * The holder list and bean are modified in place, and callers share one factory from getInstance.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.text.TextUtils;

import base.utils.PackageUtils;
import base.utils.SystemUtil;
import base.utils.TypeConvertUtil;

import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.leanbackmodule.mixDetail.bean.Comment;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;
import com.dalvino.provider.dal.util.collection.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MixDetailDataFactory {

    /**
     * Lazily created by getInstance and shared by every caller; the factory keeps no other state,
     * so each method works only on the lists and beans passed to it.
     */
    private static MixDetailDataFactory instance;

    public static MixDetailDataFactory getInstance() {

        // The null check runs twice, once outside the lock and once inside, so two threads racing
        // on first use cannot each construct a factory.
        if (instance == null) {
            synchronized (MixDetailDataFactory.class) {
                if (instance == null) {
                    instance = new MixDetailDataFactory();
                }
            }
        }

        return instance;
    }


    /**
     * Clears the caller's list and refills it with row markers in display order; only the header,
     * info, recommend, download, preView and commentsEstima rows (values 0, 19, 2, 3, 17, 9) are
     * always added, the rest depend on the bean.
     */
    private void buildItemList(List<MixDetailHolder> detailHolders, MixDetailBean detailBean) {
        detailHolders.clear();

        MixDetailHolder header = new MixDetailHolder();
        header.value = 0;

        MixDetailHolder info = new MixDetailHolder();
        info.value = 19;

        MixDetailHolder recommend = new MixDetailHolder();
        recommend.value = 2;

        MixDetailHolder download = new MixDetailHolder();
        download.value = 3;

        MixDetailHolder comments = new MixDetailHolder();
        comments.value = 4;

        MixDetailHolder tag = new MixDetailHolder();
        tag.value = 6;

        MixDetailHolder make = new MixDetailHolder();
        make.value = 7;

        MixDetailHolder commentsMore = new MixDetailHolder();
        commentsMore.value = 5;

        MixDetailHolder commentsField = new MixDetailHolder();
        commentsField.value = 16;

        MixDetailHolder commentsEstima = new MixDetailHolder();
        commentsEstima.value = 9;

        MixDetailHolder commentsEstimaTitle = new MixDetailHolder();
        commentsEstimaTitle.value = 8;

        MixDetailHolder commentsEstimaName = new MixDetailHolder();
        commentsEstimaName.value = 10;

        MixDetailHolder preView = new MixDetailHolder();//preView
        preView.value = 17;

        MixDetailHolder tags = new MixDetailHolder();//tags
        tags.value = 18;

        MixDetailHolder vipActive = new MixDetailHolder();
        vipActive.value = 20;

        MixDetailHolder vipDetail = new MixDetailHolder();
        vipDetail.value = 21;

        detailHolders.add(header);
        // The pair with values 20 and 21 goes directly after the header, and only when
        // fillDetailBean found hot films in the response.
        if (SystemUtil.isNotEmpty(detailBean.hotFilms)) {
            detailHolders.add(vipActive);
            detailHolders.add(vipDetail);
        }

        detailHolders.add(info);
        detailHolders.add(recommend);
        detailHolders.add(download);
        // The rows with values 4 and 5 are added only when recommendList holds at least one entry;
        // a null or empty list skips both.
        if (detailBean.recommendList != null && detailBean.recommendList.size() > 0) {
            detailHolders.add(comments);
            detailHolders.add(commentsMore);
        }
        detailHolders.add(preView);
        detailHolders.add(commentsEstima);

        // The tags row (18) is added last, and only when tags exist, which makes it the anchor
        // applyTopicComments looks for.
        if (SystemUtil.isNotEmpty(detailBean.tags)) {
            detailHolders.add(tags);
        }
    }


    /**
     * 应用第一页网络数据
     */
    public void applyTopicComments(List<MixDetailHolder> detailHolders, MixDetailBean detailBean, TopicCommentsResp commentsResp) {

        // Returns before touching anything when the bean is null; commentsResp is read without its
        // own null check, so callers must pass a response.
        if (detailBean == null) {
            return;
        }


        if (detailBean != null) {
            // The total comment count from the server is kept as a string on the bean, replacing
            // the "0" set by fillDetailBean.
            detailBean.commentSum = commentsResp.getCmt_sum() + "";
        }

        //创建CommentsList列表
        List<MixDetailBean.CommentItem> list = new ArrayList<>();

        // Caps the rows shown on the detail page at five: 8 comments give 5, 3 give 3, and a null
        // comment list gives 0, which inserts no placeholder rows at all.
        int count = commentsResp.getComments() == null ? 0 : (commentsResp.getComments().size() > 5 ? 5 : commentsResp.getComments().size());


        for (int i = 0; i < count; i++) {
            Comment comment = commentsResp.getComments().get(i);

            MixDetailBean.CommentItem item = detailBean.new CommentItem();
            item.nickname = comment.getPassport().getNickname();//用户名
            // The create time is passed to Date as epoch milliseconds and shown in the device
            // locale, for example "2021-03-04 17:05".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            item.time = format.format(new Date(comment.getCreate_time()));//评论日期
            item.avatarUrl = comment.getPassport().getImg_url();//头像
            item.supportCount = comment.getSupport_count() + "";
            item.content = comment.getContent();//用户评论

            list.add(item);
        }
        // The bean's comments are replaced, not appended, so calling this again drops any comments
        // appendComments added earlier.
        detailBean.comments = list;
        if (!TextUtils.isEmpty(commentsResp.getTopic_id())) {
            // The topic id is only parsed when present; Long.parseLong throws
            // NumberFormatException if the server sends a non-numeric id.
            detailBean.topicId = Long.parseLong(commentsResp.getTopic_id());
        }


        // In a list built by buildItemList, the tags row (18) is last when tags exist, and
        // otherwise row 9 is last, so either way the comment block lands at the end. If neither
        // row is found, findItemPosition returns 0 and the block goes to the top.
        if (SystemUtil.isNotEmpty(detailBean.tags)) {
            insertCommentPlaceholders(detailHolders, count, findItemPosition(detailHolders, 18));
        } else {
            insertCommentPlaceholders(detailHolders, count, findItemPosition(detailHolders, 9));
        }
    }

    /**
     * 找到要插入的地方
     */
    public static int findItemPosition(List<MixDetailHolder> detailHolders, int type) {
        // Returns the index just after the first holder whose value matches, so the result is an
        // insertion point. With rows [0, 19, 2, 9], looking for 9 gives 4; a null, empty or
        // unmatched list gives 0.
        if (detailHolders != null && detailHolders.size() > 0) {
            for (MixDetailHolder holder : detailHolders) {
                if (holder.value == type) {
                    return detailHolders.indexOf(holder) + 1;
                }
            }
        }
        return 0;
    }

    /**
     * 在指定位置插入
     */
    private void insertCommentPlaceholders(List<MixDetailHolder> detailHolders, int count, int position) {
        // Inserts a contiguous block at position: one row of value 8, then count rows of value 11,
        // then one row of value 12. For count 3 at position 10, that is 8 at 10, 11 at 11 to 13,
        // and 12 at 14. A count of 0 inserts nothing.
        MixDetailHolder end = new MixDetailHolder();
        end.value = 12;

        if (count != 0) {
            MixDetailHolder replace = new MixDetailHolder();
            replace.value = 8;
            detailHolders.add(position, replace);
        }

        for (int i = 0; i < count; i++) {
            MixDetailHolder replace = new MixDetailHolder();
            replace.value = 11;
            // Each index is offset by one to skip the value 8 row inserted just before, keeping
            // the 11 rows in order after it.
            detailHolders.add(position + 1 + i, replace);
        }
        if (count != 0) {
            detailHolders.add(position + 1 + count, end);
        }

    }


    /**
     * 追加网络评论数据
     */
    public void appendComments(MixDetailBean detailBean, TopicCommentsResp commentsResp, int defCount) {

        // Only the bean's comment list changes here; no holder rows are inserted, so any extra
        // rows the view needs must come from elsewhere.
        if (detailBean == null || commentsResp == null || commentsResp.getComments() == null) {
            return;
        }
        List<MixDetailBean.CommentItem> list = new ArrayList<>();

        // With defCount 1 the response is treated as the page applyTopicComments already showed,
        // so its first five comments are skipped. A response of 12 comments then adds the 7 at
        // indexes 5 to 11, and one with five or fewer adds nothing.
        if (defCount == 1) {
            for (int i = 5; i < commentsResp.getComments().size(); i++) {
                MixDetailBean.CommentItem item = detailBean.new CommentItem();
                Comment comment = commentsResp.getComments().get(i);
                item.nickname = comment.getPassport().getNickname();//用户名
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                item.time = format.format(new Date(comment.getCreate_time()));//评论日期
                item.avatarUrl = comment.getPassport().getImg_url();//头像
                item.supportCount = comment.getSupport_count() + "";
                item.content = comment.getContent();//用户评论

                list.add(item);
            }
        } else {

            // Any other defCount appends every comment in the response, for pages the bean has not
            // seen yet.
            for (Comment comment : commentsResp.getComments()) {
                MixDetailBean.CommentItem item = detailBean.new CommentItem();

                item.nickname = comment.getPassport().getNickname();//用户名
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                item.time = format.format(new Date(comment.getCreate_time()));//评论日期
                item.avatarUrl = comment.getPassport().getImg_url();//头像
                item.supportCount = comment.getSupport_count() + "";
                item.content = comment.getContent();//用户评论

                list.add(item);
            }
        }
        // Creates the list when applyTopicComments has not run, so appending works on a fresh
        // bean.
        if (detailBean.comments == null) {
            detailBean.comments = new ArrayList<>();
        }
        detailBean.comments.addAll(list);
    }



    /**
     * 将网络详情数据填充到详情 bean，并生成条目列表
     */

    public void fillDetailBean(List<MixDetailHolder> holders, MixDetailBean detailBean, MixNetDetailBean netDetailBean, Context context) {

        // Only an apptype of exactly "1" gives layout "1"; null, empty, "0" or any other value
        // falls back to "0".
        if (TextUtils.isEmpty(netDetailBean.apptype)) {
            detailBean.layoutType = "0";
        } else if (netDetailBean.apptype.equals("0")) {
            detailBean.layoutType = "0";
        } else if (netDetailBean.apptype.equals("1")) {
            detailBean.layoutType = "1";
        } else {
            detailBean.layoutType = "0";
        }

        detailBean.packName = netDetailBean.packname;

        //评论数
        detailBean.commentSum = "0";
        detailBean.jumpBg = netDetailBean.app_jump_bg;
        if (TextUtils.isEmpty(detailBean.jumpBg)) {
            detailBean.jumpBg = "";
        }

        detailBean.scoreNum = netDetailBean.app_pf_num;
        if (TextUtils.isEmpty(detailBean.scoreNum)) {
            detailBean.scoreNum = "0";
        }

        detailBean.commentUrl = netDetailBean.app_pl_url;
        if (TextUtils.isEmpty(detailBean.commentUrl)) {
            detailBean.commentUrl = "";
        }
        detailBean.historyShow = netDetailBean.app_histoty_show;

        //背景
        detailBean.appBg = netDetailBean.appbg;
        if (TextUtils.isEmpty(detailBean.appBg)) {
            detailBean.appBg = "";
        }

        //应用图标
        detailBean.appIcon = netDetailBean.appicon;
        if (TextUtils.isEmpty(detailBean.appIcon)) {
            detailBean.appIcon = "";
        }

        //应用名称
        detailBean.appName = netDetailBean.appname;
        if (TextUtils.isEmpty(detailBean.appName)) {
            detailBean.appName = "";
        }
        //appId
        detailBean.appId = netDetailBean.appid;
        detailBean.appInfo = detailBean.new AppInfo();
        detailBean.appInfo.id = netDetailBean.appid;

        //应用评分
        detailBean.score = netDetailBean.appscore;
        // A missing score defaults to "6", unlike the other numeric fields here, which default to
        // "0".
        if (TextUtils.isEmpty(detailBean.score)) {
            detailBean.score = "6";
        }
        detailBean.appSubtitle = netDetailBean.app_subtitle;
        if (TextUtils.isEmpty(detailBean.appSubtitle)) {
            detailBean.appSubtitle = "";
        }

        // These five server values pass through SystemUtil.closeQuietly before being stored;
        // MixDetailStyle.applyDetailColors reads bgColor and btnColor as six-character hex strings
        // and the two image fields as image URLs.
        detailBean.bgColor = SystemUtil.closeQuietly(netDetailBean.app_bgcolor);
        detailBean.downBtnColor = SystemUtil.closeQuietly(netDetailBean.app_dwnbtnfcolor);
        detailBean.downBtnImage = SystemUtil.closeQuietly(netDetailBean.app_dwnbtnfimg);
        detailBean.btnColor = SystemUtil.closeQuietly(netDetailBean.app_btnfcolor);
        detailBean.btnImage = SystemUtil.closeQuietly(netDetailBean.app_btnfimg);
        detailBean.appGf = netDetailBean.app_gf + "";
        detailBean.appAq = netDetailBean.app_aq + "";

        detailBean.controlType = netDetailBean.app_controltype;
        if (TextUtils.isEmpty(detailBean.controlType)) {
            detailBean.controlType = "";
        }

        detailBean.versionName = netDetailBean.app_version;
        if (TextUtils.isEmpty(detailBean.versionName)) {
            detailBean.versionName = "";
        }

        //下载次数
        detailBean.downloadCount = netDetailBean.app_downnum;
        if (TextUtils.isEmpty(detailBean.downloadCount)) {
            detailBean.downloadCount = "0";
        }

        //下载大小
        detailBean.size = netDetailBean.app_size;
        if (TextUtils.isEmpty(detailBean.size)) {
            detailBean.size = "0";
        }
        //apk包Code
        detailBean.versionCode = netDetailBean.app_code;
        if (TextUtils.isEmpty(detailBean.versionCode)) {
            detailBean.versionCode = "0";
        }
        //更新日期
        detailBean.updateTime = netDetailBean.app_lastupdate;
        if (TextUtils.isEmpty(detailBean.updateTime)) {
            detailBean.updateTime = "";
        }
        //包名
        detailBean.packageName = netDetailBean.app_packagename;
        if (TextUtils.isEmpty(detailBean.packageName)) {
            detailBean.packageName = "";
        }
        //应用简介
        detailBean.summary = netDetailBean.app_summary;
        if (TextUtils.isEmpty(detailBean.summary)) {
            detailBean.summary = "";
        }
        //更新日志
        detailBean.updateInfo = netDetailBean.app_updateinfo;
        if (TextUtils.isEmpty(detailBean.updateInfo)) {
            detailBean.updateInfo = "";
        }

        //开发者
        detailBean.author = netDetailBean.app_author;
        if (TextUtils.isEmpty(detailBean.author)) {
            detailBean.author = "";
        }

        detailBean.lsv = netDetailBean.app_lsv;
        if (TextUtils.isEmpty(detailBean.lsv)) {
            detailBean.lsv = "";
        }

        //预览图片
        detailBean.scanImg = netDetailBean.app_scanimg;
        if (TextUtils.isEmpty(detailBean.scanImg)) {
            detailBean.scanImg = "";
        }
        detailBean.scanImgThumb = netDetailBean.app_scanimg_thumb;
        if (TextUtils.isEmpty(detailBean.scanImgThumb)) {
            detailBean.scanImgThumb = "";
        }

        // hotFilms stays unset when the response has no hot films, which keeps the rows with
        // values 20 and 21 out of the list in buildItemList.
        if (netDetailBean.hot_film_list != null && !netDetailBean.hot_film_list.isEmpty()) {
            List<MixDetailBean.FilmEntry> filmItems = new ArrayList<>();
            for (MixNetDetailBean.FilmList filmList : netDetailBean.hot_film_list) {
                MixDetailBean.FilmEntry filmItem = detailBean.new FilmEntry(filmList);
                filmItems.add(filmItem);
            }
            detailBean.hotFilms = filmItems;
        }

        detailBean.card = netDetailBean.card;
        detailBean.shop = netDetailBean.shop;
        detailBean.adv = netDetailBean.adv;
        detailBean.isOpen = netDetailBean.is_open;

        // The "more" recommendations are sorted here but not merged; addTjMoreSection merges them
        // later with whatever remains in zjbbList.
        if (netDetailBean.app_tj_list_more != null) {
            List<MixDetailBean.RecommendItem> recommendItems = new ArrayList<>();
            for (int i = 0; i < netDetailBean.app_tj_list_more.size(); i++) {
                MixDetailBean.RecommendItem recommend = detailBean.new RecommendItem();
                recommend.code = netDetailBean.app_tj_list_more.get(i).tj_code;
                recommend.iconUrl = netDetailBean.app_tj_list_more.get(i).tj_icon;
                recommend.appId = netDetailBean.app_tj_list_more.get(i).tj_id;
                recommend.title = netDetailBean.app_tj_list_more.get(i).tj_name;
                recommend.packageName = netDetailBean.app_tj_list_more.get(i).tj_packagename;
                recommend.url = netDetailBean.app_tj_list_more.get(i).tj_url;
                recommend.version = netDetailBean.app_tj_list_more.get(i).tj_version;
                recommend.type = netDetailBean.app_tj_list_more.get(i).tj_type;
                recommend.desc = netDetailBean.app_tj_list_more.get(i).tj_desc;
                recommendItems.add(recommend);
            }

            detailBean.moreRecommendList = sortByInstallState(recommendItems, context);
        }


        if (netDetailBean.app_activity != null && !ListUtils.isEmpty(netDetailBean.app_activity.list)){
            MixDetailBean.Campaign campaign = detailBean.new Campaign();
            campaign.type = netDetailBean.app_activity.type;
            campaign.title = netDetailBean.app_activity.title;

            campaign.list = new ArrayList<>();
            for (MixNetDetailBean.CampaignItem item : netDetailBean.app_activity.list) {
                MixDetailBean.CampaignItem campaignItem = detailBean.new CampaignItem();
                campaignItem.id = item.id;
                campaignItem.appid = item.appid;
                campaignItem.title = item.title;
                campaignItem.pic = item.pic;
                campaignItem.jumpConfig = item.jumpConfig;

                campaign.list.add(campaignItem);
            }
            detailBean.campaign = campaign;
        }

        // zjbbList must be built before app_tj_list below, because mergeRecommendList draws its
        // replacement entries from it.
        if (SystemUtil.isNotEmpty(netDetailBean.app_tj_list_zjbb)) {
            List<MixDetailBean.RecommendItem> recommendItemListZJBB = new ArrayList<>();
            for (int i = 0; i < netDetailBean.app_tj_list_zjbb.size(); i++) {
                MixDetailBean.RecommendItem recommend = detailBean.new RecommendItem();
                recommend.code = netDetailBean.app_tj_list_zjbb.get(i).tj_code;
                recommend.iconUrl = netDetailBean.app_tj_list_zjbb.get(i).tj_icon;
                recommend.appId = netDetailBean.app_tj_list_zjbb.get(i).tj_id;
                recommend.title = netDetailBean.app_tj_list_zjbb.get(i).tj_name;
                recommend.packageName = netDetailBean.app_tj_list_zjbb.get(i).tj_packagename;
                recommend.url = netDetailBean.app_tj_list_zjbb.get(i).tj_url;
                recommend.version = netDetailBean.app_tj_list_zjbb.get(i).tj_version;
                recommend.type = netDetailBean.app_tj_list_zjbb.get(i).tj_type;
                recommend.desc = netDetailBean.app_tj_list_zjbb.get(i).tj_desc;
                recommendItemListZJBB.add(recommend);
            }
            // Sorted so its not-installed entries come first, which is the order
            // mergeRecommendList relies on when taking from the front.
            detailBean.zjbbList = sortByInstallState(recommendItemListZJBB, context);
        }


        if (netDetailBean.app_tj_list != null) {
            List<MixDetailBean.RecommendItem> recommendItems = new ArrayList<>();
            for (int i = 0; i < netDetailBean.app_tj_list.size(); i++) {
                MixDetailBean.RecommendItem recommend = detailBean.new RecommendItem();
                recommend.code = netDetailBean.app_tj_list.get(i).tj_code;
                recommend.iconUrl = netDetailBean.app_tj_list.get(i).tj_icon;
                recommend.appId = netDetailBean.app_tj_list.get(i).tj_id;
                recommend.title = netDetailBean.app_tj_list.get(i).tj_name;
                recommend.packageName = netDetailBean.app_tj_list.get(i).tj_packagename;
                recommend.url = netDetailBean.app_tj_list.get(i).tj_url;
                recommend.version = netDetailBean.app_tj_list.get(i).tj_version;
                recommend.type = netDetailBean.app_tj_list.get(i).tj_type;
                recommend.desc = netDetailBean.app_tj_list.get(i).tj_desc;
                recommendItems.add(recommend);
            }
            // Sorting puts installed and updatable apps at the end, and the merge then swaps them
            // for not-installed zjbb entries. The swapped-in entries are removed from zjbbList, so
            // a later merge in addTjMoreSection cannot reuse them.
            detailBean.recommendList = sortByInstallState(recommendItems, context);
            // 已安装的条目尽量用未安装的榜单条目替换
            detailBean.recommendList = mergeRecommendList(detailBean.recommendList, detailBean.zjbbList);
        }


        // A non-null but empty tag list still sets tags; buildItemList and applyTopicComments both
        // test it with SystemUtil.isNotEmpty, so it adds no tags row.
        if (netDetailBean.app_tag_list != null) {
            List<MixDetailBean.TagItem> tagItems = new ArrayList<>();
            for (int i = 0; i < netDetailBean.app_tag_list.size(); i++) {
                MixDetailBean.TagItem itemBean = detailBean.new TagItem();
                itemBean.id = netDetailBean.app_tag_list.get(i).tag_id;
                itemBean.name = netDetailBean.app_tag_list.get(i).tag_name;
                itemBean.count = netDetailBean.app_tag_list.get(i).tag_num;
                tagItems.add(itemBean);
            }
            detailBean.tags = tagItems;
        }



        // History is built only when historyShow is 0. Any other value clears historyList, while 0
        // with no server list leaves historyList as it was.
        if (detailBean.historyShow == 0) {
            if (netDetailBean.app_histoty_list != null) {
                List<MixDetailBean.HistoryItem> historyItems = new ArrayList<>();
                for (int i = 0; i < netDetailBean.app_histoty_list.size(); i++) {
                    MixDetailBean.HistoryItem itemBean = detailBean.new HistoryItem();
                    itemBean.downloadUrl = netDetailBean.app_histoty_list.get(i).h_durl;
                    itemBean.id = netDetailBean.app_histoty_list.get(i).h_id + "";
                    itemBean.length = netDetailBean.app_histoty_list.get(i).h_length;
                    itemBean.reUrl = netDetailBean.app_histoty_list.get(i).h_reurl;
                    itemBean.reUrl2 = netDetailBean.app_histoty_list.get(i).h_reurl2;
                    itemBean.version = netDetailBean.app_histoty_list.get(i).h_version;
                    itemBean.pubDate = netDetailBean.app_histoty_list.get(i).h_pubdate;
                    historyItems.add(itemBean);
                }
                detailBean.historyList = historyItems;
            }
        } else {
            detailBean.historyList = null;
        }


        // Download fields get string defaults ("0" for the id and length, "" for the rest), so
        // readers never see null for them.
        MixDetailBean.DownloadInfo downloadInfo = detailBean.new DownloadInfo();

        downloadInfo.appId = netDetailBean.appid;//appId
        if (TextUtils.isEmpty(downloadInfo.appId)) {
            downloadInfo.appId = "0";
        }
        downloadInfo.contentLength = netDetailBean.content_length;//下载包内容大小
        if (TextUtils.isEmpty(downloadInfo.contentLength)) {
            downloadInfo.contentLength = "0";
        }
        downloadInfo.md5 = netDetailBean.download_md5;//下载包MD5值
        if (TextUtils.isEmpty(downloadInfo.md5)) {
            downloadInfo.md5 = "";
        }
        downloadInfo.reUrl = netDetailBean.download_reurl;//下载重定向地址
        if (TextUtils.isEmpty(downloadInfo.reUrl)) {
            downloadInfo.reUrl = "";
        }
        downloadInfo.reUrl2 = netDetailBean.download_reurl2;
        if (TextUtils.isEmpty(downloadInfo.reUrl2)) {
            downloadInfo.reUrl2 = "";
        }
        downloadInfo.dbUrl = netDetailBean.dburl;
        if (TextUtils.isEmpty(downloadInfo.dbUrl)) {
            downloadInfo.dbUrl = "";
        }
        detailBean.downloadInfo = downloadInfo;

        MixDetailBean.SpecialInfo specialInfo = detailBean.new SpecialInfo();

        specialInfo.filmUuid = netDetailBean.special_filmuuid;
        if (TextUtils.isEmpty(specialInfo.filmUuid)) {
            specialInfo.filmUuid = "";
        }
        specialInfo.imgIcon = netDetailBean.special_imgicon;

        if (TextUtils.isEmpty(specialInfo.imgIcon)) {
            specialInfo.imgIcon = "";
        }

        specialInfo.param = netDetailBean.special_parm;
        if (TextUtils.isEmpty(specialInfo.param)) {
            specialInfo.param = "";
        }

        // The image type is turned into a string by concatenation, so it gets no empty-value
        // default like the other special fields.
        specialInfo.imgType = netDetailBean.special_imgtype + "";

        specialInfo.video = netDetailBean.special_video;
        if (TextUtils.isEmpty(specialInfo.video)) {
            specialInfo.video = "";
        }
        detailBean.specialInfo = specialInfo;

        // Must run last, because the holder rows it chooses depend on hotFilms, recommendList and
        // tags, which are filled above.
        buildItemList(holders, detailBean);
    }


    /**
     * 标记安装状态（0 未安装，1 有更新，2 已安装）并按状态排序
     */
    private List<MixDetailBean.RecommendItem> sortByInstallState(List<MixDetailBean.RecommendItem> list, Context context) {
        // Marks each item 0 when its package is not installed, 1 when installed with an update
        // available from AppUpdateHelper, and 2 when installed and up to date.
        for (MixDetailBean.RecommendItem recommendItem : list) {

            if (PackageUtils.isPackageInstalled(context, recommendItem.packageName)) {
                if (AppUpdateHelper.getInstance().hasUpdate(recommendItem.packageName)) {
                    recommendItem.installState = 1;
                } else {
                    recommendItem.installState = 2;
                }
            } else {
                recommendItem.installState = 0;
            }

        }

        // Sorts the list in place by ascending state: not installed, then updatable, then
        // installed. Collections.sort is stable, so items with the same state keep the server's
        // order. The same list object is returned.
        java.util.Collections.sort(list, new java.util.Comparator<MixDetailBean.RecommendItem>() {

            @Override
            public int compare(MixDetailBean.RecommendItem o1, MixDetailBean.RecommendItem o2) {
                return compareInstallState(o1, o2);
            }

            private int compareInstallState(MixDetailBean.RecommendItem o1, MixDetailBean.RecommendItem o2) {
                // States are only 0 to 2, so subtraction gives a correct sign without overflow.
                return o1.installState - o2.installState;
            }
        });


        return list;
    }





    /**
     * 用 setBackList 开头未安装的条目依次替换 recommendItems 中已安装的条目
     */
    public List<MixDetailBean.RecommendItem> mergeRecommendList(List<MixDetailBean.RecommendItem> recommendItems,
                                                                List<MixDetailBean.RecommendItem> setBackList) {
        // Both lists are modified in place: recommendItems has entries replaced, and setBackList
        // loses each entry it gives up.
        if (SystemUtil.isNotEmpty(setBackList) && SystemUtil.isNotEmpty(recommendItems)) {
            for (int i = 0; i < recommendItems.size(); i++) {
                MixDetailBean.RecommendItem item = recommendItems.get(i);
                // Each installed or updatable item is swapped, in place, for the current head of
                // setBackList. For states [0, 2, 1] and setBackList states [0, 0, 2], the result
                // is [first item, setBack 1, setBack 2], and setBackList keeps only its state-2
                // entry.
                if (item != null && (item.installState == 1 || item.installState == 2)) {
                    if (ListUtils.getOrNull(setBackList, 0) != null && setBackList.get(0).installState == 0) {
                        recommendItems.remove(i);
                        recommendItems.add(i, setBackList.get(0));
                        setBackList.remove(0);
                    } else {
                        // Stops at the first head that is installed; since setBackList is sorted
                        // with not-installed entries first, no later replacement could be found
                        // either.
                        break;
                    }
                }
            }
        }
        return recommendItems;
    }


    /**
     * Splits the comma-separated thumbnail field, so "a.jpg,b.jpg" gives two URLs, and a null or
     * empty field gives an empty array. String.split drops trailing empty entries, so "a.jpg,"
     * gives one.
     */
    public String[] getThumbUrls(MixDetailBean detailBean) {
        String[] string = {};

        if (TextUtils.isEmpty(detailBean.scanImgThumb)) {
            return string;
        }
        String[] ayy = detailBean.scanImgThumb.split(",");
        String[] asd = new String[ayy.length];
        for (int i = 0; i < asd.length; i++) {
            asd[i] = ayy[i];
        }
        return asd;
    }

    /**
     * Same splitting rules as getThumbUrls, applied to the full-size preview images.
     */
    public String[] getScanImgUrls(MixDetailBean detailBean) {
        String[] string = {};

        if (TextUtils.isEmpty(detailBean.scanImg)) {
            return string;
        }
        String[] ayy = detailBean.scanImg.split(",");
        String[] asd = new String[ayy.length];

        for (int i = 0; i < asd.length; i++) {
            asd[i] = ayy[i];
        }
        return asd;
    }



    /**
     * Merges moreRecommendList with the remaining zjbb entries, then inserts a row of value 14 at
     * index 1, directly after the header. It returns whether the row was added.
     */
    public boolean addTjMoreSection(List<MixDetailHolder> holders, MixDetailBean dataBean) {
        if (dataBean != null && SystemUtil.isNotEmpty(dataBean.moreRecommendList)) {

            dataBean.moreRecommendList = mergeRecommendList(dataBean.moreRecommendList, dataBean.zjbbList);

            MixDetailHolder tjMore = new MixDetailHolder();
            tjMore.value = 14;
            // Index 1 assumes the header sits at 0, as buildItemList leaves it. If
            // addCampaignSection also runs, whichever runs later takes index 1 and pushes the
            // other down.
            holders.add(1, tjMore);
            return true;
        }
        return false;
    }



    /**
     * Adds a row of value 15 at index 1 only when the bean has a campaign with at least one item,
     * and returns whether it did.
     */
    public boolean addCampaignSection(List<MixDetailHolder> holders, MixDetailBean dataBean) {
        if (dataBean == null ||
                dataBean.campaign == null ||
                !SystemUtil.isNotEmpty(dataBean.campaign.list)){
            return false;
        }
        MixDetailHolder tjMore = new MixDetailHolder();
        tjMore.value = 15;
        holders.add(1, tjMore);
        return true;
    }


    /**
     * Sorts tags in place by descending count, treating a non-numeric or missing count as 0.
     * Counts "12", "x", "30" become "30", "12", "x". A null or empty list is returned unchanged.
     */
    public List<MixDetailBean.TagItem> sortTagsByCount(List<MixDetailBean.TagItem> tags) {
        if (SystemUtil.isNotEmpty(tags)){
            Collections.sort(tags, new Comparator<MixDetailBean.TagItem>() {
                @Override
                public int compare(MixDetailBean.TagItem o1, MixDetailBean.TagItem o2) {
                    return compareTagCount(o1, o2);
                }

                public int compareTagCount(MixDetailBean.TagItem o1, MixDetailBean.TagItem o2) {
                    int count1 = TypeConvertUtil.parseIntOrDefault(o1.count, 0);
                    int count2 = TypeConvertUtil.parseIntOrDefault(o2.count, 0);

                    return count2-count1;
                }
            });
        }
        return tags;
    }
}
