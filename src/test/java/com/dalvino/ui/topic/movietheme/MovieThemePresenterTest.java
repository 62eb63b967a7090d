package com.dalvino.ui.topic.movietheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalvino.provider.bll.api.MovieThemeRepository;
import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The movie theme presenter, built by its Dagger factory: result, network error, server error. */
@RunWith(RobolectricTestRunner.class)
public class MovieThemePresenterTest {

    static class View implements MovieThemeContract.View2 {
        final List<String> calls = new ArrayList<>();
        MovieThemeResponse.DataBean shown;
        String error = "unset";

        @Override public void showMovieTheme(MovieThemeResponse.DataBean mtData) { shown = mtData; calls.add("show"); }
        @Override public void showError(String errMsg) { error = errMsg; calls.add("error"); }
        @Override public void showLoadingDialog(String text) { calls.add("loading"); }
        @Override public void cancelLoadingDialog() { calls.add("cancel"); }
    }

    private View load(Observable<MovieThemeResponse.DataBean> answer) {
        View view = new View();
        List<String> asked = new ArrayList<>();
        MovieThemeRepository repository = zid -> { asked.add(zid); return answer; };
        MovieThemePresenter presenter = MovieThemePresenterFactory.create(
                MovieThemePresenter_MembersInjector.create(() -> repository), () -> view).get();
        presenter.loadMovieTheme("42");
        ShadowLooper.idleMainLooper();
        assertEquals("[42]", asked.toString());
        return view;
    }

    @Test
    public void showsTheThemeBetweenLoadingAndItsEnd() {
        MovieThemeResponse.DataBean data = new MovieThemeResponse.DataBean();
        View view = load(Observable.just(data));
        assertSame(data, view.shown);
        assertEquals("[loading, show, cancel]", view.calls.toString());
    }

    @Test
    public void networkFailureShowsNoMessageAndServerErrorShowsItsOwn() {
        View offline = load(Observable.error(new IOException("unreachable")));
        assertNull(offline.error);
        assertEquals("[loading, error, cancel]", offline.calls.toString());

        View refused = load(Observable.error(new RxCompatException(-3, "no such theme")));
        assertEquals("no such theme", refused.error);
    }
}
