package com.dalvino.constant;

/**
 * Keys of the extras and arguments the store's pages hand each other.
 */
public class Constant {

    /** The app's id for the detail page; NewDetailActivity reads it as "detail_url". */
    public static final String Detail_URL = "detail_url";

    /** The app's detail bean in a detail fragment's arguments, as the detail fragments store it. */
    public static final String Detail_Bean = "detail_bean";

    /** The page address handed to the book page. */
    public static final String NAME_URL = "name_url";
}
