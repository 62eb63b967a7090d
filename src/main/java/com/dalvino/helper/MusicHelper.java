package com.dalvino.helper;

import android.content.Context;
import android.media.AudioManager;

import com.dalvino.DalsaRiaStoreApplication;

/**
 * Key sounds: confirm, direction move, edge reached (no move) and back. They are the system's
 * sound effects, played through the AudioManager.
 */
public class MusicHelper {
    public enum MusicType {
        Queding, Fangxiang, Bianyuan, Fanhui;

        /** the direction sound under the spelling most callers use */
        public static final MusicType Fangxinag = Fangxiang;
    }

    private static MusicHelper instance;
    private AudioManager audioManager;

    private MusicHelper() {
    }

    public static synchronized MusicHelper getInstance() {
        if (instance == null) {
            instance = new MusicHelper();
        }
        return instance;
    }

    public void play(MusicType type) {
        if (type == null) {
            return;
        }
        AudioManager am = audioManager();
        if (am == null) {
            return;
        }
        switch (type) {
            case Queding:
                am.playSoundEffect(AudioManager.FX_KEY_CLICK);
                break;
            case Fangxiang:
                am.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_DOWN);
                break;
            case Bianyuan:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_INVALID);
                break;
            case Fanhui:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            default:
                break;
        }
    }

    private AudioManager audioManager() {
        if (audioManager == null) {
            Context c = DalsaRiaStoreApplication.getAppContext();
            if (c != null) {
                audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            }
        }
        return audioManager;
    }
}
