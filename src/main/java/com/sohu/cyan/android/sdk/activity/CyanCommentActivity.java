/*
 * Shows one topic's comments as a ListView with a "hot" section and a "latest" section, and
 * handles replying, upvoting, viewing attachments and paging in more latest comments. onCreate
 * builds the toolbars and list, and viewComments asks CyanSdk.loadTopic for the first hot and
 * latest batches; its success callback installs MyAdapter and registers this activity as scroll
 * listener. Scrolling to the footer calls getNextPage, whose results are appended through
 * MyAdapter.addItem. Tapping reply goes through editComment to CyanPostCommentActivity, and
 * onActivityResult puts the posted comment at the top of the latest section. The cache map
 * (comment_id to Comment) and the replyId field link these steps, because onActivityResult
 * rebuilds the reply chain from the ids saved by editComment.
 */
package com.sohu.cyan.android.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.ImageDownloader;
import com.sohu.cyan.android.sdk.http.ImageRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.ImageResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.ui.cmttoolbar.TextButton;
import com.sohu.cyan.android.sdk.ui.cmtview.BorderLineLinearLayout;
import com.sohu.cyan.android.sdk.ui.cmtview.FloorItem;
import com.sohu.cyan.android.sdk.ui.cmtview.ImagePopWindow;
import com.sohu.cyan.android.sdk.ui.cmtview.IndentItem;
import com.sohu.cyan.android.sdk.ui.cmtview.IndentListItem;
import com.sohu.cyan.android.sdk.ui.cmtview.ListHead;
import com.sohu.cyan.android.sdk.ui.cmtview.ListItem;
import com.sohu.cyan.android.sdk.ui.cmtview.PopWindow;
import com.sohu.cyan.android.sdk.util.CollectionUtil;
import com.sohu.cyan.android.sdk.util.FaceConversionUtil;
import com.sohu.cyan.android.sdk.util.StatUtil;
import com.sohu.cyan.android.sdk.util.StringUtil;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论列表界面
 */
// 阻止IDE报错
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class CyanCommentActivity extends Activity implements AbsListView.OnScrollListener {

	private static View clickPos;
	// Formats create_time millis for the time labels of top-level comments and indent-style
	// replies, in the device's default locale.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	// Every comment seen so far, keyed by comment_id: top-level comments plus their directly
	// nested comments, filled by cacheData and by onActivityResult. onActivityResult walks
	// reply_id links through it.
	private Map<Long, Comment> cache = new HashMap<Long, Comment>();
	private LinearLayout commentView;
	private ListView cmtView;
	private RelativeLayout layout;
	private LinearLayout toolbarll;
	private LinearLayout backtoolbarll;
	// Page 1 of the latest comments comes from loadTopic, so getNextPage starts by asking for page
	// 2.
	private int curPageNo = 1;
	// Index of the last visible row in the ListView's own numbering, footer included; updated by
	// onScroll and compared in onScrollStateChanged.
	private int lastItem;
	// True while a next-page request is in flight.
	private boolean loadingNextPage;
	private Button nextPageButton;
	private String topicSroucId;
	private String topicTitle;
	private long topicId;
	private long replyId;
	private String replyName;
	// Fixed view ids that getTitleView and getContentView pass to findViewById on the row views.
	// They must match the ids the row classes assign, or the lookups return null.
	private static int EDIT_ID = 9001;
	private static int FLOOR_VIEW = 9014;
	private static int NEXTPAGE = 9015;
	private static int SCORE = 9017;
	private static int ATTACHIM_ID = 9018;
	public static int FOOT_LAYOUT = 9010;
	public static int USER_ID = 9002;
	public static int CONTENT_ID = 9003;
	public static int NICKNAME_ID = 9004;
	public static int TIME = 9005;
	public static int TITLE_ID = 9006;
	public static int COUNT = 9007;
	public static int DING = 9008;
	public static int REPLY_ID = 9009;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// topicSourceId and topicTitle are passed to loadTopic. The topicId extra (0 when absent)
		// is replaced by the id in the loadTopic response.
		Intent intent = getIntent();
		topicSroucId = intent.getStringExtra("topicSourceId");
		topicTitle = intent.getStringExtra("topicTitle");
		topicId = intent.getLongExtra("topicId", 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// commentView has to exist before viewComments adds the ListView into it, and all three
		// containers must exist before they are added to layout below.
		initCommentView();
		initBottomToolbar();
		initTopToolBar();
		layout = new RelativeLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.addView(commentView);
		layout.addView(toolbarll);
		layout.addView(backtoolbarll);
		viewComments();
		setContentView(layout);
		// UV统计
		StatUtil.uvstat(CyanSdk.APP_ID, CyanSdk.getInstance(this).getUUID());
	}

	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 如果请求样式是楼层流样式
			if (CyanSdk.config.ui.style.equals("floor")) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Builds a local Comment from the extras returned by CyanPostCommentActivity so it
				// can be shown without reloading the topic. create_time is taken from this
				// device's clock.
				Comment item = new Comment();
				item.passport = new Passport();
				item.comments = new ArrayList<Comment>();
				Bundle bundle = data.getExtras();
				item.comment_id = bundle.getLong("comment_id");
				item.content = bundle.getString("content");
				item.score = bundle.getInt("score");
				item.create_time = System.currentTimeMillis();
				item.passport.img_url = bundle.getString("img_url");
				item.passport.nickname = bundle.getString("nickname");
				Boolean anonymous = bundle.getBoolean("anonymous");
				String attachUrl = bundle.getString("attachUrl");
				// 如果有附件添加附件
				if (StringUtil.isNotBlank(attachUrl)) {
					item.attachments = new ArrayList<Attachment>();
					Attachment attachment = new Attachment();
					attachment.url = attachUrl;
					item.attachments.add(0, attachment);
				}
				// Walks up the reply chain through cache and adds each ancestor to item.comments,
				// nearest first. For example, replying to comment 7, whose reply_id is 3, while
				// comment 3 has reply_id 0, gives comments [7, 3]. The loop also leaves the
				// replyId field at 0, so a later top-level post starts clean.
				item.reply_id = replyId;
				while (replyId != 0) {
					item.comments.add(cache.get(replyId));
					replyId = cache.get(replyId).reply_id;
				}

				// 新评论添加到列表最上端,延时200毫秒后滚动到顶部
				MyAdapter adapter = (MyAdapter) ((HeaderViewListAdapter) cmtView.getAdapter()).getWrappedAdapter();
				cache.put(item.comment_id, item);
				adapter.addItem(item, 1);
				adapter.notifyDataSetChanged();
				// The scroll to the top runs 200ms later, after notifyDataSetChanged has had a
				// chance to lay out the new row.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						cmtView.setSelection(0);
						cmtView.getChildAt(0);
					}
				}, 200);
				// An anonymous post clears the SDK access token after it is sent, so later actions
				// do not carry a login.
				if (anonymous) {
					CyanSdk.getInstance(this).setAccessToken(null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Clears the view trees and drops the references to the containers as the activity is
		// destroyed.
		commentView.removeAllViews();
		layout.removeAllViews();
		layout = null;
		toolbarll.removeAllViews();
		toolbarll = null;
		super.onDestroy();
	}

	private void initBottomToolbar() {
		toolbarll = new BorderLineLinearLayout(this, 0);

		toolbarll.setPadding(WidgetUtil.dip2px(this, 15f), WidgetUtil.dip2px(this, 12.5f), WidgetUtil.dip2px(this, 15f), WidgetUtil.dip2px(this, 12.5f));
		toolbarll.setBackgroundColor(CyanSdk.config.ui.toolbar_bg);
		TextButton input = new TextButton(this, null, null);
		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reply id 0 opens the editor for a new top-level comment rather than a reply.
				editComment(0, "");
			}
		});
		toolbarll.addView(input);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		toolbarll.setLayoutParams(lp);
	}

	private void initTopToolBar() {
		backtoolbarll = new BorderLineLinearLayout(this, 3);
		// The top bar is 45dp tall: a 35dp back button plus 5dp of padding above and below.
		// initCommentView reserves that height.
		backtoolbarll.setPadding(WidgetUtil.dip2px(this, 15f), WidgetUtil.dip2px(this, 5f), 0, WidgetUtil.dip2px(this, 5f));
		backtoolbarll.setBackgroundColor(CyanSdk.config.ui.toolbar_bg);
		ImageButton backBtn = new ImageButton(this);
		backBtn.setLayoutParams(new ViewGroup.LayoutParams(WidgetUtil.dip2px(this, 35f), WidgetUtil.dip2px(this, 35f)));
		getResources().getAssets();
		backBtn.setAdjustViewBounds(true);
		backBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backBtn.setPadding(WidgetUtil.dip2px(this, 6.5f), WidgetUtil.dip2px(this, 6.5f), WidgetUtil.dip2px(this, 6.5f), WidgetUtil.dip2px(this, 6.5f));
		backBtn.setImageBitmap(CyanSdk.ico05);
		backBtn.setBackgroundResource(0);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backtoolbarll.addView(backBtn);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backtoolbarll.setLayoutParams(lp);
	}

	private void initCommentView() {
		commentView = new LinearLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The 45dp top margin leaves room for the back toolbar aligned to the parent's top. The
		// 55dp bottom margin keeps the list clear of the input toolbar aligned to the bottom.
		lp.setMargins(0, WidgetUtil.dip2px(this, 45f), 0, WidgetUtil.dip2px(this, 55f));
		commentView.setLayoutParams(lp);
		commentView.setBackgroundColor(Color.WHITE);
	}

	// 加载评论列表
	private void viewComments() {
		cmtView = new ListView(this);
		// Row children cannot take focus, so taps reach their own click listeners. MyAdapter also
		// reports every row as disabled.
		cmtView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		cmtView.setFocusable(true);
		ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cmtView.setPadding(WidgetUtil.dip2px(this, 10f), 0, 0, WidgetUtil.dip2px(this, 10f));
		cmtView.setLayoutParams(lp);
		cmtView.setBackgroundColor(Color.WHITE);
		cmtView.setDivider(null);
		// 添加加载下一页的底部按钮
		Button button = new Button(this);
		button.setText("加载中...");
		button.setBackgroundDrawable(null);
		button.setVisibility(View.GONE);
		button.setFocusable(false);
		button.setId(NEXTPAGE);
		nextPageButton = button;
		button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setGravity(Gravity.CENTER);
		// 获取最新/最热评论
		CyanSdk.getInstance(this).loadTopic(topicSroucId, null, topicTitle, null, CyanSdk.config.comment.latestsize, CyanSdk.config.comment.hotssize,
				CyanSdk.config.ui.style, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp response) {
						// The server's topic id replaces the one from the intent, and later
						// upvotes and page requests use it. Both lists are cached before the
						// adapter is built so replies to any shown comment can be chained in
						// onActivityResult.
						topicId = response.topic_id;
						ArrayList<Comment> hot = response.hots;
						ArrayList<Comment> latest = response.comments;
						cacheData(hot);
						cacheData(latest);
						MyAdapter adapter = new MyAdapter(hot, latest);
						cmtView.setAdapter(adapter);
						cmtView.setOnScrollListener(CyanCommentActivity.this);
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(CyanCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
					}
				});
		// Adding a footer makes getAdapter() return a HeaderViewListAdapter, which is why
		// onScrollStateChanged and onActivityResult unwrap it.
		cmtView.addFooterView(button);
		commentView.addView(cmtView);
	}

	// Caches each top-level comment and every comment in its comments list, one level deep. Nested
	// lists are walked up to the second-to-last entry, and the last entry is put separately, so
	// all entries end up cached.
	private void cacheData(List<Comment> list) {
		for (Comment comment : list) {
			cache.put(comment.comment_id, comment);
			if (CollectionUtil.isNotEmpty(comment.comments)) {
				int len = comment.comments.size();
				for (int i = 0; i < len - 1; i++) {
					cache.put(comment.comments.get(i).comment_id, comment.comments.get(i));
				}
				cache.put(comment.comments.get(len - 1).comment_id, comment.comments.get(len - 1));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MyAdapter adapter = (MyAdapter) ((HeaderViewListAdapter) cmtView.getAdapter()).getWrappedAdapter();
		// 浏览到最后一条数据时再加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingNextPage && lastItem == adapter.getCount()) {
			Button button = findViewById(NEXTPAGE);
			button.setVisibility(View.VISIBLE);
			getNextPage(adapter);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		// With the first visible row at 5 and 5 rows visible, the last visible row is 9.
		lastItem = firstVisiableItem + visibleItemCount - 1;
	}

	// 评论列表数据适配器，floor view的id从1开始

	public class MyAdapter extends BaseAdapter {
		// 热门评论
		List<Comment> hots;
		// 最新评论
		List<Comment> latests;
		// 计算点赞数是否多次提交
		List<Boolean> canUpvote;

		/**
		 * Stores the lists as given, so addItem and the upvote handler change the caller's lists.
		 */
		public MyAdapter(List<Comment> hot, List<Comment> latest) {
			this.hots = hot;
			this.latests = latest;
			// canUpvote is indexed by adapter position, and true means "not yet upvoted here". It
			// starts with one entry per position, header rows included; 1000 is only an initial
			// capacity.
			canUpvote = new ArrayList<Boolean>(1000);
			// For example, 2 hot and 5 latest comments give 9 entries, matching getCount().
			for (int i = 0; i < hots.size() + latests.size() + 2; i++) {
				canUpvote.add(true);
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			// Two extra rows for the two section headers, which are still shown when a section is
			// empty.
			return hots.size() + latests.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row reports disabled, so the list never treats a tap as an item click. Taps
			// are handled by the listeners set on views inside each row.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Layout by position, with 2 hot comments: 0 is the hot header, 1 to 2 are hot
			// comments, 3 is the "全部评论" header, and 4 onward map to latests index position - 4.
			if (position == 0) {
				return getTitleView("热门评论", parent);
			} else if (position == hots.size() + 1) {
				return getTitleView("全部评论", parent);
			} else if (position <= hots.size()) {
				return getContentView(hots.get(position - 1), parent, position, convertView);
			} else if (position > hots.size() + 1) {
				return getContentView(latests.get(position - hots.size() - 2), parent, position, convertView);
			}
			return null;
		}

		protected View getTitleView(String title, ViewGroup parent) {
			View view = new ListHead(CyanCommentActivity.this);
			TextView textView = view.findViewById(TITLE_ID);
			textView.setText(title);
			textView.setFocusable(false);
			return view;
		}

		protected View getContentView(final Comment comment, ViewGroup parent, final int position, View convertView) {
			View view = convertView;

			// A header view cannot be reused as a comment row, so a new row is built for it. A
			// reused comment row first loses the reply block and attachment image added on its
			// last bind, because both are added again below and would otherwise pile up.
			if (view == null || (view instanceof ListHead)) {
				if (CyanSdk.config.ui.style.equals("indent")) {
					view = new IndentListItem(CyanCommentActivity.this);
				} else {
					view = new ListItem(CyanCommentActivity.this);
				}
			} else {
				// 移去楼中楼
				View floorView = view.findViewById(FLOOR_VIEW);
				if (floorView != null) {
					((LinearLayout) view.findViewById(FOOT_LAYOUT)).removeView(floorView);
				}
				// 移去附件
				View attachmentView = view.findViewById(ATTACHIM_ID);
				if (attachmentView != null) {
					((LinearLayout) view.findViewById(FOOT_LAYOUT)).removeView(attachmentView);
				}
			}
			final ImageView userPhoto = view.findViewById(USER_ID);
			// The avatar URL is stored as the view's tag so a download that finishes after the row
			// was reused for another comment can be recognized.
			userPhoto.setTag(comment.passport.img_url);
			TextView timeView = view.findViewById(TIME);
			TextView nickView = view.findViewById(NICKNAME_ID);
			final TextView countView = view.findViewById(COUNT);
			if (CyanSdk.config.comment.showScore) {
				RatingBar ratingBar = view.findViewById(SCORE);
				ratingBar.setRating(comment.score);
			}
			final ImageView ding = view.findViewById(DING);
			TextView contentView = view.findViewById(CONTENT_ID);
			userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			userPhoto.setImageDrawable(CyanSdk.ico22);
			if (StringUtil.isNotBlank(comment.passport.img_url)) {
				ImageDownloader downloader = new ImageDownloader(new ImageRequestListener() {

					@Override
					public void onRequestSucceeded(ImageResp response) {
						// The bitmap is applied only if the row still shows the comment whose
						// avatar was requested. Otherwise an old download would overwrite the new
						// avatar.
						if (response.url.equals(userPhoto.getTag())) {
							userPhoto.setImageBitmap(response.bitmap);
						}
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(CyanCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
					}
				});
				downloader.execute(comment.passport.img_url);
			}
			timeView.setText(sdf.format(new Date(comment.create_time)).toString());
			nickView.setText(comment.passport.nickname);
			// The count is stored as plain decimal text, because the upvote handler parses it back
			// with Integer.parseInt.
			countView.setText("" + comment.support_count);

			// 回复按钮点击事件处理
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is 80x45dp and focusable. showAsDropDown centers it over the
					// tapped view and moves it up by its own height so it sits above the view. For
					// example, a 600px view and a 240px popup give an x offset of 180.
					PopWindow view = new PopWindow(CyanCommentActivity.this);
					int popWindowWidth = WidgetUtil.dip2px(CyanCommentActivity.this, 80);
					int popWindowHeight = WidgetUtil.dip2px(CyanCommentActivity.this, 45);
					final PopupWindow popWindow = new PopupWindow(view, popWindowWidth, popWindowHeight, true);
					ColorDrawable dw = new ColorDrawable(0x00000000);
					popWindow.setBackgroundDrawable(dw);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					popWindow.showAsDropDown(v, v.getWidth() / 2 - popWindow.getWidth() / 2, -popWindow.getHeight());
					popWindow.setFocusable(true);
					Button reply = view.findViewById(REPLY_ID);
					// The tag tells which comment was tapped: the top-level content view carries
					// its row's comment, and each reply item carries its own comment, so the reply
					// targets that comment.
					final Comment clickedComment = (Comment) v.getTag();
					reply.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindow.dismiss();
							Log.e("3", clickedComment + "");
							editComment(clickedComment.comment_id, clickedComment.passport.nickname);
						}
					});
					popWindow.setOutsideTouchable(true);
				}
			};
			// Builds the nested reply block into the row's FOOT_LAYOUT. Item view ids run from 1
			// to len so the show-hidden handlers can find them with findViewById inside floorview.
			if (CollectionUtil.isNotEmpty(comment.comments)) {

				// 缩进样式楼中楼
				if (CyanSdk.config.ui.style.equals("indent")) {
					// Indent style sorts comment.comments itself by create_time, oldest first, so
					// the cached Comment objects see the new order too.
					List<Comment> floor = comment.comments;
					// 按回复时间排序
					Collections.sort(floor, new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {
							Comment comment1 = (Comment) lhs;
							Comment comment2 = (Comment) rhs;
							return comment1.getCreate_time().compareTo(comment2.getCreate_time());
						}
					});
					final int len = floor.size();

					BorderLineLinearLayout floorLayout = view.findViewById(FOOT_LAYOUT);
					final LinearLayout floorview = new LinearLayout(CyanCommentActivity.this);
					floorview.setOrientation(LinearLayout.VERTICAL);
					floorview.setPadding(0, 2, 0, 0);
					floorview.setId(FLOOR_VIEW);
					floorview.setBackgroundColor(0x25808080);
					// 记录参与回复人员的用户名
					Map<Long, String> table = new HashMap<Long, String>();
					// table holds only the replies already handled in this loop. A reply to
					// another reply therefore needs its target placed earlier in the sorted order,
					// so that table.get finds the target's nickname.
					int floornum = 1;
					for (Comment indent : floor) {
						table.put(indent.comment_id, indent.passport.nickname);
						IndentItem indentitem = new IndentItem(CyanCommentActivity.this);
						indentitem.setId(floornum);
						indentitem.setTag(indent);
						TextView time = indentitem.findViewById(IndentItem.FTIME_ID);
						time.setText(sdf.format(new Date(indent.create_time)).toString());
						TextView indentContent = indentitem.findViewById(IndentItem.RE_CMT);
						String replyStr = new String();
						// A direct reply to the top comment shows "nick : content". A reply to
						// another reply adds "回复 @" and the target's nickname.
						if (indent.reply_id == comment.comment_id) {
							replyStr = indent.passport.nickname + " :  " + indent.content;
						} else {
							replyStr = indent.passport.nickname + ":  回复 @" + table.get(indent.reply_id).toString() + " :  " + indent.content;
						}
						indentContent.setText(FaceConversionUtil.getExpressionString(replyStr, CyanCommentActivity.this));
						android.widget.LinearLayout.LayoutParams floorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						indentitem.setOnClickListener(listener);
						// Indent style shows the first three replies. For example, with len 5,
						// items 4 and 5 start hidden.
						if (len > 3 && floornum > 3) {
							indentitem.setVisibility(View.GONE);
						}
						floorview.addView(indentitem, floorLp);
						floornum++;
					}
					// The toggle row is added only when something is hidden, and it is appended
					// after the replies.
					if (len > 3) {
						final RelativeLayout showReply = new RelativeLayout(CyanCommentActivity.this);
						LinearLayout.LayoutParams showReplyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						TextView reply = new TextView(CyanCommentActivity.this);
						RelativeLayout.LayoutParams replyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						replyLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						reply.setPadding(WidgetUtil.dip2px(CyanCommentActivity.this, 10f), WidgetUtil.dip2px(CyanCommentActivity.this, 10f), 0, WidgetUtil.dip2px(CyanCommentActivity.this, 15f));
						reply.setTextColor(CyanSdk.config.ui.list_title);
						reply.setText("显示隐藏楼层");
						showReply.addView(reply, replyLp);
						showReply.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showReply.setVisibility(View.GONE);
								// Shows ids 4 to len, the same items hidden above, and the toggle
								// row hides itself.
								int j = 4;
								while (j <= len) {
									floorview.findViewById(j).setVisibility(View.VISIBLE);
									j++;
								}
							}
						});
						showReply.setBackgroundColor(Color.WHITE);
						floorview.addView(showReply, showReplyLp);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, WidgetUtil.dip2px(CyanCommentActivity.this, 10));
					floorview.setLayoutParams(lp);
					floorLayout.addView(floorview);
				} else {
					// 楼层楼中楼
					List<Comment> floor = new ArrayList<Comment>(comment.comments);
					// 逆序排列
					Collections.reverse(floor);
					// Floor style shows a reversed copy of comment.comments. The cached list keeps
					// its order, and floor number 1 is the first entry after reversing.
					final int len = floor.size();
					BorderLineLinearLayout floorLayout = view.findViewById(FOOT_LAYOUT);
					final LinearLayout floorview = new LinearLayout(CyanCommentActivity.this);
					floorview.setOrientation(LinearLayout.VERTICAL);
					floorview.setPadding(2, 2, 2, 2);
					floorview.setId(FLOOR_VIEW);
					floorview.setBackgroundColor(0x25808080);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					int floornum = 1;
					for (Comment f : floor) {
						FloorItem floorItem = new FloorItem(CyanCommentActivity.this);
						floorItem.setId(floornum);
						floorItem.setTag(f);
						TextView level = floorItem.findViewById(FloorItem.LEVEL_ID);
						level.setText("" + floornum);
						TextView floorNick = floorItem.findViewById(FloorItem.F_NICKNAME_ID);
						floorNick.setText(f.passport.nickname);
						TextView floorContent = floorItem.findViewById(FloorItem.RE_CMT);
						floorContent.setText(FaceConversionUtil.getExpressionString(f.content.toString(), CyanCommentActivity.this));
						android.widget.LinearLayout.LayoutParams floorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						floorItem.setOnClickListener(listener);
						// Floor style keeps the first floor and the last two. For example, with
						// len 6 floors 1, 5 and 6 show and 2 to 4 are hidden.
						if (len > 3 && floornum > 1 && floornum < len - 1) {
							floorItem.setVisibility(View.GONE);
						}
						floorview.addView(floorItem, floorLp);
						floornum++;
					}
					if (len > 3) {
						final RelativeLayout showReply = new RelativeLayout(CyanCommentActivity.this);
						LinearLayout.LayoutParams showReplyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						TextView reply = new TextView(CyanCommentActivity.this);
						RelativeLayout.LayoutParams replyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						replyLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						replyLp.setMargins(0, WidgetUtil.dip2px(CyanCommentActivity.this, 15f), WidgetUtil.dip2px(CyanCommentActivity.this, 10f), WidgetUtil.dip2px(CyanCommentActivity.this, 15f));
						reply.setTextColor(CyanSdk.config.ui.list_title);
						reply.setText("显示隐藏楼层");
						showReply.addView(reply, replyLp);
						showReply.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showReply.setVisibility(View.GONE);
								// Shows ids 2 to len-2, exactly the floors hidden above.
								int j = 2;
								while (j < len - 1) {
									floorview.findViewById(j).setVisibility(View.VISIBLE);
									j++;
								}
							}
						});
						// Index 1 puts the toggle row right after floor 1, where the hidden floors
						// would be.
						floorview.addView(showReply, 1, showReplyLp);
					}
					// Index 0 puts the floor block above the other children of FOOT_LAYOUT.
					floorLayout.addView(floorview, 0, lp);
				}
			}

			// 楼主的view
			contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The top-level content text is styled again on every bind, and FaceConversionUtil
			// turns the emoticon codes in the text into images.
			contentView.setPadding(0, WidgetUtil.dip2px(CyanCommentActivity.this, 10f), 0, WidgetUtil.dip2px(CyanCommentActivity.this, 20f));
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
			contentView.setText(FaceConversionUtil.getExpressionString(comment.content.toString(), CyanCommentActivity.this));

			// 楼主的附件
			if (CollectionUtil.isNotEmpty(comment.attachments)) {
				// Only the first attachment is shown. It appears as a 75x75dp thumbnail at index 1
				// of FOOT_LAYOUT, and a tap opens the full image.
				final Attachment attachment = comment.attachments.get(0);
				BorderLineLinearLayout footLayout = view.findViewById(FOOT_LAYOUT);
				final ImageView attachIm = new ImageView(CyanCommentActivity.this);
				attachIm.setId(ATTACHIM_ID);
				ImageDownloader downloader = new ImageDownloader(new ImageRequestListener() {
					@Override
					public void onRequestSucceeded(ImageResp response) {
						attachIm.setImageBitmap(response.bitmap);
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(CyanCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
					}
				});
				Pattern pattern = Pattern.compile("http://img\\.itc\\.cn/.*");
				Pattern cnc = Pattern.compile("http://comment\\.bjcnc\\.(scs|img)\\.sohucs\\.com/.*");
				Matcher matcher = pattern.matcher(attachment.url);
				Matcher cnc_m = cnc.matcher(attachment.url);
				String thumbUrl = new String();
				// The thumbnail URL depends on the host. The first pattern gets "_c120" appended.
				// The second keeps the path after "sohucs.com" and puts the 75x75 fill prefix in
				// front of it. Any other URL is loaded unchanged.
				if (matcher.matches()) {
					thumbUrl = attachment.url + "_c120";
				} else if (cnc_m.matches()) {
					thumbUrl = "http://comment.bjcnc.img.sohucs.com/c_fill,w_75,h_75,a_auto" + attachment.url.split("sohucs\\.com")[1];
				} else {
					thumbUrl = attachment.url;
				}
				downloader.execute(thumbUrl);
				android.widget.LinearLayout.LayoutParams im_Lp = new LinearLayout.LayoutParams(WidgetUtil.dip2px(CyanCommentActivity.this, 75), WidgetUtil.dip2px(CyanCommentActivity.this, 75));
				attachIm.setPadding(0, 0, 0, WidgetUtil.dip2px(CyanCommentActivity.this, 15));
				footLayout.addView(attachIm, 1, im_Lp);
				attachIm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The full-screen popup downloads the original attachment URL, not the
						// thumbnail, and a tap anywhere on it closes it.
						View view = new ImagePopWindow(CyanCommentActivity.this);

						final ImageView attachImage = view.findViewById(ImagePopWindow.ATTACH_IMAGE);
						ImageDownloader downloader = new ImageDownloader(new ImageRequestListener() {
							@Override
							public void onRequestSucceeded(ImageResp response) {
								attachImage.setImageBitmap(response.bitmap);
							}

							@Override
							public void onRequestFailed(CyanException e) {
								Toast.makeText(CyanCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
							}
						});
						downloader.execute(attachment.url);

						final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						ColorDrawable dw = new ColorDrawable(0x00000000);
						popWindow.setBackgroundDrawable(dw);
						popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						popWindow.setFocusable(true);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (popWindow.isShowing()) {
									popWindow.dismiss();
								}
							}
						});
					}
				});
			}

			// canUpvote is applied again on every bind, so a recycled row shows the right upvote icon
			// and color.
			if (canUpvote.get(position)) {
				// canUpvote is applied again on every bind, so a reused row shows the icon and
				// count color for the comment it now holds.
				ding.setImageBitmap(CyanSdk.ico20);
				ding.setBackgroundDrawable(null);
			} else {
				ding.setImageBitmap(CyanSdk.ico21);
				ding.setBackgroundDrawable(null);
				countView.setTextColor(CyanSdk.config.ui.after_clk);
			}

			ding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each position can be upvoted once per adapter. The count, icon and stored
					// support_count change before the server replies, and they stay changed if the
					// request fails.
					if (canUpvote.get(position)) {
						countView.setTextColor(CyanSdk.config.ui.after_clk);
						// The new count is the shown count plus one, so a label of "12" becomes
						// 13.
						int count = Integer.parseInt(countView.getText().toString()) + 1;
						countView.setText("" + count);
						ding.setImageBitmap(CyanSdk.ico21);
						ding.setBackgroundDrawable(null);
						// Maps the row position back to its list using the same layout as getView.
						// Positions after the second header are latest comments, and the rest are
						// hot comments.
						if (position > hots.size() + 1) {
							Comment newComment = latests.get(position - hots.size() - 2);
							newComment.support_count = count;
							latests.set(position - hots.size() - 2, newComment);
						} else {
							Comment newComment = hots.get(position - 1);
							newComment.support_count = count;
							hots.set(position - 1, newComment);
						}
						CyanSdk.getInstance(CyanCommentActivity.this).commentAction(topicId, comment.comment_id, CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {

							@Override
							public void onRequestSucceeded(CommentActionResp response) {

							}

							@Override
							public void onRequestFailed(CyanException e) {
								Toast.makeText(CyanCommentActivity.this, "不要顶太多次哟~ ", Toast.LENGTH_SHORT).show();
							}
						});
						// Set right after the request is sent, so a second tap on this row does
						// nothing.
						canUpvote.set(position, false);
					}
				}
			});
			contentView.setTag(comment);
			contentView.setOnClickListener(listener);
			return view;
		}

		/**
		 * State 0 appends a page result, and any other value prepends a new post. One canUpvote entry
		 * is added each time so that canUpvote stays as long as getCount().
		 */
		public void addItem(Comment item, int state) {
			// Keeping canUpvote aligned with getCount() matters because getContentView and the
			// upvote handler index it by row position. A prepended latest comment takes position
			// hots.size()+2, so its flag goes in at that index and shifts the later flags with
			// their rows.
			if (state == 0) {
				latests.add(item);
			} else {
				latests.add(0, item);
				canUpvote.add(hots.size() + 2, true);
				return;
			}
			canUpvote.add(true);
		}
	}

	// 载入下一页评论
	private void getNextPage(final MyAdapter myAdapter) {
		// The page number is raised before the request. loadingNextPage blocks further requests
		// from onScrollStateChanged until a callback clears it.
		curPageNo++;
		loadingNextPage = true;
		// Pages must be as long as the first one (latestsize) for the page numbers to line up.
		CyanSdk.getInstance(CyanCommentActivity.this).getTopicComments(topicId, CyanSdk.config.comment.latestsize, curPageNo, CyanSdk.config.ui.style, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size,
				new CyanRequestListener<TopicCommentsResp>() {
					@Override
					public void onRequestSucceeded(TopicCommentsResp response) {
						loadingNextPage = false;
						nextPageButton.setVisibility(View.GONE);
						// An empty page lowers curPageNo again, so the next scroll to the end asks
						// for the same page. For example, page 3 comes back empty and the next
						// request is for page 3 again.
						if (!CollectionUtil.isNotEmpty(response.comments)) {
							curPageNo--;
						}
						cacheData(response.comments);
						for (Comment item : response.comments) {
							myAdapter.addItem(item, 0);
						}
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestFailed(CyanException e) {
						// A failed request also lowers curPageNo, so that page is requested again
						// on the next scroll to the end.
						loadingNextPage = false;
						nextPageButton.setVisibility(View.GONE);
						curPageNo--;
						Toast.makeText(CyanCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 点击回复,打开评论编辑窗口
	private void editComment(final long replyId, final String replyName) {
		// replyId is kept for onActivityResult, which uses it to attach the ancestor chain to the
		// new comment once the post comes back.
		this.replyId = replyId;
		this.replyName = replyName;
		Intent intent = new Intent(CyanCommentActivity.this, CyanPostCommentActivity.class);
		intent.putExtra("topic_id", topicId);
		intent.putExtra("reply_id", replyId);
		intent.putExtra("reply_nick", replyName);
		// onActivityResult acts on any RESULT_OK and does not check the request code.
		startActivityForResult(intent, 1);
	}
}
