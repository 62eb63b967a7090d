/*
 * Shows the comment list for one app on a key-driven detail screen and hosts a popup reached from
 * a comment button. Nothing is built until onFirstUserVisible runs: it shows the progress bar,
 * creates the CyAgent, builds the button and list, then loads comments by app id and topic URL.
 * Load and "zan" request results come back as messages to mHandler, which fills the list, hides
 * the progress bar or updates the zan state. The comment button opens a popup attached to the host
 * NewDetailActivity. It offers a download when the app is not installed, and a zan submit plus an
 * image when it is; closing it hands focus back through a delayed OPENFOCUS message.
 */
package com.dalvino.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.ItemClickListener;
import base.event.ViewListener;
import base.fragment.DetailFragment;
import base.layout.RelativeLayoutHelper;
import base.nview.BaseButton;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.LogUtil;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.MusicHelper.MusicType;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.adapter.CommentListAdapter;
import com.dalvino.api.HttpManager;
import com.dalvino.constant.Constant;
import com.dalvino.cy.CyAgent;
import com.dalvino.bean.DetailBean;
import com.dalvino.view.TwoStateButton;
import com.dalvino.widget.CommentFocusScrollListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import okhttp3.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 软件详情评论fragment
 */

public class CommentFragment extends DetailFragment implements
		OnItemClickListener, OnItemSelectedListener, ItemClickListener {

	/**
	 * Root view returned by onCreateView; it stays empty until initView adds the button and list
	 * on first visibility.
	 */
	private RelativeLayout layout;
	private TwoStateButton mBtnComment;
	private CommentListAdapter mListAdapter;
	private CommentFocusScrollListView mScrollListView;
	private String mAppId;
	private String mTopicUrl;
	/**
	 * Starts true and is set false only by the ZANSUCCESS case, so after one successful submit the
	 * popup's left button shows a toast instead of sending again.
	 */
	private boolean mIsZan = true;
	/**
	 * Recomputed from the package name on every comment-button click.
	 */
	private boolean mIsInstall = false;
	/**
	 * Holds only the most recently opened popup; it is null before the first click, which is when
	 * getLayoutBgVisiable returns -1.
	 */
	private RelativeLayout layoutdg = null;

	public CommentFragment() {
	}

	/**
	 * Set from the load response inside mHandler and handed straight to the new adapter.
	 */
	ArrayList<Comment> commentList;

	/**
	 * Must run before getDatas, which calls load on the mCyagent created here.
	 */
	@Override
	protected void initData() {
		mCyagent = new CyAgent();
		mCyagent.init(getActivity());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Stores the bean in the arguments bundle under Constant.Detail_Bean; the fragment gets no
	 * other arguments here.
	 */
	public static CommentFragment newInstance(int posstion, DetailBean bean) {
		CommentFragment fragment = new CommentFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(Constant.Detail_Bean, bean);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Returns an empty full-size container, so mBtnComment and mScrollListView stay null until
	 * onFirstUserVisible calls initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = new RelativeLayout(getActivity());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Positions and sizes are passed as raw numbers to
	 * RelativeLayoutHelper.createSizedLayoutParams; the list sits under the button and uses -2,
	 * the value of WRAP_CONTENT, as its height.
	 */
	private void initView() {

		layout.setBackgroundColor(getActivity().getResources().getColor(
				R.color.transparent));
		mBtnComment = new TwoStateButton(getActivity());
		ScreenAdapter.setScaledTextSize(mBtnComment, 40);
		mBtnComment.setTypeface(Typeface.DEFAULT_BOLD);
		mBtnComment.setTextColor(getResources().getColor(R.color.white));
		mBtnComment.setGravity(Gravity.CENTER);
		// Label comes from the host's lang table, row chosen by AppConfig.errorCount; the cast
		// throws if the host is not a NewDetailActivity.
		mBtnComment.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][5]);
		// Routes key-focus moves off the button to onItemEvent, which plays the sound and switches
		// pages.
		mBtnComment.setOnItemViewListener(this);
		mBtnComment.setFocusId(R.drawable.db1_2);
		mBtnComment.setUnFocusId(R.drawable.db1_1);
		mBtnComment.setBackgroundResource(R.drawable.db1_1);

		mBtnComment.setFocusable(true);
		layout.addView(mBtnComment,
				RelativeLayoutHelper.createSizedLayoutParams(568, 4, 326, 146,
						false));

		// Turning off clipping lets children draw outside their own bounds and outside the
		// layout's padding.
		layout.setClipToPadding(false);
		layout.setClipChildren(false);

		mScrollListView = new CommentFocusScrollListView(getActivity(), null);
		mScrollListView.setBackgroundColor(getResources().getColor(
				R.color.transparent));

		mScrollListView.setSelector(getResources().getDrawable(
				R.drawable.comment_list_selector));
		mScrollListView.setDivider(null);
		LayoutParams layoutParams = RelativeLayoutHelper
				.createSizedLayoutParams(30, 126, 1380, -2, false);

		layout.addView(mScrollListView, layoutParams);
		mScrollListView.setPadding(0, ScreenAdapter.scaleWidth(20), ScreenAdapter.scaleWidth(20), ScreenAdapter.scaleWidth(8));
		mScrollListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mScrollListView.setVerticalScrollBarEnabled(false);
		// The fragment receives the list's item events, clicks and selection changes, the last of
		// which starts the row marquee.
		mScrollListView.setItemViewListener(this);
		mScrollListView.setOnItemClickListener(this);
		mScrollListView.setOnItemSelectedListener(this);
		// The cursor stays hidden until focus moves down from the comment button, see onItemEvent
		// FOCUS_DOWN.
		mScrollListView.setShowCursor(false);

		mBtnComment.setOnClickListener(commentBtnListenner);
	}

	/**
	 * Both the app id and the topic URL must be non-empty to start a load; otherwise only a toast
	 * is shown. The load result is not handled here: each callback wraps it in a message to
	 * mHandler, so the list and progress bar are only touched in handleMessage.
	 */
	private void getDatas() {
		mAppId = detailBean.getAppid();
		mTopicUrl = detailBean.getTopic_url();
		if (!TextUtils.isEmpty(mTopicUrl) && !TextUtils.isEmpty(mAppId)) {
			LogUtil.d("cyan url = " + mTopicUrl);
			mCyagent.load(mAppId, mTopicUrl,
					new CyanRequestListener<TopicLoadResp>() {
						private Message msg = null;

						@Override
						public void onRequestSucceeded(TopicLoadResp data) {
							msg = Message.obtain(mHandler, GETCYANDATA);
							msg.obj = data;
							msg.sendToTarget();
						}

						@Override
						public void onRequestFailed(CyanException exception) {
							msg = Message.obtain(mHandler, GETCYANERROR);
							msg.obj = exception;
							msg.sendToTarget();
						}
					});
		} else {
			Toast.makeText(getActivity(), "url 为null ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Message codes for mHandler; each is used only as a switch case, so only their distinctness
	 * matters.
	 */
	private final int GETCYANDATA = 0x01;
	private final int GETCYANERROR = 0x02;
	private final int ZANSUCCESS = 0x04;
	private final int ZANERROR = 0x08;
	private final int OPENFOCUS = 0x10;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment. Every
	 * case needs the activity, so messages that arrive after detach are dropped.
	 */
	private Handler mHandler = new Handler() {
		private TopicLoadResp res;

		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case GETCYANDATA :
					res = (TopicLoadResp) msg.obj;
					LogUtil.d("data.topic_id = " + res.topic_id);

					// A new adapter is built for each response rather than updating an existing
					// one.
					commentList = res.comments;
					mListAdapter = new CommentListAdapter(getActivity(),
							commentList);
					// The progress bar shown in onFirstUserVisible is hidden on success and on a
					// load failure.
					instance.hiddenProgressBar();
					mScrollListView.setAdapter(mListAdapter);
					// 为评论按钮初始化焦点id
					initFocus();
					break;
				case GETCYANERROR :
					CyanException exception = (CyanException) msg.obj;
					LogUtil.d("exception :" + exception.getMessage());
					instance.hiddenProgressBar();
					break;
				case ZANSUCCESS :
					((NewDetailActivity)getActivity()).refreshZan();
					CustomizeToast.toast(getActivity(),
							instance.lang[AppConfig.errorCount][32]);
					mIsZan = false;
					break;
				case ZANERROR :
					Exception zanex = (Exception) msg.obj;
					LogUtil.d("exception :" + zanex.getMessage());
					break;
				// Sent by setLayoutBgVisiable with a 200 ms delay to give detail focus back to the
				// activity.
				case OPENFOCUS :
					((NewDetailActivity)getActivity()).setDetailFocus(true);
					break;
			}
		};
	};

	/**
	 * Sets a fixed focus id as the button's up neighbour; it is called only from the GETCYANDATA
	 * case.
	 */
	private void initFocus() {
		mBtnComment.setNextFocusUpId(65552);
	}

	/**
	 * Checks install state at click time, so installing or removing the app between clicks changes
	 * which popup is built.
	 */
	OnClickListener commentBtnListenner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MusicHelper.getInstance().play(MusicType.Queding);
			// 判断当前应用是否已经被安装
			mIsInstall = DownloadAppStatusUtils.getInstance().isAppInstalled(
					detailBean.getPackname());
			// 弹出对应的dialog
			initDialog(getActivity(), mIsInstall);
		}
	};
	private CyAgent mCyagent;

	private void commitZanToCYan(Comment item, int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {



	}

	/**
	 * Builds a new popup on each click. When not installed, it shows the lang[23] text and a left
	 * button labelled lang[24] that starts the host's download. When installed, that text is
	 * hidden and an image plus a lang[26] caption are added, and the left button submits a zan.
	 * The right button only closes the popup, and the left button also closes it after acting.
	 */
	private void initDialog(Context context, final boolean isInstall) {

		LogUtil.d("width = " + ScreenAdapter.getScreenWidth() + ",height = "
				+ ScreenAdapter.getScreenHeight());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		layoutdg = (RelativeLayout) inflater.inflate(R.layout.tvcustom_dialog,
				(ViewGroup) getActivity().findViewById(R.id.layout_root));
		TextView tv = (TextView) layoutdg.findViewById(R.id.tvcomment_data);
		tv.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(223,
				246, -1, -1, true));
		ScreenAdapter.setScaledTextSize(tv, 40);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setText(instance.lang[AppConfig.errorCount][23]);
		if (!isInstall) {
			tv.setVisibility(View.VISIBLE);

		} else {
			tv.setVisibility(View.GONE);

			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(RelativeLayoutHelper
					.createSizedLayoutParams(301, 40, 300, 300, false));
			imageView.setImageResource(R.drawable.comment_code_default);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// The remote image is loaded only for a non-empty URL; otherwise, or on load error,
			// the default drawable stays.
			if(!TextUtils.isEmpty(detailBean.getEwimg())){
				Picasso.with(context).load(detailBean.getEwimg()).error(R.drawable.comment_code_default).into(imageView);
			}

			TextView textview = new TextView(context);
			textview.setLayoutParams(RelativeLayoutHelper
					.createSizedLayoutParams(148, 366, -1, -1, true));
			textview.setTextColor(getResources().getColor(R.color.white));
			ScreenAdapter.setScaledTextSize(textview, 40);

			textview.setText(instance.lang[AppConfig.errorCount][26]);

			layoutdg.addView(imageView);
			layoutdg.addView(textview);
		}

		LinearLayout mBtnGroup = (LinearLayout) layoutdg
				.findViewById(R.id.btngroup_comment);

		mBtnGroup.setLayoutParams(RelativeLayoutHelper
				.createSizedLayoutParams(109, 418, 670, 142, false));

		final BaseButton leftbtn = (BaseButton) layoutdg
				.findViewById(R.id.dialog_btn_left);
		final BaseButton rightbtn = (BaseButton) layoutdg
				.findViewById(R.id.dialog_btn_right);

		// Every direction from each button points back to itself except left-to-right and
		// right-to-left, so key focus cannot leave the popup.
		leftbtn.setNextFocusLeftId(leftbtn.getId());
		leftbtn.setNextFocusUpId(leftbtn.getId());
		leftbtn.setNextFocusRightId(rightbtn.getId());
		leftbtn.setNextFocusDownId(leftbtn.getId());
		rightbtn.setNextFocusLeftId(leftbtn.getId());
		rightbtn.setNextFocusUpId(rightbtn.getId());
		rightbtn.setNextFocusRightId(rightbtn.getId());
		rightbtn.setNextFocusDownId(rightbtn.getId());
		// Only plays sounds: the edge sound for the three blocked directions and the move sound
		// for the one leading to the other button.
		leftbtn.setOnViewListener(new ViewListener() {
			@Override
			public void onViewEvent(int eventType, View view) {
				switch (eventType) {
					case View.FOCUS_DOWN :
						MusicHelper.getInstance().play(MusicType.Bianyuan);
						break;
					case View.FOCUS_UP :
						MusicHelper.getInstance().play(MusicType.Bianyuan);
						break;
					case View.FOCUS_LEFT :
						MusicHelper.getInstance().play(MusicType.Bianyuan);
						break;
					case View.FOCUS_RIGHT :
						MusicHelper.getInstance().play(MusicType.Fangxinag);
						break;
				}

			}

			@Override
			public void onViewClick(View view) {
				MusicHelper.getInstance().play(MusicType.Queding);
			}

			@Override
			public void back(View view) {
				MusicHelper.getInstance().play(MusicType.Fanhui);
			}
		});
		rightbtn.setOnViewListener(new ViewListener() {

			@Override
			public void onViewEvent(int eventType, View view) {
				switch (eventType) {
					case View.FOCUS_DOWN :
						MusicHelper.getInstance().play(MusicType.Bianyuan);
						break;
					case View.FOCUS_UP :
						MusicHelper.getInstance().play(MusicType.Bianyuan);
						break;
					case View.FOCUS_LEFT :
						MusicHelper.getInstance().play(MusicType.Fangxinag);
						break;
					case View.FOCUS_RIGHT :
						MusicHelper.getInstance().play(MusicType.Bianyuan);
						break;
				}

			}

			@Override
			public void onViewClick(View view) {
				MusicHelper.getInstance().play(MusicType.Queding);
			}

			@Override
			public void back(View view) {
				MusicHelper.getInstance().play(MusicType.Fanhui);
			}
		});
		leftbtn.setGravity(Gravity.CENTER);

		rightbtn.setGravity(Gravity.CENTER);

		leftbtn.setTextColor(getResources().getColor(R.color.white));
		rightbtn.setTextColor(getResources().getColor(R.color.white));
		rightbtn.setBackgroundResource(R.drawable.comment_btn_selector);
		ScreenAdapter.setScaledTextSize(leftbtn, 40);
		ScreenAdapter.setScaledTextSize(rightbtn, 40);
		// Only the not-installed case sets the left button's text here; the installed case changes
		// just its background.
		if (!isInstall) {
			leftbtn.setText(instance.lang[AppConfig.errorCount][24]);
			leftbtn.setBackgroundResource(R.drawable.comment_btn_selector);
		} else {
			leftbtn.setBackgroundResource(R.drawable.comment_zanbtn_selector);
		}

		rightbtn.setText(instance.lang[AppConfig.errorCount][22]);

		leftbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isInstall) {
					((NewDetailActivity) getActivity()).download();

				} else {
					if (mIsZan) {
						// 提交赞
						submitZan();
					} else {
						CustomizeToast.toast(getActivity(),
								instance.lang[AppConfig.errorCount][33]);
					}

				}
				// Both branches close the popup through setLayoutBgVisiable, which also returns
				// focus to the comment button.
				if (layoutdg.getVisibility() == View.VISIBLE) {
					setLayoutBgVisiable(layoutdg);
				}
			}
		});

		rightbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layoutdg.getVisibility() == View.VISIBLE) {
					setLayoutBgVisiable(layoutdg);
				}
			}
		});

		layoutdg.setBackgroundResource(R.drawable.comment_diabg);

		LayoutParams bgLayoutParams = RelativeLayoutHelper
				.createSizedLayoutParams(508, 210, 905, 608, false);

		((NewDetailActivity) getActivity()).addMainDialog(layoutdg, bgLayoutParams);
		// The popup is attached to the host activity through addMainDialog rather than to this
		// fragment's layout. It is shown and focused so that keys go to its buttons.
		layoutdg.setVisibility(View.VISIBLE);
		layoutdg.requestFocus();
	}

	/**
	 * Returns the latest popup's View visibility constant, or -1 if none has been opened; -1
	 * cannot be confused with VISIBLE, INVISIBLE or GONE.
	 */
	public int getLayoutBgVisiable() {
		if (null != layoutdg) {
			return layoutdg.getVisibility();
		} else {
			return -1;
		}
	}

	public View getLayoutBg() {
		return layoutdg;
	}

	/**
	 * Closes a popup by hiding it and removing it from the host, disables detail focus, and moves
	 * focus to the comment button. After 200 ms, OPENFOCUS re-enables detail focus, so the button
	 * holds focus before the host's own focus handling resumes.
	 */
	public void setLayoutBgVisiable(View layoutBg) {
		if (null != layoutBg) {
			layoutBg.setVisibility(View.GONE);
			((NewDetailActivity) getActivity()).removeMainDialog(layoutBg);
		}
		((NewDetailActivity) getActivity()).setDetailFocus(false);
		mBtnComment.requestFocus();
		mHandler.sendEmptyMessageDelayed(OPENFOCUS, 200);
	}

	/**
	 * Sends the app id to the zan endpoint. Errors go to mHandler as ZANERROR with the exception,
	 * success goes as ZANSUCCESS, and the raw string response is ignored.
	 */
	private void submitZan() {

		HttpManager.commitZan("submitzan", "http://down.appstore.example/api/down/ding.php?",
				detailBean.getAppid(),
				new OkHttpClientManager.ResultCallback<DetailBean>() {
					@Override
					public void onError(Request request, Exception e) {
						Message msg = Message.obtain(mHandler, ZANERROR);
						msg.obj = e;
						msg.sendToTarget();
					}

					@Override
					public void onResponse(String response) {

					}

					@Override
					public void onSuccess(DetailBean response) {
						Message.obtain(mHandler, ZANSUCCESS).sendToTarget();
					}
				});

	}

	private void reset() {
		layout = null;
		mBtnComment = null;
		mListAdapter = null;
		mScrollListView = null;
		mCyagent = null;
		layoutdg = null;
	}

	/**
	 * Removing all messages with a null token drops pending load and zan results and the delayed
	 * OPENFOCUS, so none of them reach views after destruction.
	 */
	@Override
	public void onDestroyView() {
		if (mScrollListView != null) {
			if (mScrollListView.getAdapter() != null) {
				mScrollListView = null;
			}
		}
		mHandler.removeCallbacksAndMessages(null);
		System.gc();
		super.onDestroyView();
	}

	/**
	 * The selected row must contain a TextView tagged "commentitemcontent", otherwise this throws.
	 * A marquee runs only on a focused or selected TextView, so it is made single-line and focused
	 * to scroll long text up to 10 times.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		TextView itemcontent = (TextView) view
				.findViewWithTag("commentitemcontent");
		itemcontent.setEllipsize(TruncateAt.MARQUEE);
		itemcontent.setSingleLine(true);
		itemcontent.setMarqueeRepeatLimit(10);
		itemcontent.requestFocus();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Only moves starting from mBtnComment play a sound. Down from the button shows the list
	 * cursor. Left hides it, asks the download fragment, if any, to restore its focus, and calls
	 * changeSelectViewpageState with 0. Right hides the cursor and calls it with 2.
	 */
	@Override
	public void onItemEvent(int eventType, View view) {
		if (view == mBtnComment) {
			MusicHelper.getInstance().play(MusicType.Fangxinag);
		}
		switch (eventType) {
			case View.FOCUS_DOWN :
				if (view == mBtnComment) {
					mScrollListView.setShowCursor(true);
				}
				break;
			case View.FOCUS_UP :
				if (view == mBtnComment) {

				}
				break;
			case View.FOCUS_LEFT :
				if (instance.getDownloadFragment() != null) {
					instance.getDownloadFragment().disPatchFocusWhenResume();
				}
				instance.changeSelectViewpageState(0, false);
				mScrollListView.setShowCursor(false);
				break;
			case View.FOCUS_RIGHT :
				mScrollListView.setShowCursor(false);
				instance.changeSelectViewpageState(2, false);
				break;
		}
	}

	@Override
	public void onItemClick(View view) {

	}

	/**
	 * Does nothing before initView has run. The list is made unfocusable so focus lands on the
	 * comment button; after 200 ms a plain Handler restores focusability for both key and touch
	 * mode.
	 */
	public void disPatchFocusWhenResume() {
		if (mScrollListView != null && mBtnComment != null) {
			mScrollListView.setShowCursor(false);
			mScrollListView.setFocusable(false);
			mBtnComment.requestFocus();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mScrollListView.setFocusable(true);
					mScrollListView.setFocusableInTouchMode(true);
				}
			}, 200);
		}
	}

	/**
	 * The order matters: initData creates mCyagent, which getDatas uses, and initView creates
	 * mScrollListView, which the GETCYANDATA case fills. The progress bar shown first is hidden by
	 * mHandler on both load success and load failure.
	 */
	@Override
	public void onFirstUserVisible() {
	  instance.showProgressBar();
		initData();
		initView();
		getDatas();
	}

	@Override
	public void onUserVisible() {

	}

	@Override
	public void onFirstUserInvisible() {

	}

	@Override
	public void onUserInvisible() {

	}
}
