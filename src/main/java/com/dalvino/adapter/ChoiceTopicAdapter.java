/*
 * Adapts a list of ChoiceTopicBean.ChoiceTopic into rows that each show the topic image, a fixed
 * overlay image and the topic name. It also exposes per-position accessors for a topic's view,
 * type and zid. getView reuses recycled rows through a TopicViewHolder kept in the view's tag.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.bean.ChoiceTopicBean;
import com.dalvino.base.utils.bitmap.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChoiceTopicAdapter extends BaseAdapter {

	private Context context;
	private List<ChoiceTopicBean.ChoiceTopic> topics;
	private LayoutInflater inflater;
	public int index;

	public ChoiceTopicAdapter(Context context,
			List<ChoiceTopicBean.ChoiceTopic> topics) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.topics = topics;
		// A null list is replaced by an empty one, so getCount and the accessors never see null.
		if (this.topics == null)
			this.topics = new ArrayList<>();
	}

	/**
	 * The accessors index the list directly, so a position outside 0 to size minus one throws
	 * IndexOutOfBoundsException.
	 */
	public String getTopicView(int position) {
		return topics.get(position).getView();
	}

	public String getTopicType(int position) {
		// String.valueOf turns whatever getType returns into text.
		return String.valueOf(topics.get(position).getType());
	}

	public String getTopicZid(int position) {
		return topics.get(position).getZid();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {
			// 创建视图时,先拿到根视图对象
			convertView = inflater.inflate(R.layout.zhuantifeilei_item_view,
					null);
			holder = new TopicViewHolder();
			holder.categoryIcon = (ImageView) convertView
					.findViewById(R.id.iv_fenlei);
			holder.floatIcon = (ImageView) convertView
					.findViewById(R.id.iv_float);
			holder.titleText = convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only the data binding below runs
			// again.
			holder = (TopicViewHolder) convertView.getTag();
		}
		ChoiceTopicBean.ChoiceTopic cate = topics.get(position);
		ImageLoader.load(cate.getImgb(),holder.categoryIcon,R.drawable.default_snap);
		// The overlay is set on every bind, whether the row is new or recycled.
		ImageLoader.loadResource(holder.floatIcon, R.drawable.list_zz);
		holder.titleText.setText(cate.getZname());
		return convertView;
	}

	private static class TopicViewHolder {
		ImageView categoryIcon;
		ImageView floatIcon;
		TextView titleText;
	}
}
