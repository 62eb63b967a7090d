package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.SaxHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/** The rules the VAST handler applies: durations, pods and backups, tracking maps, bad documents. */
@RunWith(RobolectricTestRunner.class)
public class VastParsingRulesTest {

    private static VASTModel parse(String xml) throws Exception {
        SaxHandler handler = new SaxHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getVASTModel();
    }

    private static String ad(String attrs, String duration, String media) {
        return "<Ad " + attrs + "><InLine><AdTitle>t</AdTitle><Impression>http://i/1</Impression><Creatives><Creative><Linear>"
                + "<Duration>" + duration + "</Duration><TrackingEvents><Tracking event=\"midpoint\">http://t/m</Tracking>"
                + "<Tracking event=\"midpoint\">http://t/m2</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickTracking>http://c/1</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"" + media + "\" width=\"640\" height=\"360\">http://m/1</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives><Extensions><Extension><ShowTime>1</ShowTime></Extension></Extensions></InLine></Ad>";
    }

    @Test
    public void podSkipsBackupsAndSumsDurations() throws Exception {
        VASTModel m = parse("<VAST version=\"3.0\">" + ad("id=\"a\" sequence=\"1\"", "00:00:15", "video/mp4")
                + ad("id=\"b\"", "00:00:30", "image/png") + ad("id=\"c\" sequence=\"2\"", "00:00:05.500", "image/png") + "</VAST>");
        assertEquals(3, m.adList.size());
        assertTrue(m.adList.get(1).isBackup);
        assertEquals(20500, m.duration);
        assertEquals(2, m.adSize);
        CreativeModel first = m.findNextCreative();
        assertEquals(2, first.trackingEvents.get("midpoint").size());
        assertEquals("http://c/1", first.videoClicks.get("ClickTracking").get(0));
        assertEquals(640, first.mediaFiles.get(0).width);
        assertTrue(m.getPlayingAd().adotherInfo.showTime);
        assertEquals("c", m.adList.get(m.playingAdIndex + 2).id);
        assertTrue(m.hasVideo());
    }

    @Test
    public void singleAdsAreNoBackupsAndBadDurationsCountZero() throws Exception {
        VASTModel m = parse("<VAST>" + ad("id=\"a\"", "15s", "image/jpeg") + "</VAST>");
        assertFalse(m.adList.get(0).isBackup);
        assertEquals(0, m.duration);
        assertEquals(-1, m.halfTime);
        assertEquals(0, SaxHandler.parseDuration("00:61:00"));
        assertEquals(3723000, SaxHandler.parseDuration("01:02:03"));
    }

    @Test
    public void emptyAndForeignDocuments() throws Exception {
        VASTModel empty = parse("<VAST version=\"3.0\"></VAST>");
        assertEquals(0, empty.adSize);
        assertNull(empty.findNextCreative());
        try {
            parse("<VMAP><AdBreak/></VMAP>");
            fail("a non-VAST root must be rejected");
        } catch (SAXException expected) {
        }
        try {
            parse("<VAST><Ad>");
            fail("a cut document must be rejected");
        } catch (SAXException expected) {
        }
    }
}
