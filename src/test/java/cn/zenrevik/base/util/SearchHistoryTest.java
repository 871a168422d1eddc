package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search history: newest first, a repeat moves to the front, at most eight words. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void orderRepeatsLimitAndClear() {
        SearchHistory.clearSearchHistory();
        assertNull(SearchHistory.getSearchHistory());

        SearchHistory.addSearchHistory("jay");
        SearchHistory.addSearchHistory("周杰伦 稻香");
        SearchHistory.addSearchHistory("  ");
        SearchHistory.addSearchHistory("jay");
        assertEquals(Arrays.asList("jay", "周杰伦 稻香"), SearchHistory.getSearchHistory());

        for (int i = 1; i <= 9; i++) {
            SearchHistory.addSearchHistory("w" + i);
        }
        assertEquals(Arrays.asList("w9", "w8", "w7", "w6", "w5", "w4", "w3", "w2"),
                SearchHistory.getSearchHistory());

        SearchHistory.clearSearchHistory();
        assertNull(SearchHistory.getSearchHistory());
    }
}
