/*
 * Builds a fixed RelativeLayout of three children on a light gray background. A bold nickname sits
 * at the top left, a bold translucent level label at the top right, and a full-width bordered text
 * below the nickname. Each child carries one of the public IDs, so the layout rules and any lookup
 * by ID can reach it. Only views and rules are set here; no text is filled in.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 楼层主体
 */
public class FloorItem extends RelativeLayout {
    
    /**
     * These IDs are mutable statics, so changing one before construction changes both the ID
     * assigned and any rule that refers to it; IndentItem uses the same three values.
     */
    public static int F_NICKNAME_ID = 9011;
    
    public static int LEVEL_ID = 9012;
    
    public static int RE_CMT = 9013;
    
    @SuppressWarnings("deprecation")
    public FloorItem(Context context){
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView tvnick = new TextView(context);
        tvnick.setId(F_NICKNAME_ID);
        TextView tvLevel = new TextView(context);
        tvLevel.setId(LEVEL_ID);
        
        BorderTextView recmt = new BorderTextView(context, 0x25808080, 1);
        recmt.setId(RE_CMT);
        
        RelativeLayout.LayoutParams laytvnick = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins in this layout are raw pixel values rather than dip2px results, so their visual
        // size varies with screen density.
        laytvnick.setMargins(10, 15, 0, 15);
        laytvnick.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        laytvnick.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvnick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvnick.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvnick.getPaint().setFakeBoldText(true);
        addView(tvnick, laytvnick);
        
        
        RelativeLayout.LayoutParams laylevel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        laylevel.setMargins(0, 5, 20, 0);
        laylevel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        laylevel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvLevel.getPaint().setFakeBoldText(true);
        // ARGB literal whose top byte gives partial alpha, so the gray level label is translucent
        // over the background.
        tvLevel.setTextColor(0x50808080);
        addView(tvLevel, laylevel);
        
        
        RelativeLayout.LayoutParams laytvrecmt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        laytvrecmt.setMargins(10, 15, 10, 15);
        // Because it is anchored below F_NICKNAME_ID, the bordered text starts after the
        // nickname's height plus its 15-pixel margins.
        laytvrecmt.addRule(RelativeLayout.BELOW, F_NICKNAME_ID);
        
        recmt.setPadding(0, 0, 0, 10);
        recmt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        addView(recmt, laytvrecmt);
        
        // An opaque ARGB literal that gives the whole item a light gray fill behind its children.
        this.setBackgroundColor(0xFFF6F6F6);
    }
}
