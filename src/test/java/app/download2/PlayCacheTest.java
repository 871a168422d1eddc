package app.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.config2.PreferenceStore;
import app.db2.DatabaseHelper;
import app.db2.DbUpdateManager;
import app.music.MusicSource;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.CachePopupDialog;

import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;

/**
 * Cache while playing: a song whose played file was recorded counts as cached while its
 * file is there, and without a network the cache notice offers the cached songs.
 */
@RunWith(FreshAppRunner.class)
public class PlayCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordedPlayFileIsCached() throws Exception {
        File file = folder.newFile("55.song");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        DownloadedItem item = new DownloadedItem();
        item.setRid(55);
        item.setUseCount(DownloadedItem.KEY_TYPE_DEFAULT);
        item.setName("song55");
        item.setFileName(file.getAbsolutePath());
        item.setSize(file.length());
        item.setTime(System.currentTimeMillis());
        item.setLastUse(System.currentTimeMillis());
        DownloadWhenPlayMgr.getInstance().insert(item);

        Music played = new Music();
        played.rid = 55;
        Music other = new Music();
        other.rid = 56;
        assertTrue(((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(played));
        assertFalse(((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(other));

        // Cached again when played later, with no sign: the record is updated and the song stays cached.
        DownloadedItem again = new DownloadedItem();
        again.setRid(55);
        again.setUseCount(DownloadedItem.KEY_TYPE_DEFAULT);
        again.setName("song55");
        again.setFileName(file.getAbsolutePath());
        again.setSize(file.length());
        again.setLastUse(item.getLastUse() + 1000);
        DownloadWhenPlayMgr.getInstance().insert(again);
        assertTrue(((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(played));

        assertTrue(file.delete());
        assertFalse(((MusicSource) DownloadWhenPlayMgr.getInstance()).isCached(played));
    }

    /**
     * A song cached while playing under an older version (database version 29) is still offered
     * from its source, with its artist, once the app has upgraded the database.
     */
    @Test
    public void cachedSongKeepsItsRecordThroughTheUpgrade() throws Exception {
        File file = folder.newFile("57.song");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseHelper.DB_NAME, Context.MODE_PRIVATE, null);
        DbUpdateManager.getInstance().updateToVersion6(old);
        ContentValues row = new ContentValues();
        row.put("rid", 57);
        row.put("name", file.getAbsolutePath());
        row.put("filepath", file.getAbsolutePath());
        row.put("size", file.length());
        row.put("createtime", System.currentTimeMillis());
        row.put("lastusetime", System.currentTimeMillis());
        row.put("cachetype", DownloadedItem.KEY_TYPE_DEFAULT);
        row.put("cachefrom", DownloadedItem.SOURCE_LOCAL);
        row.put("trystarttime", 0);
        row.put("tryendtime", 0);
        row.put("refrainstart", 0);
        row.put("refrainend", 0);
        row.put("bitrate", 128);
        row.put("artist", "Jay");
        old.insertOrThrow("download_when_play_list", null, row);
        old.setVersion(29);
        old.close();

        List<Music> cached = ((MusicSource) DownloadWhenPlayMgr.getInstance()).getMusicList(DownloadedItem.SOURCE_LOCAL);
        assertEquals(1, cached.size());
        assertEquals(57, cached.get(0).rid);
        assertEquals("Jay", cached.get(0).artist);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void cacheNoticePlaysTheCachedSongsOnTheCarScreen() throws Exception {
        cacheNoticePlaysTheCachedSongs();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void cacheNoticePlaysTheCachedSongsInPortrait() throws Exception {
        cacheNoticePlaysTheCachedSongs();
    }

    /**
     * Started without a network, with three songs cached while playing: after 15 s the cache
     * notice opens at its size (dp_627 by dp_901); its "not today" row and play button lie inside
     * it, and tapping them keeps it away for today and plays the cached songs.
     */
    private void cacheNoticePlaysTheCachedSongs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        MainScreen.start();
        for (int rid = 61; rid <= 63; rid++) {
            File file = new File(app.getFilesDir(), rid + ".song");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024]);
            }
            DownloadedItem item = new DownloadedItem();
            item.setRid(rid);
            item.setOrder(DownloadedItem.SOURCE_LOCAL);
            item.setName("song" + rid);
            item.setFileName(file.getAbsolutePath());
            item.setSize(file.length());
            item.setTime(System.currentTimeMillis());
            item.setLastUse(System.currentTimeMillis() + rid);
            DownloadWhenPlayMgr.getInstance().insert(item);
        }
        // The helper counts the 15 s on the wall clock.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end && !(ShadowDialog.getLatestDialog() instanceof CachePopupDialog)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(notice), notice instanceof CachePopupDialog && notice.isShowing());
        View play = notice.findViewById(R.id.btn_confirm);
        View notToday = notice.findViewById(R.id.ll_selected);
        View panel = ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        float dp = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(627 * dp), panel.getWidth());
        assertEquals(Math.round(901 * dp), panel.getHeight());
        for (View button : new View[] {notToday, play}) {
            // Shown whole (the window is no taller than the screen), inside the notice.
            Rect shown = new Rect();
            Rect outer = new Rect();
            assertTrue(button.getGlobalVisibleRect(shown) && panel.getGlobalVisibleRect(outer));
            assertTrue(shown + " in " + outer, shown.width() == button.getWidth() && shown.height() == button.getHeight()
                    && !shown.isEmpty() && outer.contains(shown));
        }

        notToday.performClick();
        play.performClick();
        assertFalse(notice.isShowing());
        assertTrue(PreferenceStore.getBoolean("appconfig", new KwDate().toDateString() + "selectKey", false));
        // A cached song is the one played.
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null));
        String current = ServiceHub.getNetworkInfo().getCurrentMusic().name;
        assertTrue(current, current.matches("song6[123]"));
    }
}
