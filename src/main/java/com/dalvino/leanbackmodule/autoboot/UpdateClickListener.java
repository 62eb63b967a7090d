/*
 * Receives button clicks from SelfUpdateLayout and AppUpdateLayout, one method each.
 */
package com.dalvino.leanbackmodule.autoboot;

import android.view.View;

/**
 * 自启动更新点击回调
 */

interface UpdateClickListener {

    public void onDalsariaUpdateClick(View v);

    public void onAppUpdateClick(View v);
}
