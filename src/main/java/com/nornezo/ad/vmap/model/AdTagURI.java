package com.nornezo.ad.vmap.model;

/**
 * The VAST address of an ad source, with its template type.
 */
public class AdTagURI extends TypedContent {
    private static final long serialVersionUID = 1L;
}
