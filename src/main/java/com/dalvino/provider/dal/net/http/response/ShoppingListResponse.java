package com.dalvino.provider.dal.net.http.response;

/**
 * The shopping list page: the server's time (the screens count down offers from it). Filled by
 * Gson by field name.
 */
public class ShoppingListResponse extends BaseHttpResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserBean user;
        /** the goods on sale */
        private java.util.List<DiscoverTypeResponse.ItemsBean> list;

        public java.util.List<DiscoverTypeResponse.ItemsBean> getList() {
            return list;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /** the server's time, in seconds */
            private long time;

            public long getTime() {
                return time;
            }
        }
    }
}
