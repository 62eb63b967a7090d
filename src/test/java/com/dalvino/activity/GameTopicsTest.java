package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.view.GameChoiserTile;
import com.dalvino.view.GameZtTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The game topics, opened from the home: the strip of topics, each topic's games in its pop-up, OK on a game downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class GameTopicsTest {

    @Test
    public void eachTopicListsItsOwnGames() {
        StoreScreens.home();
        Manager.toGameZtActivity(true);
        GameZtActivity topics = StoreScreens.opened(GameZtActivity.class);
        View window = topics.getWindow().getDecorView();
        waitFor("the topics", 10000, () -> shown(window, GameZtTile.class).size() == 3 && "gm-0".equals(topics.getCurScr().getCur()));
        assertEquals("精选_Racing nights", shown(window, GameZtTile.class).get(0).getName());
        waitFor("their pictures", 5000, () -> PicServer.start().asked().containsAll(Arrays.asList("/gzt/21.jpg", "/gzt/21bg.jpg")));

        key(topics, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the first topic's games", 10000, () -> games(window).equals(Arrays.asList("com.example.racer", "com.example.puzzle")));
        key(topics, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("201", ((DownloadEntry) download.getSerializableExtra("key_download_entry")).id);

        key(topics, KeyEvent.KEYCODE_BACK); // closes the pop-up
        key(topics, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(topics, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the second topic's games", 10000, () -> games(window).equals(
                Arrays.asList("com.example.chess", "com.example.puzzle", "com.example.racer")));
    }

    private static List<String> games(View window) {
        List<String> out = new ArrayList<>();
        for (GameChoiserTile t : shown(window, GameChoiserTile.class)) {
            out.add(t.getPn());
        }
        return out;
    }
}
