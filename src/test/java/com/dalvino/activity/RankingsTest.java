package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import base.main.MainActivity;

import com.dalvino.constant.Constant;
import com.dalvino.view.ListTile;
import com.dalvino.view.Tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The rankings board (three columns by type) and a type's ranking list (week, month, pages), opened from the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class RankingsTest {

    @Test
    public void theBoardRanksEachTypeByDownloadsAndLeadsToTheAppsRanking() {
        MainActivity home = StoreScreens.home();
        Manager.toTopActivity(home, true, false);
        AppTopActivity board = StoreScreens.opened(AppTopActivity.class);
        View window = board.getWindow().getDecorView();
        waitFor("the three columns", 10000, () -> ids(window, "ft-400", "ft-406", "ft-412", "ft-413")
                .equals(Arrays.asList("101", "201", "301", "302")));
        waitFor("the leaders' icons", 5000, () -> PicServer.start().asked().containsAll(
                Arrays.asList("/icon/101.png", "/icon/201.png", "/icon/301.png")));

        key(board, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(board, KeyEvent.KEYCODE_DPAD_CENTER); // the games' leader
        assertTrue(StoreScreens.started(NewDetailActivity.class).getStringExtra(Constant.Detail_URL).endsWith("?id=201"));

        key(board, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < 5; i++) {
            key(board, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("ft-417", board.getCurScr().getCur()); // the apps' "more"
        key(board, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, StoreScreens.started(YingyongTopListActivity.class).getIntExtra("start", -1));
    }

    @Test
    public void theAppsRankingPagesOnAndSwitchesFromWeekToMonth() {
        MainActivity home = StoreScreens.home();
        Manager.toYingyongTopListActivity(home, 0, true, false);
        YingyongTopListActivity list = StoreScreens.opened(YingyongTopListActivity.class);
        View window = list.getWindow().getDecorView();
        waitFor("the week's first page", 10000, () -> names(window).size() == 20 && "lt-0".equals(list.getCurScr().getCur()));
        assertEquals(Arrays.asList("Weather Now", "Star Atlas", "File Manager"), names(window).subList(0, 3));

        for (int i = 0; i < 3; i++) {
            key(list, KeyEvent.KEYCODE_DPAD_DOWN); // to the last shown row, which asks the next page
        }
        waitFor("the second page", 10000, () -> names(window).size() == 22);
        assertEquals(Arrays.asList("Globe Quiz", "Chem Lab"), names(window).subList(20, 22));

        key(list, KeyEvent.KEYCODE_DPAD_LEFT); // to the menu
        key(list, KeyEvent.KEYCODE_DPAD_DOWN); // the month
        waitFor("the month's ranking", 10000, () -> names(window).size() == 20
                && names(window).subList(0, 3).equals(Arrays.asList("Space Cleaner", "File Manager", "Weather Now")));
        key(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(StoreScreens.started(NewDetailActivity.class).getStringExtra(Constant.Detail_URL).endsWith("?id=402"));
    }

    private static List<String> ids(View window, String... tags) {
        List<String> out = new ArrayList<>();
        for (String tag : tags) {
            String url = ((Tile) window.findViewWithTag(tag)).getUrl();
            out.add(url == null ? null : url.substring(url.indexOf("id=") + 3));
        }
        return out;
    }

    private static List<String> names(View window) {
        List<String> out = new ArrayList<>();
        for (ListTile t : shown(window, ListTile.class)) {
            out.add(t.getName());
        }
        return out;
    }
}
