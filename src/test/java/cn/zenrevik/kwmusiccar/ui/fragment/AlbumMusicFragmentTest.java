package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import testsupport.ContentServer;

/** Albums (job 8): an album's page opens on the album it is handed (as the Hi-Res zones hand it). */
@RunWith(RobolectricTestRunner.class)
public class AlbumMusicFragmentTest {

    @Test
    public void opensOnTheAlbum() throws Exception {
        ContentServer.answering(Collections.emptyMap());
        AlbumInfo album = new AlbumInfo();
        album.setName("无损之声");
        album.setItemId("11");
        Bundle args = BaseKuwoFragment.createArguments("Hi-Res", SourceType.makeSourceTypeWithRoot(null).appendChild("Hi-Res"));
        args.putSerializable("key_songlist_info", album);
        AlbumMusicFragment page = new AlbumMusicFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("无损之声", ((TextView) page.getView().findViewById(R.id.collapsed_title)).getText().toString());
    }
}
