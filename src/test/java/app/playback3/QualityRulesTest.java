package app.playback3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.config2.PreferenceStore;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicFormat;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;

/**
 * Download quality rules: high quality by default, fluent when the song has no high quality, and
 * the quality the user last picked in the download dialog when the song has it.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityRulesTest {

    @Test
    public void defaultQualityFallsBackAndFollowsTheLastPick() {
        assertEquals(MusicQuality.HIGHQUALITY, defaultQuality(song(MusicQuality.FLUENT,
                MusicQuality.HIGHQUALITY, MusicQuality.LOSSLESS)));
        assertEquals(MusicQuality.FLUENT, defaultQuality(song(MusicQuality.FLUENT, MusicQuality.LOSSLESS)));

        // As the download dialog stores the rank of the picked quality (4 is lossless).
        PreferenceStore.setInt("", "new_music_quality_when_download", 4, false);
        assertEquals(MusicQuality.LOSSLESS, defaultQuality(song(MusicQuality.FLUENT,
                MusicQuality.HIGHQUALITY, MusicQuality.LOSSLESS)));
    }

    private static Music song(MusicQuality... qualities) {
        Music music = new Music();
        music.rid = 1;
        music.name = "Song";
        for (MusicQuality quality : qualities) {
            music.addNetResource(new NetResource(quality, 128, MusicFormat.MP3, 4 << 20));
        }
        music.getAuthInfo().state = 1;
        return music;
    }

    private static MusicQuality defaultQuality(Music music) {
        AtomicReference<MusicQuality> picked = new AtomicReference<>();
        new QualitySelector().loadDefaultQuality(music, picked::set);
        return picked.get();
    }
}
