package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the VIP cards on the store's market server (Url.withBaseUrl adds the host). */
public final class VipPath {
    public static final String CARD_VIP_DATE = "/dbapiwel/vip/card_date.php";
    public static final String USER_ORDER = "/dbapiwel/vip/order.php";
    public static final String CHECK_ORDER = "/dbapiwel/vip/check_order.php";
    public static final String CANCEL_ORDER = "/dbapiwel/vip/cancel_order.php";
    public static final String VIP_RULE = "/dbapiwel/vip/rule.php";
    public static final String HISTORY = "/dbapiwel/vip/history.php";
    public static final String CONSUME_CARD = "/dbapiwel/vip/consume_card.php";

    private VipPath() {
    }
}
