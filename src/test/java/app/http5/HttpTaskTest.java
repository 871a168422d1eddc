package app.http5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bean.GenericResult;
import app.ixravio.IxraVioV2;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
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
}
