/*
 * Base for the business-layer API classes. It gives them the app-wide preference and DAO
 * components, a helper that wraps a blocking supplier in a time-limited Observable, and the
 * transformer each network call composes to react to server result codes and turn failed responses
 * into errors. Subclasses inject themselves in their constructors, then pass each HTTP Observable
 * through bizResponseTransformer before mapping out the payload.
 */
package com.dalvino.provider.bll.base;

import com.dalsaria.xfunc.func.Func0;
import com.dalvino.provider.bll.application.AppContext;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.impl.LoginApi;
import com.dalvino.provider.bll.b.app.AppComponentContract;
import com.dalvino.provider.bll.b.core.CoreComponentContract;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BaseHttpResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class BaseBiz {
  public BaseBiz() {

  }

  public CoreComponentContract getPrefsProvider() {
    return AppContext.getInstance().core;
  }

  public AppComponentContract getDaoProvider() {
    return AppContext.getInstance().app;
  }

  /**
   * The supplier runs again on each subscription. A thrown exception becomes an error signal, and
   * the stream fails with a TimeoutException if no item arrives within 30 seconds.
   */
  public <T> Observable<T> callWithTimeout(final Func0<T> supplier) {
    return Observable.defer(new Callable<ObservableSource<? extends T>>() {
      @Override
      public ObservableSource<? extends T> call() {
        try {
          return Observable.just(supplier.call());
        } catch (Throwable e) {
          return Observable.error(e);
        }
      }
    }).timeout(30, TimeUnit.SECONDS);
  }

  /**
   * 从接口获取数据业务层转换器
   *
   * @param <T> 响应类型
   * @return 通过code校验后的数据
   */
  public static <T extends BaseHttpResponse> ObservableTransformer<T, T> bizResponseTransformer() {
    return new ObservableTransformer<T, T>() {
      @Override
      public ObservableSource<T> apply(Observable<T> upstream) {
        // Code handling runs on the main thread because it can switch users and report errors
        // through AppContext; the success check then moves to the network scheduler.
        return upstream.observeOn(AndroidSchedulers.mainThread())
            .map(responseEntity -> {
                   // Codes -1 and -2 only replace the message, -8 also starts a new login, and any
                   // other code passes through untouched.
                   switch (responseEntity.getCode()) {
                     case -2:
                     case -1:
                     {
                       responseEntity.setMessage("登录失败，请稍后重试");
                       break;
                     }
                     case -8:
                     {
                       // The login runs on its own, so this response does not wait for it; on
                       // success the returned user gets id 0 before becoming the current user.
                       new LoginApi().login("2", null)
                           .subscribe(new CallbackSubscriber<UserResponse>() {
                             @Override
                             public void onValue(UserResponse userResponse) {
                               User data = userResponse.getData();
                               data.setUserId(0l);
                               AppContext.getInstance().switchUser(data);
                             }

                             @Override
                             public void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                             }
                           });
                       // 无 break，继续执行 -9 分支
                     }
                     case -9: {
                       AppContext.getInstance().onBizError(responseEntity.getMessage());
                       break;
                     }
                   }
                   return responseEntity;
                 }
            )
            .observeOn(IoScheduler.net())
            .map(responseEntity -> {
                // A failing response is thrown as its compat exception, which reaches the
                // subscriber as onError and skips any later map.
                if (!responseEntity.isBizSucceed(false)) {
                  throw responseEntity.toCompatException();
                }
                return responseEntity;
            });
      }
    };
  }
}
