package com.dalvino.mvp.model.imodel;

/** The phone-games data, which the presenter fetches through the store API. */
public interface PhoneGameModel {
}
