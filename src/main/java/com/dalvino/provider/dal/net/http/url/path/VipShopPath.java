package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the VIP shop on the store's market server (Url.withBaseUrl adds the host). */
public final class VipShopPath {
    public static final String VIP_TOP = "/dbapiwel/vipshop/top.php";
    public static final String BUY_GOODS = "/dbapiwel/vipshop/buy.php";
    public static final String CHECK_ORDER = "/dbapiwel/vipshop/check_order.php";

    private VipShopPath() {
    }
}
