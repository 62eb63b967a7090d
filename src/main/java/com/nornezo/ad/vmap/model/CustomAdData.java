package com.nornezo.ad.vmap.model;

/**
 * Ad data of another format given inline in an ad source.
 */
public class CustomAdData extends TypedContent {
    private static final long serialVersionUID = 1L;
}
