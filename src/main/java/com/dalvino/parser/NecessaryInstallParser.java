/*
 * Parses a JSON text into a NecessaryInstallMainBean with a background string and three item lists
 * read from "lista", "listb" and "listc". Each list is built by the same field-by-field mapping
 * into ZhuangJiBiBeiItemBean, so a field added to one loop has to be added to all three to keep
 * the lists alike. Missing arrays give empty lists, and JSON errors reach the caller as
 * JSONException.
 */
package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.NecessaryInstallMainBean;
import com.dalvino.bean.ZhuangJiBiBeiItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NecessaryInstallParser extends BaseParser {
    @Override
    public Object parse(String str) throws JSONException {
        return parseNecessaryInstall(str);
    }

    /**
     * There is no empty-input check here; text that is not a JSON object makes the constructor
     * throw JSONException.
     */
    public NecessaryInstallMainBean parseNecessaryInstall(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        NecessaryInstallMainBean dataBean = new NecessaryInstallMainBean();
        ArrayList<ZhuangJiBiBeiItemBean> listA = new ArrayList<ZhuangJiBiBeiItemBean>();
        // optJSONArray returns null for an absent or non-array key, which the loops below treat as
        // an empty list.
        JSONArray lista = jsonObject.optJSONArray("lista");
        ArrayList<ZhuangJiBiBeiItemBean> listB = new ArrayList<ZhuangJiBiBeiItemBean>();
        JSONArray listb = jsonObject.optJSONArray("listb");
        ArrayList<ZhuangJiBiBeiItemBean> listC = new ArrayList<ZhuangJiBiBeiItemBean>();
        JSONArray listc = jsonObject.optJSONArray("listc");
        // json and itemBean are reused across all three loops, but each element gets a new bean.
        JSONObject json;
        ZhuangJiBiBeiItemBean itemBean;

        //bg
        dataBean.bg = jsonObject.optString("bg", "");
        // An empty or missing lista skips the loop and leaves listA empty, not null.
        if (lista != null && lista.length() > 0) {
            for (int i = 0; i < lista.length(); i++) {
                // The cast requires each element to be a JSON object; any other element type
                // throws ClassCastException out of parse.
                json = (JSONObject) lista.get(i);
                if (json != null) {
                    itemBean = new ZhuangJiBiBeiItemBean();
                    // Every string field defaults to "" when absent, so beans never carry null
                    // strings.
                    itemBean.view = json.optString("view", "");
                    //appcode
                    itemBean.appcode = json.optString("appcode", "");
                    //appico
                    itemBean.appico = json.optString("appico", "");
                    //appid
                    itemBean.appid = json.optString("appid", "");
                    //appsize
                    itemBean.appsize = json.optString("appsize", "");
                    //apptitle
                    itemBean.apptitle = json.optString("apptitle", "");
                    //appver
                    itemBean.appver = json.optString("appver", "");
                    //dburl
                    itemBean.dburl = json.optString("dburl", "");
                    //downnum
                    itemBean.downnum = json.optString("downnum", "");
                    //downurl
                    itemBean.downurl = json.optString("downurl", "");
                    //lastapp
                    itemBean.lastapp = json.optString("lastapp", "");
                    //packname
                    itemBean.packname = json.optString("packname", "");
                    //pic
                    itemBean.pic = json.optString("pic", "");
                    //score
                    itemBean.score = json.optString("score", "");
                    //tag
                    itemBean.tag = json.optString("tag", "");
                    //topic_url
                    itemBean.topic_url = json.optString("topic_url", "");
                    //vod
                    itemBean.vod = json.optString("vod", "");
                    //md5v
                    itemBean.md5v = json.optString("md5v", "");

                    // optInt accepts numbers and numeric strings, e.g. "2048" becomes 2048, while
                    // a missing or non-numeric value becomes 0.
                    itemBean.setContent_length(json.optInt("content_length"));
                    // The one-argument optString also returns "" for a missing key.
                    itemBean.setReurl(json.optString("reurl"));
                    itemBean.setReurl2(json.optString("reurl2"));
                    // Items keep their JSON array order.
                    listA.add(itemBean);
                }
            }
        }
        // Assigned even when empty, so lista is never null after parsing.
        dataBean.lista = listA;

        //B
        if (listb != null && listb.length() > 0) {
            // Same mapping as lista, applied to listb.
            for (int i = 0; i < listb.length(); i++) {
                json = (JSONObject) listb.get(i);
                if (json != null) {
                    itemBean = new ZhuangJiBiBeiItemBean();
                    itemBean.view = json.optString("view", "");
                    //appcode
                    itemBean.appcode = json.optString("appcode", "");
                    //appico
                    itemBean.appico = json.optString("appico", "");
                    //appid
                    itemBean.appid = json.optString("appid", "");
                    //appsize
                    itemBean.appsize = json.optString("appsize", "");
                    //apptitle
                    itemBean.apptitle = json.optString("apptitle", "");
                    //appver
                    itemBean.appver = json.optString("appver", "");
                    //dburl
                    itemBean.dburl = json.optString("dburl", "");
                    //downnum
                    itemBean.downnum = json.optString("downnum", "");
                    //downurl
                    itemBean.downurl = json.optString("downurl", "");
                    //lastapp
                    itemBean.lastapp = json.optString("lastapp", "");
                    //packname
                    itemBean.packname = json.optString("packname", "");
                    //pic
                    itemBean.pic = json.optString("pic", "");
                    //score
                    itemBean.score = json.optString("score", "");
                    //tag
                    itemBean.tag = json.optString("tag", "");
                    //topic_url
                    itemBean.topic_url = json.optString("topic_url", "");
                    //vod
                    itemBean.vod = json.optString("vod", "");
                    //md5v
                    itemBean.md5v = json.optString("md5v", "");


                    itemBean.setContent_length(json.optInt("content_length"));
                    itemBean.setReurl(json.optString("reurl"));
                    itemBean.setReurl2(json.optString("reurl2"));

                    listB.add(itemBean);
                }
            }
        }
        // listb is likewise an empty list when the array is missing.
        dataBean.listb = listB;

        //C
        if (listc != null && listc.length() > 0) {
            // Same mapping again for listc.
            for (int i = 0; i < listc.length(); i++) {
                json = (JSONObject) listc.get(i);
                if (json != null) {
                    itemBean = new ZhuangJiBiBeiItemBean();
                    itemBean.view = json.optString("view", "");
                    //appcode
                    itemBean.appcode = json.optString("appcode", "");
                    //appico
                    itemBean.appico = json.optString("appico", "");
                    //appid
                    itemBean.appid = json.optString("appid", "");
                    //appsize
                    itemBean.appsize = json.optString("appsize", "");
                    //apptitle
                    itemBean.apptitle = json.optString("apptitle", "");
                    //appver
                    itemBean.appver = json.optString("appver", "");
                    //dburl
                    itemBean.dburl = json.optString("dburl", "");
                    //downnum
                    itemBean.downnum = json.optString("downnum", "");
                    //downurl
                    itemBean.downurl = json.optString("downurl", "");
                    //lastapp
                    itemBean.lastapp = json.optString("lastapp", "");
                    //packname
                    itemBean.packname = json.optString("packname", "");
                    //pic
                    itemBean.pic = json.optString("pic", "");
                    //score
                    itemBean.score = json.optString("score", "");

                    itemBean.tag = json.optString("tag", "");

                    itemBean.topic_url = json.optString("topic_url", "");

                    itemBean.vod = json.optString("vod", "");

                    itemBean.md5v = json.optString("md5v", "");


                    // content_length, reurl and reurl2 go through setters, while the other fields
                    // are assigned directly.
                    itemBean.setContent_length(json.optInt("content_length"));
                    itemBean.setReurl(json.optString("reurl"));
                    itemBean.setReurl2(json.optString("reurl2"));
                    listC.add(itemBean);
                }
            }
        }
        // All three list fields are set before returning, so callers need no null checks on them.
        dataBean.listc = listC;
        // bg is "" when absent because of its explicit default.
        return dataBean;
    }

}
