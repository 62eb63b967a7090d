package com.dalvino.provider.dal.net.http.response;

import java.util.List;

/**
 * One goods of the points shop: title, subtitle, price, its pictures. Filled by Gson by field
 * name.
 */
public class GoodsResponse extends BaseHttpResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private DetailBean detail;

        public DetailBean getDetail() {
            return detail;
        }

        public static class DetailBean {
            private String title;
            private String subtitle;
            private String price;
            /** the gallery pictures */
            private List<String> gpic;
            /** the cover picture */
            private String apic;
            /** the full-screen picture */
            private String tpic;

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getPrice() {
                return price;
            }

            public List<String> getGpic() {
                return gpic;
            }

            public String getApic() {
                return apic;
            }

            public String getTpic() {
                return tpic;
            }
        }
    }
}
