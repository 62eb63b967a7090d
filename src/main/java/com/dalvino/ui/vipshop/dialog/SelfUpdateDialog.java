/*
 * Offers a self-update of the app and drives its download and install from inside the dialog. On
 * creation it builds a progress bar, registers downloadListener with DownloadManager, and shows
 * the release notes with the update button. Pressing the button restarts a download entry with the
 * fixed id "0". Progress events for that id swap the button for the bar and advance it, completion
 * records the current version code and launches the apk install, and failures bring the button
 * back. The listener stays registered until dismiss removes it.
 */
package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.AndroidUtil;
import base.utils.Logger;
import base.utils.SystemUtil;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.bean.DalsariaUpdateBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.observer.DownloadEntryListener;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.StatisticsHelper;
import com.dalvino.view.ProgressBarView;
import com.dalvino.view.UpdateView;

import java.io.File;

public class SelfUpdateDialog extends BaseDialog {
    private TextView contentText;
    private TextView updateButton;
    private TextView tipText;

    private DalsariaUpdateBean updateInfo;
    private Context context;
    private ProgressBarView progressBar;

    /**
     * Labels indexed by AppConfig.language, which must be 0 or 1; only column 3, the network-error
     * toast, is used here.
     */
    private String[][] words = {{"更新内容:", "立即更新", "正在下载", "网络发生错误,请稍候再进行更新"}, {"更新內容:", "立即更新", "正在下載", "網絡發生錯誤，請稍候再進行更新"}};

    public SelfUpdateDialog(Context context, DalsariaUpdateBean updateInfo) {
        super(context);
        this.context = context;

        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_self_update);

        initDelegate();
    }

    private void initDelegate() {
        RelativeLayout rootLayout = findViewById(R.id.dialog_exchange_self_update_rl);
        contentText = findViewById(R.id.dialog_exchange_self_update_content);
        updateButton = findViewById(R.id.dialog_exchange_self_update_update);
        tipText = findViewById(R.id.dialog_exchange_self_update_tip);
        // The bar is built in code, starts invisible and is attached to the root layout;
        // updateProgress makes it visible once progress begins.
        progressBar = new ProgressBarView(context);
        progressBar.setBack(R.drawable.progress2);
        progressBar.setFront(R.drawable.progress1);
        progressBar.setVisibility(View.INVISIBLE);
        rootLayout.addView(progressBar, LayoutUtils.createLayoutParams(0, 650, 663, 40, false));

        updateButton.setOnClickListener(v -> {
            StatisticsHelper.report("2");
            startUpdate(updateInfo);
        });

        // Registered before the user can press update, so events for entry "0" reach the dialog
        // from the first one.
        registerListener(context);

        Logger.logDebug("test", getClass().getName() + "-----------------" + updateInfo.toString());

        bindInfo(updateInfo);
    }

    private void bindInfo(DalsariaUpdateBean updateInfo) {
        contentText.setText(updateInfo.getAppdes());

        // Also stores the apk URL in UpdateView's static apkUrl field, which is shared
        // process-wide.
        UpdateView.apkUrl = updateInfo.getAppurl();
        updateButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.INVISIBLE);
    }

    /**
     * Deletes any existing entry with id "0" for this URL and resets the bar to 0 of 100. It then
     * adds a fresh entry 500 ms later through a Handler on the calling thread. content_length must
     * be a decimal integer string, or parseInt throws inside that delayed task.
     */
    public void startUpdate(DalsariaUpdateBean updateInfo) {
        DownloadManager.getInstance(getContext()).delete(true, updateInfo.getAppurl(), "0");
        updateProgress(100, 0);
        new Handler().postDelayed(() -> {
            DownloadEntry data = new DownloadEntry("0", updateInfo.getAppurl(), "dalvino", "", "com.coocaa.dalvino", updateInfo.getMd5v(), Integer.parseInt(updateInfo.getContent_length()), updateInfo.getReurl(), updateInfo.getReurl2());
            DownloadManager.getInstance(getContext()).add(data);
        }, 500);
    }

    private DownloadEntryListener downloadListener = new DownloadEntryListener() {
        @Override
        public void onEntryChanged(DownloadEntry data) {
            // Only the self-update entry with id "0" is handled; events for other downloads are
            // ignored.
            if (!data.id.equals("0")) {
                return;
            }
            Logger.error("autoUpdate", "data.status " + data.status + ", data.totalLength " + data.totalLength + ", data.currentLength " + data.currentLength);
            switch (data.status) {
                case downloading:
                case idle:
                case waiting:
                case connecting:
                case pauseding:
                case resumed:
                    updateProgress(data.totalLength, data.currentLength);

                    break;
                case completed:
                    // On completion, the current version code is saved under UPDATE_LAST_CODE
                    // before the installer starts, and then dismiss removes this listener.
                    StatisticsHelper.report("4");
                    SharePreferenceSaveHelper.putInt(DalsaRiaStoreApplication.a(),
                            "UPDATE_LAST_CODE", SystemUtil.getVersionCode(DalsaRiaStoreApplication.a()));
                    updateProgress(data.totalLength, data.totalLength);
                    AndroidUtil.installApk(CurrentActivity.getInstance(), new File(data.filePath), "com.coocaa.dalvino", true);
                    dismiss();
                    break;
                default:
                    // Any other status counts as a failure. Passing a current value of 100 above a
                    // total of 0 makes updateProgress bring back the update button so the user can
                    // retry.
                    updateProgress(0, 100);
                    Toast.makeText(getContext(), words[AppConfig.language][3], Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Posts the work to the UI thread through the current activity, whichever thread delivers the
     * download event. A current length above the total restores the button. Otherwise the first
     * call swaps the button for the bar and tip, and every call sets max and progress; for
     * example, (100, 0) shows an empty bar.
     */
    private void updateProgress(final long totalLength, final long currentLength) {
        if (progressBar == null) {
            return;
        }
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentLength > totalLength) {
                    updateButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    tipText.setVisibility(View.INVISIBLE);
                } else {
                    if (progressBar.getVisibility() == View.INVISIBLE) {
                        updateButton.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.VISIBLE);
                    }

                    progressBar.setMax(totalLength);
                    progressBar.setProgress(currentLength);
                    progressBar.invalidate();
                }
            }
        });

    }

    private void registerListener(Context context) {
        DownloadManager.getInstance(context).addObserver2(downloadListener);
    }

    private void unregisterListener(Context context) {
        DownloadManager.getInstance(context).removeObserver(downloadListener);
    }

    /**
     * Unregistering here ties the observer's lifetime to the dialog, whether it closes by the back
     * key, on completion or by any other dismiss call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        unregisterListener(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back reports event "3", closes the dialog and consumes the key; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsHelper.report("3");
            dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
