/*
 * Part of the store stand-in (StoreServer): the tiles of a home tab's recommendation page that open
 * one of the store's own pages instead of an app (the VIP shop, the goods list, the purchase
 * history), from store.json home.entries under the tab's path. Each list there becomes one more
 * section of the page, after the apps' sections: one entry is a tall tile (adtype 1), two are an
 * upper and a lower tile (adtype 2). A tile carries its picture and the entry's jump setting in
 * appimgarr (appimg2arr for the lower tile), which JingPingHomeMainParser reads into HomePicMulti.
 */
package stubs.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VipEntryAnswers {
    private VipEntryAnswers() {
    }

    /** Adds the sections of the tab at path to its page's jp sections. */
    static void addSections(JSONObject home, String path, JSONArray jp) throws JSONException {
        JSONObject entries = home.optJSONObject("entries");
        JSONArray sections = entries == null ? null : entries.optJSONArray(path);
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONArray tiles = sections.getJSONArray(i);
            JSONObject item = new JSONObject();
            for (int k = 0; k < tiles.length() && k < 2; k++) {
                JSONObject entry = tiles.getJSONObject(k);
                String suffix = k == 0 ? "" : "2";
                item.put("appimg" + suffix, entry.getString("img")).put("apptitle" + suffix, entry.getString("apptitle"))
                        .put("tagtype" + suffix, "0").put("tagurl" + suffix, "")
                        .put("appimg" + suffix + "arr", new JSONObject().put("imgs", new JSONArray().put(entry.getString("img")))
                                .put("jumpConfig", entry.getJSONObject("jumpConfig")));
            }
            item.put("appimgby", item.getString("appimg"));
            if (tiles.length() > 1) item.put("tj_hitguid_top", "0").put("special_parm", "");
            jp.put(new JSONObject().put("adtype", tiles.length() > 1 ? 2 : 1).put("position", jp.length() + 1)
                    .put("list", new JSONArray().put(item)));
        }
    }
}
