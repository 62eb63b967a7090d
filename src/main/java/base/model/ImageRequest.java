package base.model;

import base.event.ImageLoadListener;

/**
 * An image a view asks the current screen to load: an asset name or an http(s) address, and the
 * listener told once it is in the screen's image cache.
 */
public class ImageRequest {
    private final String name;
    private final ImageLoadListener listener;

    public ImageRequest(String name, ImageLoadListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public ImageLoadListener getListener() {
        return listener;
    }
}
