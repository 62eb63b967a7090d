package com.dalvino.ui.advertising;

/**
 * The advertisement answer of the store server: {"adv": {...}}.
 */
public class GetAdvBean {
    public AdvBean adv;
}
