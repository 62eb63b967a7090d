package com.dalvino.exposure;

/** Told by an ExposureTracker that its view has been seen long enough to count as shown. */
public interface ExposureListener {
    void onExposed();
}
