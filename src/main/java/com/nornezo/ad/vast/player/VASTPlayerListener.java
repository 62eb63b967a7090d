/*
 * Callbacks a VASTPlayer sends to its owner. In the players here, positions are milliseconds since
 * playback began; PlayerProgressChanged serves needShowTime and PlayerImageProgressChanged serves
 * needTimer.
 */
package com.nornezo.ad.vast.player;

public interface VASTPlayerListener {
    public abstract void PlayerReady(VASTPlayer player);
    public abstract void PlayerStarted(VASTPlayer player);
    public abstract void PlayerProgressChanged(VASTPlayer player, int currentPosition);
    public abstract void PlayershowBuffer();
    public abstract void PlayerHideBuffer();
    public abstract void PlayerCompleted(VASTPlayer player);
    public abstract void PlayerPaused(VASTPlayer player);
    public abstract void PlayerError(VASTPlayer player);
    public abstract void PlayerImageProgressChanged(VASTPlayer player, int currentPosition);
}
