package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.bean.SearchDataBean;
import com.dalvino.view.FilmTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** A film topic, opened as a featured tile of tag type 3 opens it: its films with their posters; OK on one offers its players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class FilmTopicsTest {

    @Test
    public void eachFilmTopicShowsItsFilmsAndOkOffersTheChosenFilmsPlayers() {
        StoreScreens.home();
        ActivityLauncher.openFilmZt("http://api.example/apinew/tjys_2.php?id=2710");
        FilmZtActivity topic = StoreScreens.opened(FilmZtActivity.class);
        View window = topic.getWindow().getDecorView();
        waitFor("the topic's films", 10000, () -> titles(window).equals(Arrays.asList("The Long Trip", "Robot Garden", "Deep Blue"))
                && "fm-0".equals(topic.getCurScr().getCur()));
        waitFor("their posters", 5000, () -> PicServer.start().asked().containsAll(Arrays.asList("/film/f1.jpg", "/film/f5.jpg")));

        key(topic, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(topic, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent players = StoreScreens.started(PlaySourceAppActivity.class);
        SearchDataBean film = players.getParcelableExtra("PlaySourceAppIntent_intent_params_key_bean");
        assertEquals("Robot Garden", film.getTitle());
        assertArrayEquals(new int[]{103, 101}, film.getAppids());

        ActivityLauncher.openFilmZt("http://api.example/apinew/tjys_2.php?id=2711");
        FilmZtActivity other = StoreScreens.opened(FilmZtActivity.class);
        waitFor("the other topic's films", 10000,
                () -> titles(other.getWindow().getDecorView()).equals(Arrays.asList("Kitchen Stars", "Quiz Night")));
    }

    private static List<String> titles(View window) {
        List<String> out = new ArrayList<>();
        for (FilmTitleView t : shown(window, FilmTitleView.class)) {
            out.add(t.getSearchData().getTitle());
        }
        return out;
    }
}
