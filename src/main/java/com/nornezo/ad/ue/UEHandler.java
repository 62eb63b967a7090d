package com.nornezo.ad.ue;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of a UE picture-ad document: each &lt;Ad&gt; element gives one UEImageAdModal, its
 * values read from attributes or from child elements of the same names (ID, VerSRC, PlayTime,
 * PvURLA, PvURLB, LinkURL; case ignored).
 */
public class UEHandler extends DefaultHandler {
    private UEModel model;
    private UEImageAdModal current;
    private final StringBuilder text = new StringBuilder();

    public UEModel getUeModel() {
        return model;
    }

    @Override
    public void startDocument() {
        model = new UEModel();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        text.setLength(0);
        if ("Ad".equalsIgnoreCase(name)) {
            current = new UEImageAdModal();
            for (int i = 0; i < attributes.getLength(); i++) {
                String an = attributes.getLocalName(i);
                set(current, an == null || an.length() == 0 ? attributes.getQName(i) : an, attributes.getValue(i));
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
        if (current == null) {
            return;
        }
        if ("Ad".equalsIgnoreCase(name)) {
            model.adList.add(current);
            current = null;
        } else {
            set(current, name, text.toString().trim());
        }
        text.setLength(0);
    }

    static void set(UEImageAdModal ad, String name, String value) {
        if ("ID".equalsIgnoreCase(name)) {
            ad.ID = value;
        } else if ("VerSRC".equalsIgnoreCase(name)) {
            ad.VerSRC = value;
        } else if ("PlayTime".equalsIgnoreCase(name)) {
            try {
                ad.PlayTime = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                ad.PlayTime = 0;
            }
        } else if ("PvURLA".equalsIgnoreCase(name)) {
            ad.pvurla = value;
        } else if ("PvURLB".equalsIgnoreCase(name)) {
            ad.pvurlb = value;
        } else if ("LinkURL".equalsIgnoreCase(name)) {
            ad.linkurl = value;
        }
    }
}
