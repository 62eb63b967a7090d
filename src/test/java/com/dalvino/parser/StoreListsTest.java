package com.dalvino.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvino.bean.AppRankBean;
import com.dalvino.bean.DalsariaAboutBean;
import com.dalvino.bean.MenuDataBean;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.UpdateAppListsBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ranks, the update check, menus and the store's version, as the store's parsers read what the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {
    private static final String API = "http://api.example/";

    @Before
    public void setUp() throws Exception {
        StoreCall.setUp();
    }

    @Test
    public void ranksHonourTheAskedLength() throws Exception {
        List<AppRankBean> ranks = StoreCall.get(API + "dbapinew/ranking.php", new AppRankListParser(), "num", "2").data;
        assertEquals(3, ranks.size());
        assertEquals("Top downloads", ranks.get(0).getTitle());
        assertEquals(2, ranks.get(0).getItems().size());
        assertEquals("com.example.tvplayer", ranks.get(0).getItems().get(0).getPackname());
    }

    @Test
    public void updateCheckAnswersOnlyKnownPackages() throws Exception {
        UpdateAppListsBean updates = StoreCall.post(API + "dbapinew/acheck.php", new UpdateAppListsParser(),
                "packs", "com.example.tvplayer,com.other.app,com.example.chess").data;
        assertEquals(2, updates.getList().size());
        assertEquals("com.example.tvplayer", updates.getList().get(0).getBaoming());
        assertEquals("100", updates.getList().get(0).getAppcode());
        UpdateAppListsBean none = StoreCall.post(API + "dbapinew/acheck.php", new UpdateAppListsParser(), "packs", "x.y").data;
        assertTrue(none.getList().isEmpty());
    }

    @Test
    public void menusGamesAndVersion() throws Exception {
        MenuDataBean menu = StoreCall.get(API + "dbapinew/menukey.php", new MenuDataParser()).data;
        assertEquals(4, menu.getItem().size());
        assertEquals("2", menu.getItem().get(1).getId());

        PhoneGameContentBean games = StoreCall.get(API + "dbapinew/gapplist/", new PhoneGameContentParser(), "page", "1").data;
        assertEquals(3, games.items.size());

        DalsariaAboutBean about = StoreCall.post(API + "apinew/updateabout.php", new AboutInfoParser()).data;
        assertEquals(420, about.getVerCode());
        assertTrue(about.getDburl().startsWith("http://down.appstore.example/"));
    }

    @Test
    public void gsonParsersGiveNullForUnreadableBodies() {
        assertNull(new AboutInfoParser().parse(""));
        assertNull(new MenuDataParser().parse("{not json"));
        assertNull(new AppRankListParser().parse(null));
    }
}
