package app.http5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bean.GenericResult;
import app.http3.HttpSessionWrapper;
import app.ixravio.IxraVioV2;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;

/**
 * How a content request reports answers without content (the chart list stands for every content
 * request): an empty body, the server's own error code and an answer that does not decrypt each end
 * in their own result code.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    private static GenericResult<List<BillboardInfoV2>> fetchBoardsAnsweredWith(MockResponse answer) throws Exception {
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer;
            }
        });
        AtomicReference<GenericResult<List<BillboardInfoV2>>> result = new AtomicReference<>();
        IxraVioV2.fetchAllBandList(0, 10, result::set);
        ContentServer.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void answersThatCarryNoContent() throws Exception {
        GenericResult<List<BillboardInfoV2>> empty = fetchBoardsAnsweredWith(new MockResponse().setBody(""));
        assertEquals(1003, empty.getCode());

        GenericResult<List<BillboardInfoV2>> refused = fetchBoardsAnsweredWith(
                ContentServer.answer("{\"code\":500,\"msg\":\"busy\"}"));
        assertEquals(3003, refused.getCode());
        assertEquals("busy", refused.getMessage());
        assertEquals("500", refused.getExtra());

        GenericResult<List<BillboardInfoV2>> garbled = fetchBoardsAnsweredWith(new MockResponse().setBody("not-cipher-text"));
        assertFalse(garbled.isOk());
        assertEquals(3004, garbled.getCode());
    }

    @Test
    public void aGetAfterAPostOnTheSameSessionGoesOutAsAGet() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        MockWebServer server = ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                sent.add(request.getMethod() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody("ok");
            }
        });
        HttpSessionWrapper session = new HttpSessionWrapper();
        String url = server.url("/a").toString();

        assertTrue(session.postSync(url, "a=1".getBytes(StandardCharsets.UTF_8)).isOk());
        assertTrue(session.getSync(url).isOk());

        assertEquals(Arrays.asList("POST a=1", "GET "), sent);
    }
}
