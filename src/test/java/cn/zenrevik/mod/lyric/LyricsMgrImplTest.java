package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import app.playback3.PlayController;
import app.player5.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.FreshAppRunner;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Lyrics: a playing song's lyrics are searched, found beside the song file and parsed into timed lines. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class LyricsMgrImplTest {

    @Test
    public void playingSongGetsItsTimedLyrics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        LyricsMgr lyricsMgr = ServiceLocator.getLyricMgr();
        Music song = PlayService.song(app, "Lyric");
        try (FileOutputStream out = new FileOutputStream(song.filePath.replace(".mp3", ".lrc"))) {
            out.write("utf8\r\n[ti:Lyric]\n[00:01.50]First line\n[00:04.00]Second line\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        PlayController.getInstance().playList(Collections.singletonList(song), 0, PlayFrom.OTHER.getCode());

        assertTrue(PlayService.await(() -> lyricsMgr.getCurrentLyrics() != null));
        Lyrics lyrics = lyricsMgr.getCurrentLyrics();
        assertEquals(Arrays.asList("First line", "Second line"), lyrics.getLineTexts());
        assertEquals(Arrays.asList(1500, 4000), lyrics.getLineTimes());
    }

    @Test
    public void lyricsSavedAsUtf16WithAByteOrderMarkAreReadAsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        LyricsMgr lyricsMgr = ServiceLocator.getLyricMgr();
        Music song = PlayService.song(app, "Unicode lyric");
        try (FileOutputStream out = new FileOutputStream(song.filePath.replace(".mp3", ".lrc"))) {
            // A Windows editor's "Unicode" text: the mark FF FE, then UTF-16LE.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xFE});
            out.write("[ti:Lyric]\n[00:01.50]First line\n[00:04.00]Second line\n"
                    .getBytes(StandardCharsets.UTF_16LE));
        }
        PlayController.getInstance().playList(Collections.singletonList(song), 0, PlayFrom.OTHER.getCode());

        assertTrue(PlayService.await(() -> lyricsMgr.getCurrentLyrics() != null));
        Lyrics lyrics = lyricsMgr.getCurrentLyrics();
        assertEquals(Arrays.asList("First line", "Second line"), lyrics.getLineTexts());
        assertEquals(Arrays.asList(1500, 4000), lyrics.getLineTimes());
    }
}
