/*
 * Declares a player for "text/plain" media. isCompatibleWith matches only that exact type, while
 * both constructors ignore their arguments and every playback and lifecycle method has an empty
 * body, so no text is loaded or displayed.
 */
package com.nornezo.ad.vast.player;

import android.view.SurfaceView;

import java.util.Arrays;
import java.util.List;

public class VASTTextPlayer extends VASTPlayer {

    protected final List<String> MEDIA_TYPES =
            Arrays.asList("text/plain");

    public VASTTextPlayer(SurfaceView surfaceView, VASTPlayerListener playerListener) {

    }

    public VASTTextPlayer(SurfaceView surfaceView, VASTPlayerListener playerListener, int containerWidth, int containerHeight) {

    }

    @Override
    public boolean isCompatibleWith(String mediaType) {
        return MEDIA_TYPES.contains(mediaType);
    }

    @Override
    public void play(String mediaUrl) {

    }

    @Override
    public void pauseView() {

    }


    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void resize(int mediaWidth, int mediaHeight) {

    }

    @Override
    public void resumeView() {

    }
}
