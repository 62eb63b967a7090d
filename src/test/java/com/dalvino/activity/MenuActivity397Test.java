package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.texts;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.leanbackmodule.common.LeanbackGridView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The newer menu of the store's categories: each entry shows its name; OK on one opens the categories' apps, that category's first; OK on an app opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class MenuActivity397Test {

    @Test
    public void showsTheCategoriesByNameAndOpensTheChosenOne() {
        StoreScreens.home();
        MenuActivity397 menu = Robolectric.buildActivity(MenuActivity397.class, new Intent()).setup().get();
        View window = menu.getWindow().getDecorView();
        waitFor("the categories", 10000, () -> texts(window).equals(Arrays.asList("影音", "游戏", "教育", "工具")));

        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        MenuListActivity397 list = StoreScreens.opened(MenuListActivity397.class);
        assertEquals(2, list.getIntent().getIntExtra("menuType", -1));
        View rows = shown(list.getWindow().getDecorView(), LeanbackGridView.class).get(0);
        // the chosen category's row first, then the others
        waitFor("the categories' apps", 10000, () -> texts(rows).size() > 4
                && texts(rows).subList(0, 4).equals(Arrays.asList("Block Puzzle", "Chess Master", "Speed Racer", "Math Garden")));
        waitFor("their icons", 5000, () -> PicServer.start().asked().containsAll(Arrays.asList("/icon/203.png", "/icon/302.png")));
        StoreScreens.settle(1000, () -> false); // the page takes keys a second after it opens

        key(list, KeyEvent.KEYCODE_DPAD_RIGHT); // from the chosen row's first app (Block Puzzle) to Chess Master
        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(detail.getStringExtra("detail_url").endsWith("view.php?id=202"));
    }

    @Test
    public void opensTheListOnTheChosenCategorysFirstApp() {
        StoreScreens.home();
        MenuActivity397 menu = Robolectric.buildActivity(MenuActivity397.class, new Intent()).setup().get();
        waitFor("the categories", 10000, () -> texts(menu.getWindow().getDecorView()).contains("教育"));
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        MenuListActivity397 list = StoreScreens.opened(MenuListActivity397.class);
        View page = list.getWindow().getDecorView();
        waitFor("the focus on 教育's first app", 10000, () -> page.findFocus() != null && texts(page.findFocus()).equals(Arrays.asList("Math Garden")));
        StoreScreens.settle(1000, () -> false); // the page takes keys a second after it opens

        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(detail.getStringExtra("detail_url").endsWith("view.php?id=302"));
    }
}
