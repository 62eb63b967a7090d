package com.nornezo.ad.vast.util;

import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler that builds a VASTModel from a VAST 2.0/3.0 document: each &lt;Ad&gt; with its
 * impressions, linear creatives (duration, tracking events, video clicks, media files) and the
 * ad's &lt;Extension&gt; values. In a pod (some ads carry a sequence), the ads without a sequence
 * are backups. A document whose root is not &lt;VAST&gt; is rejected.
 */
public class SaxHandler extends DefaultHandler {
    private VASTModel model;
    private AdModel ad;
    private CreativeModel creative;
    private MediaFileModel media;
    private String trackingEvent;
    private boolean inExtension;
    private boolean inVideoClicks;
    private final StringBuilder text = new StringBuilder();
    private boolean sawRoot;

    public VASTModel getVASTModel() {
        return model;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        text.setLength(0);
        if (!sawRoot) {
            sawRoot = true;
            if (!"VAST".equals(name)) {
                throw new SAXException("not a VAST document: " + name);
            }
        }
        if ("VAST".equals(name)) {
            model = new VASTModel();
            model.adList = new ArrayList<AdModel>();
            String version = attributes.getValue("version");
            if (version != null) {
                model.version = version;
            }
        } else if ("Ad".equals(name)) {
            ad = new AdModel();
            ad.id = attributes.getValue("id");
            ad.sequence = parseInt(attributes.getValue("sequence"), -1);
        } else if ("Creative".equals(name) && ad != null) {
            creative = new CreativeModel();
            creative.id = attributes.getValue("id");
            creative.sequence = parseInt(attributes.getValue("sequence"), -1);
        } else if ("Tracking".equals(name)) {
            trackingEvent = attributes.getValue("event");
        } else if ("VideoClicks".equals(name)) {
            inVideoClicks = true;
        } else if ("MediaFile".equals(name) && creative != null) {
            media = new MediaFileModel();
            media.id = attributes.getValue("id");
            media.delivery = attributes.getValue("delivery");
            media.type = attributes.getValue("type");
            media.width = parseInt(attributes.getValue("width"), 0);
            media.height = parseInt(attributes.getValue("height"), 0);
            media.bitrate = parseInt(attributes.getValue("bitrate"), 0);
            media.apiFramework = attributes.getValue("apiFramework");
            media.codec = attributes.getValue("codec");
            if (attributes.getValue("scalable") != null) {
                media.scalable = Boolean.valueOf(attributes.getValue("scalable"));
            }
            if (attributes.getValue("maintainAspectRatio") != null) {
                media.maintainAspectRatio = Boolean.valueOf(attributes.getValue("maintainAspectRatio"));
            }
        } else if ("Extension".equals(name)) {
            inExtension = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        String value = text.toString().trim();
        text.setLength(0);
        if (ad == null) {
            return;
        }
        if (inExtension) {
            if ("Extension".equals(name)) {
                inExtension = false;
            } else {
                putExtension(ad.adotherInfo, name, value);
            }
            return;
        }
        if ("Ad".equals(name)) {
            model.adList.add(ad);
            ad = null;
        } else if ("AdSystem".equals(name)) {
            ad.adSystem = value;
        } else if ("AdTitle".equals(name)) {
            ad.adTitle = value;
        } else if ("Impression".equals(name)) {
            add(ad.impressions, value);
        } else if ("Error".equals(name)) {
            add(ad.errors, value);
        } else if ("Creative".equals(name) && creative != null) {
            ad.creatives.add(creative);
            creative = null;
        } else if (creative == null) {
            return;
        } else if ("Duration".equals(name)) {
            creative.duration = parseDuration(value);
        } else if ("Tracking".equals(name) && trackingEvent != null) {
            List<String> list = creative.trackingEvents.get(trackingEvent);
            if (list == null) {
                list = new ArrayList<String>();
                creative.trackingEvents.put(trackingEvent, list);
            }
            add(list, value);
            trackingEvent = null;
        } else if ("VideoClicks".equals(name)) {
            inVideoClicks = false;
        } else if (inVideoClicks) {
            List<String> list = creative.videoClicks.get(name);
            if (list == null) {
                list = new ArrayList<String>();
                creative.videoClicks.put(name, list);
            }
            add(list, value);
        } else if ("MediaFile".equals(name) && media != null) {
            media.uri = value.length() == 0 ? null : value;
            creative.mediaFiles.add(media);
            media = null;
        }
    }

    @Override
    public void endDocument() {
        if (model == null) {
            return;
        }
        boolean pod = false;
        for (AdModel a : model.adList) {
            pod |= a.sequence >= 0;
        }
        if (pod) {
            for (AdModel a : model.adList) {
                a.isBackup = a.sequence < 0;
            }
        }
        model.calculateDuration();
    }

    private static void putExtension(AdExtension ext, String name, String value) {
        if ("Mustview".equalsIgnoreCase(name)) {
            ext.setMustview(parseInt(value, 0));
        } else if ("SupportClick".equalsIgnoreCase(name)) {
            ext.setSupportClick("1".equals(value) || "true".equalsIgnoreCase(value));
        } else if ("Linkurl".equalsIgnoreCase(name)) {
            ext.setLinkurl(value);
        } else if ("LayoutCode".equalsIgnoreCase(name)) {
            ext.setLayoutCode(value);
        } else if ("ClickModal".equalsIgnoreCase(name)) {
            ext.setClickModal(value);
        } else if ("Catid".equalsIgnoreCase(name)) {
            ext.setCatid(value);
        } else if ("Assetid".equalsIgnoreCase(name)) {
            ext.setAssetid(value);
        } else if ("MaterialType".equalsIgnoreCase(name)) {
            ext.setMaterialType(value);
        } else if ("MaterialDuration".equalsIgnoreCase(name)) {
            ext.setMaterialDuration(parseInt(value, 0));
        } else if ("MaterialUrl".equalsIgnoreCase(name)) {
            ext.setMaterialUrl(value);
        } else if ("ShowTime".equalsIgnoreCase(name)) {
            ext.showTime = "1".equals(value) || "true".equalsIgnoreCase(value);
        } else if ("AdClickType".equalsIgnoreCase(name)) {
            ext.adClickType = parseInt(value, 0);
        } else if ("FrequentDay".equalsIgnoreCase(name)) {
            ext.frequentDay = parseInt(value, 0);
        } else if ("StartDate".equalsIgnoreCase(name)) {
            ext.setStartDate(value);
        } else if ("EndDate".equalsIgnoreCase(name)) {
            ext.endDate = value;
        }
    }

    private static void add(List<String> list, String url) {
        if (url != null && url.length() > 0) {
            list.add(url);
        }
    }

    private static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds; anything else gives 0. */
    public static int parseDuration(String s) {
        if (s == null) {
            return 0;
        }
        String[] parts = s.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            int h = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            double sec = Double.parseDouble(parts[2]);
            if (h < 0 || m < 0 || m > 59 || sec < 0 || sec >= 60) {
                return 0;
            }
            return (int) Math.round(((h * 60 + m) * 60 + sec) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
