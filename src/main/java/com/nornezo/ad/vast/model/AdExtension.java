/*
 * Serializable bean holding extension values for one ad. The private fields are reached through
 * getter and setter pairs, while showTime, adClickType, frequentDay, currentDay, endDate and
 * startDate are public and can be set directly; only startDate also has accessors. No method
 * validates or derives values except setLinkurl, so getters return whatever callers stored.
 */
package com.nornezo.ad.vast.model;

import java.io.Serializable;

public final class AdExtension implements Serializable {
    /**
     * Fixed stream version; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int Mustview;
    private boolean SupportClick;
    private String Linkurl;
    private String LayoutCode;
    private String ClickModal;
    private String Catid;
    private String Assetid;
    private String MaterialType;
    private int MaterialDuration;
    private String MaterialUrl;
    public boolean showTime;
    public int adClickType;
    public int frequentDay;
    public String currentDay;
    public String endDate;
    public String startDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getMaterialUrl() {
        return MaterialUrl;
    }
    public void setMaterialUrl(String materialUrl) {
        MaterialUrl = materialUrl;
    }

    public String getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(String materialType) {
        MaterialType = materialType;
    }

    public int getMaterialDuration() {
        return MaterialDuration;
    }

    public void setMaterialDuration(int materialDuration) {
        MaterialDuration = materialDuration;
    }

    /**
     * Static accessor for the stream version constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getMustview() {
        return Mustview;
    }

    public void setMustview(int mustview) {
        Mustview = mustview;
    }

    public String getClickModal() {
        return ClickModal;
    }

    public void setClickModal(String clickModal) {
        ClickModal = clickModal;
    }

    public String getLayoutCode() {
        return LayoutCode;
    }

    public void setLayoutCode(String layoutCode) {
        LayoutCode = layoutCode;
    }

    public String getLinkurl() {
        return Linkurl;
    }
    public boolean isSupportClick() {
        return SupportClick;
    }

    public void setSupportClick(boolean supportClick) {
        SupportClick = supportClick;
    }


    /**
     * Null or empty input is ignored, so a blank value never replaces a stored link: calling with
     * "" after "x" leaves "x", and before any valid call the field stays null.
     */
    public void setLinkurl(String linkurl) {
        if (linkurl != null && linkurl.length() > 0) {
            Linkurl = linkurl;
        }
    }

    public String getCatid() {
        return Catid;
    }

    public void setCatid(String catid) {
        Catid = catid;
    }

    public String getAssetid() {
        return Assetid;
    }

    public void setAssetid(String assetid) {
        Assetid = assetid;
    }
}
