/*
 * Shows a dialog for the signed-in user with avatar, nickname and points, and offers confirm,
 * close and unsubscribe buttons. On creation it finds the views, wires their clicks to itself,
 * then subscribes to UserManager's user stream to fill those views on the main thread. Confirm and
 * unsubscribe each call a UserManager request. On success they store the returned user in the
 * application with its id set to 0, notify the LogoutListener, log an event and close. On a
 * network error they show a toast and leave the dialog open.
 */
package com.dalvino.ui.login.wechat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.helper.ToastHelper;
import com.dalvino.commonview.baseview.FitRelativeLayout;
import com.dalvino.helper.UserManager;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import io.reactivex.disposables.Disposable;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    private FitRelativeLayout rootLayout;
    private ImageView avatar;
    private TextView nameText;
    private TextView pointsText;

    /**
     * Optional receiver of the outcome; each call site checks it for null.
     */
    private LogoutListener listener;

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    public LogoutDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initDelegate subscribes, because its callback writes into
        // them.
        setContentView(R.layout.dialog_logout);
        applyWindowLayout();
        initDelegate();
    }

    private void initDelegate() {
        UserManager.create().getUserObservable()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<User>() {
                    @Override
                    public void onValue(User user) {
                        // The avatar loads only for a positive id, so a user whose id is 0 or less
                        // leaves the avatar view as the layout set it.
                        if (user != null && user.getUserId() > 0) {
                            UserManager.create().setAvatarImage(avatar, user);
                        }
                        // Name and points update together and only when a nickname exists; rpoints
                        // fills the %s slot, so 120 appears as the number inside the sentence.
                        if (user != null && user.getNickname() != null) {
                            nameText.setText(user.getNickname());
                            pointsText.setText(String.format("您当前拥有%s积分", user.getRpoints()));
                        }
                    }

                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                    }
                });
    }

    /**
     * Binds the display fields and the three buttons, all clicks routed to onClick, and gives the
     * confirm button focus so it is selected when the dialog opens.
     */
    private void applyWindowLayout() {
        rootLayout = findViewById(R.id.dialog_logout_root);
        avatar = findViewById(R.id.dialog_logout_avator);
        nameText = findViewById(R.id.dialog_logout_name);
        pointsText = findViewById(R.id.dialog_title);

        TextView sure = findViewById(R.id.dialog_logout_sure);
        TextView dismiss = findViewById(R.id.dialog_dismiss);
        TextView unsubscribe = findViewById(R.id.dialog_unsubscribe);

        sure.setOnClickListener(this);
        dismiss.setOnClickListener(this);
        unsubscribe.setOnClickListener(this);
        sure.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Any id other than the three buttons is ignored.
        switch (view.getId()) {
            case R.id.dialog_logout_sure:
                logout();
                break;
            case R.id.dialog_dismiss:
                dismiss();
                break;
            case R.id.dialog_unsubscribe:
                unsubscribe();
                break;
        }
    }

    /**
     * Confirm path. The returned user replaces the application's user with userId reset to 0L, the
     * same value the avatar check in initDelegate skips.
     */
    private void logout() {
        UserManager.create().fetchQrLoginCode()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<UserResponse>() {
                    @Override
                    public void onValue(UserResponse response) {
                        User user = response.getData();
                        user.setUserId(0L);
                        DalsaRiaStoreApplication.getInstance().setUser(user);
                        if (listener != null) listener.onLogout(user);
                        CurrentActivity.onEvent("weixin_quit");
                        dismiss();
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        // Only network failures are shown to the user, as a toast on rootLayout;
                        // other errors go only to the base onError, and in both cases the dialog
                        // stays open.
                        if (e.isNetwork()) {
                            ToastHelper.show(rootLayout, "网络异常,请联网后重试!");
                        }
                    }

                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                    }
                });
    }

    /**
     * Same steps as logout() but through fetchSmsLoginCode, and the listener also receives the
     * response message.
     */
    private void unsubscribe() {
        UserManager.create().fetchSmsLoginCode()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<UserResponse>() {
                    @Override
                    public void onValue(UserResponse response) {
                        User user = response.getData();
                        user.setUserId(0L);
                        DalsaRiaStoreApplication.getInstance().setUser(user);

                        if (listener != null) listener.onUnsubscribed(user, response.getMessage());
                        CurrentActivity.onEvent("weixin_unsubscribe");
                        dismiss();
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        if (e.isNetwork()) {
                            ToastHelper.show(rootLayout, "网络异常,请联网后重试!");
                        }
                    }

                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                    }
                });
    }

    /**
     * Fired after a successful request, each with the stored user whose id is already 0.
     */
    public interface LogoutListener {
        void onUnsubscribed(User user, String msg);

        void onLogout(User user);
    }
}
