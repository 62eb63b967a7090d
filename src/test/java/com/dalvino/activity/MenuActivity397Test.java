package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;

/** The newer menu of the store's categories: each entry shows its name; OK on one opens that category's list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class MenuActivity397Test {

    @Test
    public void showsTheCategoriesByNameAndOpensTheChosenOne() {
        StoreScreens.home();
        MenuActivity397 menu = Robolectric.buildActivity(MenuActivity397.class, new Intent()).setup().get();
        View window = menu.getWindow().getDecorView();
        waitFor("the categories", 10000, () -> names(window).equals(Arrays.asList("影音", "游戏", "教育", "工具")));

        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, StoreScreens.started(MenuListActivity397.class).getIntExtra("menuType", -1));
    }

    private static List<String> names(View window) {
        List<String> out = new ArrayList<>();
        for (TextView t : shown(window, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }
}
