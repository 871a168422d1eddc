package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import testsupport.FreshAppRunner;
import testsupport.UserLists;

/** Favourites (job 32): liking a song needs an account; a guest is sent to log in and the list stays as it was. */
@RunWith(FreshAppRunner.class)
public class FavoriteTest {

    @Test
    public void guestCannotLikeASong() throws Exception {
        UserLists.await();
        Music song = new Music();
        song.rid = 1234567L;
        song.name = "song";
        song.artist = "artist";

        assertEquals(-100, MusicListUtils.toggleFavorite(song, 1));
        assertFalse(MusicListUtils.isFavorite(song));
        MusicList liked = ServiceHub.getSeldaTia().getList("我喜欢听");
        assertEquals(-1, liked.indexOf(song));
    }
}
