/*
 * Holds a list of UpdateAppBean entries with a long allnum count that is stored separately and not
 * derived from the list's size.
 */
package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

public class UpdateAppListsBean implements Serializable {
    private long allnum;
    private List<UpdateAppBean> list;

    public long getAllnum() {
        return allnum;
    }

    public List<UpdateAppBean> getList() {
        return list;
    }

    public void setAllnum(long allnum) {
        this.allnum = allnum;
    }

    public void setList(List<UpdateAppBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UpdateAppListsBean [allnum = " + allnum + ", list = " + list
                + "]";
    }
}
