/*
 * Shows the not-enough-points result of an exchange and offers one next step: either download
 * recommended apps or open a configured route. The first constructor takes the whole response,
 * while the second takes only points, a card image URL and a route, and leaves data null. On
 * creation, initDelegate looks up the views and uses the recommended apps and their install state
 * to choose between the product card and a selectable horizontal app grid, setting isDownload.
 * applyWindowLayout then fills in the texts and listeners. The enter button reads isDownload to
 * either queue the selected apps with DownloadManager or open jumpConfig through Router.
 */
package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.utils.PackageUtils;
import base.utils.ToastUtil;

import com.dalsaria.gonzalez.view.GonView;
import com.dalsaria.log.Logger;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.support.focus.FocusResourceHelper;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.router.Router;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.DimenUtil;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.layout.VisibilityUtils;
import com.dalvino.commonview.baseview.FitHorizontalGridView;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.control.view.XImageView;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XTextView;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExchangeDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private String pointsText;
    private String cardImageUrl;

    private FitImageView topImage;
    private FitTextView descText;
    private FitTextView integralText;
    private FitImageView cardImage;
    private FitTextView enterText;

    private RouterInfo jumpConfig;

    private FitHorizontalGridView gridView;
    private GonView shaderView;//最右边的排列到最后一个元素出现阴影

    private VipShopBuyGoodsResponse.DataBean data;

    private ItemAdapter adapter;

    /**
     * Set in initDelegate and true only when the app grid is shown, so the enter button downloads
     * instead of routing.
     */
    private boolean isDownload = false;
    /**
     * Starts true and is cleared only by filterApps when any recommended app is not installed; it
     * stays true when filterApps never runs.
     */
    private boolean isAllInstalled = true;

    /**
     * Labels indexed as words[AppConfig.language][i], with row 0 in simplified and row 1 in
     * traditional Chinese. Column 0 is the download toast, 1 the go-now label and 2 the
     * download-now label, so AppConfig.language must be 0 or 1.
     */
    private String[][] words = {{"正在为您下载...", "立即前往", "立即下载"}, {"正在為您下載...", "立即前往", "立即下載"}};

    /**
     * 新积分兑换
     * 积分不足
     */
    public ExchangeDialog(Context context, VipShopBuyGoodsResponse.DataBean dataBean) {
        // dataBean, its userinfo and its checkinfo must all be non-null, since each is
        // dereferenced here; rpoints becomes text through String.valueOf.
        super(context);

        this.data = dataBean;
        this.pointsText = String.valueOf(dataBean.getUserinfo().getRpoints());
        this.cardImageUrl = dataBean.getCheckinfo().getCardimg();
        jumpConfig = dataBean.getCheckinfo().getJumpConfig();
    }

    /**
     * 新积分兑换
     * 积分不足
     */
    public ExchangeDialog(Context context, String points, String imgUrl, RouterInfo routerInfo) {
        // Leaves data null, so initDelegate takes its no-list branch and the enter button always
        // routes to routerInfo.
        super(context);

        this.pointsText = points;
        this.cardImageUrl = imgUrl;
        jumpConfig = routerInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange);

        initDelegate();
        applyWindowLayout();
    }

    /**
     * Binds the views and picks the dialog mode; it must run before applyWindowLayout, which uses
     * the fields found here.
     */
    private void initDelegate() {
        topImage = findViewById(R.id.dialog_exchange_top_iv);
        descText = findViewById(R.id.dialog_exchange_desc);
        integralText = findViewById(R.id.dialog_exchange_integral);
        cardImage = findViewById(R.id.dialog_exchange_card_iv);
        enterText = findViewById(R.id.dialog_exchange_enter);
        gridView = findViewById(R.id.dialog_exchange_rv);
        shaderView = findViewById(R.id.rv_right_shader);

        integralText.setBackgroundDrawable(DrawableUtils.roundRect(0x25000000, ScaleUtils.scale(100)));

        // View.setBackground exists only from API 16, so on older devices the shader keeps the
        // background from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shaderView.setBackground(DrawableUtils.gradient(DimenUtil.getColor(R.color.transparent), DimenUtil.getColor(R.color.exchange_rv_shader), GradientDrawable.Orientation.LEFT_RIGHT));
        }

        // A null data or an empty list falls to the last branch: no grid, the go-now label, and
        // isDownload left false.
        if (data != null && !ListUtils.isEmpty(data.getList())) {
            // filterApps must run before the isAllInstalled check below, because it is the only
            // place that flag is cleared.
            List<VipShopBuyGoodsResponse.DataBean.RecommendAppData> showList = filterApps(data.getList());

            if (isAllInstalled) {
                //推荐应用都已安装时只显示商品卡
                VisibilityUtils.show(cardImage);

                enterText.setText(words[AppConfig.language][1]);

                VisibilityUtils.hide(gridView, shaderView);
                isDownload = false;

                // Focus goes to the enter button so key navigation starts there in both modes.
                enterText.requestFocus();
            } else {
                //否则显示应用列表
                VisibilityUtils.hide(cardImage);

                enterText.setText(words[AppConfig.language][2]);

                isDownload = true;
                // The adapter keeps showList itself, so selection toggles in the rows change the
                // same objects that downloadSelected reads later.
                adapter = new ItemAdapter(showList);
                gridView.setHorizontalMargin(ScaleUtils.scaleSize(16));
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Shows the right-edge shade while the selected child is before the last two; with
                // 5 apps, positions 0 to 2 show it and positions 3 and 4 hide it.
                gridView.setOnChildSelectedListener((parent, view, position, id) -> {
                    if (position < adapter.apps.size() - 2) {
                        VisibilityUtils.show(shaderView);
                    } else {
                        VisibilityUtils.hide(shaderView);
                    }
                });

                enterText.requestFocus();
            }
        } else {
            //不显示应用列表
            VisibilityUtils.hide(gridView);

            //没有推荐应用时直接前往
            enterText.setText(words[AppConfig.language][1]);
        }
    }

    /**
     * Fills the fixed texts and the card image, showing "0" when pointsText is null or empty, and
     * wires the enter button to this dialog's click and focus handlers.
     */
    private void applyWindowLayout() {
        topImage.setImageResource(R.drawable.img_integral_less);
        descText.setText("积分不足,兑换失败");
        integralText.setText(String.format("当前积分 : %s", TextUtils.isEmpty(pointsText) ? "0" : pointsText));

        ImageLoader.display(cardImageUrl, cardImage, R.drawable.vipcard_youku);

        enterText.setOnClickListener(this);
        enterText.setOnFocusChangeListener(this);
    }

    /**
     * 把不需要的应用过滤出去
     */
    private List<VipShopBuyGoodsResponse.DataBean.RecommendAppData> filterApps(List<VipShopBuyGoodsResponse.DataBean.RecommendAppData> recommendAppDatas) {
        List<VipShopBuyGoodsResponse.DataBean.RecommendAppData> ret = new ArrayList<>();
        int notInstallCount = recommendAppDatas.size();

        for (VipShopBuyGoodsResponse.DataBean.RecommendAppData data : recommendAppDatas) {
            if (PackageUtils.isPackageInstalled(getContext(), data.getPackageName())) {
                data.setIsInstalled(1);
                data.setSelected(false);
                notInstallCount--;
            } else {
                isAllInstalled = false;
            }
        }

        // Ascending by isInstalled, so entries flagged 1 move after any with a lower flag.
        // Collections.sort is stable, so apps with equal flags keep their incoming order.
        Collections.sort(recommendAppDatas, new Comparator<VipShopBuyGoodsResponse.DataBean.RecommendAppData>() {
            @Override
            public int compare(VipShopBuyGoodsResponse.DataBean.RecommendAppData o1, VipShopBuyGoodsResponse.DataBean.RecommendAppData o2) {
                return o1.getIsInstalled() - o2.getIsInstalled();
            }
        });

        // With fewer than three missing apps, the first three of the sorted list are shown, topped
        // up with installed ones. For example, 5 apps with 1 missing shows three rows, not one.
        // With three or more missing, every app not flagged installed is shown and the installed
        // ones are left out.
        if (notInstallCount < 3) {//显示前三个
            for (VipShopBuyGoodsResponse.DataBean.RecommendAppData data : recommendAppDatas) {
                if (recommendAppDatas.indexOf(data) < 3) {
                    ret.add(data);
                }
            }
        } else {//显示全部未安装的
            for (VipShopBuyGoodsResponse.DataBean.RecommendAppData data : recommendAppDatas) {
                if (data.getIsInstalled() != 1) {
                    ret.add(data);
                }
            }
        }

        return ret;
    }

    /**
     * 开始下载所有被选中的app
     */
    private void downloadSelected() {
        List<VipShopBuyGoodsResponse.DataBean.RecommendAppData> downloadApps = adapter.apps;

        if (!ListUtils.isEmpty(downloadApps)) {
            List<DownloadEntry> list = new ArrayList<>();
            for (VipShopBuyGoodsResponse.DataBean.RecommendAppData app : downloadApps) {
                if (app.isSelected() && app.getIsInstalled() != 1) {
                    DownloadEntry downloadEntry = new DownloadEntry(String.valueOf(app.getAppId()),
                            app.getDbUrl(),
                            app.getTitle(),
                            app.getPic(),
                            app.getPackageName(),
                            app.getMd5v(), 0,
                            app.getReUrl(),
                            app.getReUrl2()
                    );

                    Logger.log("kai_download", app.getTitle());

                    list.add(downloadEntry);
                }
            }

            if (!ListUtils.isEmpty(list)) {
                ToastUtil.showToast(getContext(), words[AppConfig.language][0]);
                DownloadManager.getInstance(getContext()).addAll(list);
            }
        }

        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Reports shop_goto and closes the dialog before acting; isDownload then decides between
        // queueing downloads and opening jumpConfig on the current activity.
        if (v.getId() == R.id.dialog_exchange_enter) {
            CurrentActivity.onEvent("shop_goto");
            dismiss();

            if (isDownload) {
                downloadSelected();
            } else {
                Router.open(CurrentActivity.getInstance(), jumpConfig);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Renders each RecommendAppData as a tile whose flag mirrors the item's selected state; that
     * state is stored on the data object, not on the view.
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        List<VipShopBuyGoodsResponse.DataBean.RecommendAppData> apps;

        public ItemAdapter(List<VipShopBuyGoodsResponse.DataBean.RecommendAppData> apps) {
            this.apps = apps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger.log("kai_onCreateViewHolder", parent.getClass().getName());
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_dialog, null, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VipShopBuyGoodsResponse.DataBean.RecommendAppData data = apps.get(position);

            if (data == null) {
                return;
            }

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.nameText.setText(data.getTitle());
            ImageLoader.display(data.getPic(), itemViewHolder.iconImage, R.drawable.logo_default);

            if (data.isSelected()) {
                VisibilityUtils.show(itemViewHolder.flagLayout);
            } else {
                VisibilityUtils.hide(itemViewHolder.flagLayout);
            }

            // The click toggles appData rather than the captured data. appData is assigned just
            // below, before any click can arrive, so the toggle always hits the item most recently
            // bound to this holder.
            itemViewHolder.rootLayout.setOnClickListener(v -> {
                itemViewHolder.appData.setSelected(!itemViewHolder.appData.isSelected());
                if (itemViewHolder.appData.isSelected()) {
                    VisibilityUtils.show(itemViewHolder.flagLayout);
                } else {
                    VisibilityUtils.hide(itemViewHolder.flagLayout);
                }
            });

            itemViewHolder.appData = data;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(apps);
        }
    }

    /**
     * Holds one tile's views and the item it currently shows. Gaining focus starts the title
     * marquee and shows the focus overlay, and losing focus reverses both.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        VipShopBuyGoodsResponse.DataBean.RecommendAppData appData;

        XRelativeLayout rootLayout;
        XTextView nameText;
        XImageView iconImage;
        XRelativeLayout flagLayout;
        GonView focusView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.exchange_dialog_item_root);
            nameText = itemView.findViewById(R.id.exchange_dialog_item_name_tv);
            iconImage = itemView.findViewById(R.id.exchange_dialog_item_icon_iv);
            flagLayout = itemView.findViewById(R.id.exchange_dialog_item_flag_root);
            focusView = itemView.findViewById(R.id.exchange_dialog_item_focus);

            // The tile background is a rounded rectangle with a scaled radius of 6, the same
            // radius used for the flag and name backgrounds below.
            DimenUtil.setBackground(rootLayout, DrawableUtils.roundRect(DimenUtil.getColor(R.color.exchange_item_bg_color), ScaleUtils.scaleSize(6)));

            rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        nameText.startMarquee();
                        VisibilityUtils.show(focusView);
                    } else {
                        nameText.stopMarquee();
                        VisibilityUtils.hide(focusView);
                    }
                }
            });
            rootLayout.setOnFocusBgRes(FocusResourceHelper.getFocusRes());

            DimenUtil.setBackground(flagLayout, DrawableUtils.cornerRect(0xFF43D887, 0, ScaleUtils.scaleSize(6), 0, ScaleUtils.scaleSize(6)));
            DimenUtil.setBackground(nameText, DrawableUtils.cornerRect(0x26A7D1FE, 0, 0, ScaleUtils.scaleSize(6), ScaleUtils.scaleSize(6)));
        }
    }
}
