/*
 * Callbacks the update screen raises for its list rows and for the detail panel's recommended
 * apps. Each call passes the item's position and its bean.
 */
package com.dalvino.leanbackmodule.update;

import android.view.View;

import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.bean.UpdateTj;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

public interface UpdateActionListener {

    /**
     * 列表项选中
     */
    void onUpdateItemSelected(int position, NewUpdateBean bean);

    /**
     * 列表项点击
     */
    void onUpdateItemClick(int position, NewUpdateBean bean);

    /**
     * Raised separately from onUpdateItemClick, with the same position and bean pair.
     */
    void onUpdateItemAction(int position, NewUpdateBean bean);

    /**
     * 详情页列表项点击
     */
    void onDetailItemClick(int position, View parent, View v, UpdateAppDetailBean.TjApp bean);

    void onTjAppClick(int position, UpdateTj.UpdateTJAppBean bean);
}
