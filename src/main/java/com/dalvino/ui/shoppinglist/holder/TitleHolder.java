/*
 * Binds a section header from the first item of a list: its title, plus its subtitle appended in a
 * smaller scaled size when both are present. Every header except the one at position 0 gets a
 * scaled top margin of 20 to separate it from what comes before.
 */
package com.dalvino.ui.shoppinglist.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.R;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

import java.util.List;

public class TitleHolder extends RecyclerView.ViewHolder {
    private FitTextView titleView;
    public TitleHolder(View itemView) {
        super(itemView);
        titleView=itemView.findViewById(R.id.item_shopping_list_title);
    }

    public void bind(List<DiscoverTypeResponse.ItemsBean> list,int position){
        // Built from the current params with the plain LayoutParams constructor, which copies
        // width and height but starts all margins at zero, so each bind sets all four margins
        // again.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(titleView.getLayoutParams());
        if(position==0){
            margin.setMargins(0,0,0,0);
        }else{
            margin.setMargins(0, ScaleUtils.scaleHeight(20), 0, 0);
        }
        titleView.setLayoutParams(margin);
        // Clearing first keeps a recycled holder from showing a stale title when the list is empty
        // or has no title.
        titleView.setText("");
        if(!ListUtils.isEmpty(list)) {
            // Only the first item supplies the header; any other items are ignored.
            String title = list.get(0).getTitle();
            String subtitle = list.get(0).getSubtitle();
            if (TextUtils.isEmpty(subtitle)) {
                titleView.setText(title);
            } else {
                // When there is a subtitle but no title, the text is left empty.
                if (!TextUtils.isEmpty(title)) {
                    SpannableString spStr = new SpannableString(title + subtitle);
                    // With title "Deals" and subtitle "Today", the text is "DealsToday" and the
                    // span covers indexes 5 to 10, so only the subtitle is resized.
                    spStr.setSpan(new AbsoluteSizeSpan(ScaleUtils.scaleSize(30)),
                            title.length(), title.length() + subtitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    titleView.setText(spStr);
                }
            }
        }
    }
}
