package com.dalvino.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvino.Parser.ChoiceTopicBeanParser;
import com.dalvino.Parser.DalvinoUpdateParser;
import com.dalvino.Parser.MessagePageParser;
import com.dalvino.Parser.SearchHotBeanParser;
import com.dalvino.Parser.WhetherUseWasuParser;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.ChoiceTopicBean;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.bean.DalsariaUpdateBean;
import com.dalvino.bean.GuidSwitchBean;
import com.dalvino.bean.HotSearchDataBean;
import com.dalvino.bean.NecessaryInstallMainBean;

import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's parsers on what the stand-in server answers, requested through the app's OkHttp layer. */
@RunWith(RobolectricTestRunner.class)
public class StoreParsersTest {
    private static final String API = "http://api.example/";

    @Before
    public void setUp() throws Exception {
        StoreCall.setUp();
    }

    @Test
    public void topicListLeadsToItsApps() throws Exception {
        StoreCall<ChoiceTopicBean> topics = StoreCall.get(API + "dbapinew/ztlistnew.php", new ChoiceTopicBeanParser());
        assertEquals(2, topics.data.list.size());
        ChoiceTopicBean.ChoiceTopic first = topics.data.list.get(0);
        assertEquals("Family night", first.zname);

        StoreCall<Object> detail = StoreCall.get(first.view, new ChoiceTopicDetailParser());
        ChoiceTopicDetailBean apps = (ChoiceTopicDetailBean) detail.data;
        assertEquals(3, apps.allnum);
        assertEquals("com.example.kids", apps.list.get(0).packname);
        assertTrue(apps.list.get(0).downurl.startsWith("http://down.appstore.example/com.example.kids-"));
    }

    @Test
    public void messagesHotWordsAndGuideSwitches() throws Exception {
        ALLMessagePageData paged = StoreCall.get(API + "dbapinew/db_message_adv.php", new MessagePageParser()).data;
        assertEquals("Weekend games", paged.getItems().get(1).getTitle());
        ALLMessagePageData all = (ALLMessagePageData) StoreCall.get(API + "dbapinew/db_message_adv.php", new AllMessagePageParser()).data;
        assertEquals(2, all.getItems().size());
        assertEquals("2026-12-01", all.getItems().get(0).getLastapp());

        HotSearchDataBean hot = StoreCall.get(API + "dbapinew/kwnew.php", new SearchHotBeanParser()).data;
        assertEquals(3, hot.list.size());
        assertEquals("Speed Racer", hot.list.get(1).modname);

        @SuppressWarnings("unchecked")
        List<GuidSwitchBean> guide = (List<GuidSwitchBean>) StoreCall.get(API + "dbapinew/post/get_guid_switch.php", new GuidSwitchParser()).data;
        assertEquals(GuidSwitchBean.IS_OPEN_TRUE, guide.get(0).getIsOpen());
        assertEquals(GuidSwitchBean.IS_OPEN_FLASE, guide.get(1).getIsOpen());
    }

    @Test
    public void necessaryListsAndSelfUpdate() throws Exception {
        NecessaryInstallMainBean necessary = (NecessaryInstallMainBean) StoreCall.get(API + "dbapinew/tjlistnew.php", new NecessaryInstallParser()).data;
        assertEquals(2, necessary.lista.size());
        assertEquals(1, necessary.listc.size());
        assertEquals("Weather Now", necessary.listc.get(0).apptitle);

        DalsariaUpdateBean update = StoreCall.post(API + "apinew/update.php", new DalvinoUpdateParser()).data;
        assertEquals(420, update.getVerCode());
        assertTrue(update.getAppurl().startsWith("http://down.appstore.example/store-420.apk"));
    }

    @Test
    public void failuresReachOnError() throws Exception {
        // an unknown topic: HTTP 404, retried on the backup host, then onError
        StoreCall<Object> missing = StoreCall.get(API + "dbapinew/ztview.php?zid=99", new ChoiceTopicDetailParser());
        assertNotNull(missing.error);
        assertNull(missing.data);
        // JSON of another shape: the parser throws, which counts as a failed request
        StoreCall<?> wrong = StoreCall.get(API + "dbapinew/ztlistnew.php", new WhetherUseWasuParser());
        assertNotNull(wrong.error);
    }

    @Test
    public void badOrEmptyJson() throws Exception {
        try {
            new ChoiceTopicBeanParser().parse("{not json");
            fail();
        } catch (JSONException expected) {
        }
        assertNull(new ChoiceTopicBeanParser().parse(""));
        assertTrue(new GuidSwitchParser().parseGuidSwitch("oops").isEmpty());
        ChoiceTopicDetailBean empty = new ChoiceTopicDetailParser().parseChoiceTopicDetail("{}");
        assertTrue(empty.list.isEmpty());
        assertEquals(0, new NecessaryInstallParser().parseNecessaryInstall("{\"bg\":\"b\"}").lista.size());
    }
}
