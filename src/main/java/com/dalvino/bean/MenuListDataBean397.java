package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class MenuListDataBean397 implements Serializable {
    public List<RowData> rowDatas;

    public List<RowData> getRowDatas() {
        return rowDatas;
    }

    public static class RowData implements Serializable {
        public List<AppData> list;

        public List<AppData> getList() {
            return list;
        }
    }
}
