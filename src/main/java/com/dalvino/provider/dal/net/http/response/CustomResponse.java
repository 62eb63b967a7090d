package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;
import com.dalvino.base.router.RouterInfo;

/** The rows that the featured page appends below its first screen: each row (TypeBean) holds its cards (ItemBean). */
public class CustomResponse implements Serializable {
    public List<TypeBean> data;

    public List<TypeBean> getData() {
        return data;
    }

    public static class ItemBean implements Serializable {
        public com.dalvino.base.appinfo.AppInfo info;
        public String navName;
        public String modelId;
        public String modelName;
        public int row;
        public int position;
        public String title;
        public String desc;
        public List<String> pics;
        public RouterInfo jumpConfig;
        public String view;

        public com.dalvino.base.appinfo.AppInfo getInfo() {
            return info;
        }

        public String getNavName() {
            return navName;
        }

        public void setNavName(String navName) {
            this.navName = navName;
        }

        public String getModelId() {
            return modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getPics() {
            return pics;
        }

        public RouterInfo getJumpConfig() {
            return jumpConfig;
        }

        public String getView() {
            return view;
        }
    }

    public static class TypeBean implements Serializable {
        public List<ItemBean> items;
        public String modelName;
        public String navName;
        public String modelId;

        public List<ItemBean> getItems() {
            return items;
        }

        public String getModelName() {
            return modelName;
        }

        public String getNavName() {
            return navName;
        }

        public String getModelId() {
            return modelId;
        }
    }
}
