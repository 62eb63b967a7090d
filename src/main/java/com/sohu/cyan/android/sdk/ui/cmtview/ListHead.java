/*
 * Builds a list header row holding one bold 18-unit title inside a bordered text view, and both
 * the border color argument and the text color come from the configured list_title. The title is
 * tagged with ListItem.TITLE_ID, so it shares its lookup ID with the list-row constants.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.sohu.cyan.android.sdk.api.CyanSdk;

public class ListHead extends LinearLayout {
    @SuppressWarnings("deprecation")
    public ListHead(Context context){
        super(context);
        // title 
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        BorderTextView btvTitle = new BorderTextView(context, CyanSdk.config.ui.list_title, 3);
        btvTitle.setId(ListItem.TITLE_ID);
        LinearLayout.LayoutParams laytvTitle = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        laytvTitle.setMargins(0, 0, 20, 0);
        // The padding and right margin are raw pixels, not converted through dip2px.
        btvTitle.setPadding(0, 30, 0, 30);
        btvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        btvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btvTitle.getPaint().setFakeBoldText(true);
        btvTitle.setTextColor(CyanSdk.config.ui.list_title);
        btvTitle.setLayoutParams(laytvTitle);
        addView(btvTitle);
    }
}
