/*
 * Lists MessageData entries as rows with a marker dot, an image, a title and a date line, with a
 * bottom divider under the last row only. A row is inflated from message_item only when there is
 * no recycled view. Its Rect strip, marker and image are then sized in code and cached in a
 * ViewHolder. On every bind getIsSave picks between two styles: #6886af text with no dot and the
 * getHui_pic image, or white text with the dot drawable and the getLitpic image. Both branches set
 * every styled field, so a recycled row carries nothing over from its previous message.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader;
import com.dalvino.bean.MessageData;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, and getCount, getItem and getView all index into it, so it must be
     * non-null.
     */
    private ArrayList<MessageData> listobj;
    private Context context;

    public MessageListAdapter(Context context, ArrayList<MessageData> messagelist) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.listobj = messagelist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.listobj.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listobj.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.message_item, null);
            holder = new ViewHolder();

            holder.mark_item = convertView.findViewById(R.id.mark_item);
            holder.tv_img = convertView.findViewById(R.id.img_item);
            holder.Rect = convertView.findViewById(R.id.Rect);
            holder.tv_title = convertView.findViewById(R.id.title_item);
            holder.tv_date = convertView.findViewById(R.id.date_item);
            holder.Line_Bottom_item = convertView.findViewById(R.id.Line_Bottom_item);

            // Rect becomes a 1 by 96 strip in design units through RelativeLayoutHelper.
            holder.Rect.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 0, 1, 96, false));

            // The marker is a 10 by 10 scaled square, 12 units from the left and centred
            // vertically.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenAdapter.scale(10), ScreenAdapter.scale(10));
            lp.leftMargin = ScreenAdapter.scale(12);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.mark_item.setLayoutParams(lp);


            // The image sits to the right of mark_item with 22 units on each side, so its position
            // depends on the marker's size and margin set above.
            RelativeLayout.LayoutParams imgP = new RelativeLayout.LayoutParams(ScreenAdapter.scale(42), ScreenAdapter.scale(42));
            imgP.leftMargin = ScreenAdapter.scale(22);
            imgP.rightMargin = ScreenAdapter.scale(22);
            imgP.addRule(RelativeLayout.CENTER_VERTICAL);
            imgP.addRule(RelativeLayout.RIGHT_OF, R.id.mark_item);
            holder.tv_img.setLayoutParams(imgP);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text sizes are scaled pixels divided by scaledDensity, because setTextSize(float) takes
        // sp.
        holder.tv_title.setTextSize(ScreenAdapter.scaleMin(32) / context.getResources().getDisplayMetrics().scaledDensity);
        holder.tv_date.setTextSize(ScreenAdapter.scaleMin(28) / context.getResources().getDisplayMetrics().scaledDensity);
        if (listobj.get(index).getIsSave()) {
            holder.tv_title.setTextColor(Color.parseColor("#6886af"));
            holder.tv_date.setTextColor(Color.parseColor("#6886af"));

            holder.tv_title.setText(listobj.get(index).getTitle());
            holder.tv_date.setText(listobj.get(index).getLastapp());

            // Resource id 0 clears the marker image, so a recycled row drops a dot shown for its
            // previous message.
            holder.mark_item.setImageResource(0);
            ImageLoader.getInstance().load(listobj.get(index).getHui_pic(), holder.tv_img);
        } else {
            holder.tv_title.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_date.setTextColor(Color.parseColor("#ffffff"));

            holder.tv_title.setText(listobj.get(index).getTitle());
            holder.tv_date.setText(listobj.get(index).getLastapp());
            holder.mark_item.setImageResource(R.drawable.massage_default_dot);
            ImageLoader.getInstance().load(listobj.get(index).getLitpic(), holder.tv_img);
        }

        // Only the last index shows Line_Bottom_item. Every other row hides it with GONE, so a
        // recycled row that was last loses its divider.
        if (index == listobj.size() - 1) {
            holder.Line_Bottom_item.setVisibility(View.VISIBLE);
        } else {
            holder.Line_Bottom_item.setVisibility(View.GONE);
        }

        return convertView;
    }


    static class ViewHolder {

        ImageView Line_Bottom_item;
        ImageView Rect;
        ImageView mark_item;
        TextView tv_date;
        ImageView tv_img;
        TextView tv_title;
    }

}
