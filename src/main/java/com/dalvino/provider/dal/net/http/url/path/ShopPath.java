package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the points shop on the store's market server (Url.withBaseUrl adds the host). */
public final class ShopPath {
    public static final String GOODS = "/dbapiwel/shop/goods.php";
    public static final String SHOPPING_LIST = "/dbapiwel/shop/list.php";

    private ShopPath() {
    }
}
