package cn.zenrevik.kwmusiccar.ui.mv;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ixravio.VideoFacade;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;

/** MV (job 15): the MV page asks the server for the song's video and its qualities. */
@RunWith(RobolectricTestRunner.class)
public class MvFragmentTest {

    @Test
    public void resolvesTheSongsVideoAndItsQuality() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/api/bd/video/mvListByMid", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                + "{\"id\":3001,\"title\":\"红豆 MV\",\"mv\":\"1\",\"duration\":240}]}}"));
        answers.put("/api/bd/video/info", ContentServer.answer("{\"code\":200,\"data\":{\"info\":{\"rate\":\"MP4UL|MP4BD\"}}}"));
        ContentServer.answering(answers);
        // The app's start hands the video source the main thread's handler once the privacy
        // policy is agreed to (KwApp), before any page can open.
        VideoFacade.setHandler(new Handler(Looper.getMainLooper()));
        // The head unit's VIN, which this build must be given before it fetches videos.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LSVAB4BR0MN000001", false);
        Music song = new Music();
        song.rid = 901;
        song.name = "红豆";
        KwMusic item = new KwMusic();
        item.setType(1);
        item.setMusic(song);
        Bundle args = BaseKuwoFragment.createArguments("MV", SourceType.makeSourceTypeWithRoot(null).appendChild("MV"));
        args.putSerializable("kwmusic", item);
        MvFragment page = new MvFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The song's video and its qualities are resolved: the standard quality is not offered, so
        // the next one up is taken. Playing itself waits for the main screen to show the page.
        TextView quality = page.getView().findViewById(R.id.mv_quality_text);
        ContentServer.await(() -> "超清".contentEquals(quality.getText()));
        assertEquals(901, ContentServer.fields("/api/bd/video/mvListByMid").getLong("mid"));
        assertEquals(3001, ContentServer.fields("/api/bd/video/info").getLong("id"));
    }
}
