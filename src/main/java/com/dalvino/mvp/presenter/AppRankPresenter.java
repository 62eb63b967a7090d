/*
 * Links the rank view to a RankDataSource model. bind sets both the view and the model, so it must
 * run before loadRanks or updateRank. loadRanks shows a loading state and then asks the model for
 * ranks. The callback shows the list, or a retry message in the current language. detach clears
 * both references, and the callback checks for the cleared view before it touches it.
 */
package com.dalvino.mvp.presenter;

import android.content.Context;

import com.dalvino.bean.AppRankBean;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.mvp.base.view.AppRankView;
import com.dalvino.mvp.base.view.BaseView;
import com.dalvino.mvp.model.RankDataSource;
import com.dalvino.mvp.model.imodel.RankModel;
import com.dalvino.mvp.presenter.contract.BasePresenter;

import java.util.List;

public class AppRankPresenter implements BasePresenter {
    private AppRankView view;

    /**
     * One row per language index, read with AppConfig.language. Column 0 is the only message, used
     * when loading fails.
     */
    private static final String errorMessages[][] = {
            {
                    "您的网络被外星人干扰了！"
            },
            {
                    "您的網絡被外星人幹擾了！"
            }
    };


    private RankModel model;


    @Override
    public void detach() {
        // Clearing the model means loadRanks or updateRank throws if called after detach and
        // before a new bind.
        model = null;
        view = null;
    }

    @Override
    public void loadRanks() {
        view.showLoading();
        model.loadRanks(new RankModel.RankCallback() {
            @Override
            public void onSuccess(List<AppRankBean> topList, String url) {
                // The view may have been detached while the request was running, so each result is
                // dropped when it is null.
                if (view != null) {
                    view.hideLoading();
                    view.showRanks(topList, url);
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.hideLoading();
                    view.showRetry(errorMessages[AppConfig.language][0]);
                }
            }
        });
    }


    @Override
    public void updateRank(String id, String beforeLeft) {
        model.updateRank(id, beforeLeft);
    }

    @Override
    public void create(BaseView baseView) {
        this.view = (AppRankView) baseView;
    }

    /**
     * Calls create for the view cast, so the BaseView passed in must be an AppRankView.
     */
    public void bind(BaseView baseView, Context context) {
        create(baseView);
        model = new RankDataSource(context);
    }
}
