/*
 * Builds a full-screen comment editor in code: a ResizeLayout root holds a top bar with cancel and
 * send buttons, a tall EditText, and a bottom panel with face, picture and rating controls, added
 * only if at least one of CyanSdk.config.comment's showScore, uploadFiles and useFace options is
 * on. Sending calls submitComment and, on success, getUserInfo; only when both succeed does the
 * activity finish with RESULT_OK and the comment details as extras. Picking a picture goes through
 * an ACTION_GET_CONTENT result and attachUpload, and the returned URL is kept in attachUrl for the
 * next submit. The keyboard height, taken from how much the root shrinks, is used to resize the
 * editor and the face panel.
 */
package com.sohu.cyan.android.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.sohu.cyan.android.sdk.ui.cmtpost.BorderLayout;
import com.sohu.cyan.android.sdk.ui.cmtpost.FaceRelativeLayout;
import com.sohu.cyan.android.sdk.ui.cmtpost.LoginMenu;
import com.sohu.cyan.android.sdk.ui.cmtpost.ResizeLayout;
import com.sohu.cyan.android.sdk.util.Constants;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CyanPostCommentActivity extends Activity implements Handler.Callback {
    /**
     * Read only when the result is built: it is copied into the extras and, when true, the SDK
     * access token is cleared after a successful post.
     */
    public static boolean anonymous;
    /**
     * Public and static, and reassigned each time initTop runs.
     */
    public static ImageButton checkBtn;
    /**
     * Created when submitComment reports CE_NOT_LOGIN and dismissed in onActivityResult when the
     * OAuth request code comes back.
     */
    public static PopupWindow loginWindow;
    /**
     * URL returned by the last successful attachUpload; null when no picture is attached or after
     * the picture button removes it. It is passed to submitComment and returned in the result
     * extras.
     */
    private String attachUrl;
    private LinearLayout bottomLayout;
    private RelativeLayout bottomtoolbar;
    private EditText editview;
    private ImageButton faceBtn;
    private FaceRelativeLayout faceLayout;
    private InputMethodManager inputManager;
    private ResizeLayout layout;
    private RelativeLayout picBack;
    /**
     * Whole number of stars from the rating bar; stays 0 unless the user changes the rating.
     */
    private int score;
    /**
     * Read from the "topic_id" and "reply_id" extras, defaulting to 0; a replyId above 0 switches
     * the editor hint to reply mode.
     */
    private long topicId = 0;
    private long replyId = 0;
    private String replyNick = null;
    private RelativeLayout toptoolbar;
    /**
     * True only after an upload succeeded and its preview was decoded; it decides whether a tap on
     * the picture button removes the attachment or opens the picker.
     */
    private boolean getPic = false;
    /**
     * Hand-picked view ids used both by RelativeLayout rules (BELOW, ABOVE, RIGHT_OF, ALIGN_RIGHT)
     * and by findViewById, so each must stay distinct within this layout.
     */
    private static int PIC_BTN = 1234;
    private static int DEL_BTN = 1235;
    private static int FACE_BTN = 1236;
    private static int TOP_BAR = 1237;
    private static int BOTTOM_BAR = 1238;
    public static int EDIT_VIEW = 1239;
    /**
     * Zero until the root has been seen to shrink; reCountHeight does nothing while it is zero.
     */
    private int keyboardHeight = 0;
    /**
     * The editor's full height, captured once after its first layout and used as the base that the
     * keyboard height is subtracted from.
     */
    private int editviewHeight = 0;
    private ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener() {
        @Override
        public void OnResize(int w, int h, int oldw, int oldh) {
            // The layout shrank: the soft keyboard took the difference
            if (oldw != 0 && oldh != 0 && h < oldh) {
                // For example, a root that goes from 1800 to 1000 pixels tall records a keyboard
                // height of 800.
                CyanPostCommentActivity.this.keyboardHeight = oldh - h;
                if (CyanSdk.config.comment.useFace) {
                    CyanPostCommentActivity.this.reCountHeight();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "reply_nick" extra leaves replyNick null, and the hint then reads with "null"
        // when replyId is positive.
        this.topicId = getIntent().getLongExtra("topic_id", 0L);
        this.replyId = getIntent().getLongExtra("reply_id", 0L);
        this.replyNick = getIntent().getStringExtra("reply_nick");
        // The feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept for the show and hide calls made by the editor, the face button and the cancel
        // button.
        this.inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root view; its resize callbacks only fire because the window uses adjust-resize
        // mode, set below.
        this.layout = new ResizeLayout(this);
        this.layout.setOnResizeListener(this.resizeListener);
        this.layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initTop();
        // With all three options off, bottomLayout, faceLayout and faceBtn stay null, so every
        // later use of them is guarded by a config check.
        if (CyanSdk.config.comment.showScore || CyanSdk.config.comment.uploadFiles || CyanSdk.config.comment.useFace) {
            initBottom();
            this.layout.addView(this.bottomLayout);
        }
        // The editor is created after the bars because its layout rules point at their ids;
        // RelativeLayout resolves those rules by id, not by the order children are added.
        initEditView();
        // Posting defers the read until after the first layout pass, when getHeight returns the
        // real size; read directly in onCreate it would be 0.
        this.editview.post(new Runnable() {
            @Override
            public void run() {
                CyanPostCommentActivity.this.editviewHeight = CyanPostCommentActivity.this.editview.getHeight();
            }
        });
        this.layout.addView(this.toptoolbar);
        this.layout.addView(this.editview);
        // The window shrinks for the keyboard, which is what makes ResizeLayout report OnResize
        // at all.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(this.layout);
    }

    /**
     * Shrinks the editor so it fits above the keyboard: for example, editviewHeight 1200 and
     * keyboardHeight 700 give an editor 500 pixels tall. The face panel is reset to its fixed
     * height at the same time.
     */
    private void reCountHeight() {
        if (this.keyboardHeight != 0) {
            setfaceViewHeight();
            ViewGroup.LayoutParams layout = this.editview.getLayoutParams();
            layout.height = this.editviewHeight - this.keyboardHeight;
            this.editview.setLayoutParams(layout);
        }
    }

    /**
     * Uses the same 241 value as initBottom, so the face panel keeps its height whichever path
     * last set it.
     */
    private void setfaceViewHeight() {
        ViewGroup.LayoutParams layout = this.faceLayout.getLayoutParams();
        layout.height = WidgetUtil.dip2px(this, 241.0f);
        this.faceLayout.setLayoutParams(layout);
    }

    /**
     * faceLayout is only touched after the useFace check, because it is null when the bottom panel
     * was never built.
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open face panel and restores its button icon; only then does it
        // leave the screen.
        if (!CyanSdk.config.comment.useFace || this.faceLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        this.faceLayout.setVisibility(View.GONE);
        this.faceBtn.setImageBitmap(CyanSdk.ico32);
        this.faceBtn.setBackgroundResource(0);
    }

    /**
     * Reports every message as unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Builds the 48-unit top bar: cancel on the left, send on the right, both image buttons with
     * no background drawable.
     */
    private void initTop() {
        this.toptoolbar = new BorderLayout(this, 3);
        this.toptoolbar.setId(TOP_BAR);
        this.toptoolbar.setPadding(WidgetUtil.dip2px(this, 15.0f), WidgetUtil.dip2px(this, 5.0f), WidgetUtil.dip2px(this, 15.0f), WidgetUtil.dip2px(this, 5.0f));
        this.toptoolbar.setBackgroundColor(CyanSdk.config.ui.toolbar_bg);
        ImageButton canelBtn = new ImageButton(this);
        checkBtn = new ImageButton(this);
        RelativeLayout.LayoutParams cancelButton = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(this, 38.0f), WidgetUtil.dip2px(this, 38.0f));
        cancelButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        canelBtn.setLayoutParams(cancelButton);
        canelBtn.setAdjustViewBounds(true);
        canelBtn.setPadding(WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f));
        canelBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams checkButton = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(this, 53.0f), WidgetUtil.dip2px(this, 38.0f));
        checkButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBtn.setLayoutParams(checkButton);
        checkBtn.setAdjustViewBounds(true);
        checkBtn.setPadding(WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f));
        checkBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        canelBtn.setImageBitmap(CyanSdk.ico07);
        canelBtn.setBackgroundResource(0);
        checkBtn.setImageBitmap(CyanSdk.ico09);
        checkBtn.setBackgroundResource(0);
        canelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay on screen over the
                // previous activity.
                if (CyanPostCommentActivity.this.inputManager.isActive()) {
                    CyanPostCommentActivity.this.inputManager.hideSoftInputFromWindow(CyanPostCommentActivity.this.editview.getWindowToken(), 0);
                }
                CyanPostCommentActivity.this.finish();
            }
        });
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // getText().toString() does not return null, so in practice only the trim check
                // can reject the text; whitespace-only input shows a toast and sends nothing.
                final String txt = CyanPostCommentActivity.this.editview.getText().toString();
                // The bundle is filled inside the nested callbacks and attached to the launch
                // intent only on full success.
                final Bundle bundle = new Bundle();
                if (txt == null || txt.trim().equals("")) {
                    Toast.makeText(CyanPostCommentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result is returned only after both the submit and the user-info lookup
                // succeed. If getUserInfo throws, its error message is shown and the screen
                // stays open.
                CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
                    public void onRequestSucceeded(final SubmitResp commentObj) {
                        try {
                            // The user lookup supplies the avatar URL and nickname that go back to
                            // the caller with the new comment id.
                            CyanSdk.getInstance(CyanPostCommentActivity.this).getUserInfo(new CyanRequestListener<UserInfoResp>() {
                                public void onRequestSucceeded(UserInfoResp userinfo) {
                                    bundle.putString("img_url", userinfo.img_url);
                                    bundle.putString("nickname", userinfo.nickname);
                                    bundle.putLong("comment_id", commentObj.id);
                                    bundle.putString("content", txt);
                                    bundle.putString("attachUrl", CyanPostCommentActivity.this.attachUrl);
                                    bundle.putInt("score", CyanPostCommentActivity.this.score);
                                    bundle.putBoolean("anonymous", CyanPostCommentActivity.anonymous);
                                    // After an anonymous post the token is dropped, so the next
                                    // request is not made as this user.
                                    if (CyanPostCommentActivity.anonymous) {
                                        CyanSdk.getInstance(CyanPostCommentActivity.this).setAccessToken(null);
                                    }
                                    // The caller gets its own launch intent back with the
                                    // comment fields added as extras.
                                    CyanPostCommentActivity.this.setResult(RESULT_OK, CyanPostCommentActivity.this.getIntent().putExtras(bundle));
                                    CyanPostCommentActivity.this.finish();
                                }

                                // A failed user lookup only shows a toast; the comment has already
                                // been submitted, but the screen stays open and no result is set.
                                public void onRequestFailed(CyanException exception) {
                                    Toast.makeText(CyanPostCommentActivity.this, exception.error_msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (CyanException e) {
                            e.printStackTrace();
                            Toast.makeText(CyanPostCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onRequestFailed(CyanException exception) {
                        Toast.makeText(CyanPostCommentActivity.this, exception.error_msg, Toast.LENGTH_SHORT).show();
                    }
                };
                try {
                    // replyId is 0 for a top-level comment, attachUrl may be null, and score is 0
                    // unless the rating bar was used; the listener above handles the asynchronous
                    // outcome.
                    CyanSdk.getInstance(CyanPostCommentActivity.this).submitComment(CyanPostCommentActivity.this.topicId, txt, CyanPostCommentActivity.this.replyId, CyanPostCommentActivity.this.attachUrl, Constants.AppType.ANDROID, CyanPostCommentActivity.this.score, "metadata", listener);
                } catch (CyanException e) {
                    // A not-logged-in error gets a full-screen login popup. Other
                    // CyanException codes show their error message.
                    if (e.error_code == CyanException.CE_NOT_LOGIN) {
                        // The popup fills the screen over the send button's window and is
                        // focusable, so it takes input until it is dismissed.
                        LoginMenu menu = new LoginMenu(CyanPostCommentActivity.this);
                        CyanPostCommentActivity.loginWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        CyanPostCommentActivity.loginWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                        // A background drawable is set because PopupWindow handles touches outside
                        // its content and the back key only when it has one.
                        CyanPostCommentActivity.loginWindow.setBackgroundDrawable(new PaintDrawable());
                        CyanPostCommentActivity.loginWindow.setFocusable(true);
                        CyanPostCommentActivity.loginWindow.setOutsideTouchable(false);
                        menu.setFocusable(true);
                        menu.setFocusableInTouchMode(true);
                        // update() applies the settings made after showAtLocation.
                        CyanPostCommentActivity.loginWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        CyanPostCommentActivity.loginWindow.update();
                    } else {
                        Toast.makeText(CyanPostCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Buttons are added after their listeners are set; their left and right alignment comes
        // from their own LayoutParams.
        this.toptoolbar.addView(canelBtn);
        this.toptoolbar.addView(checkBtn);
        // The bar's fixed height and top alignment give the editor, placed BELOW TOP_BAR, its top
        // edge.
        RelativeLayout.LayoutParams toptoolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, WidgetUtil.dip2px(this, 48.0f));
        toptoolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toptoolbarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.toptoolbar.setLayoutParams(toptoolbarParams);
    }

    /**
     * Builds the editor that fills the space between the bars and sets its hint and touch
     * handling.
     */
    private void initEditView() {
        this.editview = new EditText(this);
        this.editview.setId(EDIT_VIEW);
        RelativeLayout.LayoutParams editviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // BELOW and ABOVE stretch the MATCH_PARENT editor between the two bars.
        editviewParams.addRule(RelativeLayout.BELOW, TOP_BAR);
        editviewParams.addRule(RelativeLayout.ABOVE, BOTTOM_BAR);
        this.editview.setLayoutParams(editviewParams);
        // Text starts at the top of the tall editor.
        this.editview.setGravity(Gravity.TOP);
        // A positive replyId means a reply, so the hint names the nickname being answered.
        if (this.replyId > 0) {
            this.editview.setHint(new StringBuilder("回复:@").append(this.replyNick).toString());
        } else {
            this.editview.setHint("我来说两句...");
        }
        this.editview.setBackgroundColor(CyanSdk.config.ui.edit_cmt_bg);
        // Each touch brings the keyboard back: resize mode is restored in case the face button
        // switched to pan, the keyboard is forced up, and the face panel is hidden only if
        // showSoftInput reports success.
        this.editview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CyanPostCommentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                boolean show = CyanPostCommentActivity.this.inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (CyanSdk.config.comment.useFace) {
                    if (show) {
                        CyanPostCommentActivity.this.faceLayout.setVisibility(View.GONE);
                    }
                    // The face button icon goes back to its closed state even when the keyboard
                    // did not show.
                    CyanPostCommentActivity.this.faceBtn.setImageBitmap(CyanSdk.ico32);
                    CyanPostCommentActivity.this.faceBtn.setBackgroundResource(0);
                    // Both branches return false so the EditText still receives the touch and
                    // places the cursor.
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Builds the bottom panel as a vertical LinearLayout: the toolbar row first, then the face
     * panel when faces are enabled.
     */
    private void initBottom() {
        this.bottomLayout = new LinearLayout(this);
        this.bottomLayout.setId(BOTTOM_BAR);
        this.bottomtoolbar = new BorderLayout(this, 0);
        this.bottomtoolbar.setPadding(WidgetUtil.dip2px(this, 15.0f), WidgetUtil.dip2px(this, 5.0f), WidgetUtil.dip2px(this, 15.0f), WidgetUtil.dip2px(this, 5.0f));
        this.bottomtoolbar.setBackgroundColor(CyanSdk.config.ui.toolbar_bg);
        // The face panel starts hidden at a fixed 241-unit height; it is only added to the panel
        // when useFace is on.
        this.faceLayout = new FaceRelativeLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WidgetUtil.dip2px(this, 241.0f));
        this.faceLayout.setLayoutParams(lp);
        this.faceLayout.setVisibility(View.GONE);
        this.faceBtn = new ImageButton(this);
        this.faceBtn.setId(FACE_BTN);
        this.faceBtn.setImageBitmap(CyanSdk.ico32);
        this.faceBtn.setBackgroundResource(0);
        RelativeLayout.LayoutParams faceButton = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(this, 47.0f), WidgetUtil.dip2px(this, 38.0f));
        faceButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // faceBtn is always created, but it sits in the toolbar only when faces are enabled.
        if (CyanSdk.config.comment.useFace) {
            this.bottomtoolbar.addView(this.faceBtn, faceButton);
        }
        // Toggles between the face panel and the keyboard. Closing the panel restores icon ico32,
        // switches to resize mode and forces the keyboard; opening it shows icon ico33, switches
        // to pan mode and hides the keyboard.
        this.faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CyanPostCommentActivity.this.faceLayout.getVisibility() == View.VISIBLE) {
                    CyanPostCommentActivity.this.faceLayout.setVisibility(View.GONE);
                    CyanPostCommentActivity.this.faceBtn.setImageBitmap(CyanSdk.ico32);
                    CyanPostCommentActivity.this.faceBtn.setBackgroundResource(0);
                    CyanPostCommentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    CyanPostCommentActivity.this.inputManager.showSoftInput(CyanPostCommentActivity.this.editview, InputMethodManager.SHOW_FORCED);
                    return;
                }
                CyanPostCommentActivity.this.faceBtn.setImageBitmap(CyanSdk.ico33);
                CyanPostCommentActivity.this.faceBtn.setBackgroundResource(0);
                CyanPostCommentActivity.this.faceLayout.setVisibility(View.VISIBLE);
                // Pan mode is set before the keyboard is hidden so the layout is not resized while the
                // face panel takes the keyboard's place.
                CyanPostCommentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (CyanPostCommentActivity.this.inputManager.isActive()) {
                    CyanPostCommentActivity.this.inputManager.hideSoftInputFromWindow(CyanPostCommentActivity.this.editview.getWindowToken(), 0);
                }
            }
        });
        // The picture button and its delete badge share a RelativeLayout so the badge can be
        // pinned to the button's top-right corner.
        if (CyanSdk.config.comment.uploadFiles) {
            this.picBack = new RelativeLayout(this);
            RelativeLayout.LayoutParams picButtonBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Placed to the right of the face button; when faces are off that anchor is not in the
            // toolbar.
            picButtonBack.addRule(RelativeLayout.RIGHT_OF, FACE_BTN);
            picButtonBack.setMargins(WidgetUtil.dip2px(this, 10.0f), 0, 0, 0);
            this.bottomtoolbar.addView(this.picBack, picButtonBack);
            final ImageButton picBtn = new ImageButton(this);
            RelativeLayout.LayoutParams picButton = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(this, 47.0f), WidgetUtil.dip2px(this, 38.0f));
            picBtn.setLayoutParams(picButton);
            picBtn.setId(PIC_BTN);
            picBtn.setAdjustViewBounds(true);
            picBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            picBtn.setPadding(WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f), WidgetUtil.dip2px(this, 7.0f));
            this.picBack.addView(picBtn);
            // The badge has no click listener of its own; removing the picture is done by the
            // picture button's listener.
            ImageView delBtn = new ImageView(this);
            delBtn.setId(DEL_BTN);
            // The badge keeps its place over the picture button while hidden.
            delBtn.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams delButton = new RelativeLayout.LayoutParams(WidgetUtil.dip2px(this, 15.0f), WidgetUtil.dip2px(this, 15.0f));
            delButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            delButton.addRule(RelativeLayout.ALIGN_RIGHT, PIC_BTN);
            delButton.setMargins(0, WidgetUtil.dip2px(this, 4.0f), WidgetUtil.dip2px(this, 4.0f), 0);
            delBtn.setLayoutParams(delButton);
            delBtn.setImageDrawable(CyanSdk.ico27);
            this.picBack.addView(delBtn);
            picBtn.setImageBitmap(CyanSdk.ico11);
            picBtn.setBackgroundResource(0);
            picBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picture is attached: clicking removes it, otherwise pick one
                    if (CyanPostCommentActivity.this.getPic) {
                        // Both views are looked up through the toolbar by id rather than captured,
                        // so the ids must stay unique within it.
                        ImageView iv = CyanPostCommentActivity.this.bottomtoolbar.findViewById(CyanPostCommentActivity.PIC_BTN);
                        ImageView delv = CyanPostCommentActivity.this.bottomtoolbar.findViewById(CyanPostCommentActivity.DEL_BTN);
                        if (delv.getVisibility() == View.VISIBLE) {
                            delv.setVisibility(View.INVISIBLE);
                        }
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv.setImageBitmap(CyanSdk.ico11);
                        // Clearing attachUrl means the next submit goes out without an attachment.
                        CyanPostCommentActivity.this.attachUrl = null;
                        CyanPostCommentActivity.this.getPic = false;
                        return;
                    }
                    // Opens any app that returns an image; the request code 1 must match the check
                    // in onActivityResult.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    CyanPostCommentActivity.this.startActivityForResult(intent, 1);
                }
            });
        }
        // Builds a five-star rating bar drawn from bitmaps instead of theme stars.
        if (CyanSdk.config.comment.showScore) {
            final RatingBar ratingBar = new RatingBar(this);
            // Index 0 is the empty-star background, index 1 the secondary progress and index 2 the
            // filled stars; ico23 serves as both background and secondary.
            Bitmap[] bitmaps = {CyanSdk.ico23, CyanSdk.ico23, CyanSdk.ico24};
            // Sized to exactly five star bitmaps wide: with a 30-pixel-wide bitmap, the bar is 150
            // pixels.
            RelativeLayout.LayoutParams ratingButton = new RelativeLayout.LayoutParams(bitmaps[0].getWidth() * 5, bitmaps[0].getHeight());
            ratingButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ratingButton.addRule(RelativeLayout.CENTER_VERTICAL);
            ratingBar.setLayoutParams(ratingButton);
            int[] drawableIds = {android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress};
            // Eight values give x and y radii for each of the four corners.
            float[] roundedCorners = {5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f};
            Drawable[] layers = new Drawable[3];
            for (int i = 0; i < 3; i++) {
                ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
                // REPEAT tiles the star bitmap across the width, one star per bitmap width; CLAMP
                // keeps the height to a single row.
                Shader bitmapShader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                shapeDrawable.getPaint().setShader(bitmapShader);
                // Clipping from the left by level makes filled stars grow left to right.
                ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                // The background layer is left unclipped so all five empty stars always show.
                if (i == 0) {
                    layers[i] = shapeDrawable;
                } else {
                    layers[i] = clipDrawable;
                }
            }
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // The RatingBar finds its layers by these ids; without them the progress layers would
            // not be clipped by the rating.
            for (int i = 0; i < 3; i++) {
                layerDrawable.setId(i, drawableIds[i]);
            }
            ratingBar.setProgressDrawable(layerDrawable);
            ratingBar.setNumStars(5);
            // A step of 1 keeps ratings whole, so casting to int loses nothing: a rating of 3.0
            // stores score 3.
            ratingBar.setStepSize(1.0f);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
                    CyanPostCommentActivity.this.score = (int) rating;
                }
            });
            this.bottomtoolbar.addView(ratingBar);
        }
        // The toolbar is added first so it sits above the face panel.
        this.bottomLayout.addView(this.bottomtoolbar);
        if (CyanSdk.config.comment.useFace) {
            this.bottomLayout.addView(this.faceLayout);
        }
        // The toolbar sits above the face panel.
        this.bottomLayout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT lets the panel grow when the face panel becomes visible;
        // ALIGN_PARENT_BOTTOM pins it to the screen's bottom edge.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery pick (request 1) with RESULT_OK starts an upload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The preview target is captured before the upload so the success callback can update
            // it.
            final ImageView iv = this.bottomtoolbar.findViewById(PIC_BTN);
            // If the Uri cannot be resolved to a file path, nothing happens and no message is
            // shown.
            final String path = getAbsoluteImagePath(data.getData());
            if (path != null) {
                try {
                    CyanSdk.getInstance(this).attachUpload(new File(path), new CyanRequestListener<AttachementResp>() {
                        public void onRequestSucceeded(AttachementResp attachementObj) {
                            // attachUrl is set before the preview is built, so a preview that
                            // fails to load still leaves the attachment in place for the submit.
                            CyanPostCommentActivity.this.attachUrl = attachementObj.url;
                            try {
                                FileInputStream fis = new FileInputStream(path);
                                try {
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // The whole file is decoded at full size into the button, and
                                    // FIT_XY stretches it to the button's bounds.
                                    iv.setImageBitmap(BitmapFactory.decodeStream(fis));
                                    CyanPostCommentActivity.this.getPic = true;
                                } finally {
                                    fis.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ImageView delPic = CyanPostCommentActivity.this.bottomtoolbar.findViewById(CyanPostCommentActivity.DEL_BTN);
                            // The delete badge is shown after every successful upload, even when
                            // the preview could not be read.
                            delPic.setVisibility(View.VISIBLE);
                        }

                        public void onRequestFailed(CyanException exception) {
                            Toast.makeText(CyanPostCommentActivity.this, exception.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (CyanException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The login popup is closed when the OAuth flow returns, whatever the result code.
        if (requestCode == CyanSdk.OAUTH_RESULT_CODE) {
            loginWindow.dismiss();
        }
        // The superclass call runs after both branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Resolves a content Uri to the file path stored in its "_data" column
    private String getAbsoluteImagePath(Uri uri) {
        String imagePath = null;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // Returns null when the query gives no cursor, no row or no "_data" column. The cursor
        // is closed in every case where it exists.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("_data");
            if (columnIndex >= 0) {
                imagePath = cursor.getString(columnIndex);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return imagePath;
    }
}
