package base.event;

/**
 * Told when an image it asked the current screen for (see base.model.ImageRequest) is in the
 * screen's image cache, so the view can draw it.
 */
public interface ImageLoadListener {
    void imageLoaged();
}
