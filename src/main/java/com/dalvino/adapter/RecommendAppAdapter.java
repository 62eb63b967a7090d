/*
 * Shows recommended apps as grid cells, each with an icon, a title and an update or installed tag.
 * createItemLayout builds a cell in code and gives each child a resource id. getView creates a
 * cell only when no recycled view is offered, then finds the children by those ids and fills them
 * from the bean. Items come from BaseListAdapter, whose getItem returns null for positions outside
 * the list.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coocaa.dalvino.R;
import com.dalvino.base.utils.layout.LayoutUtils;
import base.device.ScreenAdapter;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;

import java.util.List;

public class RecommendAppAdapter extends BaseListAdapter<RecommendAppInDMBean.RecomandAppBean> {

    public RecommendAppAdapter(List<RecommendAppInDMBean.RecomandAppBean> items, Context context) {
        super(items, context);
    }

    private RelativeLayout createItemLayout() {
        RelativeLayout result = new RelativeLayout(context);
        result.setBackgroundResource(R.drawable.dm_recomamdapp_bg);

        ImageView imageIcon = new ImageView(context);
        imageIcon.setId(R.id.view_id_imageview_icon);
        imageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        imageIcon.setImageResource(R.drawable.tui_recommend);
        // A placeholder icon is set when the cell is created, so a new cell has an image even
        // before it is bound.
        result.addView(imageIcon, LayoutUtils.createParams(49, 34, 130, 130, true));

        TextView textLabel = new TextView(context);
        textLabel.setId(R.id.view_id_textview_label);
        textLabel.setTextSize(ScreenAdapter.scaleFont(28));
        textLabel.setGravity(Gravity.CENTER);
        textLabel.setTextColor(0xffffffff);
        result.addView(textLabel, LayoutUtils.createParams(0, 185, -2, 35));

        ImageView tag = new ImageView(context);
        tag.setId(R.id.view_id_imageview_tag);
        tag.setScaleType(ImageView.ScaleType.FIT_XY);
        result.addView(tag, LayoutUtils.createParams(138, 5, 90, 36, false));

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = createItemLayout();
            // New cells are 228 by 250 design units, with width and height scaled separately.
            view.setLayoutParams(new AbsListView.LayoutParams(ScreenAdapter.scaleWidth(228), ScreenAdapter.scaleHeight(250)));
        }

        RecommendAppInDMBean.RecomandAppBean bean = getItem(position);
        // A null or empty icon URL shows the placeholder directly and no load is started.
        if(!TextUtils.isEmpty(bean.getAppico())){
            ImageView imageView = view.findViewById(R.id.view_id_imageview_icon);
            ImageLoader.load(bean.getAppico(), imageView,R.drawable.tui_recommend);
        } else {
            ImageView imageView = view.findViewById(R.id.view_id_imageview_icon);
            imageView.setImageResource(R.drawable.tui_recommend);
        }

        // The title is written only when it is non-empty.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            TextView textView = view.findViewById(R.id.view_id_textview_label);
            textView.setText(bean.getTitle());
        }

        ImageView tag = view.findViewById(R.id.view_id_imageview_tag);
        // The update tag takes precedence over the installed tag. With neither, the background is
        // cleared with resource 0, so a recycled cell loses its old tag.
        if (bean.isUpdate()) {
            tag.setBackgroundResource(R.drawable.tag_up);
        } else if (bean.isInstalled()) {
            tag.setBackgroundResource(R.drawable.tag_in);
        } else {
            tag.setBackgroundResource(0);
        }
        return view;
    }
}
