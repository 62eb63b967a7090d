/*
 * Loading-dialog and toast helper shared by BaseActivity and BaseDialog. showLoadingView builds
 * one Dialog lazily and reuses it, updating only its text and restarting its frame animation on
 * later calls. cancelLoadingDialog and the dismiss listener both stop that animation. Each
 * dismissal is passed on to an optional DismissCallback, which BaseActivity registers. Both
 * showing paths do nothing unless d() returns true.
 */
package com.dalvino.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvino.R;
import com.dalvino.base.utils.layout.DimenUtil;
import com.dalvino.helper.ToastHelper;
import com.dalvino.control.view.XImageView;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XTextView;
import com.wangjiegulu.a.a.d.c;

public class UiDelegate extends c implements DialogInterface.OnDismissListener {

    /**
     * Null unless setCallback was called; BaseDialog never sets one.
     */
    private DismissCallback callback;

    private Dialog loadingDialog;
    private AnimationDrawable loadingAnim;
    private XImageView loadingIcon;
    private XTextView loadingText;

    public UiDelegate(Context context) {
        super(context);
    }

    @Override
    public void showLoadingDialog(String text) {
        showLoadingView(text);
    }

    public void showLoadingView(String text) {
        // Nothing is built or shown when d() returns false.
        if (!d()) {
            return;
        } else {
            // The first call inflates the layout, caches the icon, text and animation, and creates
            // the dialog; later calls reuse it, so showLoadingView("Saving") followed by
            // showLoadingView("Done") shows the same dialog with its text changed to Done.
            if (loadingDialog == null) {
                Context context = a_4.get();
                View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_base, new XRelativeLayout(context));
                loadingIcon = rootView.findViewById(R.id.dialog_loading_base_iv);
                loadingIcon.setGonHeight(100);
                loadingIcon.setGonWidth(100);
                loadingText = rootView.findViewById(R.id.dialog_loading_base_tv);
                loadingText.setText(text);
                loadingIcon.setImageResource(R.drawable.loading);
                loadingAnim = (AnimationDrawable) loadingIcon.getDrawable();
                loadingAnim.start();
                loadingDialog = new Dialog(a_4.get(), R.style.loading_dialog);
                loadingDialog.setContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Touches outside do not close the dialog; any dismissal reaches onDismiss through
                // this listener.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnDismissListener(this);
            } else if (loadingText != null) {
                loadingText.setText(text);
            }
            // Runs on every call, including the first, so the animation starts over each time the
            // dialog is shown.
            if (loadingIcon != null) {
                loadingIcon.setImageResource(R.drawable.loading);
                loadingAnim = (AnimationDrawable) loadingIcon.getDrawable();
                loadingAnim.start();
            }
            loadingDialog.show();
        }
    }

    @Override
    public void cancelLoadingDialog() {
        if (loadingDialog != null) {
            // Cancelling also dismisses the dialog, so onDismiss fires and the callback is
            // notified.
            loadingDialog.cancel();
        }
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        if (callback != null) {
            callback.onDismissed();
        }
    }

    @Override
    public void showToast(String text) {
        if (!d()) {
            return;
        }
        // Three cases are handled: an Activity context, a theme wrapper whose base context is an
        // Activity (such as a themed dialog's context), and otherwise a plain Toast.
        if (c() instanceof Activity) {
            ToastHelper.show((Activity) c(), text);
        } else if (c() instanceof ContextThemeWrapper && ((ContextThemeWrapper) c()).getBaseContext() != null && ((ContextThemeWrapper) c()).getBaseContext() instanceof Activity) {
            ToastHelper.show((Activity) ((ContextThemeWrapper) c()).getBaseContext(), text);
        } else {
            // The toast is made with empty text and filled in afterwards, placed at the bottom
            // centre and raised by DimenUtil.scale(100).
            Toast toast = Toast.makeText(a_4.get(), "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DimenUtil.scale(100));
            toast.setText(text);
            toast.show();
        }
    }


    public interface DismissCallback {
        void onDismissed();
    }
}
