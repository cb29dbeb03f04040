package br.com.belvizo.balboa.support.sound;

import android.media.MediaPlayer;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.ZUApplication;

/**
 * Looping background music (res/raw/bg_music) and the click effect (res/raw/click). Each can be
 * switched off; both switches are stored and default to on. A sound that cannot be loaded
 * (MediaPlayer.create returns null) is skipped and tried again on the next call.
 */
public class ZUSoundManager {

    private static ZUSoundManager instance;
    private MediaPlayer bgPlayer;
    private MediaPlayer fxPlayer;

    public static ZUSoundManager getInstance() {
        if (instance == null) {
            instance = new ZUSoundManager();
        }
        return instance;
    }

    public void playBG() {
        if (!isBGEnabled()) return;
        if (bgPlayer == null) {
            bgPlayer = MediaPlayer.create(ZUApplication.getContext(), R.raw.bg_music);
            if (bgPlayer == null) return;
            bgPlayer.setLooping(true);
        }
        if (!bgPlayer.isPlaying()) {
            bgPlayer.start();
        }
    }

    public void pauseBG() {
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.pause();
        }
    }

    public void toggleBG() {
        boolean enabled = !isBGEnabled();
        ZUApplication.getPreferences().edit().putBoolean(key("bgEnabled"), enabled).apply();
        if (enabled) {
            playBG();
        } else {
            pauseBG();
        }
    }

    public boolean isBGEnabled() {
        return ZUApplication.getPreferences().getBoolean(key("bgEnabled"), true);
    }

    /**
     * Plays the click effect from its start.
     */
    public void playOpen() {
        if (!isFXEnabled()) return;
        if (fxPlayer == null) {
            fxPlayer = MediaPlayer.create(ZUApplication.getContext(), R.raw.click);
            if (fxPlayer == null) return;
        }
        fxPlayer.seekTo(0);
        fxPlayer.start();
    }

    public void toggleFX() {
        ZUApplication.getPreferences().edit().putBoolean(key("fxEnabled"), !isFXEnabled()).apply();
    }

    public boolean isFXEnabled() {
        return ZUApplication.getPreferences().getBoolean(key("fxEnabled"), true);
    }

    private String key(String name) {
        return ZUApplication.getContext().getPackageName() + "." + name;
    }
}
