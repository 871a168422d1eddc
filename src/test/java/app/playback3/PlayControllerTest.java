package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Play a song or list (job 20): the list goes from the screen side over the play service to the player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PlayControllerTest {

    @Test
    public void playListHandsTheSongFileToThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = new File(app.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[4096]);
        }
        PlayService.start(app);

        Music music = new Music();
        music.name = "Song";
        music.artist = "Artist";
        music.filePath = song.getPath();
        List<Music> list = new ArrayList<>();
        list.add(music);
        PlayController.getInstance().playList(list, 0, PlayFrom.OTHER.getCode());

        assertTrue(PlayService.await(() -> !PlayService.handed.isEmpty()));
        assertEquals(Collections.singletonList(DataSource.toDataSource(song.getPath()).toString()),
                PlayService.handed);
    }
}
