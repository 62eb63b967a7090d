package com.nornezo.ad.ue;

/**
 * Callbacks of the UE players; positions are in milliseconds.
 */
public interface UEPlayerListener {
    void PlayerReady(UEPlayer player);

    void PlayerStarted(UEPlayer player);

    void PlayerProgressChanged(UEPlayer player, int progress);

    void PlayerImageProgressChanged(UEPlayer player, int progress);

    void PlayerPaused(UEPlayer player);

    void PlayerCompleted(UEPlayer player);

    void PlayerError(UEPlayer player);
}
