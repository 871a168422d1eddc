package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/**
 * Search (job 30): the search page shows the server's hot words, asks for suggestions while the
 * user types, and a search lists the songs found and keeps the word in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private static String words(String prefix, int count) {
        StringBuilder json = new StringBuilder("{\"code\":200,\"data\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"RELWORD\":\"").append(prefix).append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void hotWordsSuggestionsAndHistory() throws Exception {
        server = ContentServer.start(KuwoHost.Host.WBD, KuwoHost.Host.SEARCH);
        ContentServer.serve(server,
                "/api/bd/music/hot_keyword?", ContentServer.answer(words("hot", 10)),
                "/api/bd/music/searchByKeyword?", ContentServer.answer(words("jay", 3)),
                "/api/bd/recommend/searchDirect?", ContentServer.answer("{\"code\":200,\"data\":[]}"),
                "/api/bd/music/search_music?", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,"
                        + "\"list\":[{\"id\":1001,\"name\":\"Sunny Day\",\"artist\":\"Jay\"}]}}"));

        SearchFragment page = new SearchFragment();
        FragmentHost.show(page);
        View root = page.requireView();

        ViewGroup hot = root.findViewById(R.id.tlv_search_hot_tag);
        assertTrue(FragmentHost.await(() -> hot.getChildCount() > 0));
        assertEquals(9, hot.getChildCount());
        String first = ((TextView) hot.getChildAt(0)).getText().toString();
        int start = Integer.parseInt(first.substring(3));
        assertEquals("hot" + (start + 8), ((TextView) hot.getChildAt(8)).getText().toString());

        EditText input = root.findViewById(R.id.et_search_input);
        input.setText("jay");
        RecyclerView suggestions = root.findViewById(R.id.id_home_artist_Recycler_view);
        assertTrue(FragmentHost.await(() -> suggestions.getAdapter() != null));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_search_association).getVisibility());
        assertEquals(3, suggestions.getAdapter().getItemCount());

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_content_fragment).getVisibility());
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof SearchResultFragment);
        // The result page lists the songs the server found for the word.
        assertTrue(FragmentHost.await(() -> FragmentHost.items(root).stream()
                .anyMatch(item -> item instanceof Music && "Sunny Day".equals(((Music) item).name))));

        // Back from the results shows the search home again, the word now in the history.
        assertTrue(page.handleKeyEvent(KeyEvent.KEYCODE_BACK, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.findViewById(R.id.rl_content_fragment).getVisibility());
        ViewGroup history = root.findViewById(R.id.tlv_search_history_tag);
        assertEquals("jay", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
