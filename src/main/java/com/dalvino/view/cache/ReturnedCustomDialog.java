/*
 * Shows a dialog that recommends apps to returning users in a five-column grid, lets the user
 * toggle each app on or off, and sends the selected apps that are not installed to the download
 * manager. applyWindowLayout runs from onCreate and reads appList, bgUrl and titleText, so setData
 * must be called before the dialog is first shown for them to take effect. prepareApps marks
 * installed apps, moves them to the end and trims the list to 5 entries (horizontal) or 10.
 * RecommendAdapter binds that list to ItemHolder or HorizontalItemHolder and flips each item's
 * selected flag on click, refreshing the count line. The download button runs downloadSelected,
 * which reports statistics and then dismisses.
 */
package com.dalvino.view.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.utils.PackageUtils;
import base.utils.ToastUtil;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.support.focus.FocusResourceHelper;
import com.dalvino.activity.support.focus.LoadingOverlay;
import com.dalvino.api.ServerApi;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.DimenUtil;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.layout.VisibilityUtils;
import com.dalvino.bean.ReturnedCustomAppItem;
import com.dalvino.control.view.RatingBarView;
import com.dalvino.control.view.XImageView;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XTextView;
import com.dalvino.control.view.XVerticalRecyclerView;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.view.ViewEffectHelper;
import com.dalvino.leanbackmodule.mixDetail.MixDetailStyle;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.ui.purchasehistory.decoration.SpaceItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回流用户推荐应用下载弹窗
 */
public class ReturnedCustomDialog extends BaseDialog {

    /**
     * Rows are picked by AppConfig.language (0 or 1) and hold the same strings in two scripts;
     * columns are the back-key tip, default title, button label, selected-count format and the
     * toast shown while downloading.
     */
    private String[][] texts = new String[][] {
            {"按「返回键」退出", "装机必备，王牌影音","下载","已选择%d个应用","正在为您下载..."},
            {"按「返回鍵」退出", "裝機必備，王牌影音","下載","已選擇%d個應用","正在為您下載..."}
    };
    private XTextView tipTv ;
    private XTextView titleTv ;
    private XTextView selectedTv ;
    private XTextView downloadBtn ;
    private XVerticalRecyclerView recyclerView ;
    private HashMap<ItemHolder, String> selectedMap;
    private List<ReturnedCustomAppItem> appList ;


    private String bgUrl;

    private RecommendAdapter adapter;
    private LoadingOverlay blurHelper;
    private XRelativeLayout rootView;
    private XImageView bgView;


    private String titleText;
    /**
     * Chooses the card layout, the item cap in prepareApps (5 or 10), the column width and a set
     * of fixed layout offsets.
     */
    private boolean horizontal;

    public static ReturnedCustomDialog create(Context context, boolean horizontal) {
        return new ReturnedCustomDialog(context, horizontal);
    }

    public ReturnedCustomDialog(Context context, boolean horizontal) {
        super(context);
        this.horizontal = horizontal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_returned_customer);
        // When the downlight setting is "2" or "3", the whole dialog window is drawn in grayscale.
        if ("2".equals(ViewEffectHelper.getDownlight()) || "3".equals(ViewEffectHelper.getDownlight())) {

            ViewEffectHelper.setGrayscale(getWindow().getDecorView());
        }
        applyWindowLayout();
    }

    @Override
    public void dismiss() {
        // The overlay exists only when the dialog was laid out outside touch mode, hence the null
        // check; every close path then asks AppConfig to show the main dialog.
        super.dismiss();
        StatisticsReporter.flushAndClear("returnedCustom_dismiss");
        //弹窗关闭
        if (blurHelper != null) { blurHelper.release();}
        AppConfig.showMainDialog();
    }


    @Override
    public void onBackPressed() {
        // If the dialog is cancelable, super cancels it, which goes through dismiss, so the
        // dismiss flush runs before this one.
        super.onBackPressed();
        StatisticsReporter.flushAndClear("returnedCustom_onBackPressed");
    }

    @Override
    public void show() {
        super.show();
        CurrentActivity.onEvent("returned_customer_show");
    }

    private void applyWindowLayout() {
        rootView = findViewById(R.id.dialog_returned_customer_root_view);
        bgView = findViewById(R.id.dialog_returned_customer_bg);
        // Touch mode picks the layout path: in touch mode a GridLayoutManager with spacing
        // decoration is used; otherwise a focus overlay is created and the grid is set up through
        // its own column and spacing setters.
        boolean checkFringeScreen = rootView.isInTouchMode();
        if (!checkFringeScreen) {
            blurHelper = new LoadingOverlay(rootView);
            // A mutable copy is passed, so the shared frameFocusBitmap is not handed to the
            // overlay; when it is absent no bitmap is set.
            Bitmap frameFocusBitmap = MixDetailStyle.getInstance().frameFocusBitmap;
            if (frameFocusBitmap != null) {
                // A mutable copy is passed so the overlay gets its own bitmap rather than the
                // shared style bitmap.
                blurHelper.getFocusView().setBitmapRect(frameFocusBitmap.copy(Bitmap.Config.ARGB_8888, true));
            }
        }

        tipTv = findViewById(R.id.dialog_returned_customer_tip_tv);
        String text = texts[AppConfig.language][0];
        SpannableString spannableString = new SpannableString(text);
        // End is exclusive, so characters 1 to 5, the bracketed key name 「返回键」, are drawn in
        // white.
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTv.setText(spannableString);

        titleTv = findViewById(R.id.dialog_returned_customer_title_tv);
        titleTv.setText(texts[AppConfig.language][1]);
        // A non-empty titleText from setData replaces the default title.
        if (!TextUtils.isEmpty(titleText)) titleTv.setText(titleText);

        selectedTv = findViewById(R.id.dialog_returned_customer_selected_tv);
        downloadBtn = findViewById(R.id.dialog_returned_customer_download_btn);
        downloadBtn.setText(texts[AppConfig.language][2]);
        DimenUtil.setBackground(downloadBtn,DrawableUtils.createRoundRect(0xff1b77e1, ScaleUtils.scaleX(41)));
        downloadBtn.setOnFocusBgRes(FocusResourceHelper.ButtonFocus.getFocusBgRes());
        downloadBtn.setOnClickListener(v -> {
            downloadSelected();
        });

        recyclerView = findViewById(R.id.dialog_returned_customer_app_rv);
        // Pressing down out of the grid moves focus to the download button and consumes the key;
        // all other keys are passed on.
        recyclerView.setOnRecyclerViewPalaomenListener(keycode -> {
            // Pressing down from the grid moves focus to the download button and consumes the key.
            if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                downloadBtn.requestFocus();
                return true;
            }
            return false;
        });
        if (checkFringeScreen) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(ScaleUtils.scaleX(30), ScaleUtils.scaleY(30)));
            recyclerView.setGonMarginTop(230);
        } else {
            // Cards are 312 scaled pixels wide in horizontal mode and 260 otherwise.
            recyclerView.setColumnWidth(ScaleUtils.scaleX(horizontal ? 312: 260));
            recyclerView.setVerticalSpacing(ScaleUtils.scaleY(30)); //纵向间隔
            recyclerView.setHorizontalSpacing(ScaleUtils.scaleX(30)); //横向间隔
            recyclerView.setNumColumns(5);
        }
        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter gets its own copy of the horizontal flag, which decides which holder type it
        // creates.
        adapter.bindData(appList, horizontal);
        adapter.notifyDataSetChanged();

        ImageLoader.load(bgUrl, bgView,true);
        // If appList is empty, updateSelectedCount returns early and the count text is left unset.
        updateSelectedCount();

        // Horizontal mode overrides the XML positions with fixed offsets for the title, count
        // line, grid and button.
        if (horizontal) {
            titleTv.setGonMarginTop(194);
            selectedTv.setGonMarginTop(298);
            selectedTv.setGonMarginLeft(120);
            recyclerView.setGonMarginTop(360);
            recyclerView.setGonPaddingLeft(120);
            recyclerView.setGonPaddingRight(120);
            downloadBtn.setGonMarginTop(843);
        }
        StatisticsReporter.reportEvent("dbsc_home_must", "show",System.currentTimeMillis(),
                StatisticsReporter.installMustElementParams(downloadBtn.getText().toString(),null));
        // Focus is requested after a 200 ms delay, through a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(() -> downloadBtn.requestFocus(), 200);
    }

    /**
     * Returns this so calls can be chained after create; horizontal is already set by the
     * constructor, which prepareApps relies on.
     */
    public ReturnedCustomDialog setData(List<ReturnedCustomAppItem> list, String bgUrl, String titleText) {
        selectedMap = new HashMap<>();
        appList = prepareApps(list);
        this.bgUrl = bgUrl;
        this.titleText = titleText;
        return this;
    }

    //判断是否安装 排序 截取需要的个数
    private List<ReturnedCustomAppItem> prepareApps(List<ReturnedCustomAppItem> list) {
        List<ReturnedCustomAppItem> kept = new ArrayList<>();
        //判断是否安装
        for (ReturnedCustomAppItem item : list) {
            if (PackageUtils.isPackageInstalled(getContext(), item.getPackageName())) {
                item.setIsInstalled(1);
            }
        }
        //稳定排序 升序
        Collections.sort(list, (a, b) -> a.getIsInstalled() - b.getIsInstalled());
        //截取需要的个数
        for (ReturnedCustomAppItem item : list) {
            // indexOf returns the first equal element's position. With 12 items, 3 of them
            // installed, and a cap of 10, the 9 uninstalled items and the first installed one are
            // kept.
            if (list.indexOf(item) < (horizontal ? 5 : 10)) {
                kept.add(item);
            }
        }
        return kept;
    }

    /**
     * Only items that are selected and not flagged installed are queued, so installed apps the
     * user selects are skipped.
     */
    private void downloadSelected() {
        StringBuilder sbIds = new StringBuilder();
        StringBuilder sbAppIds = new StringBuilder();
        List<Map<String, String>> results = new ArrayList<>();
        // 下载队列
        if (!ListUtils.isEmpty(appList)) {
            List<DownloadEntry> downloads = new ArrayList<>();
            for (ReturnedCustomAppItem item : appList) {
                if (item.isSelected() && item.getIsInstalled() != 1) {
                    DownloadEntry entry = new DownloadEntry(String.valueOf(item.getAppId()), item.getDbUrl(), item.getTitle(), item.getPic(), item.getPackageName(), item.getMd5v(), 0, item.getReUrl(), item.getReUrl2());
                    downloads.add(entry);
                    // 拼接id，用于上报
                    sbIds.append(item.getId());
                    // Ids are joined with a trailing comma, for example "12,15,"; when nothing is
                    // queued, empty strings are reported.
                    sbIds.append(",");

                    sbAppIds.append(item.getAppId());
                    sbAppIds.append(",");
                    //统计数据
                    Map<String, String> result = new HashMap<>(8);
                    result.put("content_id","" + item.getAppId());
                    result.put("content_name",item.getPackageName());
                    result.put("app_name",item.getTitle());
                    results.add(result);
                }
            }
            // The toast and the enqueue happen only when at least one entry was built, but the
            // server report and events below always run.
            if (!ListUtils.isEmpty(downloads)) {
                ToastUtil.showToast(getContext(),texts[AppConfig.language][4]);
                DownloadManager.getInstance(getContext()).addAll(downloads);
            }
        }
        // The last argument is "2" in horizontal mode and "1" otherwise.
        ServerApi.reportHomeRecommendClick(sbIds.toString(), sbAppIds.toString(), horizontal ? "2" : "1");
        CurrentActivity.onEvent("returned_customer_download");
        StatisticsReporter.reportEvent("dbsc_home_must", "click",System.currentTimeMillis(),
                StatisticsReporter.installMustElementParams(downloadBtn.getText().toString(),new Gson().toJson(results)));
        // Closing here also releases the overlay and shows the main dialog through dismiss.
        dismiss();
    }
    private void updateSelectedCount() {

        if (ListUtils.isEmpty(appList)) { return;}

        int count = 0;
        for (ReturnedCustomAppItem item : appList) {
            if (item.isSelected()) count++;
        }
        // Counts the items whose selected flag is set, so it stays correct after any number of
        // toggles.
        String text = String.format(texts[AppConfig.language][3], count);
        SpannableString spannableString = new SpannableString(text);
        // The prefix and suffix are three characters each, so the span covers just the number:
        // "已选择12个应用" has length 8, giving span 3 to 5, which is "12".
        spannableString.setSpan(new ForegroundColorSpan(0xffe1be3d), 3, text.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectedTv.setText(spannableString);
    }

    /**
     * Has no data of its own beyond what bindData hands it; selection state lives on the item
     * objects.
     */
    private class RecommendAdapter extends RecyclerView.Adapter{

        private List<ReturnedCustomAppItem> items ;
        private boolean horizontal = false;

        public RecommendAdapter() { }

        public void bindData(List<ReturnedCustomAppItem> items, boolean horizontal) {
            this.items = items;
            this.horizontal = horizontal;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the inflater does not apply the item root's
            // layout_ attributes.
            View view = LayoutInflater.from(parent.getContext()).inflate(horizontal ? R.layout.dialog_returned_customer_recommend_hor_item : R.layout.dialog_returned_customer_recommend_item, null, false);
            // The holder type must match the horizontal flag, because onBindViewHolder casts it on
            // that basis.
            return horizontal ? new HorizontalItemHolder(view) : new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int adapterPosition) {
            ItemHolder itemHolder;
            ReturnedCustomAppItem item = items.get(adapterPosition);
            if (item == null) return;

            if (horizontal) {
                itemHolder = (HorizontalItemHolder) holder;
                HorizontalItemHolder horizontalHolder = (HorizontalItemHolder) itemHolder;
                // The star string is halved for the bar, so "8" shows 4 stars; a null or
                // non-numeric value makes parseFloat throw.
                horizontalHolder.ratingBar.setRating(Float.parseFloat(item.getStar()) / 2f);
                horizontalHolder.sloganTv.setText(item.getSubtitle());
                SpannableString spannableString = new SpannableString(item.getDown());
                // Text after the first ASCII colon is colored, so "下载:120万" gets colored from
                // index 3 to the end; when there is no colon, or it sits at index 0, no span is
                // set.
                int start = item.getDown().indexOf(":");
                if (start > 0) {
                    spannableString.setSpan(new ForegroundColorSpan(DimenUtil.getColor(R.color.num_yellow)), start+1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                horizontalHolder.loadTv.setText(spannableString);
            } else {
                itemHolder = (ItemHolder) holder;
            }
            itemHolder.item = item;
            if (item.isSelected()) {
                VisibilityUtils.show(itemHolder.flagLayout);
            } else {
                VisibilityUtils.hide(itemHolder.flagLayout);
            }

            // Row 0 covers positions 0 to 4 and row 1 everything after; position 7 gives row 1,
            // column 2.
            int rowFlag = adapterPosition < 5 ? 0 : 1;
            int column = adapterPosition % 5;

            // The listener is replaced on every bind and toggles the item object the holder
            // currently points to, so the state survives recycling.
            itemHolder.rootLayout.setOnClickListener(v -> {
                itemHolder.item.setSelected(!itemHolder.item.isSelected());
                if (itemHolder.item.isSelected()) {
                    VisibilityUtils.show(itemHolder.flagLayout);
                } else {
                    VisibilityUtils.hide(itemHolder.flagLayout);
                }
                HashMap<String, String> map = StatisticsReporter.installMustParams(item.getPackageName(), item.getTitle(), String.valueOf(rowFlag), String.valueOf(column));
                // is_install is "0" for an installed item and "1" otherwise.
                map.put("is_install", itemHolder.item.getIsInstalled() == 1 ? "0" : "1");
                map.put("is_select", itemHolder.item.isSelected() ? "1" : "0");
                StatisticsReporter.reportEvent("dbsc_home_must", "click",System.currentTimeMillis(),map);
                // Recounts all items so the count line matches the new selection.
                updateSelectedCount();
            });
            itemHolder.nameTv.setText(item.getTitle());
            ImageLoader.loadWithPlaceholder(item.getPic(), itemHolder.iconIv, R.drawable.logo_default,true);

            // Runs on every bind, so an item that scrolls back into view reports another show
            // event.
            HashMap<String, String> map = StatisticsReporter.installMustParams(item.getPackageName(), item.getTitle(), String.valueOf(rowFlag), String.valueOf(column));
            map.put("is_install", item.getIsInstalled() == 1 ? "0" : "1");
            map.put("is_select", item.isSelected() ? "1" : "0");
            StatisticsReporter.reportEvent("dbsc_home_must", "show",System.currentTimeMillis(),map);

        }


        @Override
        public int getItemCount() {
            // Delegates to ListUtils.size, which the grid uses as its item count.
            return ListUtils.size(items);
        }
    }


    /**
     * Holds the views and item for a card; focusing the card starts the name marquee and losing
     * focus stops it.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        XRelativeLayout flagLayout, rootLayout;
        ReturnedCustomAppItem item;
        XImageView iconIv;
        XTextView nameTv;

        ItemHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.dialog_returned_customer_recommend_item_root);
            //圆角
            DimenUtil.setBackground(rootLayout, DrawableUtils.createRoundRect(0x26a8d2ff, ScaleUtils.scaleX(18)));
            rootLayout.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) nameTv.startMarquee();
                else nameTv.stopMarquee();
            });
            rootLayout.setOnFocusBgRes(FocusResourceHelper.getItemFocusBgRes());

            flagLayout = itemView.findViewById(R.id.dialog_returned_customer_recommend_item_flag_root);
            DimenUtil.setBackground(flagLayout, DrawableUtils.createCornerRoundRect(0xff43d887, 0.0F, ScaleUtils.scaleX(18), 0.0F, ScaleUtils.scaleX(18)));

            nameTv = itemView.findViewById(R.id.dialog_returned_customer_recommend_item_name_tv);
            DimenUtil.setBackground(nameTv, DrawableUtils.createCornerRoundRect(0x26a7d1fe, 0.0F, 0.0F, ScaleUtils.scaleX(18), ScaleUtils.scaleX(18)));

            iconIv = itemView.findViewById(R.id.dialog_returned_customer_recommend_item_icon_iv);
        }
    }

    private static class HorizontalItemHolder extends ItemHolder {
        RatingBarView ratingBar;
        XTextView sloganTv, loadTv;

        /**
         * Extends the base holder with rating, slogan and download-count views, and clears the
         * name background on API 16 and above.
         */
        HorizontalItemHolder(View itemView) {
            super(itemView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameTv.setBackground(null);
            }
            sloganTv = itemView.findViewById(R.id.dialog_returned_customer_recommend_item_slogan_tv);
            loadTv = itemView.findViewById(R.id.dialog_returned_customer_recommend_item_load_tv);
            ratingBar = itemView.findViewById(R.id.dialog_returned_customer_recommend_item_rating_bar);

            // Replaces the listener set in the base constructor so that focus also starts and
            // stops the slogan marquee.
            rootLayout.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    nameTv.startMarquee();
                    sloganTv.startMarquee();
                } else {
                    nameTv.stopMarquee();
                    sloganTv.stopMarquee();
                }
            });
        }
    }
}
