package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.MusicListAdapter3;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;

/** Artists (job 8): an artist's page shows the server's artist details and lists the artist's songs. */
@RunWith(RobolectricTestRunner.class)
public class ArtistMusicFragmentTest {

    @Test
    public void showsTheArtistAndTheirSongs() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/api/bd/artist/artist_info", ContentServer.answer("{\"code\":200,\"data\":{\"id\":336,\"name\":\"林夕\",\"desc\":\"香港词人\"}}"));
        answers.put("/api/bd/artist/artist_music", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":901,\"name\":\"红豆\",\"artist\":\"林夕\"},{\"id\":902,\"name\":\"约定\",\"artist\":\"林夕\"}]}}"));
        ContentServer.answering(answers);
        ArtistInfo artist = new ArtistInfo();
        artist.setId(336);
        artist.setName("林夕");
        Bundle args = BaseKuwoFragment.createArguments("林夕", SourceType.makeSourceTypeWithRoot(null).appendChild("林夕"));
        args.putSerializable("artistInfo", artist);
        ArtistMusicFragment page = new ArtistMusicFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment") != null);
        BaseMusicListFragment songs = (BaseMusicListFragment) page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment");
        ContentServer.await(() -> songs.getView() != null);
        RecyclerView list = songs.getView().findViewById(R.id.recycler_view);
        ContentServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("约定", ((MusicListAdapter3) list.getAdapter()).getItem(1).name);
        ContentServer.await(() -> "香港词人".equals(
                ((ScrollExpandTextView) page.getView().findViewById(R.id.vw_long_text_content)).getText()));
        assertEquals("林夕", ((TextView) page.getView().findViewById(R.id.vw_detail_list_title)).getText().toString());
    }
}
