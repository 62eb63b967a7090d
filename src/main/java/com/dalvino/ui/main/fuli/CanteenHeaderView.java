/*
 * Builds the canteen header that shows the user's avatar, name or ID, lock marker and points, plus
 * an empty-task image, and opens the rule, login and logout dialogs. setHeaderViewData stores the
 * header data and then calls setUserView, which subscribes to the user observable and hands each
 * user to applyUser on the main thread. applyUser fills the user fields through showUserInfo and
 * decides the empty image through setEmptyVisible. The dialog callbacks and the UserChangeEvent
 * bus events received while the view is attached also end in applyUser. The isDialogShowing flag,
 * cleared in onDismiss, makes clicks do nothing while a login or logout dialog is open.
 */
package com.dalvino.ui.main.fuli;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import base.utils.NetworkUtils;
import base.utils.SharedPrefsUtil;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.helper.ToastHelper;
import com.dalvino.control.view.XImageView;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XTextView;
import com.dalvino.helper.CanteenMissionManager;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.UserManager;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.support.bus.EventBus2;
import com.dalvino.provider.support.bus.BusSubject;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.ui.buyvip.dialog.WebPageDialog;
import com.dalvino.ui.login.event.UserChangeEvent;
import com.dalvino.ui.login.wechat.LogoutDialog;
import com.dalvino.ui.login.wechat.WechatDialog;

import io.reactivex.disposables.Disposable;

public class CanteenHeaderView extends XRelativeLayout implements DialogInterface.OnDismissListener, View.OnClickListener,
        LogoutDialog.LogoutListener, WechatDialog.WechatListener {

    private XRelativeLayout loginLayout;

    private XTextView loginIdTv;
    private XTextView loginLockTv;
    private XTextView loginTipTv;
    private XTextView loginUsernameTv;
    private XTextView integralTv;
    private ImageView loginIconImg;
    private XImageView emptyTaskView;

    private WebPageDialog ruleDialog;

    /**
     * Stays null until setHeaderViewData gets non-null data; a null value counts as an empty
     * header in refreshHeader and the dialog callbacks, and showRule refuses to open without it.
     */
    private CanteenHeaderResponse.DataBean headerData;
    private BusSubject<UserChangeEvent> userChangeSubscriber;
    /**
     * Set on every user path from userId > 0, so a user with id 0 or below is treated as logged
     * out.
     */
    private boolean loggedIn = false;
    //登录或注销对话框是否正在显示
    private boolean isDialogShowing = false;

    /**
     * Optional; notifyTitleListener does nothing while it is null.
     */
    private TitleListener titleListener;

    public CanteenHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.flagment_canteen_header_view, this);
        // Clipping is turned off so that children may draw outside this layout's padding and
        // bounds.
        setGonPaddingLeft(125);
        setClipToPadding(false);
        setClipChildren(false);
        //登录状态
        loginLayout = findViewById(R.id.flagment_canteen_login_rl);

        loginIdTv = findViewById(R.id.flagment_canteen_login_id_tv);
        loginLockTv = findViewById(R.id.flagment_canteen_login_lock_tv);
        loginTipTv = findViewById(R.id.flagment_canteen_login_tip_tv);
        loginUsernameTv = findViewById(R.id.flagment_canteen_login_username_tv);
        integralTv = findViewById(R.id.flagment_canteen_integral_tv);
        loginIconImg = findViewById(R.id.flagment_canteen_login_icon_img);
        //任务列表为空
        emptyTaskView = findViewById(R.id.flagment_canteen_tasklist_empty);

        // The click reaches onClick, which switches on the view id to onLoginClick.
        loginLayout.setOnClickListener(this::onClick);
    }

    /**
     * 设置食堂标题部分
     */
    public void setHeaderViewData(final CanteenHeaderResponse.DataBean data) {
        // Null data leaves the previous headerData and ruleDialog in place, but the user view is
        // still refreshed with headerEmpty true.
        if (data != null) {
            this.headerData = data;
            // The rule dialog is built against the activity that is current now; showRule rebuilds
            // it if a different activity is current later.
            ruleDialog = new WebPageDialog(CurrentActivity.getInstance(), data.getRule(), data.getRulebgimg(), 0xFF043A7D);
            if (!TextUtils.isEmpty(data.getBgimg())) {
                // The background URL is saved under "canteenbgurl" only when it is non-empty, so
                // an empty value keeps the last saved one.
                SharedPrefsUtil.put("canteenbgurl", data.getBgimg());
            }
        }
        setUserView(data == null ? true : false);
    }

    public void moveLoginLayout(int x) {
        loginLayout.setX(x);
    }

    /**
     * 设置用户状态视图
     */
    public void setUserView(final boolean headerEmpty) {
        // Each call subscribes anew and applies every emitted user on the main thread; for example
        // a userId of 0 gives loggedIn false.
        UserManager.create().getUserObservable().observeOn(MainThreadScheduler.mainThread()).subscribe(new CallbackSubscriber<User>() {
            @Override
            public void onValue(User value) {
                loggedIn = value.getUserId() > 0;
                applyUser(loggedIn, value, headerEmpty);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }

    /**
     * When headerEmpty is true the empty image is shown. Otherwise both branches call
     * setEmptyVisible with listIsEmpty false, and that combination hides the image whether or not
     * the mission list is empty.
     */
    public void applyUser(boolean loggedIn, User value, boolean headerEmpty) {
        showUserInfo(loggedIn, value, value.getIslock());

        if (headerEmpty) {//设置食堂标题部分是否有数据
            setEmptyVisible(true, true);
        } else {//设置食堂列表中是否有数据
            if (ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList())) {
                setEmptyVisible(true, false);
            } else {
                setEmptyVisible(false, false);
            }
        }
    }

    /**
     * 显示用户数据
     */
    public void showUserInfo(boolean loggedIn, User user, String isLock) {
        // Logged-out branch: default avatar with its tag cleared, and the text "ID : " followed by
        // the nickname when there is one, or "ID : " alone.
        if (!loggedIn) {
            loginIconImg.setImageResource(R.drawable.avatar_defualt_icon);
            loginIconImg.setTag(null);
            loginIdTv.setVisibility(View.VISIBLE);
            loginIdTv.setText(StringUtils.isEmpty(user.getNickname()) ? "ID : " : "ID : " + user.getNickname());
            loginTipTv.setVisibility(View.VISIBLE);
            // In both branches the lock marker is visible only when isLock is exactly "1".
            if (StringUtils.isEqual(isLock, "1")) {
                loginLockTv.setVisibility(View.VISIBLE);
            } else {
                loginLockTv.setVisibility(View.GONE);
            }
            loginUsernameTv.setVisibility(View.GONE);
            // Points fall back to "0" when the user's rpoints text is empty.
            integralTv.setText(TextUtils.isEmpty(user.getRpoints()) ? "0" : user.getRpoints());
        } else {
            loginIdTv.setVisibility(View.GONE);
            loginTipTv.setVisibility(View.GONE);
            loginUsernameTv.setVisibility(View.VISIBLE);
            loginUsernameTv.setText(user.getNickname());
            if (StringUtils.isEqual(isLock, "1")) {
                loginLockTv.setVisibility(View.VISIBLE);
            } else {
                loginLockTv.setVisibility(View.GONE);
            }
            // Avatar loading is left to UserManager, which receives both the image view and the
            // user.
            UserManager.create().setAvatarImage(loginIconImg, user);
            integralTv.setText(TextUtils.isEmpty(user.getRpoints()) ? "0" : user.getRpoints());
        }
    }

    /**
     * 设置食堂app列表数据
     */
    public void setRecommendAppListData(boolean hasSkipKlp) {
        // Hides the empty image and then reports hasSkipKlp to the title listener.
        setEmptyVisible(false, true);
        notifyTitleListener(hasSkipKlp);
    }

    public void setTitleView(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    private void notifyTitleListener(boolean hasSkipKlp) {
        if (titleListener != null) {
            titleListener.onTitleChanged(hasSkipKlp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flagment_canteen_login_rl:
                onLoginClick();
                break;
        }
    }

    /**
     * 刷新头部
     */
    public void refreshHeader(boolean hasSkipKlp) {
        //标题部分无数据或食堂列表为空
        boolean listEmpty = headerData == null ? true : ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList());
        // listEmpty is passed as headerEmpty, so a missing header or an empty mission list both
        // show the empty image.
        setUserView(listEmpty);

        notifyTitleListener(hasSkipKlp);
    }

    //点击登录区域
    public void onLoginClick() {
        // A userId of 0 or below opens the login dialog; any positive id opens the logout dialog.
        long userId = UserManager.create().getUserId();
        //防止快速操作，对话框一直在按钮上显示
        if (!isDialogShowing) {
            if (userId <= 0) {
                // The flag is set before the dialog is shown and is cleared only by onDismiss. The
                // dismiss listener is attached after show(), and this view is the callback for
                // login or logout.
                isDialogShowing = true;
                WechatDialog dialog = new WechatDialog(CurrentActivity.getInstance());
                dialog.show();
                dialog.setListener(this);
                dialog.setOnDismissListener(this);
            } else {
                isDialogShowing = true;
                LogoutDialog dialog = new LogoutDialog(CurrentActivity.getInstance());
                dialog.show();
                dialog.setListener(this);
                dialog.setOnDismissListener(this);
            }
        }
    }

    /**
     * 显示食堂规则弹窗
     */
    public void showRule() {
        // Checks the network first, then headerData, and shows a different toast for each failure.
        if (NetworkUtils.getInstance().isNetworkAvailable(CurrentActivity.getInstance())) {
            if (headerData != null) {
                if (ruleDialog == null) {
                    ruleDialog = new WebPageDialog(CurrentActivity.getInstance(), headerData.getRule(), headerData.getRulebgimg(), 0xFF043A7D);
                    ruleDialog.show();
                } else {
                    // The cached dialog is reused only while the current activity is this view's
                    // own context; otherwise a new one is built on the current activity.
                    if (CurrentActivity.getInstance() == getContext()) {
                        ruleDialog.show();
                    } else {
                        ruleDialog = new WebPageDialog(CurrentActivity.getInstance(), headerData.getRule(), headerData.getRulebgimg(), 0xFF043A7D);
                        ruleDialog.show();
                    }
                }
                // The "fls_rule" event is logged only on the path that showed the dialog.
                CurrentActivity.onEvent("fls_rule");
            } else {
                ToastHelper.show(CurrentActivity.getInstance(), "数据请求失败，请稍后重试!");
            }
        } else {
            ToastHelper.show(CurrentActivity.getInstance(), "网络异常,请联网后重试!");
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        // Applies the user passed in by the dialog, with the same empty-header rule as
        // refreshHeader, and then shows the login reward dialog for that user.
        loggedIn = true;
        applyUser(loggedIn, user, headerData == null ? true : ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList()));
        LoginHelper.getInstance().showLoginRewardDialog(user);
    }

    @Override
    public void onTimeout() {
        loggedIn = false;
        // A timeout has no user of its own, so the user currently held by UserManager is shown as
        // logged out.
        applyUser(loggedIn, UserManager.create().getCurrentUser(), headerData == null ? true : ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList()));
    }

    @Override
    public void onLogout(User user) {
        loggedIn = false;
        // Shows the logout toast on the root view and then applies the logged-out user.
        ToastHelper.show(getRootView(), "已为您退出账号");
        applyUser(loggedIn, user, headerData == null ? true : ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList()));
    }

    @Override
    public void onUnsubscribed(User user, String msg) {
        loggedIn = false;
        // A server message replaces the default unsubscribe text when it is non-empty.
        ToastHelper.show(getRootView(), StringUtils.isEmpty(msg) ? "您已申请注销账号" : msg);
        applyUser(loggedIn, user, headerData == null ? true : ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList()));
    }

    /**
     * 设置任务列表为空时的视图
     */
    public void setEmptyVisible(boolean headerIsEmpty, boolean listIsEmpty) {
        // The image shows only when both flags are true: (true, true) shows it and reports false
        // to the title listener, while (true, false) or (false, true) hide it.
        if (headerIsEmpty && listIsEmpty) {
            emptyTaskView.setVisibility(View.VISIBLE);
            notifyTitleListener(false);
            //没有更多食堂APP可以下载!
        } else {
            //有食堂app可以下载
            emptyTaskView.setVisibility(View.GONE);
        }
    }

    /**
     * 登录或注销弹窗消失
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag lets the next click on the login area open a dialog again.
        isDialogShowing = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //拿到了user对象
        userChangeSubscriber = EventBus2.getInstance().observe(UserChangeEvent.class);
        userChangeSubscriber.subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread()).onNext(event -> {
            // Events are skipped while the views are missing or the event carries no user.
            if (loginIconImg == null || event.getUser() == null)
                return;
            loggedIn = event.getUser().getUserId() > 0;
            // headerEmpty is false here, so applyUser hides the empty image for every bus update.
            applyUser(loggedIn, event.getUser(), false);
        }).subscribe();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the same subject that onAttachedToWindow stored.
        if (userChangeSubscriber != null)
            EventBus2.getInstance().unregister(UserChangeEvent.class, userChangeSubscriber);
    }
}
