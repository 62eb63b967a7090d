package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.texts;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.view.FilmZtTile2;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The film ranking: the hot films in two pages (films, variety shows); the focused film's fields are filled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class FilmRankTest {

    @Test
    public void theFocusedFilmsFieldsFollowTheKeysOnBothPages() {
        StoreScreens.home();
        ActivityLauncher.openFilmRank("http://api.example/dbapinew/ranking.php");
        FilmRankActivity rank = StoreScreens.opened(FilmRankActivity.class);
        View window = rank.getWindow().getDecorView();
        waitFor("the films and the variety shows", 10000, () -> shown(window, FilmZtTile2.class).size() == 5
                && "button-0".equals(rank.getCurScr().getCur()));
        waitFor("their posters", 5000, () -> PicServer.start().asked().containsAll(Arrays.asList("/film/f1.jpg", "/film/f4.jpg")));

        key(rank, KeyEvent.KEYCODE_DPAD_DOWN); // to the first film
        assertTrue(texts(window).containsAll(Arrays.asList("The Long Trip", "演员 : Ana Reyes, T..", "类型 : Drama",
                "国家(地区) : Spain", "8.1")));
        key(rank, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(texts(window).containsAll(Arrays.asList("Robot Garden", "演员 : Mia Chen", "类型 : Animation")));

        key(rank, KeyEvent.KEYCODE_DPAD_UP);
        key(rank, KeyEvent.KEYCODE_DPAD_RIGHT); // the variety shows' page
        waitFor("a variety show's fields", 5000, () -> texts(window).containsAll(
                Arrays.asList("Kitchen Stars", "主持人/嘉宾 : Leo Park", "国家(地区) : Korea")));
    }

    /** On the variety shows' page, whose tiles are numbered after the films, the arrows stop at its first and last show. */
    @Test
    public void theArrowsStopAtTheEndsOfTheVarietyShows() {
        StoreScreens.home();
        ActivityLauncher.openFilmRank("http://api.example/dbapinew/ranking.php");
        FilmRankActivity rank = StoreScreens.opened(FilmRankActivity.class);
        waitFor("the films and the variety shows", 10000, () -> shown(rank.getWindow().getDecorView(), FilmZtTile2.class).size() == 5
                && "button-0".equals(rank.getCurScr().getCur()));

        key(rank, KeyEvent.KEYCODE_DPAD_RIGHT); // the variety shows' page
        assertEquals("fm-3", key(rank, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("fm-3", key(rank, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("fm-4", key(rank, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("fm-4", key(rank, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void withoutNetworkTheRankingTakesTheKeysOnceItsErrorIsDismissed() {
        StoreScreens.home();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityLauncher.openFilmRank("http://api.example/dbapinew/ranking.php");
        FilmRankActivity rank = StoreScreens.opened(FilmRankActivity.class);
        key(rank, KeyEvent.KEYCODE_DPAD_CENTER); // dismisses the error image
        assertEquals("button-0", key(rank, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("button-0", key(rank, KeyEvent.KEYCODE_DPAD_RIGHT));
    }
}
