package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.playback3.MusicListUtils;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import testsupport.FreshAppRunner;
import testsupport.UserLists;
import testsupport.Views;

/** Batch edit (job 34): the page opens with every song selected; delete and confirm empties the recent list. */
@RunWith(FreshAppRunner.class)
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
}
