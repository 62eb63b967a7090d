package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.dalvino.constant.Constant;
import com.dalvino.view.Tile;
import com.dalvino.view.ZhuangtiTileWithTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The topics, opened from the home: the list of topics, then two topics' apps, OK on one opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class TopicsTest {

    @Test
    public void eachTopicShowsItsOwnApps() {
        StoreScreens.home();
        Manager.toZhuangtifenleiActivity(true);
        ZhuangtifengleiActivity topics = StoreScreens.opened(ZhuangtifengleiActivity.class);
        View list = topics.getWindow().getDecorView();
        waitFor("the topics", 10000, () -> list.findViewWithTag("zt-1") != null && "zt-0".equals(topics.getCurScr().getCur()));
        waitFor("their pictures", 5000, () -> PicServer.start().asked().contains("/zt/12a.jpg"));

        key(topics, KeyEvent.KEYCODE_DPAD_CENTER);
        ZhuangtiActivity first = StoreScreens.opened(ZhuangtiActivity.class);
        View window = first.getWindow().getDecorView();
        waitFor("the first topic's apps", 10000, () -> ids(window).equals(Arrays.asList("103", "202", "203"))
                && "zd-0".equals(first.getCurScr().getCur()));
        waitFor("their pictures", 5000, () -> PicServer.start().asked().contains("/pic/203.jpg"));
        key(first, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(first, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(StoreScreens.started(NewDetailActivity.class).getStringExtra(Constant.Detail_URL).endsWith("?id=202"));

        key(first, KeyEvent.KEYCODE_BACK); // back to the topic list
        ZhuangtifengleiActivity again = StoreScreens.opened(ZhuangtifengleiActivity.class);
        waitFor("the topic list again", 5000, () -> "zt-0".equals(again.getCurScr().getCur()));
        key(again, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("zt-1", again.getCurScr().getCur());
        key(again, KeyEvent.KEYCODE_DPAD_CENTER);
        ZhuangtiActivity second = StoreScreens.opened(ZhuangtiActivity.class);
        waitFor("the second topic's apps", 10000, () -> ids(second.getWindow().getDecorView()).equals(Arrays.asList("301", "302")));
    }


    private static List<String> ids(View window) {
        List<String> out = new ArrayList<>();
        for (Tile t : shown(window, ZhuangtiTileWithTag.class)) {
            out.add(t.getUrl() == null ? null : t.getUrl().substring(t.getUrl().indexOf("id=") + 3));
        }
        return out;
    }
}
