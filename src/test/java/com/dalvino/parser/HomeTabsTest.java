package com.dalvino.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvino.api.URLs;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeListBean;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.wangjiegulu.dal.request.core.d.a;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.store.StoreServer;

/** The home screen's tabs: what the stand-in serves for a tab, read into the project's DiscoverResponse as the market layer reads it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private static final String DISCOVER = "http://api.market.example:80/dbapiwel/discover/index.php";

    @Before
    public void setUp() {
        StoreServer.start();
    }

    /** The apps tab (应用): its sections in the tab's layout, filled with its category's apps, through JingPingHomeMainParser. */
    @Test
    public void appsTabParsesIntoItsSections() throws Exception {
        StoreCall.setUp();
        StoreCall<JingPingHomeMainBean> call = StoreCall.get(URLs.YYD_URL, new JingPingHomeMainParser(false));
        assertEquals(null, call.error);
        List<JingPingHomeListBean> sections = call.data.getJp();
        assertEquals(3, sections.get(0).getAdtype());
        Set<String> shown = new HashSet<>();
        for (List<JingPingHomeItemBean> row : sections.get(0).list4Item) {
            for (JingPingHomeItemBean item : row) {
                shown.add(item.getPackname());
            }
        }
        for (JingPingHomeItemBean item : sections.get(0).list) {
            shown.add(item.getPackname());
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.filemgr", "com.example.cleaner", "com.example.browser",
                "com.example.weather")), shown);
    }

    @Test
    public void discoverTabGetsItsRows() {
        DiscoverResponse found = a.b(DISCOVER).get().addParameter("type", "2").execute(DiscoverResponse.class).blockingFirst();
        assertEquals(2, found.getData().getList().size());
        DiscoverResponse.DataBean.ListBean first = found.getData().getList().get(0);
        assertEquals("Staff picks", first.getTitle());
        assertEquals("com.example.tvplayer", first.getItems().get(0).getInfo().getPackname());
        assertEquals("101", first.getItems().get(0).getInfo().getAppid());

        DiscoverResponse other = a.b(DISCOVER).get().addParameter("type", "99").execute(DiscoverResponse.class).blockingFirst();
        assertTrue(other.getData().getList().isEmpty());
    }
}
