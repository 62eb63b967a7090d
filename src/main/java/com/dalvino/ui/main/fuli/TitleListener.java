package com.dalvino.ui.main.fuli;

/**
 * Told by the canteen header when its title changes: whether the header offers to skip the
 * sign-in step (hasSkipKlp).
 */
public interface TitleListener {
    void onTitleChanged(boolean hasSkipKlp);
}
