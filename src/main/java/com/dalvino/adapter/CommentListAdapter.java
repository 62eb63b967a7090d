/*
 * Shows SDK Comment entities as rows with an avatar, the comment text, and a line joining
 * nickname, IP location and posting time. Each row is inflated from commentlistview only when no
 * recycled view is passed. Its children are then sized, coloured and text-scaled and cached in a
 * ViewHolder, so later binds change only the texts and the avatar. The avatar is loaded with
 * Picasso when the passport has an image URL; otherwise the default portrait drawable is set
 * directly.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalvino.leanbackmodule.mixDetail.AvatarImageView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentListAdapter extends BaseAdapter {

    /**
     * The empty list here is replaced by the constructor's argument, so the adapter shares the
     * caller's list and shows its changes after notifyDataSetChanged.
     */
    private List<Comment> mCommentList = new ArrayList<Comment>();

    private Context mContext;

    public CommentListAdapter(Context context, ArrayList<Comment> commentList) {
        super();
        this.mContext = context;
        mCommentList = commentList;

    }

    @Override
    public int getCount() {
        return mCommentList.size() > 0 ? mCommentList.size() : 0 ;
    }

    @Override
    public Object getItem(int postion) {
        return mCommentList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View view, ViewGroup parent) {

        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(
                    R.layout.commentlistview, null);
            // Adds 10 scaled units of space below every row.
            view.setPadding(0, 0, 0, ScreenAdapter.scale(10));
            holder.tvline = view.findViewById(R.id.tvline);
            // Each child gets its position and size in design units through RelativeLayoutHelper.
            // These are set once per inflated row and kept when the row is recycled.
            RelativeLayout.LayoutParams tvlinePara = RelativeLayoutHelper
                    .createSizedLayoutParams(30, 0, 1380, 1, false);
            holder.tvline.setLayoutParams(tvlinePara);

            holder.ivPortrait = view.findViewById(R.id.ivpic);
            RelativeLayout.LayoutParams ivPortraitPara = RelativeLayoutHelper.createLayoutParams(30, 14, 96, 96);
            holder.ivPortrait.setLayoutParams(ivPortraitPara);

            holder.tvContent = view.findViewById(R.id.tvcontent);
            RelativeLayout.LayoutParams tvContentPara = RelativeLayoutHelper
                    .createSizedLayoutParams(150, 14, 1150, -1, true);
            holder.tvContent.setLayoutParams(tvContentPara);
            ScreenAdapter.setScaledTextSize(holder.tvContent, 36);
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.white));

            holder.tvLocNameTim = view.findViewById(R.id.tvnametimeloc);
            RelativeLayout.LayoutParams tvLocNameTimPara = RelativeLayoutHelper
                    .createSizedLayoutParams(150, 70, 1150, -1, true);
            holder.tvLocNameTim.setLayoutParams(tvLocNameTimPara);
            ScreenAdapter.setScaledTextSize(holder.tvLocNameTim, 28);
            holder.tvLocNameTim.setTextColor(mContext.getResources().getColor(R.color.comment_font_white));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Comment comment = (Comment) mCommentList.get(postion);

        String nickName = comment.passport.nickname;
        // create_time is read as milliseconds since the epoch and formatted as yyyy-MM-dd HH:mm in
        // the default locale. A new SimpleDateFormat is built on each bind.
        String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())).format(new Date(comment.create_time));
        String loc = comment.ip_location;//评论地区

        // The text is nickname, "(", location, then a lang suffix that closes the parenthesis and
        // adds a spaced bar before the time. AppConfig.errorCount selects the suffix row, so it
        // must be 0 or 1, or the lookup throws ArrayIndexOutOfBoundsException. A null nickname or
        // location prints as the text null.
        holder.tvLocNameTim.setText(nickName + "(" + loc + lang[AppConfig.errorCount][0] + time);


        holder.tvContent.setText(comment.content);

        holder.tvContent.setTag("commentitemcontent");

        // 有的用户没有头像,则给它设个默认的头像
        if (!TextUtils.isEmpty(comment.passport.img_url)) {
            // Picasso resizes the image to 100 by 100 pixels and shows the default portrait both
            // while loading and if loading fails.
            Picasso.with(mContext).load(comment.passport.img_url).resize(100,100).error(R.drawable.comm_user_portrait).placeholder(R.drawable.comm_user_portrait).into(holder.ivPortrait);
        } else {
            holder.ivPortrait.setImageResource(R.drawable.comm_user_portrait);
        }
        return view;
    }

    //"(网友)   |   "
    private String[][] lang = {
            {"网友)   |   "},//0
            {"網友)   |   "}//1


    };

    /**
     * tvline is only sized in getView and never given text.
     */
    static class ViewHolder {
        AvatarImageView ivPortrait;
        TextView tvContent;
        TextView tvLocNameTim;
        TextView tvline;
    }
}
