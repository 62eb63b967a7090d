package com.dalvino.ui.topic.movietheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;
import com.dalvino.ui.topic.movietheme.adapter.MovieThemeAdapter;

/**
 * A movie theme (a topic of films, tile type "15" of the featured page): loads the theme named by
 * the starting intent through its presenter and shows its entries in a grid.
 */
public class MovieThemeListActivity extends BaseActivity implements MovieThemeContract.View2 {

    private static final String EXTRA_ID = "ystid";

    /** Set by MovieThemeListActivity_MembersInjector. */
    MovieThemePresenter presenter;

    private TextView titleView;
    private RecyclerView listView;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, MovieThemeListActivity.class);
        intent.putExtra(EXTRA_ID, id);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_theme_list);
        titleView = findViewById(R.id.activity_movie_theme_list_title);
        listView = findViewById(R.id.activity_movie_theme_list_rv);
        listView.setLayoutManager(new GridLayoutManager(this, 6));

        // the presenter is null until the component fills it
        buildComponent().inject(this);
        bind(presenter);
        presenter.loadMovieTheme(getIntent().getStringExtra(EXTRA_ID));
    }

    @Override
    public void showMovieTheme(MovieThemeResponse.DataBean mtData) {
        if (mtData == null) {
            showError(getString(R.string.content_empty));
            return;
        }
        titleView.setText(mtData.getTitle());
        listView.setAdapter(new MovieThemeAdapter(mtData.getList(), this));
    }

    @Override
    public void showError(String errMsg) {
        // null stands for a network failure
        showToast(errMsg == null ? getString(R.string.network_error_retry) : errMsg);
    }
}
