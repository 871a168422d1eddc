/*
 * Singleton check that treats a null track as unplayable and otherwise defers to Music.isPlayable.
 */
package app.audio;

import cn.zenrevik.base.bean.Music;

public final class MusicChecker {
    public static final MusicChecker INSTANCE = new MusicChecker();

    private MusicChecker() {
    }

    public final boolean isPlayable(Music mp3) {
        return mp3 != null && mp3.isPlayable();
    }
}
