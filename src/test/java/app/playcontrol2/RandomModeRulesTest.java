package app.playcontrol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.playback3.PlayController;
import app.player5.ServiceHub;
import app.seldatia.SeldaTiaHolder;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import testsupport.FreshAppRunner;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Random mode rule: next plays every song of the list once before any repeats. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class RandomModeRulesTest {

    @Test
    public void randomModePlaysEverySongOnceBeforeRepeating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        List<Music> list = Arrays.asList(PlayService.song(app, "A"), PlayService.song(app, "B"),
                PlayService.song(app, "C"), PlayService.song(app, "D"));
        ServiceHub.getNetworkInfo().setPlayMode(3);
        PlayController.getInstance().playList(list, 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));
        for (int i = 2; i <= 4; i++) {
            final int count = i;
            PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode());
            assertTrue(PlayService.await(() -> PlayService.handed.size() == count));
        }

        Set<String> played = new HashSet<>(PlayService.handed);
        assertEquals(4, played.size());
        for (Music music : list) {
            assertTrue(played.contains(DataSource.toDataSource(music.filePath).toString()));
        }
    }

    @Test
    public void randomModeGoesOnWhenTheCloudSyncChangesThePlayingList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        List<Music> songs = new ArrayList<>();
        for (String name : new String[] {"A", "B", "C", "D", "E"}) {
            Music song = PlayService.song(app, name);
            song.rid = 7000 + songs.size();
            songs.add(song);
        }
        ServiceHub.getSeldaTia().insertMusics("默认列表", songs.subList(0, 4));
        MusicList list = ServiceHub.getSeldaTia().getList("默认列表");
        ServiceHub.getNetworkInfo().setPlayMode(3);
        ServiceHub.getNetworkInfo().playListAt(list, 1);
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));

        // The cloud copy of the list has E where A was; the sync puts it in while B plays.
        SeldaTiaHolder.getInstance().replaceMusic(Arrays.asList(songs.get(4), songs.get(1), songs.get(2),
                songs.get(3)), (MusicListInner) list, true);
        PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2));

        // Next plays a song of the list as it now is (A is gone from it).
        Set<String> synced = new HashSet<>();
        for (Music music : songs.subList(1, 5)) {
            synced.add(DataSource.toDataSource(music.filePath).toString());
        }
        assertTrue(PlayService.handed.toString(), synced.contains(PlayService.handed.get(1)));
    }
}
