package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.zenrevik.kwmusiccar.ui.MainFragment;

import testsupport.FreshAppRunner;

/**
 * Mine tab: the first position of the main screen's pager is the Mine tab, whose page
 * MainFragment builds as MineFragment (tab type TAB_MUSIC_LIBRARY). The page's bodies are hidden
 * by the app's protector (README): building it stops in its native constructor, so the tab's
 * list (MineAdapter) is never filled here.
 */
@RunWith(FreshAppRunner.class)
public class MineTabTest {

    @Test
    public void mineTabStopsInItsHiddenConstructor() {
        assertEquals(MainFragment.TAB_MUSIC_LIBRARY, MainFragment.TABS.get(MainFragment.TAB_MINE).type);
        assertThrows(UnsatisfiedLinkError.class, MineFragment::new);
    }
}
