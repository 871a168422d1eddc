package cn.zenrevik.mod.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.adapter.MusicItemHolder;
import app.adapter.MusicListAdapter2;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.playback3.NoOpPlayerListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadQualityDialog;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.UserLists;

/**
 * Downloads (job 36): a song's download button in the search results asks for the quality; the
 * downloader fetches a song into the download folder; what may not be downloaded is refused with
 * the reason.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class DownloadMgrTest {

    private static final String MINFO = "level:h,bitrate:128,format:mp3,size:48KB;level:s,bitrate:48,format:aac,size:20KB";

    /** The server answers the search, the song's qualities, its file URL and the file itself. */
    private static MockWebServer server(byte[] song) throws Exception {
        return ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.contains("/api/bd/music/search_music?")) {
                    return ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"id\":1001,"
                            + "\"name\":\"Sunny Day\",\"artist\":\"Jay\",\"copyright\":1,\"minfo\":\"" + MINFO + "\"}]}}");
                }
                if (path.startsWith("/mobi.s?f=musicservice&q=")) {
                    // The song's qualities (the query is encrypted; one song is asked about here).
                    return ContentServer.plain(MINFO);
                }
                if (path.startsWith("/mobi.s?") && path.contains("rid=1001") && path.contains("br=128kmp3")) {
                    return ContentServer.plain("{\"code\":200,\"data\":{\"bitrate\":128,\"format\":\"mp3\",\"url\":\"http://"
                            + request.getRequestUrl().host() + ":" + request.getRequestUrl().port() + "/files/1001.mp3\"}}");
                }
                if (path.startsWith("/files/1001.mp3")) {
                    return new MockResponse().setBody(new Buffer().write(song));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /**
     * From the main screen: search, tap the song's download button, choose the quality. The
     * download manager's charge check (MusicChargeTask2.onBeforeRequest) does not run yet, so
     * the test ends where the manager takes the song in the chosen quality.
     */
    @Test
    public void songFromSearchAsksForQuality() throws Exception {
        MockWebServer server = server(new byte[0]);
        ConfMgr.setStringValue("safeurl", "safe_host_url", server.getHostName() + ":" + server.getPort(), false);
        MainActivity main = MainScreen.start();
        // The car's storage is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(DirectoryUtils.getDirectory(0), 100_000, 100_000, 100_000);

        main.findViewById(R.id.search_view).performClick();
        MainScreen.idle(1);
        Fragment search = NavControllerProxy.INSTANCE.getTopFragment();
        EditText input = search.requireView().findViewById(R.id.et_search_input);
        input.setText("sunny");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(FragmentHost.await(() -> (list[0] = songList(search.requireView())) != null));
        // The list gets the room it has on a screen, so its rows are laid out.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 800, 600);
        ((MusicItemHolder) list[0].findViewHolderForAdapterPosition(0)).moreIcon.performClick();

        // The dialog offers the song's qualities; a guest starts at the high one.
        assertTrue(FragmentHost.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadQualityDialog));
        Dialog quality = ShadowDialog.getLatestDialog();
        List<String> choices = FragmentHost.texts(quality.findViewById(R.id.rv_list));
        assertTrue(choices.toString(), choices.stream().anyMatch(t -> t.contains("128kbps")));
        quality.findViewById(R.id.tv_download).performClick();
        MainScreen.idle(1);

        assertFalse(quality.isShowing());
        Music song = (Music) FragmentHost.items(list[0]).get(0);
        assertEquals(MusicQuality.HIGHQUALITY, song.downQuality);
    }

    /** The downloader fetches a song's file, by the URL its link request answers, into the download folder. */
    @Test
    public void songTaskIsFetchedIntoDownloadFolder() throws Exception {
        byte[] song = new byte[48 * 1024];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        server(song);
        UserLists.await();
        Music music = new Music();
        music.rid = 1001;
        music.name = "Sunny Day";
        music.artist = "Jay";
        music.setMinfo(MINFO);
        String[] finish = new String[1];
        MainService.getDownloader().startDownload(music, DownloadProxy.DownType.SONG, MusicQuality.HIGHQUALITY,
                new DownloadDelegate() {
                    @Override
                    public void DownloadDelegate_Progress(int id, int src, int total, int current, float speed) {
                    }

                    @Override
                    public void onStart(int id, int key, String url, String path, int total, int current, int bitrate,
                                        DataSrc src, long sylaLiaCost, long downloadCost) {
                    }

                    @Override
                    public void onFinish(int id, int key, ErrorCode code, String path, int bitrate, ErrorExtraInfo info) {
                        finish[0] = code + " " + path;
                    }
                }, null);

        assertTrue(FragmentHost.await(() -> finish[0] != null));
        String saved = DirectoryUtils.getDirectory(2) + "Sunny_Day-Jay.mp3";
        assertEquals("SUCCESS " + saved, finish[0]);
        assertArrayEquals(song, Files.readAllBytes(new File(saved).toPath()));
        assertEquals(saved, music.filePath);
        assertTrue(MainService.getDownloader().hasLocalFile(music, MusicQuality.HIGHQUALITY));
    }

    private static RecyclerView songList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MusicListAdapter2
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = songList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vinylSongIsNotDownloaded() throws Exception {
        UserLists.await();
        List<String> told = new ArrayList<>();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, new NoOpPlayerListener() {
            @Override
            public void onMusicAction(Music music, int what, String msg) {
                told.add(music.rid + ":" + what + ":" + msg);
            }
        });
        Music vinyl = new Music();
        vinyl.rid = 777L;
        vinyl.name = "vinyl";
        vinyl.subType = 1;

        ServiceHub.getDownloadMgr().playMusic(vinyl, MusicQuality.HIGHQUALITY, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertEquals("777:-3:黑胶歌曲不支持下载", told.get(0));
        assertEquals(0, ServiceHub.getDownloadMgr().getItems().size());
    }
}
