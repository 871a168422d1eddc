package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.navigation.NavControllerProxy;
import app.playback3.MusicListUtils;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.PlaylistPickerDialog;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.UserLists;
import testsupport.Views;

/**
 * Batch edit: the page opens with every song selected; delete and confirm empties the
 * recent list. Opened from the recent page on the car's screen and in portrait, a tapped row leaves
 * the selection, the chosen songs go to the song list picked in the picker, and back returns to the
 * recent page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class BatchOperationTest {

    static FragmentActivity host(Fragment page) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return controller.get();
    }

    @Test
    public void deleteAllFromRecentList() throws Exception {
        UserLists.await();
        for (long rid = 21; rid <= 23; rid++) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song" + rid;
            MusicListUtils.addToRecentPlay(m);
        }
        assertEquals(21, ServiceHub.getSeldaTia().getList("最近播放").get(2).rid);

        BatchOperationFragment page = new BatchOperationFragment();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        page.setArguments(args);
        host(page);

        page.getView().findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        Views.withText(confirm.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ServiceHub.getSeldaTia().getList("最近播放").size());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        pickedRowsGoToThePickedList();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        pickedRowsGoToThePickedList();
    }

    private void pickedRowsGoToThePickedList() throws Exception {
        MainScreen.start();
        UserLists.await();
        for (String name : new String[] {"Drive", "Night"}) {
            ServiceHub.getSeldaTia().createList(ListType.LIST_USER_CREATE, name);
        }
        for (long rid = 21; rid <= 22; rid++) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song" + rid;
            MusicListUtils.addToRecentPlay(m);
        }
        // The recent page's deep link; its songs tab's batch button opens the batch page.
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4001&id=0"));
        MainScreen.idle(2);
        Fragment recent = NavControllerProxy.INSTANCE.getTopFragment();
        MainScreen.find(recent.getChildFragmentManager(), MusicListFragment.class).requireView()
                .findViewById(R.id.multi_select_view).performClick();
        MainScreen.idle(2);
        Fragment batch = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(batch), batch instanceof BatchOperationFragment);

        // The second row (the older song) leaves the selection.
        RecyclerView rows = batch.requireView().findViewById(R.id.view_recycler_content);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(rows).size() == 2));
        Views.laidOutRow(rows, "song21").performClick();
        batch.requireView().findViewById(R.id.btn_add_to_list).performClick();
        MainScreen.idle(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(picker), picker instanceof PlaylistPickerDialog);
        RecyclerView lists = picker.findViewById(R.id.choose_list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(lists, "Night") != null && Views.laidOutRows(lists).size() >= 2));
        Views.laidOutRow(lists, "Night").performClick();
        picker.findViewById(R.id.dialog_confirm_text_id).performClick();
        MainScreen.idle(1);
        assertTrue(FragmentHost.await(() -> ServiceHub.getSeldaTia().getList("Night").size() == 1));
        assertEquals(22, ServiceHub.getSeldaTia().getList("Night").get(0).rid);

        Views.tap(batch.requireView(), R.id.back_button);
        assertSame(recent, NavControllerProxy.INSTANCE.getTopFragment());
    }
}
