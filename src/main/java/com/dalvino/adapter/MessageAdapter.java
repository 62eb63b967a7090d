/*
 * Binds a list of messages to a RecyclerView, each row showing a single-line white title and an
 * icon loaded through ImageLoader. updateData replaces the whole list and then either refreshes
 * every row or reports a removal at position 0. bindViewHolder sets text, size, padding and icon
 * layout in code on every bind.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.MessageData;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty and is never replaced, so updateData only clears and refills this same list.
     */
    private List<MessageData> messages = new ArrayList<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }


    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * from == 0 triggers a full refresh; any other value reports that the first row was removed,
     * which matches only if the new list is the old one minus its head. The elements of mList are
     * copied in, so later adds or removals on mList are not seen here.
     */
    public void updateData(List<MessageData> mList, int from)
    {
        if (messages != null)
        {
            messages.clear();
        }

        messages.addAll(mList);

        if (from == 0)
        {
            notifyDataSetChanged();
        }
        else
        {
            removeItem(0);
        }

    }

    public void removeItem(int position)
    {
        // Only notifies; the backing list must already reflect the removal. The range call makes
        // rows from position onward rebind so the positions they show stay current.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }


    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_jingpin, parent, false); //从xml中解析并且返回一个View对象
        return new MessageViewHolder(view);

    }

    public void bindViewHolder(MessageViewHolder holder, final int position)
    {
        holder.title.setText(messages.get(position).getTitle());
        holder.title.setGravity(Gravity.CENTER_VERTICAL);
        holder.title.setTextColor(Color.parseColor("#ffffff"));
        // setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity. For
        // example, 45 px at a scaledDensity of 1.5 gives 30, and the int cast drops any fraction.
        holder.title.setTextSize((int)((float)ScaleUtils.scaleTextPx(30) / context.getResources().getDisplayMetrics().scaledDensity));
        holder.title.setSingleLine(true);
        holder.title.setPadding(ScaleUtils.scaleX(13),0,0,0);
        holder.icon.setLayoutParams(LayoutUtils.createLayoutParams(0, 13, 44, 44, false));
        ImageLoader.displayWithDefault(messages.get(position).getLitpic(), holder.icon, R.drawable.icon_message_gift);

    }


    @Override
    public int getItemCount() {
        return messages.size();
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public ImageView icon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
