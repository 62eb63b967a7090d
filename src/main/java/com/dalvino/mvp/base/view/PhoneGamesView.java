package com.dalvino.mvp.base.view;

/** The phone-games screen: its menu, a page of games, loading and error states. */
public interface PhoneGamesView extends PhoneGameView {
}
