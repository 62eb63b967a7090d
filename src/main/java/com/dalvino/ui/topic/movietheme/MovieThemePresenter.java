/*
 * Loads one movie theme by id through the injected repository and reports the outcome to a weakly
 * held view. loadMovieTheme shows a loading dialog and subscribes to the repository stream,
 * observed on the main thread. The data goes to showMovieTheme, or an error text goes to
 * showError, and the finally step closes the dialog however the stream ends. The repository field
 * must be injected before any load starts.
 */
package com.dalvino.ui.topic.movietheme;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.api.MovieThemeRepository;
import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.RxCompatUtils;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.wangjiegulu.a.a.c.a;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class MovieThemePresenter extends a implements MovieThemeContract.Presenter {

    /**
     * Held weakly so the presenter does not keep the view alive; each callback dereferences it
     * again at the moment it runs.
     */
    private WeakReference<MovieThemeContract.View2> viewRef;

    public MovieThemePresenter(com.wangjiegulu.a.a.d.a v) {
        // The cast means a view that does not implement View2 fails here with ClassCastException,
        // at construction rather than at first use.
        this.viewRef = new WeakReference<>((MovieThemeContract.View2) v);
    }

    /**
     * Set by MovieThemePresenter_MembersInjector after construction and null until then, so
     * loadMovieTheme must not run before injection.
     */
    MovieThemeRepository repository;

    /**
     * 加载数据
     */
    public void loadMovieTheme(String ystid) {
        viewRef.get().showLoadingDialog("");
        this.repository.fetchMovieTheme(ystid).observeOn(MainThreadScheduler.create())
                .compose(RxCompatUtils.doFinally(() -> {
                    viewRef.get().cancelLoadingDialog();
                }))
                .subscribe(new CallbackSubscriber<MovieThemeResponse.DataBean>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        MovieThemePresenter.this.a(d);
                    }

                    @Override
                    public void onValue(MovieThemeResponse.DataBean mtData) {
                        viewRef.get().showMovieTheme(mtData);
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        // Network failures pass null so the view picks its own text; every other
                        // failure passes the exception's message.
                        if (e.isNetwork()) {
                            viewRef.get().showError(null);
                        } else {
                            viewRef.get().showError(e.getMessage());
                        }
                    }
                });
    }

}
