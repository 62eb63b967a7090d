/*
 * Describes one played item: its content id, name and type, episode number, charging plan id and
 * name, price, original price and asset type. All of these are public strings. Each setter returns
 * this, so an instance can be filled in one chained expression. Prices are kept as text exactly as
 * given and are never parsed.
 */
package com.nornezo.log_service.model;

public class PlayInfo {

    /**
     *影片ID
     */
    public String content_id;
    /**
     *影片名称
     */
    public String content_name;

    /**
     *影片类型
     */
    public String content_type;

    /**
     * Episode number, stored as text like every other field here.
     */
    public String episode_num;

    /**
     * 计费计划id
     */
    public String m_item_id;

    /**
     * 计费计划包名称
     */
    public String m_item_name;

    /**
     * 影片价格
     */
    public String price;
    /**
     * 影片原价
     */
    public String mark_price;
    /**
     * asset_type
     */
    public String asset_type;

    /**
     * Each setter stores its argument as given, null included, without checking it.
     */
    public PlayInfo setContent_id(String content_id) {
        this.content_id = content_id;
        return this;
    }

    public PlayInfo setContent_name(String content_name) {
        this.content_name = content_name;
        return this;
    }

    public PlayInfo setContent_type(String content_type) {
        this.content_type = content_type;
        return this;
    }

    public PlayInfo setEpisode_num(String episode_num) {
        this.episode_num = episode_num;
        return this;
    }

    public PlayInfo setM_item_id(String m_item_id) {
        this.m_item_id = m_item_id;
        return this;
    }

    public PlayInfo setM_item_name(String m_item_name) {
        this.m_item_name = m_item_name;
        return this;
    }

    public PlayInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public PlayInfo setMark_price(String mark_price) {
        this.mark_price = mark_price;
        return this;
    }

    public PlayInfo setAsset_type(String asset_type) {
        this.asset_type = asset_type;
        return this;
    }
}
