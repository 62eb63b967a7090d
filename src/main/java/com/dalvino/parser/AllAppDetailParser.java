/*
 * Turns a JSON response into an AllAppDetailbean, then tags every app item with a column, a
 * recommend ID and the parser's cache flag. All three tags are chosen from the position of the
 * group that holds the item. Deserialisation is handed to JsonUtils.fromJson3, and the tagging
 * pass runs only when that call yields a non-null bean. parse delegates straight to
 * parseAllAppDetail, so both calls return the same bean.
 */
package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.AllAppDetailbean;
import com.dalvino.bean.JingPingHomeItemBeanEx;
import com.dalvino.bean.TypeAppDetailbean;

import base.utils.JsonUtils;

public class AllAppDetailParser extends BaseParser {

    /**
     * Copied onto every tagged item as its cache flag; stays true unless the constructor is given
     * false.
     */
    private boolean cache=true;

    @Override
    public Object parse(String data){
        return parseAllAppDetail(data);
    }

    /**
     * The only constructor, so an instance fixes its cache flag once for all the data it parses.
     */
    public AllAppDetailParser(boolean cache){
        this.cache=cache;
    }

    /**
     * Returns the bean produced by fromJson3 with its items changed in place; no new item objects
     * are created.
     */
    public AllAppDetailbean parseAllAppDetail(String data){

        AllAppDetailbean detailBean = JsonUtils.fromJson3(data, AllAppDetailbean.class);


        // Once detailBean is non-null, its group list and each group's item list are iterated without
        // null checks.
        if (detailBean != null) {
            for (TypeAppDetailbean typeAppDetailbean : detailBean.getList()) {
                for (JingPingHomeItemBeanEx jingPingHomeItemBean : typeAppDetailbean.getList()) {
                    // The group's position picks the tags, not the item, so all items in one group
                    // get the same col and recommendId. Example: a group at position 6 gives each
                    // of its items col "3" and recommendId "D2", while position 3 gives col "2"
                    // and "A1".
                    switch (typeAppDetailbean.getPosition()) {
                        case 1:
                            jingPingHomeItemBean.setCol("1");
                            jingPingHomeItemBean.setRecommendId("A1");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                        case 2:
                            jingPingHomeItemBean.setCol("1");
                            jingPingHomeItemBean.setRecommendId("A2");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                        case 3:
                            jingPingHomeItemBean.setCol("2");
                            jingPingHomeItemBean.setRecommendId("A1");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                        case 4:
                            jingPingHomeItemBean.setCol("2");
                            jingPingHomeItemBean.setRecommendId("A2");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                        case 5:
                            jingPingHomeItemBean.setCol("3");
                            jingPingHomeItemBean.setRecommendId("D1");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                        case 6:
                            jingPingHomeItemBean.setCol("3");
                            jingPingHomeItemBean.setRecommendId("D2");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                        case 7:
                            jingPingHomeItemBean.setCol("3");
                            jingPingHomeItemBean.setRecommendId("D3");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                        // Any position outside 1 to 7, such as 0 or 8, lands here and gets col "3"
                        // with recommendId "E".
                        default:
                            jingPingHomeItemBean.setCol("3");
                            jingPingHomeItemBean.setRecommendId("E");
                            jingPingHomeItemBean.setCache(cache);
                            break;
                    }
                }
            }
        }
        return detailBean;
    }
}
