package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import base.main.MainActivity;

import com.dalvino.constant.Constant;
import com.dalvino.view.ListTile;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The app list, opened from the home: a category's apps with their icons, another category by keys, OK opens a detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class AppListTest {

    @Test
    public void showsACategoryThenAnotherByKeysAndOpensTheDetailOfTheChosenApp() {
        MainActivity home = StoreScreens.home();
        Manager.toYingyongListActivity(home, 1, true, false);
        YingyongListActivity list = StoreScreens.opened(YingyongListActivity.class);
        View window = list.getWindow().getDecorView();

        waitFor("the education apps, the first one focused", 10000,
                () -> names(window).size() == 18 && "lt-0".equals(list.getCurScr().getCur()));
        assertEquals(Arrays.asList("English Class", "Math Garden", "Piano Lessons"), names(window).subList(0, 3));
        waitFor("their icons", 5000, () -> PicServer.start().asked().contains("/icon/318.png"));

        key(list, KeyEvent.KEYCODE_DPAD_LEFT); // to the category menu
        key(list, KeyEvent.KEYCODE_DPAD_DOWN); // daily life
        waitFor("the daily-life apps", 10000, () -> names(window).equals(Arrays.asList("TV Browser", "Weather Now")));

        key(list, KeyEvent.KEYCODE_DPAD_RIGHT); // into the grid
        key(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = StoreScreens.started(NewDetailActivity.class);
        assertTrue(detail.getStringExtra(Constant.Detail_URL).endsWith("dbapinew/view.php?id=404"));
    }

    /** An app whose icon address has no file extension still lists its name and opens its detail. */
    @Test
    public void anAppWhoseIconAddressHasNoExtensionKeepsItsNameAndLink() throws Exception {
        MainActivity home = StoreScreens.home();
        Manager.toYingyongListActivity(home, 1, true, false);
        YingyongListActivity list = StoreScreens.opened(YingyongListActivity.class);
        ListTile tile = new ListTile(list);
        tile.setData(new JSONObject().put("appico", "http://pic.example/icon/301").put("apptitle", "English Class")
                .put("view", "http://api.example/dbapinew/view.php?id=301").put("packname", "com.example.english")
                .put("score", "6").put("appsize", "28.0M").put("downnum", "7000"));
        assertEquals("English Class", tile.getName());
        assertEquals("com.example.english", tile.getPn());
        assertTrue(tile.getUrl().endsWith("dbapinew/view.php?id=301"));
    }

    /** OK on a game of the remote-control category reports that category's statistics event. */
    @Test
    public void okOnARemoteControlGameReportsTheRemoteControlEvent() {
        MainActivity home = StoreScreens.home();
        Manager.toYouxiListActivity(home, 1, true, false);
        YouxiListActivity list = StoreScreens.opened(YouxiListActivity.class);
        View window = list.getWindow().getDecorView();
        waitFor("the remote-control games, the first one focused", 10000,
                () -> names(window).contains("Speed Racer") && "lt-0".equals(list.getCurScr().getCur()));

        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> events = new ArrayList<>();
        for (String e : ReflectionHelpers.<List<String>>getStaticField(MobclickAgent.class, "log")) {
            if (e.startsWith("event game_total")) {
                events.add(e);
            }
        }
        assertEquals(Arrays.asList("event game_total_rc"), events);
    }

    private static List<String> names(View window) {
        List<String> out = new ArrayList<>();
        for (ListTile t : shown(window, ListTile.class)) {
            out.add(t.getName());
        }
        return out;
    }
}
