package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.navigation.PageBundles;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import testsupport.ContentServer;
import testsupport.Views;

/**
 * 5.1 surround: the 5.1 page lists the server's featured ("精选") 5.1 albums with their covers, and
 * an album's page opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class FiveOneAlbumFragmentTest {

    @Test
    public void listsTheFeaturedAlbums() throws Exception {
        ContentServer.answering("/api/bd/album/501", "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":51,\"name\":\"环绕之夜\",\"artist\":\"乐队\",\"tag\":\"精选\"},"
                + "{\"id\":52,\"name\":\"其他专辑\",\"artist\":\"乐队\",\"tag\":\"其他\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FiveOneAlbumFragment page = new FiveOneAlbumFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> ContentServer.shows(page.getView(), "环绕之夜"));
        assertFalse(ContentServer.shows(page.getView(), "其他专辑"));
    }

    @Test
    public void showsTheAlbumsCover() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        MockWebServer server = ContentServer.answering(answers);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        answers.put("/cover.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        answers.put("/api/bd/album/501", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                + "{\"id\":51,\"name\":\"环绕之夜\",\"artist\":\"乐队\",\"tag\":\"精选\",\"pic\":\"" + server.url("/cover.png") + "\"}]}}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FiveOneAlbumFragment page = new FiveOneAlbumFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> ContentServer.shows(page.getView(), "环绕之夜"));
        View row = (View) Views.withText(page.getView(), "环绕之夜").getParent();
        ContentServer.await(() -> ((ImageView) row.findViewById(R.id.iv_cover)).getDrawable() != null);
    }

    @Test
    public void anAlbumsPageShowsTheAlbum() throws Exception {
        ContentServer.answering(Collections.emptyMap());
        // The arguments the 5.1 page hands on when an album is tapped.
        AlbumInfo album = new AlbumInfo();
        album.setId(51);
        album.setName("环绕之夜");
        FiveOneMusicsFragment page = new FiveOneMusicsFragment();
        page.setArguments(PageBundles.newBuilder().setPageName("环绕之夜")
                .setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("环绕之夜")).put("album", album).getBundle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("环绕之夜", ((TextView) page.getView().findViewById(R.id.collapsed_title)).getText().toString());
    }
}
