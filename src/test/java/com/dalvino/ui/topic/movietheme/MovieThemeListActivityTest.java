package com.dalvino.ui.topic.movietheme;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.main.MainActivity;

import com.dalvino.R;
import com.dalvino.activity.StoreScreens;
import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** Movie themes, opened as a featured tile of tag type 15 opens them: each theme's title and films with their posters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class MovieThemeListActivityTest {

    @Test
    public void eachThemeShowsItsOwnFilms() {
        MainActivity home = StoreScreens.home();
        MovieThemeListActivity.start(home, "11");
        MovieThemeListActivity family = StoreScreens.opened(MovieThemeListActivity.class);
        waitFor("the theme's films", 10000, () -> films(family).equals(Arrays.asList("f1", "f2")));
        assertEquals("Family films", ((TextView) family.findViewById(R.id.activity_movie_theme_list_title)).getText().toString());
        waitFor("their posters", 5000, () -> PicServer.start().asked().containsAll(Arrays.asList("/film/f1.jpg", "/film/f2.jpg")));

        ViewGroup grid = family.findViewById(R.id.activity_movie_theme_list_rv);
        grid.getChildAt(0).requestFocus();
        key(family, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(grid.getChildAt(1), grid.findFocus());

        MovieThemeListActivity.start(home, "12");
        MovieThemeListActivity shows = StoreScreens.opened(MovieThemeListActivity.class);
        waitFor("the other theme's films", 10000, () -> films(shows).equals(Arrays.asList("f3", "f4", "f5")));
    }

    private static List<String> films(MovieThemeListActivity screen) {
        List<String> out = new ArrayList<>();
        ViewGroup grid = screen.findViewById(R.id.activity_movie_theme_list_rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            out.add(((MovieThemeResponse.DataBean.ListBean) item.getTag()).getYsid());
        }
        return out;
    }
}
