package com.dalvino.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import com.wangjiegulu.dal.request.core.d.a;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.store.StoreServer;

/** The home screen's discover tab: what the stand-in serves for a tab, read into the project's DiscoverResponse as the market layer reads it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private static final String DISCOVER = "http://api.market.example:80/dbapiwel/discover/index.php";

    @Before
    public void setUp() {
        StoreServer.start();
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
