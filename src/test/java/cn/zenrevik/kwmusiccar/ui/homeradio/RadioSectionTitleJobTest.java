package cn.zenrevik.kwmusiccar.ui.homeradio;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.ixrovik.fragment.IxroVikClassifyFragment;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The radio tab's section titles on the car screen: the music radio card's title
 * draws and opens the music radio page, the audiobook card's title the audiobook categories.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RadioSectionTitleJobTest {

    /** The laid-out section title under the view that shows the text; null if none. */
    private static View title(View view, String text) {
        if (view.getId() == R.id.header_layout && Views.laidOut(view) && Views.withText(view, text) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = title(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sectionTitlesOpenTheirPages() {
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_radio).performClick();
        MainScreen.idle(1);
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        View tab = MainScreen.find(home.getChildFragmentManager(), HomeRadioFragment.class).getView();
        String[] titles = {main.getString(R.string.radio_section_title), main.getString(R.string.audiobook_section_title)};
        Class<?>[] pages = {RadioMusicFragment.class, IxroVikClassifyFragment.class};
        for (int i = 0; i < titles.length; i++) {
            String text = titles[i];
            assertTrue(text, FragmentHost.await(() -> title(tab, text) != null));
            View title = title(tab, text);
            assertTrue(text, Views.draws(title));
            title.performClick();
            MainScreen.idle(2);
            Fragment page = NavControllerProxy.INSTANCE.getTopFragment();
            assertTrue(String.valueOf(page), pages[i].isInstance(page));
            NavControllerProxy.INSTANCE.popBackStack();
            MainScreen.idle(1);
        }
    }
}
