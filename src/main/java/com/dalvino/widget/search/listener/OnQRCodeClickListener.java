package com.dalvino.widget.search.listener;

/** Told that the search keyboard's QR-code key was clicked. */
public interface OnQRCodeClickListener {
    void onClick();
}
