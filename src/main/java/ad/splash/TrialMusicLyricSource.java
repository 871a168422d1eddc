/*
 * Lyric loader that also allows lyrics for music whose listen type is 2.
 */
package ad.splash;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyric.ArtistImageRunner;

public final class TrialMusicLyricSource extends ArtistImageRunner {

    public TrialMusicLyricSource(Music music) {
        super(music);
    }

    @Override
    protected boolean isLyricAllowed(Music music) {
        // A null music is allowed only if the base class allows it.
        return super.isLyricAllowed(music) || (music != null && music.getListenType() == 2);
    }

}
