/*
 * Presenter for the rewards screen that loads header data, the task list and user info from
 * GoodsRepository and reports each result to the view on the main thread. loadHeader always chains
 * into loadMissionList, on success and on error. Each subscription is passed to a(...) and kept in
 * its own field so unsubscribeAll can hand it to b(...). The view is held through a WeakReference,
 * so the presenter does not keep it reachable. canteenService must be injected before any load
 * method runs.
 */
package com.dalvino.ui.main.fuli;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.helper.CanteenMissionManager;
import com.dalvino.provider.bll.api.GoodsRepository;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalvino.screen.MainScreen2;
import com.dalvino.ui.main.fuli.vm.CanteenVM;
import com.wangjiegulu.a.a.c.a;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CanteenPresenter extends a<CanteenContract.IView> {

  private Disposable headerDisposable;
  private Disposable missionDisposable;
  private Disposable userDisposable;

  GoodsRepository canteenService;
  private WeakReference<CanteenContract.IView> viewRef;

  /**
   * Casts the given view to CanteenContract.IView; any other type throws ClassCastException here.
   */
  CanteenPresenter(com.wangjiegulu.a.a.d.a view) {
    viewRef = new WeakReference<>((CanteenContract.IView) view);
  }


  public void loadHeader(String accesstoken) {
    canteenService.fetchCanteenHeader(accesstoken)
        .observeOn(MainThreadScheduler.get())
        .subscribe(new CallbackSubscriber<CanteenHeaderResponse.DataBean>() {
          @Override
          public void onSubscribe(Disposable disposable) {
            CanteenPresenter.this.a(disposable);
            headerDisposable = disposable;
          }

          @Override
          public void onValue(CanteenHeaderResponse.DataBean data) {
            if (data != null) {
              viewRef.get().loadHeaderDataSuccess(data);
            } else {
              viewRef.get().loadHeaderDataError(null);
            }
            // The task list is requested with MainScreen2.getAllInstallApps() as its argument, not
            // the access token given to this method.
            CanteenPresenter.this.loadMissionList(MainScreen2.getAllInstallApps());
          }

          @Override
          public void onError(RxCompatException e) {
            super.onError(e);
            // Network failures reach the view with a null message; other failures pass the
            // exception message.
            if (e.isNetwork()) {
              viewRef.get().loadHeaderDataError(null);
            } else {
              viewRef.get().loadHeaderDataError(e.getMessage());
            }
            CanteenPresenter.this.loadMissionList(MainScreen2.getAllInstallApps());
          }
        });
  }


  public void loadMissionList(String accesstoken) {
    canteenService.fetchMissions(accesstoken)
        .map(response -> {
            List<CanteenVM> viewModels = new ArrayList<>();
            List<MissionResponse.DataBean> data = response.getData();
            if (data != null) {
              for (MissionResponse.DataBean datum : data) {
                // A task counts as done when its points are "0" or when it is reported installed.
                // For points "20" with isinstalled 1 the second argument is true; with isinstalled
                // 0 it is false. getRpoints() must not be null.
                CanteenVM canteenVM = datum.getRpoints().equals("0") ? new CanteenVM(datum, true) : (datum.getIsinstalled() == 1 ? new CanteenVM(datum, true) : new CanteenVM(datum, false));
                viewModels.add(canteenVM);
              }
            }
            //  设置当前任务index
            CanteenMissionManager.getInstance().setIndex(response.getIsfinished());
            return viewModels;
        })
        .map(canteenVMS -> {
            // 只显示5个
            return canteenVMS.size() > 5 ? canteenVMS.subList(0, 5) : canteenVMS;
        })
        .observeOn(MainThreadScheduler.get())
        .subscribe(new CallbackSubscriber<List<CanteenVM>>() {
          @Override
          public void onSubscribe(Disposable disposable) {
            CanteenPresenter.this.a(disposable);
            missionDisposable = disposable;
          }

          @Override
          public void onValue(List<CanteenVM> data) {
            // The manager gets the list even when it is empty, before the view is told about
            // success or error.
            CanteenMissionManager.getInstance().setCanteenList(data);
            if (!ListUtils.isEmpty(data)) {
              viewRef.get().showMissionList(data);
            } else {
              viewRef.get().getMissionListError(null);
            }
          }

          @Override
          public void onError(RxCompatException e) {
            super.onError(e);
            if (e.isNetwork()) {
              viewRef.get().getMissionListError(null);
            } else {
              viewRef.get().getMissionListError(e.getMessage());
            }
          }
        });
  }

  public void loadUserInfo(String accessToken) {
    canteenService.fetchUser(accessToken)
        .observeOn(MainThreadScheduler.get())
        .subscribe(new CallbackSubscriber<UserResponse>() {
          @Override
          public void onSubscribe(Disposable disposable) {
            CanteenPresenter.this.a(disposable);
            userDisposable = disposable;
          }

          @Override
          public void onValue(UserResponse data) {
            if (data != null) {
              viewRef.get().onUserInfoSuccess(data);
            } else {
              viewRef.get().onUserInfoError(null);
            }
          }

          @Override
          public void onError(RxCompatException e) {
            super.onError(e);
            if (e.isNetwork()) {
              viewRef.get().onUserInfoError(null);
            } else {
              viewRef.get().onUserInfoError(e.getMessage());
            }
          }
        });
  }

  /**
   * Only subscriptions that were started are passed to b(...); the fields keep their last
   * disposable afterwards.
   */
  public void unsubscribeAll() {
    if (headerDisposable != null) {
      b(headerDisposable);
    }
    if (missionDisposable != null) {
      b(missionDisposable);
    }
    if (userDisposable != null) {
      b(userDisposable);
    }
  }

}
