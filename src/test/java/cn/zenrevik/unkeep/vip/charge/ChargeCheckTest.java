package cn.zenrevik.unkeep.vip.charge;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.vip.report.VipStateListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.PlayDelegate;

import testsupport.FreshAppRunner;

/** Charge checks: a song without rights is refused before any download starts. */
@RunWith(FreshAppRunner.class)
public class ChargeCheckTest {

    @Test
    public void songWithoutCopyrightIsRefused() {
        List<Object> told = new ArrayList<>();
        Music song = new Music();
        song.name = "no rights";
        song.downQuality = MusicQuality.HIGHQUALITY;

        MusicCharge.chargeForDownload(song, false, -1, new VipStateListener() {
            @Override
            public void onStart() {
                told.add("start");
            }

            @Override
            public void onError(PlayDelegate.ErrorCode code) {
                told.add(code);
            }
        });

        assertEquals(List.of(PlayDelegate.ErrorCode.NOCOPYRIGHT), told);
    }
}
