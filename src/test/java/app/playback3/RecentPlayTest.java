package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import testsupport.FreshAppRunner;
import testsupport.UserLists;

/** Recently played: each song that plays goes to the top of its recent list; vinyl and 5.1 keep their own lists. */
@RunWith(FreshAppRunner.class)
public class RecentPlayTest {

    /** A song as the parsers make it: musicType 0 online, 1 vinyl (album parsers), 3 5.1 (FiveOneVoiceMusicParser). */
    static Music song(long rid, int musicType) {
        Music m = new Music();
        m.rid = rid;
        m.name = "song" + rid;
        m.musicType = musicType;
        return m;
    }

    @Test
    public void newestPlayComesFirst() throws Exception {
        UserLists.await();
        MusicListUtils.addToRecentPlay(song(11, 0));
        MusicListUtils.addToRecentPlay(song(12, 0));
        MusicListUtils.addToRecentPlay(song(13, 1));
        MusicListUtils.addToRecentPlay(song(14, 3));

        MusicList recent = ServiceHub.getSeldaTia().getList("最近播放");
        assertNotNull(recent);
        assertEquals(12, recent.get(0).rid);
        assertEquals(11, recent.get(1).rid);
        MusicList vinyl = ServiceHub.getSeldaTia().getList("黑胶最近播放");
        assertNotNull(vinyl);
        assertEquals(13, vinyl.get(0).rid);
        assertEquals(14, ServiceHub.getSeldaTia().getList("51最近播放").get(0).rid);
        assertEquals(12, recent.get(0).rid);
    }
}
