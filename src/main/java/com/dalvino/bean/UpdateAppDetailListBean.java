/*
 * Holds a list of UpdateAppDetailBean entries together with an allnum count; allnum is set on its
 * own and not computed from the list, so the two can differ.
 */
package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

public class UpdateAppDetailListBean implements Serializable {
    private int allnum;
    private List<UpdateAppDetailBean> list;

    public int getAllnum() {
        return allnum;
    }

    public List<UpdateAppDetailBean> getList() {
        return list;
    }

    public void setAllnum(int allnum) {
        this.allnum = allnum;
    }

    public void setList(List<UpdateAppDetailBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UpdateAppDetailListBean{" +
                "allnum=" + allnum +
                ", list=" + list +
                '}';
    }
}
