/*
 * Builds the bean for the featured home page from one JSON object: top-level images, the "bg" and
 * "leftbg" blocks, and the "jp" array of sections. Each section's adtype decides how its raw
 * entries become item beans and which list of the section bean receives them. Every item is tagged
 * with the section position as its column, a recommend ID and the parser's cache flag. As a side
 * effect, a non-empty zbdomain is saved to shared preferences. Parse errors are caught inside, so
 * callers get a bean whose fields after the failure point stay unset.
 */
package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.bean.HomePicMulti;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeListBean;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JingPingHomeMainParser extends BaseParser {

    /**
     * Copied onto every item built below as its cache flag; true unless the constructor passes
     * false.
     */
    private boolean cache = true;

    @Override
    public Object parse(String data) {
        return parseJingPingHomeMain(data);
    }

    /**
     * The only constructor, so the cache flag is fixed per parser instance.
     */
    public JingPingHomeMainParser(boolean cache) {
        this.cache = cache;
    }

    public JingPingHomeMainBean parseJingPingHomeMain(String data) {
        JingPingHomeMainBean homeBean = null;
        try {
            // The bean is created before any parsing, so invalid JSON still returns an empty bean
            // rather than null.
            homeBean = new JingPingHomeMainBean();
            //解析DATA数据

            JSONObject jsonHome_BgEx = new JSONObject(data);
            //取出最外层实体的值
            homeBean.setBackground(jsonHome_BgEx.optString("background_img"));
            homeBean.setActimg(jsonHome_BgEx.optString("actimg"));


            // Written only when the key is present and non-empty, so an absent or blank zbdomain
            // keeps the previously stored value. A value such as "cdn" without a trailing slash is
            // stored as "cdn/".
            if (jsonHome_BgEx.has("zbdomain")) {
                String url = jsonHome_BgEx.optString("zbdomain");
                if (!TextUtils.isEmpty(url)) {
                    if (!url.endsWith("/")) {
                        url = url + "/";
                    }
                    SharePreferenceSaveHelper.putStringApply(DalsaRiaStoreApplication.getInstance(), "zbdomain", url);
                }
            }

            //取出 bg json对象
            JSONObject jsonBg = jsonHome_BgEx.getJSONObject("bg");
            // The getJSONObject call just above throws JSONException when "bg" is absent or not an
            // object. The catch at the end then skips leftbg and jp entirely.
            JingPingHomeMainBean.LeftBottomRecommend leftBottomRecommendBean = new JingPingHomeMainBean.LeftBottomRecommend();

            leftBottomRecommendBean.setJp(jsonBg.optString("jp"));
            leftBottomRecommendBean.setXs(jsonBg.optString("xs"));
            // A missing or non-numeric type becomes 0; the string fields become "".
            leftBottomRecommendBean.setType(jsonBg.optInt("type"));
            leftBottomRecommendBean.setVid(jsonBg.optString("vid"));
            homeBean.setBg(leftBottomRecommendBean);

            //取出 leftbg json对象
            JSONObject jsonLeftbg = jsonHome_BgEx.getJSONObject("leftbg");
            JingPingHomeMainBean.LeftbgBean leftbgBean = new JingPingHomeMainBean.LeftbgBean();
            // The leftbg object uses the literal keys "1", "2" and "3"; any missing key is stored
            // as "".
            leftbgBean.setValue1(jsonLeftbg.optString("1"));
            leftbgBean.setValue2(jsonLeftbg.optString("2"));
            leftbgBean.setValue3(jsonLeftbg.optString("3"));
            homeBean.setLeftbg(leftbgBean);


            //取出json数组对象
            JSONArray jsonArrayJp = jsonHome_BgEx.getJSONArray("jp");
            // The list is attached to homeBean only after the whole loop finishes. A failure in
            // any section therefore leaves jp unset on the returned bean rather than partly
            // filled.
            List<JingPingHomeListBean> list = new ArrayList<>();

            int jpArraySize = jsonArrayJp.length();
            for (int i = 0; i < jpArraySize; i++) {
                JingPingHomeListBean jingPingHomeListBean = null;
                jingPingHomeListBean = new JingPingHomeListBean();
                JSONObject jsonHome_JpEx = jsonArrayJp.getJSONObject(i);
                jingPingHomeListBean.setAdtype(jsonHome_JpEx.optInt("adtype"));
                // A missing position becomes 0. It is later turned into the col string of every
                // item in this section, so position 2 becomes "2".
                jingPingHomeListBean.setPosition(jsonHome_JpEx.optInt("position"));

                // getJSONArray throws when a section has no "list" array, which aborts that
                // section and all the ones after it.
                JSONArray jsonArrayList = jsonHome_JpEx.getJSONArray("list");
                int listSize = jsonArrayList.length();
                for (int j = 0; j < listSize; j++) {
                    JSONObject jsonList = jsonArrayList.getJSONObject(j);
                    JingPingHomeItemBean jingPingHomeItemBean;
                    // adtype picks the layout. 1 adds one item per entry to getList, and 2 adds an
                    // upper/lower pair to getListUpd. 3 adds four single-item lists to
                    // getList4Item, and 4 adds a link banner to getListRight. Any other value
                    // reads nothing, but the section is still added to the result with no items.
                    switch (jingPingHomeListBean.getAdtype()) {
                        case 1:
                            jingPingHomeItemBean = new JingPingHomeItemBean();
                            jingPingHomeItemBean.setAppimg(jsonList.optString("appimg"));
                            jingPingHomeItemBean.setAppimgby(jsonList.optString("appimgby"));
                            jingPingHomeItemBean.setView(jsonList.optString("view"));
                            jingPingHomeItemBean.setAppid(jsonList.optString("appid"));
                            jingPingHomeItemBean.setLastapp(jsonList.optString("lastapp"));
                            jingPingHomeItemBean.setApptitle(jsonList.optString("apptitle"));
                            jingPingHomeItemBean.setPackname(jsonList.optString("packname"));
                            jingPingHomeItemBean.setAppico(jsonList.optString("appico"));
                            jingPingHomeItemBean.setTagtype(jsonList.optString("tagtype"));
                            jingPingHomeItemBean.setTagurl(jsonList.optString("tagurl"));
                            jingPingHomeItemBean.setUmeng(jsonList.optString("umeng"));
                            //添加位置信息
                            jingPingHomeItemBean
                                    .setCol(String.valueOf(jingPingHomeListBean.getPosition()));
                            // Every adtype 1 item gets recommendId "B", whatever its order in the
                            // list.
                            jingPingHomeItemBean.setRecommendId("B");
                            jingPingHomeItemBean.setCache(cache);

                            // appimgarr holds a JSON string that Gson decodes. A missing key gives
                            // "" and therefore a null HomePicMulti.
                            HomePicMulti homePicMulti = parseHomePicMulti(jsonList.optString("appimgarr"));
                            jingPingHomeItemBean.setHomePicMulti(homePicMulti);

                            jingPingHomeListBean.getList().add(
                                    jingPingHomeItemBean);
                            break;
                        case 2:
                            // Each pair is built as [upper, lower]. The regrouping after the loop
                            // reads indexes 0 and 1, so this order and the count of exactly two
                            // must be kept.
                            List<JingPingHomeItemBean> listTemp = new ArrayList<>();
                            jingPingHomeItemBean = new JingPingHomeItemBean();
                            //上框数据
                            jingPingHomeItemBean.setAppimg(jsonList.optString("appimg"));
                            jingPingHomeItemBean.setAppimgby(jsonList.optString("appimgby"));
                            jingPingHomeItemBean.setView(jsonList.optString("view"));
                            jingPingHomeItemBean.setAppid(jsonList.optString("appid"));
                            jingPingHomeItemBean.setLastapp(jsonList.optString("lastapp"));
                            jingPingHomeItemBean
                                    .setApptitle(jsonList.optString("apptitle"));
                            jingPingHomeItemBean.setPackname(jsonList.optString("packname"));
                            jingPingHomeItemBean.setAppico(jsonList.optString("appico"));
                            jingPingHomeItemBean.setTagtype(jsonList.optString("tagtype"));
                            jingPingHomeItemBean.setTagurl(jsonList.optString("tagurl"));
                            jingPingHomeItemBean.setUmeng(jsonList.optString("umeng"));
                            // Only the upper item reads tj_hitguid_top and special_parm. The lower
                            // item gets neither of these, and it has no appimgby either.
                            jingPingHomeItemBean.setHitGuidTop(jsonList
                                    .optString("tj_hitguid_top"));
                            jingPingHomeItemBean.setSpecialParm(jsonList
                                    .optString("special_parm"));
                            //添加位置信息
                            jingPingHomeItemBean.setCol(String.valueOf(jingPingHomeListBean
                                    .getPosition()));
                            jingPingHomeItemBean.setRecommendId("A1");
                            jingPingHomeItemBean.setCache(cache);

                            homePicMulti = parseHomePicMulti(jsonList.optString("appimgarr"));
                            jingPingHomeItemBean.setHomePicMulti(homePicMulti);

                            listTemp.add(jingPingHomeItemBean);
                            //下框数据
                            jingPingHomeItemBean = new JingPingHomeItemBean();
                            jingPingHomeItemBean.setAppimg(jsonList.optString("appimg2"));
                            jingPingHomeItemBean.setView(jsonList.optString("view2"));
                            jingPingHomeItemBean.setAppid(jsonList.optString("appid2"));
                            jingPingHomeItemBean
                                    .setLastapp(jsonList.optString("lastapp2"));
                            jingPingHomeItemBean.setApptitle(jsonList
                                    .optString("apptitle2"));
                            jingPingHomeItemBean.setPackname(jsonList
                                    .optString("packname2"));
                            jingPingHomeItemBean
                                    .setAppico(jsonList.optString("appico2"));
                            jingPingHomeItemBean
                                    .setTagtype(jsonList.optString("tagtype2"));
                            jingPingHomeItemBean.setTagurl(jsonList.optString("tagurl2"));
                            jingPingHomeItemBean.setUmeng(jsonList.optString("umeng2"));
                            //添加位置信息
                            jingPingHomeItemBean.setCol(String.valueOf(jingPingHomeListBean
                                    .getPosition()));
                            jingPingHomeItemBean.setRecommendId("A2");
                            jingPingHomeItemBean.setCache(cache);

                            homePicMulti = parseHomePicMulti(jsonList.optString("appimg2arr"));
                            jingPingHomeItemBean.setHomePicMulti(homePicMulti);

                            listTemp.add(jingPingHomeItemBean);
                            jingPingHomeListBean.getListUpd().add(listTemp);
                            break;
                        case 3:
                            // One entry yields four items, read from unsuffixed keys and from keys
                            // ending in 2, 3 and 4. They are tagged C1 to C4.
                            jingPingHomeItemBean = new JingPingHomeItemBean();

                            jingPingHomeItemBean.setAppimg(jsonList
                                    .optString("appimg"));
                            jingPingHomeItemBean.setView(jsonList.optString("view"));
                            jingPingHomeItemBean.setAppid(jsonList.optString("appid"));
                            jingPingHomeItemBean.setLastapp(jsonList
                                    .optString("lastapp"));
                            jingPingHomeItemBean.setApptitle(jsonList
                                    .optString("apptitle"));
                            jingPingHomeItemBean.setPackname(jsonList
                                    .optString("packname"));
                            jingPingHomeItemBean.setAppico(jsonList
                                    .optString("appico"));
                            jingPingHomeItemBean
                                    .setTagtype(jsonList.optString("tagtype"));
                            jingPingHomeItemBean.setTagurl(jsonList
                                    .optString("tagurl"));
                            jingPingHomeItemBean.setDesc(jsonList.optString("desc"));
                            jingPingHomeItemBean.setUmeng(jsonList.optString("umeng"));
                            // Only C1 reads background_img; the other three items leave it unset.
                            jingPingHomeItemBean.setBackgroundImg(jsonList
                                    .optString("background_img"));
                            //添加位置信息
                            jingPingHomeItemBean.setCol(String.valueOf(jingPingHomeListBean
                                    .getPosition()));
                            jingPingHomeItemBean.setRecommendId("C1");
                            jingPingHomeItemBean.setCache(cache);
                            homePicMulti = parseHomePicMulti(jsonList.optString("appimgarr"));
                            jingPingHomeItemBean.setHomePicMulti(homePicMulti);

                            // Each item is wrapped in its own one-element list. The four lists are
                            // appended to list4Item in order C1 to C4 once all are built, so two
                            // entries give eight inner lists.
                            List<JingPingHomeItemBean> c1Items = new ArrayList<>();
                            c1Items.add(jingPingHomeItemBean);
                            jingPingHomeItemBean = new JingPingHomeItemBean();
                            jingPingHomeItemBean.setAppimg(jsonList.optString("appimg2"));
                            jingPingHomeItemBean.setView(jsonList.optString("view2"));
                            jingPingHomeItemBean.setAppid(jsonList.optString("appid2"));
                            jingPingHomeItemBean
                                    .setLastapp(jsonList.optString("lastapp2"));
                            jingPingHomeItemBean.setApptitle(jsonList.optString("apptitle2"));
                            jingPingHomeItemBean.setPackname(jsonList.optString("packname2"));
                            jingPingHomeItemBean
                                    .setAppico(jsonList.optString("appico2"));
                            jingPingHomeItemBean.setTagtype(jsonList.optString("tagtype2"));
                            jingPingHomeItemBean.setTagurl(jsonList.optString("tagurl2"));
                            jingPingHomeItemBean.setDesc(jsonList.optString("desc2"));
                            jingPingHomeItemBean.setUmeng(jsonList.optString("umeng2"));
                            //添加位置信息
                            jingPingHomeItemBean.setCol(String.valueOf(jingPingHomeListBean.getPosition()));
                            jingPingHomeItemBean.setRecommendId("C2");
                            jingPingHomeItemBean.setCache(cache);
                            homePicMulti = parseHomePicMulti(jsonList.optString("appimg2arr"));
                            jingPingHomeItemBean.setHomePicMulti(homePicMulti);

                            List<JingPingHomeItemBean> c2Items = new ArrayList<>();
                            c2Items.add(jingPingHomeItemBean);
                            //第3个menu
                            jingPingHomeItemBean = new JingPingHomeItemBean();
                            jingPingHomeItemBean.setAppimg(jsonList.optString("appimg3"));
                            jingPingHomeItemBean.setView(jsonList.optString("view3"));
                            jingPingHomeItemBean.setAppid(jsonList.optString("appid3"));
                            jingPingHomeItemBean
                                    .setLastapp(jsonList.optString("lastapp3"));
                            jingPingHomeItemBean.setApptitle(jsonList.optString("apptitle3"));
                            jingPingHomeItemBean.setPackname(jsonList.optString("packname3"));
                            jingPingHomeItemBean.setAppico(jsonList.optString("appico3"));
                            jingPingHomeItemBean.setTagtype(jsonList.optString("tagtype3"));
                            jingPingHomeItemBean.setTagurl(jsonList.optString("tagurl3"));
                            jingPingHomeItemBean.setDesc(jsonList.optString("desc3"));
                            jingPingHomeItemBean.setUmeng(jsonList.optString("umeng3"));
                            //添加位置信息
                            jingPingHomeItemBean.setCol(String.valueOf(jingPingHomeListBean
                                    .getPosition()));
                            jingPingHomeItemBean.setRecommendId("C3");
                            jingPingHomeItemBean.setCache(cache);

                            // C3 and C4 are given no HomePicMulti, unlike C1 and C2.
                            List<JingPingHomeItemBean> c3Items = new ArrayList<>();
                            c3Items.add(jingPingHomeItemBean);
                            //第4个menu
                            jingPingHomeItemBean = new JingPingHomeItemBean();

                            jingPingHomeItemBean.setAppimg(jsonList.optString("appimg4"));
                            jingPingHomeItemBean.setView(jsonList.optString("view4"));
                            jingPingHomeItemBean.setAppid(jsonList.optString("appid4"));
                            jingPingHomeItemBean
                                    .setLastapp(jsonList.optString("lastapp4"));
                            jingPingHomeItemBean.setApptitle(jsonList.optString("apptitle4"));
                            jingPingHomeItemBean.setPackname(jsonList.optString("packname4"));
                            jingPingHomeItemBean.setAppico(jsonList.optString("appico4"));
                            jingPingHomeItemBean.setTagtype(jsonList.optString("tagtype4"));
                            jingPingHomeItemBean.setTagurl(jsonList.optString("tagurl4"));
                            jingPingHomeItemBean.setDesc(jsonList.optString("desc4"));
                            jingPingHomeItemBean.setUmeng(jsonList.optString("umeng4"));
                            //添加位置信息
                            jingPingHomeItemBean.setCol(String.valueOf(jingPingHomeListBean
                                    .getPosition()));
                            jingPingHomeItemBean.setRecommendId("C4");
                            jingPingHomeItemBean.setCache(cache);
                            List<JingPingHomeItemBean> c4Items = new ArrayList<>();
                            c4Items.add(jingPingHomeItemBean);

                            jingPingHomeListBean.getList4Item().add(c1Items);
                            jingPingHomeListBean.getList4Item().add(c2Items);
                            jingPingHomeListBean.getList4Item().add(c3Items);
                            jingPingHomeListBean.getList4Item().add(c4Items);

                            break;
                        case 4:
                            List<JingPingHomeItemBean> listRightTemp = new ArrayList<>();
                            // The banner takes its link from the "url" key into tagurl, with
                            // tagtype fixed to "1". It gets no col or recommendId.
                            JingPingHomeItemBean other = new JingPingHomeItemBean();
                            other.setAppimg(jsonList.optString("appimg"));
                            other.setTagurl(jsonList.optString("url"));
                            other.setTagtype("1");
                            other.setCache(cache);
                            listRightTemp.add(other);
                            jingPingHomeListBean.getListRight().add(
                                    listRightTemp);
                        // Case 4 has no break and runs into default, which only breaks, so the
                        // outcome is the same.
                        default:
                            break;
                    }
                }

                //上下结构重写：拆分为上框列表和下框列表
                if(jingPingHomeListBean.getAdtype() == 2){
                    // Regroups the pairs by index. For example, listUpd [[u0,l0],[u1,l1]] becomes
                    // [[u0,u1],[l0,l1]], and with no entries it becomes two empty lists. After
                    // this, an adtype 2 section always holds exactly two inner lists.
                    List<List<JingPingHomeItemBean>> splitLists= new ArrayList<>();
                    List<JingPingHomeItemBean> upperItems= new ArrayList<>();
                    List<JingPingHomeItemBean> lowerItems= new ArrayList<>();

                    List<List<JingPingHomeItemBean>> listUpd = jingPingHomeListBean.getListUpd();
                    if(listUpd != null){
                        for (int j = 0; j < listUpd.size(); j++) {
                            List<JingPingHomeItemBean> listTemp = listUpd.get(j);
                            upperItems.add(listTemp.get(0));
                            lowerItems.add(listTemp.get(1));
                        }
                    }
                    splitLists.add(upperItems);
                    splitLists.add(lowerItems);
                    jingPingHomeListBean.setListUpd(splitLists);
                }

                list.add(jingPingHomeListBean);
            }
            homeBean.setJp(list);

        } catch (Exception e) {
            // Any exception lands here. The stack trace is printed and the partly built homeBean
            // is still returned below.
            e.printStackTrace();
        }
        return homeBean;
    }


    /**
     * Returns null for null or "" input, and for text Gson cannot map to HomePicMulti. The
     * exception is printed rather than thrown, so one bad picture array does not abort the
     * home-page parse.
     */
    private HomePicMulti parseHomePicMulti(String json){

        if(TextUtils.isEmpty(json)){
            return null;
        }

        HomePicMulti homePicMulti = null;
        try {
            homePicMulti  = new Gson().fromJson(json, HomePicMulti.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return homePicMulti;
    }
}
