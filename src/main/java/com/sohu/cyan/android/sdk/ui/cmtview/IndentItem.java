/*
 * Lays out one nested reply block on a white background. A full-width bordered text has padding
 * given in dip2px units, and a small gray time label is pinned to its bottom-right corner. The
 * public IDs repeat the values used by FloorItem.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.util.WidgetUtil;

/**
 * 评论盖楼效果
 */
public class IndentItem extends RelativeLayout{
    
    public static int FTIME_ID = 9011;
    
    public static int LEVEL_ID = 9012;
    
    public static int RE_CMT = 9013;
    
    @SuppressWarnings("deprecation")
    public IndentItem(Context context){
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        
        TextView tvfTime = new TextView(context);
        tvfTime.setId(FTIME_ID);
        TextView tvLevel = new TextView(context);
        tvLevel.setId(LEVEL_ID);
        
        BorderTextView recmt = new BorderTextView(context, 0x25808080, 1);
        recmt.setId(RE_CMT);
        
        RelativeLayout.LayoutParams laytvrecmt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // The 20-unit bottom padding leaves an empty strip under the text, and the time label,
        // which is aligned to the same bottom, is drawn into that strip.
        recmt.setPadding(WidgetUtil.dip2px(context, 10), WidgetUtil.dip2px(context, 8), 0, WidgetUtil.dip2px(context, 20));
        addView(recmt, laytvrecmt);
        
        RelativeLayout.LayoutParams lftime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lftime.setMargins(0, 0, WidgetUtil.dip2px(context, 5), WidgetUtil.dip2px(context, 5));
        lftime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // ALIGN_BOTTOM on RE_CMT ties the label to the bordered text rather than to the parent,
        // and the 5-unit margins lift it off that corner; it is added after recmt, so it draws on
        // top.
        lftime.addRule(RelativeLayout.ALIGN_BOTTOM, RE_CMT);
        tvfTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvfTime.setTextColor(Color.GRAY);
        addView(tvfTime, lftime);
        
        this.setBackgroundColor(Color.WHITE);
    }
}
