/*
 * Stand-in of the store's account side, answered for StoreServer: the market server's sign-in, user,
 * canteen (welfare missions), VIP card, VIP shop and goods endpoints (/dbapiwel/...), the luck-draw
 * records, the returned-customer apps (dbapinew/index_app_rec.php), the API host's login clock
 * (api/down/checkkey.php) and the forum's sign-in (www.forum.example: dkey, QR address, QR poll,
 * coins, typed login, WeChat poll). Answers are built from store.json ("market", "account") by the
 * request's parameters. Nobody signs in and nothing is paid: every sign-in stays pending (the poll
 * answers "not scanned yet" as the code reads it), orders stay unpaid, and what needs a signed-in
 * user is refused.
 */
package stubs.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

import static stubs.store.StoreServer.ok;
import static stubs.store.StoreServer.refuse;

final class AccountAnswers {
    /** The forum's host: its sign-in pages are answered here too. */
    static final String FORUM = "www.forum.example";

    /** The pay page a card's pay code opens (nobody pays here). */
    static final String PAY = "http://pay.market.example/vip/pay.php";

    private final StoreServer store;
    private final JSONObject data;
    /** The orders made so far by their number (card and buy time, or the asked number): all unpaid. */
    private final Map<String, JSONObject> orders = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());

    AccountAnswers(StoreServer store, JSONObject data) {
        this.store = store;
        this.data = data;
    }

    /** The JSON (or text) answer for path, or null when the path is not the account side's. */
    String answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "/api/down/checkkey.php":
                return String.valueOf(System.currentTimeMillis() / 1000);
            case "/api/dkey.php":
                return new JSONObject().put("dkey", Long.toHexString(Long.parseLong(q.get("time")) * 31 + q.get("cktime").hashCode())).toString();
            case "/api/qrimage.php":
                return new JSONObject().put("url", "https://" + FORUM + "/api/qrscan.php?dkey=" + q.get("dkey")).toString();
            case "/api/qrlogin.php":
            case "/api/weixinlogin.php":
                return new JSONObject().put("status", "0").put("msg", "not scanned yet").toString();
            case "/api/login.php":
                return new JSONObject().put("status", "-1").put("msg", "wrong account or password").toString();
            case "/api/zb.php":
                return new JSONObject().put("status", "-1").put("msg", "not signed in").toString();
            case "/dbapinew/index_app_rec.php":
                return returnedCustomer().toString();
            default:
                return path.startsWith("/dbapiwel/") ? market(path.substring("/dbapiwel/".length()), q) : null;
        }
    }

    /** The apps offered to a user coming back: store.json account.returned, as ReturnedCustomBean reads them. */
    private JSONObject returnedCustomer() throws JSONException {
        JSONObject returned = data.getJSONObject("account").getJSONObject("returned");
        JSONArray list = new JSONArray();
        JSONArray ids = returned.getJSONArray("apps");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject app = store.app(ids.getString(i));
            String url = StoreServer.dbUrl(app, app.getString("appcode"));
            list.put(new JSONObject().put("id", i + 1).put("appId", app.getInt("appid")).put("packageName", app.getString("packname"))
                    .put("title", app.getString("apptitle")).put("pic", app.getString("appico")).put("subtitle", app.getString("desc"))
                    .put("star", String.valueOf(app.getInt("score"))).put("down", app.getString("downnum"))
                    .put("dbUrl", url).put("reUrl", url).put("reUrl2", url));
        }
        return new JSONObject().put("data", new JSONObject().put("isUp", list.length() > 0 ? 1 : 0).put("type", 1)
                .put("title", returned.getString("title")).put("bg", returned.getString("bg")).put("list", list));
    }

    private String market(String path, Map<String, String> q) throws JSONException {
        JSONObject market = data.getJSONObject("market");
        switch (path) {
            case "user/login.php":
                if ("1".equals(q.get("type"))) {
                    // the code asked for has not been scanned: no user yet
                    return ok().put("data", new JSONObject().put("userid", 0)).toString();
                }
                String token = Long.toHexString(System.nanoTime());
                return ok().put("data", new JSONObject().put("utoken", token)
                        .put("img", "http://pic.example/qr/" + token + ".png")).toString();
            case "user/info.php":
            case "user/refresh.php":
            case "canteen/user.php":
            case "canteen/submit.php":
            case "vipshop/buy.php":
            case "shop/buy.php":
            case "welfare/donate.php":
                return refuse(-1, "please sign in first");
            case "luckdraw/drawrec.php": {
                JSONObject records = data.getJSONObject("account").getJSONObject("luckdraw");
                return ok().put("data", new JSONObject(records.toString())).toString();
            }
            case "vip/rule.php":
                return ok().put("data", new JSONObject().put("content", market.getString("vipRule"))).toString();
            case "vip/card_date.php": {
                JSONArray cards = market.getJSONArray("vipCards");
                JSONArray list = new JSONArray();
                for (int i = 0; i < cards.length(); i++) {
                    if (q.get("cardid") == null || q.get("cardid").equals(cards.getJSONObject(i).getString("cardid"))) {
                        list.put(new JSONObject(cards.getJSONObject(i).toString()).put("payurl", PAY));
                    }
                }
                return ok().put("date", new JSONObject().put("catelist", list).put("filmlist", new JSONArray())).toString();
            }
            case "vip/order.php": {
                // asked by number, or made for a card at its buy time on the first ask
                String no = q.containsKey("orderno") ? q.get("orderno") : q.get("cardid") + q.get("buytime");
                JSONArray cards = market.getJSONArray("vipCards");
                for (int i = 0; i < cards.length() && !q.containsKey("orderno"); i++) {
                    if (cards.getJSONObject(i).getString("cardid").equals(q.get("cardid"))) {
                        orders.putIfAbsent(no, new JSONObject().put("orderno", no).put("status", "0")
                                .put("cardname", cards.getJSONObject(i).getString("cardname")).put("redeemcode", "").put("exchangeurl", ""));
                    }
                }
                JSONObject order = orders.get(no);
                if (order == null) {
                    return refuse(-3, "no such order");
                }
                return ok().put("data", new JSONObject().put("pollintervala", "3").put("pollintervalb", "5").put("pollnum", "20")
                        .put("userinfo", new JSONObject().put("userid", 0)).put("orderlist", new JSONArray().put(order))).toString();
            }
            case "vip/history.php": {
                // the orders made here, newest first, none paid
                JSONArray items = new JSONArray();
                java.util.List<JSONObject> made;
                synchronized (orders) {
                    made = new java.util.ArrayList<>(orders.values());
                }
                java.util.Collections.reverse(made);
                JSONArray cards = market.getJSONArray("vipCards");
                for (JSONObject order : made) {
                    for (int i = 0; i < cards.length(); i++) {
                        JSONObject card = cards.getJSONObject(i);
                        if (card.getString("cardname").equals(order.getString("cardname"))) {
                            items.put(new JSONObject().put("orderno", order.getString("orderno")).put("cardname", card.getString("cardname"))
                                    .put("new_price", card.getString("lower_price")).put("totalPrice", card.getString("lower_price"))
                                    .put("gnumber", "1").put("point", 0).put("paytime", ""));
                        }
                    }
                }
                return ok().put("data", new JSONObject().put("payurl", PAY).put("items", items)).toString();
            }
            case "vip/check_order.php":
            case "vip/cancel_order.php":
                return ok().put("data", new JSONObject()).toString();
            case "vip/consume_card.php":
                return refuse(-1, "the card has not been paid");
            case "vipshop/top.php": {
                JSONArray items = new JSONArray();
                JSONArray cards = market.getJSONArray("vipCards");
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject card = cards.getJSONObject(i);
                    items.put(new JSONObject().put("catename", card.getString("cardname")).put("img", card.getString("img"))
                            .put("ishave", "1").put("cardid", card.getString("cardid")).put("lower_price", card.getString("lower_price"))
                            .put("origin_price", card.getString("origin_price")));
                }
                return ok().put("data", new JSONObject().put("time", System.currentTimeMillis() / 1000)
                        .put("applist", new JSONArray().put(new JSONObject().put("title", "VIP").put("items", items)))).toString();
            }
            case "vipshop/check_order.php":
                return ok().put("data", new JSONObject().put("isscan", "0").put("pollnum", "20")
                        .put("pollintervala", "3").put("pollintervalb", "5").put("orderlist", new JSONArray())).toString();
            case "shop/goods.php": {
                JSONArray shop = market.getJSONArray("shop");
                for (int i = 0; i < shop.length(); i++) {
                    JSONObject item = shop.getJSONObject(i);
                    if (item.getString("gid").equals(q.get("id"))) {
                        return ok().put("data", new JSONObject().put("detail", new JSONObject()
                                .put("title", item.getString("title")).put("subtitle", item.getString("subtitle"))
                                .put("price", item.getString("price")).put("gpic", new JSONArray().put(item.getString("img")))
                                .put("apic", item.getString("img")).put("tpic", item.getString("img")))).toString();
                    }
                }
                return refuse(-3, "no such goods");
            }
            case "shop/list.php": {
                JSONArray goods = new JSONArray();
                JSONArray shop = market.getJSONArray("shop");
                for (int i = 0; i < shop.length(); i++) {
                    JSONObject item = shop.getJSONObject(i);
                    goods.put(new JSONObject().put("gid", item.getString("gid")).put("title", item.getString("title"))
                            .put("subtitle", item.getString("subtitle")).put("price", item.getString("price")).put("pic", item.getString("img")));
                }
                return ok().put("data", new JSONObject().put("user", new JSONObject().put("time", System.currentTimeMillis() / 1000))
                        .put("list", goods)).toString();
            }
            case "canteen/header.php":
                return ok().put("data", market.getJSONObject("canteen")).toString();
            case "canteen/missions.php": {
                String have = q.get("existapp") == null ? "" : q.get("existapp");
                JSONArray out = new JSONArray();
                JSONArray ms = market.getJSONArray("missions");
                for (int i = 0; i < ms.length(); i++) {
                    JSONObject mission = ms.getJSONObject(i);
                    if (!Arrays.asList(have.split(",")).contains(mission.getString("packname"))) {
                        out.put(new JSONObject(mission.toString()).put("appname", store.app(mission.getString("appid")).getString("apptitle"))
                                .put("isinstalled", 0));
                    }
                }
                return ok().put("isfinished", 0).put("data", out).toString();
            }
            default:
                return null;
        }
    }
}
