/*
 * Shows the comment tab of an app detail screen: a like button, a feedback button, a comment list
 * and a loading spinner, all built in code in onCreateView. loadComments asks ServerApi for the
 * app's comments, and submitZan sends a like. Both network callbacks only post Messages to
 * handler, which updates the list, spinner and like state on the fragment's own looper. The like
 * button opens a dialog whose content depends on whether the app's package is downloaded.
 * Confirming there either hands off to the activity or submits a like, at most once successfully
 * per fragment. Everything reads detailBean and detailActivity.
 */
package com.dalvino.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.adapter.CommentAdapter;
import com.dalvino.api.ServerApi;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DetailBean;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.TipHelper;
import com.dalvino.leanbackmodule.mixDetail.bean.Comment;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.FocusButton;
import com.dalvino.widget.CommentListView;

import base.callback.ItemClickListener;
import base.callback.ViewListener;
import base.nview.KeyAwareButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ItemClickListener {

    /**
     * Message codes for handler; the values 1, 2, 4, 8 and 16 are distinct, which is all its
     * switch needs.
     */
    private final int MSG_COMMENTS = 0X01;
    private final int MSG_COMMENTS_ERROR = 0X02;
    private final int MSG_ZAN_SUCCESS = 1 << 2;
    private final int MSG_ZAN_ERROR = 1 << 3;
    private final int MSG_SHOW_DETAIL = 1 << 4;

    private RelativeLayout rootLayout;

    private CommentListView commentList;
    private CommentAdapter commentAdapter;

    private String topicUrl;
    private String appId;

    /**
     * True until a comment request is sent; set back to true only when that request fails, so
     * loadComments retries after errors but not after success.
     */
    private boolean needLoad = true;

    /**
     * Cleared after the first successful like; later confirms in the dialog show a tip instead of
     * sending another request.
     */
    private boolean zanEnabled = true;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private NProgressBar loadingBar;


    /**
     * Refilled in place by handler, so the same list object handed to CommentAdapter in initViews
     * is kept for the fragment's life.
     */
    private List<Comment> comments = new ArrayList<>();

    public FocusButton commentButton;

    public FocusButton gotoButton;

    /**
     * Holds the most recent like dialog so its button listeners can dismiss it; each showZanDialog
     * call replaces it.
     */
    private Dialog dialog = null;

    /**
     * Only the bean goes into the arguments, stored under the "detail_bean" key.
     */
    public static CommentFragment newInstance(int index, DetailBean bean) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("detail_bean", bean);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * initViews runs after rootLayout exists because it adds every child view to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {

        rootLayout = new RelativeLayout(getActivity());

        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViews();

        return rootLayout;
    }

    /**
     * Only gotoButton routes clicks here; the comment button uses zanClickListener instead. Each
     * field falls back to an empty string when detailBean is null, so the feedback screen still
     * opens without a bean.
     */
    @Override
    public void onClick(View v) {
        if (v == gotoButton) {
            ActivityLauncher.openDetailFeedBack(
                    detailBean == null ? "" : detailBean.getAppver(),
                    detailBean == null ? "" : detailBean.getAppid(),
                    detailBean == null ? "" : detailBean.getApptitle(),
                    detailBean == null ? "" : detailBean.getPackname()
            );
        }

    }

    /**
     * Moves focus to the like button unless the activity asked to skip default focus; does nothing
     * before initViews has created the button.
     */
    public void focusDefault() {
        if (!detailActivity.skipDefaultFocus && commentButton != null) {
            commentButton.requestFocus();
        }
    }


    /**
     * Both buttons share width 326, height 146 and top 4 and differ only in left position and
     * label; labels come from the activity's texts table, row AppConfig.language.
     */
    private void initViews() {

        int FOCUS_HEIGHT = 146;
        int FOCUS_WIDTH = 326;
        int BUTTON_START = 4;

        rootLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

        commentButton = new FocusButton(getActivity());
        ScaleUtils.scaleTextSize(commentButton, 40);
        commentButton.setTypeface(Typeface.DEFAULT_BOLD);
        commentButton.setTextColor(getResources().getColor(R.color.white));
        commentButton.setGravity(Gravity.CENTER);
        commentButton.setText(((NewDetailActivity) getActivity()).texts[AppConfig.language][5]);
        commentButton.setOnItemViewListener(this);
        commentButton.setFocusId(R.drawable.db1_2);
        commentButton.setUnFocusId(R.drawable.download_bj_a);
        commentButton.setBackground(R.drawable.download_bj_a);
        commentButton.setFocusable(true);
        rootLayout.addView(commentButton, LayoutUtils.createLayoutParams(386, BUTTON_START, FOCUS_WIDTH, FOCUS_HEIGHT, false));
        // Turning clipping off lets children draw outside their own bounds.
        rootLayout.setClipToPadding(false);
        rootLayout.setClipChildren(false);

        gotoButton = new FocusButton(getActivity());
        ScaleUtils.scaleTextSize(gotoButton, 40);
        gotoButton.setTypeface(Typeface.DEFAULT_BOLD);
        gotoButton.setTextColor(getResources().getColor(R.color.white));
        gotoButton.setGravity(Gravity.CENTER);
        gotoButton.setText(((NewDetailActivity) getActivity()).texts[AppConfig.language][35]);
        gotoButton.setOnItemViewListener(this);
        gotoButton.setFocusId(R.drawable.db1_2);
        gotoButton.setUnFocusId(R.drawable.download_bj_a);
        gotoButton.setBackground(R.drawable.download_bj_a);
        gotoButton.setFocusable(true);
        gotoButton.setOnClickListener(this);
        rootLayout.addView(gotoButton, LayoutUtils.createLayoutParams(744, BUTTON_START, FOCUS_WIDTH, FOCUS_HEIGHT, false));
        rootLayout.setClipToPadding(false);
        rootLayout.setClipChildren(false);

        commentList = new CommentListView(getActivity(), null);
        commentList.setBackgroundColor(getResources().getColor(R.color.transparent));
        commentList.setSelector(getResources().getDrawable(R.drawable.comment_list_selector));
        commentList.setDivider(null);
        RelativeLayout.LayoutParams params = LayoutUtils.createLayoutParams(30, 126, 1380, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        rootLayout.addView(commentList, params);
        commentList.setPadding(0, ScaleUtils.scaleValue(20), ScaleUtils.scaleValue(20), ScaleUtils.scaleValue(8));

        commentAdapter = new CommentAdapter(getActivity(), comments);
        commentList.setAdapter(commentAdapter);
        commentList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        commentList.setVerticalScrollBarEnabled(false);
        // The list reports directional focus moves through onItemSelected2 and row selection
        // through onItemSelected; its cursor starts hidden and is shown only when focus comes down
        // from a button.
        commentList.setItemViewListener(this);
        commentList.setOnItemClickListener(this);
        commentList.setOnItemSelectedListener(this);
        commentList.setShowCursor(false);

        // zanClickListener is a field initializer, so it already exists here even though it is
        // declared lower in the class.
        commentButton.setOnClickListener(zanClickListener);

        //loading

        loadingBar = new NProgressBar(getActivity());
        // Shown only while comments are still to be loaded. Hidden when they arrive or on error.
        loadingBar.setVisibility(needLoad ? View.VISIBLE : View.GONE);
        rootLayout.addView(loadingBar, LayoutUtils.createLayoutParams(681, 346, 100, 100, false));

        setFocusLinks();


    }

    /**
     * Turns the selected row's content text into a single-line marquee repeating 10 times;
     * focusing it is what lets the marquee run. Each row must contain a TextView tagged
     * "commentitemcontent", since the lookup result is used without a null check.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView titleTv = (TextView) view.findViewWithTag("commentitemcontent");
        titleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTv.setSingleLine(true);
        titleTv.setMarqueeRepeatLimit(10);
        titleTv.requestFocus();
    }

    /**
     * Sends a request only on the first call, or after the previous request failed.
     */
    public void loadComments() {
        // Comments are fetched at most once while needLoad stays false.
        if (needLoad) {
            requestComments();
        }
    }

    private void requestComments() {
        // Cleared before the request so loadComments does not send it twice; set again on failure.
        needLoad = false;
        // appId and topicUrl are read again from the bean on every request.
        appId = detailBean.getAppid();
        topicUrl = detailBean.getTopic_url();

        // Both values must be non-empty; otherwise only a toast appears and needLoad stays false,
        // so later loadComments calls do nothing. The request itself uses appId, with "1" and "30"
        // passed as given.
        if (!TextUtils.isEmpty(topicUrl) && !TextUtils.isEmpty(appId)) {
            // The callback never touches views: each outcome becomes a Message for handler, which
            // applies it on its own looper.
            ServerApi.requestTopicComments("CommentFragment", appId, "1", "30", new ResultCallback() {

                // Shared by both outcomes; each send obtains a fresh Message, so this only keeps
                // the latest one.
                Message message = null;

                @Override
                public void onSuccess(Object response) {
                    TopicCommentsResp resp = (TopicCommentsResp) response;
                    sendResult(resp);
                }

                public void sendResult(TopicCommentsResp resp) {
                    // Carries the parsed response to the MSG_COMMENTS case, which replaces the
                    // shown comments.
                    message = Message.obtain(handler, MSG_COMMENTS);
                    message.obj = resp;
                    message.sendToTarget();
                }

                @Override
                public void onError(Call call, final Exception e) {
                    // The exception rides along in obj, but the MSG_COMMENTS_ERROR case only
                    // re-arms needLoad and hides the spinner.
                    message = Message.obtain(handler, MSG_COMMENTS_ERROR);
                    message.obj = e;
                    message.sendToTarget();
                }

                @Override
                public void onResponse(String response) {

                }
            });


        } else {
            Toast.makeText(getActivity(), "url 为null ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Plays the Fangxiang sound when focus moves on either button. Moving down from a button shows
     * the list cursor; left or right hides it; up, or down from any other view, leaves it as it
     * is.
     */
    @Override
    public void onItemSelected2(int direction, View view) {
        if (view == commentButton || view == gotoButton) {
            MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
        }

        switch (direction) {
            case View.FOCUS_DOWN:
                if (view == commentButton || view == gotoButton) {
                    commentList.setShowCursor(true);
                }
                break;

            case View.FOCUS_RIGHT:
                commentList.setShowCursor(false);
                break;

            case View.FOCUS_LEFT:
                commentList.setShowCursor(false);
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onItemClick(View view) {

    }

    private void setFocusLinks() {

        // Pressing up from either button sends focus to the view with id id_detail_evaluate_btn.
        commentButton.setNextFocusUpId(R.id.id_detail_evaluate_btn);

        gotoButton.setNextFocusUpId(R.id.id_detail_evaluate_btn);

    }

    /**
     * Refreshed on each like-button click from the package's download state and passed on to
     * showZanDialog.
     */
    private boolean downloaded = false;
    /**
     * Plays the Queding sound, checks whether detailBean's package is downloaded, then opens the
     * dialog built for that state.
     */
    View.OnClickListener zanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
            downloaded = DownloadAppStatusHelper.getInstance().isDownloaded(getActivity(), detailBean.getPackname());
            showZanDialog(getActivity(), downloaded);
        }
    };

    /**
     * Builds a new dialog on every call. For an app not downloaded it shows the title text and a
     * labelled No button that hands off to the activity. For a downloaded app it hides the title
     * and shows an image with texts entry 26; the image is a default drawable, replaced by the one
     * at getEwimg() when that is non-empty. In that case the No button carries only its zan
     * background and submits the like. The Yes button just closes the dialog in both cases.
     */
    private void showZanDialog(Context context, final boolean appDownloaded) {

        dialog = new Dialog(getActivity(), R.style.CustomDialogWithoutTitle);

        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        rootLayout.setBackgroundResource(R.drawable.comment_diabg);

        dialog.setContentView(rootLayout, LayoutUtils.createLayoutParams(508, 210, 905, 608, false));


        TextView titleText = new TextView(context);
        ScaleUtils.scaleTextSize(titleText, 40);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(detailActivity.texts[AppConfig.language][23]);


        rootLayout.addView(titleText, LayoutUtils.createLayoutParams(223, 246, -1, -1, false));


        if (!appDownloaded) { //未下载
            titleText.setVisibility(View.VISIBLE);
        } else {

            titleText.setVisibility(View.GONE);

            ImageView iv = new ImageView(context);
            rootLayout.addView(iv, LayoutUtils.createLayoutParams(301, 40, 300, 300, false));

            iv.setImageResource(R.drawable.comment_code_default);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (!TextUtils.isEmpty(detailBean.getEwimg()))
            {
                ImageLoader2.displayImageWithResource(detailBean.getEwimg(), iv, R.drawable.comment_code_default);
            }
            TextView comment_tv = new TextView(context);
            comment_tv.setTextColor(getResources().getColor(R.color.white));
            ScaleUtils.scaleTextSize(comment_tv, 40);
            comment_tv.setText(detailActivity.texts[AppConfig.language][26]);
            rootLayout.addView(comment_tv, LayoutUtils.createLayoutParams(148, 366, -1, -1, false));

        }

        KeyAwareButton btnNo = new KeyAwareButton(context);

        KeyAwareButton btnYes = new KeyAwareButton(context);

        rootLayout.addView(btnNo, LayoutUtils.createLayoutParams(109, 418, 335, 142, false));
        rootLayout.addView(btnYes, LayoutUtils.createLayoutParams(444, 418, 335, 142, false));

        btnNo.setNextFocusLeftId(btnNo.getId());
        btnNo.setNextFocusUpId(btnNo.getId());
        btnNo.setNextFocusRightId(btnYes.getId());
        btnNo.setNextFocusDownId(btnNo.getId());

        btnYes.setNextFocusLeftId(btnNo.getId());
        btnYes.setNextFocusUpId(btnYes.getId());
        btnYes.setNextFocusRightId(btnYes.getId());
        btnYes.setNextFocusDownId(btnYes.getId());

        // Moving right plays Fangxiang; up, left and down play Bianyuan; a click plays Queding and
        // back plays Fanhui.
        btnNo.setOnViewListener(new ViewListener() {
            @Override
            public void onItemFocus(int direction, View view) {
                switch (direction) {
                    case View.FOCUS_UP:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                    case View.FOCUS_RIGHT:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        break;
                    case View.FOCUS_LEFT:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                    case View.FOCUS_DOWN:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                }
            }

            @Override
            public void onViewClick(View view) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
            }

            @Override
            public void back(View view) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
            }
        });


        btnNo.setGravity(Gravity.CENTER);
        btnYes.setGravity(Gravity.CENTER);

        btnNo.setTextColor(getResources().getColor(R.color.white));

        btnYes.setTextColor(getResources().getColor(R.color.white));

        btnYes.setBackgroundResource(R.drawable.comment_btn_selector);

        ScaleUtils.scaleTextSize(btnNo, 40);
        ScaleUtils.scaleTextSize(btnYes, 40);

        btnYes.setText(detailActivity.texts[AppConfig.language][22]);

        // Only the not-downloaded case gives btnNo a text label; otherwise its background alone
        // marks it.
        if (!appDownloaded) {
            btnNo.setText(detailActivity.texts[AppConfig.language][24]);
            btnNo.setBackgroundResource(R.drawable.comment_btn_selector);
        } else {
            btnNo.setBackgroundResource(R.drawable.comment_zanbtn_selector);
        }
        // The click listeners below are attached after show(); on the main thread no key press can
        // be handled before this method returns, so they are in place for the first one.
        dialog.show();

        // Mirrors btnNo's sounds: moving left plays Fangxiang, the other three directions play
        // Bianyuan.
        btnYes.setOnViewListener(new ViewListener() {
            @Override
            public void onItemFocus(int direction, View view) {
                switch (direction) {
                    case View.FOCUS_UP:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                    case View.FOCUS_RIGHT:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                    case View.FOCUS_LEFT:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        break;
                    case View.FOCUS_DOWN:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                }
            }

            @Override
            public void onViewClick(View view) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
            }

            @Override
            public void back(View view) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
            }
        });

        // The dialog is dismissed after whichever branch runs; with the app downloaded, a like is
        // sent only while zanEnabled is still true.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!appDownloaded) {
                    ((NewDetailActivity) getActivity()).handleNotDownloaded();

                } else {
                    if (zanEnabled) {
                        submitZan();
                    } else {
                        TipHelper.showTip(getActivity(), detailActivity.texts[AppConfig.language][33]);
                    }
                }
                dialog.dismiss();
            }
        });
        // Closes the dialog without any other action.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }


    /**
     * 处理消息
     */
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the fragment, since the Handler was built
        // without one; all view and state changes from network replies happen here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMMENTS:
                    TopicCommentsResp resp = (TopicCommentsResp) msg.obj;
                    // Clearing first makes a reload replace the comments instead of appending; the
                    // spinner is hidden once the adapter has been told.
                    comments.clear();
                    resp.getComments();
                    comments.addAll(resp.getComments());
                    commentAdapter.notifyDataSetChanged();
                    loadingBar.setVisibility(View.GONE);
                    break;
                case MSG_COMMENTS_ERROR:
                    // Re-arms loading so the next loadComments call retries.
                    needLoad = true;
                    loadingBar.setVisibility(View.GONE);
                    break;
                // Asks the activity to show its detail only when it is a NewDetailActivity; any
                // other or missing activity is ignored.
                case MSG_SHOW_DETAIL:
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof NewDetailActivity) {
                        NewDetailActivity ndetail = (NewDetailActivity) activity;
                        ndetail.showDetail(true);
                    }
                    break;
                case MSG_ZAN_SUCCESS: //点赞成功
                    // The state refresh needs a NewDetailActivity and the tip any live activity.
                    // zanEnabled is cleared even when the fragment is detached, so no second like
                    // is sent.
                    FragmentActivity activity1 = getActivity();
                    if (activity1 != null) {
                        if (activity1 instanceof NewDetailActivity) {
                            ((NewDetailActivity) activity1).refreshZanState();
                        }
                        TipHelper.showTip(activity1, detailActivity.texts[AppConfig.language][32]);
                    }
                    zanEnabled = false;

                    break;
                // Nothing changes, so zanEnabled stays true and the like can be tried again.
                case MSG_ZAN_ERROR: //点赞失败
                    break;
            }
        }
    };

    /**
     * Sends the like for the bean's app id; handler learns only of success, or gets the exception,
     * never the reply body.
     */
    private void submitZan() {
        ServerApi.submitZan("submitzan", URLs.SUBMIT_ZAN, detailBean.getAppid(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onZanSuccess((DetailBean) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                Message message = Message.obtain(handler, MSG_ZAN_ERROR);
                message.obj = e;
                message.sendToTarget();
            }

            @Override
            public void onResponse(String response) {

            }

            public void onZanSuccess(DetailBean resp) {
                Message message = Message.obtain(handler, MSG_ZAN_SUCCESS);
                message.sendToTarget();
            }
        }, getActivity());
    }

    @Override
    public void onDestroyView() {
        // Drops the list reference only when the list had an adapter, then hints the runtime to
        // collect garbage before the base class tears the view down.
        if (commentList != null && commentList.getAdapter() != null) {
            commentList = null;
        }
        System.gc();
        super.onDestroyView();
    }

    @Override
    protected void release() {

    }
}
