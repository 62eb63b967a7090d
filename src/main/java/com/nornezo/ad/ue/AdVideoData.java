package com.nornezo.ad.ue;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

/**
 * The UE video-ad list: each &lt;Ad&gt; (values as attributes or child elements) gives an Ad with
 * its start time in seconds ("0" head, "-1" tail), play time, source, type ("video", "pic") and
 * tracking addresses. An ad is handed out once (globally or per surface) until refresh.
 */
public class AdVideoData {
    private List<Ad> adList = new ArrayList<Ad>();

    public static class Ad {
        public String ID;
        public String StartTime;
        public String PlayTime;
        public String VerSRC;
        public String VerTYPE;
        public String PvURLA;
        public String PvURLB;
        public boolean isExpired = false;
        private final Set<String> expiredOn = new HashSet<String>();

        public boolean isExpired(String surfaceId) {
            return expiredOn.contains(surfaceId);
        }

        public void setExpired(String surfaceId) {
            expiredOn.add(surfaceId);
        }

        void set(String name, String value) {
            if ("ID".equalsIgnoreCase(name)) {
                ID = value;
            } else if ("StartTime".equalsIgnoreCase(name)) {
                StartTime = value;
            } else if ("PlayTime".equalsIgnoreCase(name)) {
                PlayTime = value;
            } else if ("VerSRC".equalsIgnoreCase(name)) {
                VerSRC = value;
            } else if ("VerTYPE".equalsIgnoreCase(name)) {
                VerTYPE = value;
            } else if ("PvURLA".equalsIgnoreCase(name)) {
                PvURLA = value;
            } else if ("PvURLB".equalsIgnoreCase(name)) {
                PvURLB = value;
            }
        }

        String key() {
            return ID + "@" + StartTime;
        }
    }

    public List<Ad> getAdList() {
        return adList;
    }

    public void createFromResponse(String response) throws Exception {
        final List<Ad> list = new ArrayList<Ad>();
        DefaultHandler handler = new DefaultHandler() {
            private Ad current;
            private final StringBuilder text = new StringBuilder();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                String name = localName == null || localName.length() == 0 ? qName : localName;
                text.setLength(0);
                if ("Ad".equalsIgnoreCase(name)) {
                    current = new Ad();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String an = attributes.getLocalName(i);
                        current.set(an == null || an.length() == 0 ? attributes.getQName(i) : an, attributes.getValue(i));
                    }
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                String name = localName == null || localName.length() == 0 ? qName : localName;
                if (current != null) {
                    if ("Ad".equalsIgnoreCase(name)) {
                        list.add(current);
                        current = null;
                    } else {
                        current.set(name, text.toString().trim());
                    }
                }
                text.setLength(0);
            }
        };
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(response)), handler);
        adList = list;
    }

    /** Ads the old list had already handed out stay handed out in this one. */
    public void syncExpired(AdVideoData old) {
        if (old == null || old.adList == null) {
            return;
        }
        for (Ad o : old.adList) {
            for (Ad a : adList) {
                if (a.key().equals(o.key())) {
                    a.isExpired = o.isExpired;
                    a.expiredOn.addAll(o.expiredOn);
                }
            }
        }
    }

    /** Makes every ad available again. */
    public void refresh() {
        for (Ad a : adList) {
            a.isExpired = false;
            a.expiredOn.clear();
        }
    }
}
