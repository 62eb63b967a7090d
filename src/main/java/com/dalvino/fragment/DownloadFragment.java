/*
 * Builds one tab of a detail screen from a DetailBean: a row of up to four screenshots above a
 * text panel that shows fields and either update notes or a summary. No content exists after
 * onCreateView, which returns an empty root; onFirstUserVisible fills it by calling initView and
 * then initFocus, and most other methods need that to have happened first. Key events from the
 * screenshot row and from the panel move focus between them, the host's downloadBtn and the next
 * page, and each move plays a MusicHelper sound. Clicking the panel builds a full-screen dialog
 * through the host activity once, and later clicks only toggle that dialog's visibility.
 */
package com.dalvino.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.ItemClickListener;
import base.event.ViewListener;
import base.event.ViewOutListener;
import base.fragment.DetailFragment;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.FocusFrameLayout;
import base.nview.ScrollFocusLayout;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader;
import com.dalvino.helper.MusicHelper;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.constant.Constant;
import com.dalvino.bean.DetailBean;
import com.dalvino.view.TitleText;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the item listener of moveLayout and as the view listener of contentLayout
 * and contentDialog, so every key and click event from these views ends up in this class.
 */
public class DownloadFragment extends DetailFragment implements
		ItemClickListener, ViewListener, ViewOutListener {

	/**
	 * Root view returned by onCreateView; initView adds the row and the panel to it, so it must
	 * already exist when initView runs.
	 */
	private RelativeLayout layout;

	/**
	 * Same URLs as imgsUrlList in the same order, as an array; onItemClick passes it with the
	 * clicked index so the snapshot viewer opens on the matching picture.
	 */
	private String[] buffer;
	private FocusFrameLayout contentLayout;
	private ScrollFocusLayout moveLayout;
	/**
	 * Parallel to imgsUrlList: the view at index i shows the URL at index i.
	 */
	private List<ImageView> imgList;
	private List<String> imgsUrlList;
	/**
	 * Stays null until the panel is first clicked; onViewClick uses null to decide between
	 * building the dialog and toggling it.
	 */
	private FocusFrameLayout contentDialog;

	/**
	 * showContent reassigns these five label fields, so once the dialog exists they refer to the
	 * dialog's labels and no longer to the panel's.
	 */
	private TitleText jjVer;
	private TitleText jjEvn;
	private TitleText jjDate;
	private TitleText jjlang;
	private TitleText jjjj;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stores the bean in the argument bundle, which Android keeps when it recreates the fragment;
	 * index is not stored.
	 */
	public static DownloadFragment newInstance(int index, DetailBean bean) {
		Bundle args = new Bundle();
		args.putSerializable(Constant.Detail_Bean, bean);
		DownloadFragment fragment = new DownloadFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only the empty root is built here; its children are added later in initView, which runs
		// on first user visibility.
		layout = new RelativeLayout(getActivity());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void initView() {
		// getPiclist must not be null. An empty string still splits into one empty element, so one
		// image view with an empty URL is created.
		String[] strs = detailBean.getPiclist().split(",");
		imgList = new ArrayList<>();
		imgsUrlList = new ArrayList<>();
		// Caps the count at four, for example six URLs give s = 4 and two URLs give s = 2.
		int s = strs.length > 4 ? 4 : strs.length;// 最多取4张截图
		for (int i = 0; i < s; i++) {// 加入list
			imgsUrlList.add(strs[i]);
			ImageView iv = new ImageView(getActivity());
			iv.setBackgroundResource(R.drawable.default_snap2);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imgList.add(iv);
			iv.setFocusable(true);
		}

		buffer = imgsUrlList.toArray(new String[0]);
		moveLayout = new ScrollFocusLayout(getActivity());
		for (int i = 0; i < imgList.size(); i++) {
			// Each picture is 428 wide with a 24 gap, so x = 60 + i * 452: i = 0 gives 60, i = 1
			// gives 512 and i = 3 gives 1416, ending at 1844.
			moveLayout.addView(imgList.get(i),
					RelativeLayoutHelper.createSizedLayoutParams(60 + i * 452,
							40, 428, 240, true)); // 把截图添加到moveLayout里
			ImageLoader.getInstance().load(imgsUrlList.get(i), imgList.get(i));
		}
		layout.setClipChildren(false);
		layout.addView(moveLayout,
				RelativeLayoutHelper.createSizedLayoutParams(0, 0, RelativeLayout.LayoutParams.WRAP_CONTENT, 330, true));

		moveLayout.setScreenWidth(1336);
		moveLayout.setLeftMargin(584);
		moveLayout.initLayout(R.drawable.details_focus, 58, 192, 192, 42, 42,
				42, 42);
		// The focus frame starts hidden; showFocus and hideFocus switch it later through
		// setShowFocus.
		moveLayout.hideFocus();
		moveLayout.setClipChildren(false);
		moveLayout.setClipToPadding(false);
		moveLayout.setScale(true);
		moveLayout.setScaleRate(1f);
		moveLayout.setMoveWithAnimation(true);
		moveLayout.setOnItemViewListener(this);
		moveLayout.setShowFocus(false);
		instance.setMoveLayoutView(moveLayout);

		contentLayout = new FocusFrameLayout(getActivity());
		// The panel starts at y = 300, which is inside the 330-high strip used by the row above
		// it.
		layout.addView(contentLayout,
				RelativeLayoutHelper.createSizedLayoutParams(48, 300, 1336,
						520, true));
		contentLayout.setFocusable(true);
		contentLayout.setFocusParams(R.drawable.details_focus, 62, 192, 192,
				40, 40, 40, 40);
		contentLayout.setClipChildren(false);
		contentLayout.setClipToPadding(false);
		contentLayout.setOnViewListener(this);
		contentLayout.setRb(270);
		// Must run after contentLayout is created, because initContentLayout adds its labels to
		// it.
		initContentLayout();
	}

	private void initContentLayout() {
		jjVer = new TitleText(getActivity());
		jjVer.setcolor(Color.WHITE, 0x88FFFFFF);
		jjVer.setFontSize(ScreenAdapter.scaleHeight(34));
		jjVer.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentLayout.addView(jjVer,
				RelativeLayoutHelper.createSizedLayoutParams(12, 6, 480, 36, false));
		jjEvn = new TitleText(getActivity());
		jjEvn.setcolor(Color.WHITE, 0x88FFFFFF);
		jjEvn.setFontSize(ScreenAdapter.scaleHeight(34));
		jjEvn.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentLayout.addView(jjEvn,
				RelativeLayoutHelper.createSizedLayoutParams(560, 6, 600, 36, false));
		jjDate = new TitleText(getActivity());
		jjDate.setcolor(Color.WHITE, 0x88FFFFFF);
		jjDate.setFontSize(ScreenAdapter.scaleHeight(34));
		jjDate.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentLayout.addView(jjDate,
				RelativeLayoutHelper.createSizedLayoutParams(12, 68, 600, 36, false));
		jjlang = new TitleText(getActivity());
		jjlang.setcolor(Color.WHITE, 0x88FFFFFF);
		jjlang.setFontSize(ScreenAdapter.scaleHeight(34));
		jjlang.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentLayout.addView(jjlang,
				RelativeLayoutHelper.createSizedLayoutParams(560, 68, 800, 36, false));
		jjjj = new TitleText(getActivity());
		jjjj.setcolor(Color.WHITE, 0x88FFFFFF);
		jjjj.setFontSize(ScreenAdapter.scaleHeight(34));
		jjjj.setSpace(12);
		jjjj.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentLayout.addView(jjjj,
				RelativeLayoutHelper.createSizedLayoutParams(12, 130, 1320, 189, false));
		// Each label prefix is read from the activity's lang table, using row AppConfig.errorCount
		// and a fixed column from 14 to 19; the cast fails if the host is not a NewDetailActivity.
		jjVer.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][14]
				+ detailBean.getAppver());
		jjVer.vaildTextWidth(22);
		jjEvn.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][15]
				+ detailBean.getXtzdyq());
		jjEvn.vaildTextWidth(15);
		jjDate.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][16]
				+ detailBean.getLastapp());
		jjlang.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][17]
				+ detailBean.getZzhe());
		jjlang.vaildTextWidth(6);

		// Update notes are shown only when the host reports an update and getUpinfo is non-empty;
		// in every other case the summary is shown.
		if (instance.isNeedUpdate()
				&& detailBean.getUpinfo() != null
				&& !"".equals(detailBean.getUpinfo())) {
			// Splitting on CRLF drops trailing empty pieces, so "abc\r\n" gives one element. For
			// "Fix A\r\nFix B\r\nFix C" the panel shows the label, then Fix A and Fix B; if the
			// first line is 40 characters long, only that line is shown.
			String tmp[] = detailBean.getUpinfo().split("\r\n");
			if ((tmp.length > 1 && tmp[0].length() <= 30))
				jjjj.setText(instance.lang[AppConfig.errorCount][18]
						+ "\r\n" + tmp[0] + "\r\n" + tmp[1]);
			else
				jjjj.setText(instance.lang[AppConfig.errorCount][18]
						+ "\r\n" + (tmp.length > 0 ? tmp[0] : ""));
		} else {
			jjjj.setText(instance.lang[AppConfig.errorCount][19]
					+ detailBean.getSummary());
			jjjj.vaildTextWidth(108);
		}



		// Redraws each label so the text set above is painted right away.
		jjVer.invalidate();
		jjEvn.invalidate();
		jjDate.invalidate();
		jjlang.invalidate();
		jjjj.invalidate();
	}

	/**
	 * Gives both views fixed ids so the next-focus links can name them: down from the row goes to
	 * the panel, up from the panel goes to the row, and left from the panel points to the panel
	 * itself, so focus stays there. Needs the views from initView.
	 */
	private void initFocus() {
		moveLayout.setId(65545);
		contentLayout.setId(65540);
		moveLayout.setNextFocusDownId(contentLayout.getId());
		contentLayout.setNextFocusUpId(moveLayout.getId());
		contentLayout.setNextFocusLeftId(contentLayout.getId());
	}

	/**
	 * Builds the overlay one time only, because onViewClick calls it only while contentDialog is
	 * null. The jj labels are created again here for the dialog, at new positions and a smaller
	 * size of 32.
	 */
	private void showContent() {
		contentDialog = new FocusFrameLayout(getActivity());
		contentDialog.setBackgroundColor(0xe0000000);
		contentDialog.setFocusParams(R.drawable.details_focus, 62, 192, 192,
				40, 40, 40, 40);
		contentDialog.setFocusable(false);
		contentDialog.setClipChildren(false);
		contentDialog.setClipToPadding(false);

		View bar = new View(getActivity());
		bar.setBackgroundResource(R.drawable.details_down_bg);
		contentDialog.addView(bar,
				RelativeLayoutHelper.createSizedLayoutParams(260, 108, 1400, 862, false));

		jjVer = new TitleText(getActivity());
		jjVer.setcolor(Color.WHITE, 0x88FFFFFF);
		jjVer.setFontSize(ScreenAdapter.scaleHeight(32));
		jjVer.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentDialog.addView(jjVer,
				RelativeLayoutHelper.createSizedLayoutParams(378, 188, 480, 36, false));
		jjEvn = new TitleText(getActivity());
		jjEvn.setcolor(Color.WHITE, 0x88FFFFFF);
		jjEvn.setFontSize(ScreenAdapter.scaleHeight(32));
		jjEvn.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentDialog.addView(jjEvn,
				RelativeLayoutHelper.createSizedLayoutParams(926, 188, 600, 36, false));
		jjDate = new TitleText(getActivity());
		jjDate.setcolor(Color.WHITE, 0x88FFFFFF);
		jjDate.setFontSize(ScreenAdapter.scaleHeight(32));
		jjDate.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentDialog.addView(jjDate,
				RelativeLayoutHelper.createSizedLayoutParams(378, 250, 600, 36, false));
		jjlang = new TitleText(getActivity());
		jjlang.setcolor(Color.WHITE, 0x88FFFFFF);
		jjlang.setFontSize(ScreenAdapter.scaleHeight(32));
		jjlang.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
		contentDialog.addView(jjlang,
				RelativeLayoutHelper.createSizedLayoutParams(926, 250, 800, 36, false));
		TextView line = new TextView(getActivity());
		line.setBackgroundResource(R.drawable.details_down_window_line);
		contentDialog.addView(line,
				RelativeLayoutHelper.createSizedLayoutParams(314, 316, 1292, 2, false));
		TextView jjtitle = new TextView(getActivity());
		jjtitle.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][19]);
		jjtitle.setTextColor(getResources().getColor(R.color.white));
		jjtitle.setTypeface(Typeface.DEFAULT_BOLD);
		ScreenAdapter.setScaledTextSize(jjtitle, 32);
		contentDialog.addView(jjtitle,
				RelativeLayoutHelper.createSizedLayoutParams(378, 335, -1, -1, true));
		TextView jjnr = new TextView(getActivity());
		jjnr.setText(detailBean.getSummary());
		jjnr.setTextColor(0x88FFFFFF);
		jjnr.setLineSpacing(1, 1.1f);
		ScreenAdapter.setScaledTextSize(jjnr, 32);
		contentDialog.addView(jjnr,
				RelativeLayoutHelper.createSizedLayoutParams(378, 385, 1160, 214, false));
		TextView line2 = new TextView(getActivity());
		line2.setBackgroundResource(R.drawable.details_down_window_line);
		contentDialog.addView(line2,
				RelativeLayoutHelper.createSizedLayoutParams(314, 625, 1200, 2, false));
		TextView jjtitle2 = new TextView(getActivity());
		jjtitle2.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][30]);
		jjtitle2.setTextColor(getResources().getColor(R.color.white));
		jjtitle2.setTypeface(Typeface.DEFAULT_BOLD);
		ScreenAdapter.setScaledTextSize(jjtitle2, 32);
		contentDialog.addView(jjtitle2,
				RelativeLayoutHelper.createSizedLayoutParams(378, 644, -1, -1, true));
		final TextView tvupdatelog1 = new TextView(getActivity());
		tvupdatelog1.setText(detailBean.getUpinfo());
		tvupdatelog1.setTextColor(0x88FFFFFF);
		tvupdatelog1.setLineSpacing(1, 1.1f);
		ScreenAdapter.setScaledTextSize(tvupdatelog1, 32);
		contentDialog.addView(
				tvupdatelog1,
				RelativeLayoutHelper.createSizedLayoutParams(378, 702, 1160,
						RelativeLayout.LayoutParams.MATCH_PARENT, true));
		// 更新日志超过5行时截断并加省略号
		tvupdatelog1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// The listener removes itself first, because the truncating setText below
					// causes another layout pass, and that pass would otherwise run this listener
					// again.
					@Override
					public void onGlobalLayout() {
						tvupdatelog1.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						if (tvupdatelog1.getLineCount() > 5) {
							int lineEndIndex = tvupdatelog1.getLayout()
									.getLineEnd(4);
							// getLineEnd(4) is the end offset of the fifth line, because lines
							// count from 0. Five characters are dropped before "..." is added, so
							// the result fits the same space. For example, if the fifth line ends
							// at offset 200, characters 0 to 194 are kept and "..." follows.
							String text = tvupdatelog1.getText()
									.subSequence(0, lineEndIndex - 5) + "...";
							tvupdatelog1.setText(text);
						}
					}
				});

		jjVer.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][14]
				+ detailBean.getAppver());
		jjVer.vaildTextWidth(22);
		jjEvn.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][15]
				+ detailBean.getXtzdyq());
		jjEvn.vaildTextWidth(15);
		jjDate.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][16]
				+ detailBean.getLastapp());
		jjlang.setText(((NewDetailActivity) getActivity()).lang[AppConfig.errorCount][17]
				+ detailBean.getZzhe());
		jjlang.vaildTextWidth(6);
		jjVer.invalidate();
		jjEvn.invalidate();
		jjDate.invalidate();
		jjlang.invalidate();
		// Covers the whole 1920 by 1080 screen, and the host activity's addMainDialog attaches it.
		RelativeLayout.LayoutParams params = RelativeLayoutHelper.createLayoutParams(0, 0,
				1920, 1080);
		((NewDetailActivity) getActivity()).addMainDialog(contentDialog, params);
		contentDialog.setOnViewListener(this);
	}

	/**
	 * Returns a View visibility constant, or -1 while the dialog has not been built.
	 */
	public int getContentDgVisiable() {
		return contentDialog != null ? contentDialog.getVisibility() : -1;
	}

	/**
	 * Does nothing until the dialog exists.
	 */
	public void setContentDgVisiable(int state) {
		if (contentDialog != null)
			contentDialog.setVisibility(state);
	}

	/**
	 * Drops the references to every built view, so a later initView would create them again.
	 */
	private void reset() {
		layout = null;
		moveLayout = null;
		imgList = null;
		imgsUrlList = null;
		contentLayout = null;
		contentDialog = null;
		jjVer = null;
		jjlang = null;
		jjjj = null;
		jjEvn = null;
		jjDate = null;

	}

	@Override
	public void onDestroyView() {
		// Only the screenshot row is torn down here, and only when both it and imgList are still
		// set; the panel and the dialog keep their references.
		if (moveLayout != null && imgList != null) {
			moveLayout.removeAllViews();
			moveLayout = null;
			imgList.clear();
			imgList = null;
		}
		System.gc();
		super.onDestroyView();
	}

	@Override
	public void onViewEvent(int keyEvent, View v) {
		switch (keyEvent) {
		case View.FOCUS_UP:
			if (v == contentLayout) {
				contentLayout.hideFocus();
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
			}
			break;
		case View.FOCUS_DOWN:
			if (v == contentLayout) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				v.requestFocus();
			}
			break;
		case View.FOCUS_LEFT:
			if (v == contentLayout) {
				contentLayout.setNextFocusLeftId(contentLayout.getId());
				contentLayout.requestFocus();
				MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
			}
			break;
		case View.FOCUS_RIGHT:
			if (v == contentLayout) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				instance.changeSelectViewpageState(
						1,
						false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onViewOutEvent(int keyEvent, View v) {

	}

	/**
	 * Back from the panel unblocks its events, the same state a click leaves after it hides the
	 * dialog.
	 */
	@Override
	public void back(View v) {
		MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
		if (v == contentLayout)
			contentLayout.setBlockEvent(false);
	}

	/**
	 * Goes through three states. With no dialog, it builds one. With the dialog visible, it hides
	 * it. With the dialog hidden, it shows it again. Events on the panel are blocked exactly while
	 * the dialog is shown.
	 */
	@Override
	public void onViewClick(View v) {
		if (v == contentLayout) {
			if (contentDialog == null) {
				showContent();
				MainActivity.onEvent("xiangqing_jianjie");
				MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
				contentLayout.setBlockEvent(true);
			}
			else if (contentDialog.getVisibility() == View.VISIBLE) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
				contentDialog.setVisibility(View.GONE);
				contentLayout.setBlockEvent(false);
			} else {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
				MainActivity.onEvent("xiangqing_jianjie");
				contentDialog.setVisibility(View.VISIBLE);
				contentLayout.setBlockEvent(true);
			}
		}
	}

	/**
	 * Left on the first picture pins focus to it and plays the edge sound. Up jumps to the host's
	 * downloadBtn. Right on the last picture hands off to the host's page switch. Down goes to the
	 * panel only when v belongs to the row.
	 */
	@Override
	public void onItemEvent(int keyEvent, View v) {
		switch (keyEvent) {
		case View.FOCUS_LEFT:
			if (moveLayout.indexOfItem(v) == 0) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				v.setNextFocusLeftId(v.getId());
			} else {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
			}
			break;
		case View.FOCUS_UP: {
			MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
			instance.downloadBtn.requestFocus();
			break;
		}
		case View.FOCUS_RIGHT:
			MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
			if (moveLayout != null && moveLayout.isLastItem(v)) {
				instance.changeSelectViewpageState(1, false);
			}
			break;
		case View.FOCUS_DOWN:
			MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
			if (moveLayout.containsItem(v)) {
				contentLayout.requestFocus();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The position of the clicked picture in the row indexes buffer, so the viewer starts at that
	 * picture; every other item then loses its focus state.
	 */
	@Override
	public void onItemClick(View v) {
		MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
		((NewDetailActivity) getActivity()).showSnap(moveLayout.indexOfItem(v), buffer);
		moveLayout.clearFocusExcept(v);
		MainActivity.onEvent("xiangqing_tu");
	}

	/**
	 * Null-safe, so it can be called before initView has built the row.
	 */
	public void init(boolean isUpdate) {
		if (moveLayout != null) {
			moveLayout.resetScroll(isUpdate);
		}
	}

	/**
	 * Not null-safe: it needs initView to have run first.
	 */
	public void moveLayoutGainFocus() {
		moveLayout.requestFocus();
	}

	/**
	 * Shows the row's frame, then keeps the panel unfocusable for 200 ms and afterwards makes it
	 * focusable in both key and touch mode. new Handler() binds to the calling thread's Looper, so
	 * this must be called on a thread that has one, such as the main thread.
	 */
	public void disPatchFocusWhenResume() {
		showFocus();
		contentLayout.setFocusable(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				contentLayout.setFocusable(true);
				contentLayout.setFocusableInTouchMode(true);
			}
		}, 200);
		if (moveLayout.getSelectPosition() == 0) {

		}

	}

	/**
	 * Takes focus away from the row, its items and the panel; nothing in this class turns the
	 * row's own focusability back on.
	 */
	public void unFocusItem() {
		moveLayout.setFocusable(false);
		moveLayout.disableItemFocus();
		contentLayout.setFocusable(false);
	}

	public void showFocus() {
		moveLayout.setShowFocus(true);
	}

	public void hideFocus() {
		moveLayout.setShowFocus(false);
	}

	/**
	 * Order matters: initFocus sets ids on the views that initView creates.
	 */
	@Override
	public void onFirstUserVisible() {
		initView();
		initFocus();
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
