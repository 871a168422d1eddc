package app.ad;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ad2.BelreTorEntity;
import app.adrequest.ResponseResult;
import app.download7.DownloadBundle;
import cn.zenrevik.mod.ad.base.AdType;

/**
 * Ads: the audio ad server's answer becomes ads with their sound, picture, time window and
 * the frequency period; an answer with no ad for this user is "no ad".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelreTorParserTest {

    private static final String AD = "{\"Id\":7,\"CampaignId\":3,\"InLine\":{\"AdTitle\":\"t\",\"Effective\":1700000000,"
            + "\"Expires\":1800000000,\"Creatives\":[{\"Duration\":15,\"MediaFiles\":[{\"StaticResource\":\"http://a.example/ad.mp3\"}]}]},"
            + "\"CompanionAds\":{\"Companion\":[{\"StaticResource\":\"http://a.example/ad.jpg\",\"Width\":300,\"Height\":200}]}}";

    @Test
    public void answerBecomesAdsAndNoAdStaysNoAd() {
        String answer = "{\"RetCode\":0,\"Id\":\"r1\",\"FrequencyControlPeriod\":600,\"CurrentTime\":1750000000,"
                + "\"Ad\":[" + AD + ",{\"Id\":8}]}";
        ResponseResult<DownloadBundle<BelreTorEntity>> result =
                new BelreTorParser(AdType.TencentAudio).parse(answer.getBytes(StandardCharsets.UTF_8));

        assertEquals(0, result.getCode());
        DownloadBundle<BelreTorEntity> bundle = result.getData();
        assertEquals(600, bundle.getType());
        assertEquals(1750000000000L, bundle.getTimeMillis());
        assertEquals(1, bundle.getItems().size());
        BelreTorEntity ad = bundle.getItems().get(0);
        assertEquals("http://a.example/ad.mp3", ad.getAudioUrl());
        assertEquals(1700000000000L, ad.getEffective());
        assertEquals(1800000000000L, ad.getExpires());

        String none = "{\"RetCode\":1,\"Id\":\"r2\",\"FrequencyControlPeriod\":600}";
        assertEquals(4002, new BelreTorParser(AdType.TencentAudio).parse(none.getBytes(StandardCharsets.UTF_8)).getCode());
    }

    @Test
    public void anAudioOnlyAdIsKeptBesideAnAdWithAPicture() {
        String audioOnly = "{\"Id\":9,\"InLine\":{\"Creatives\":[{\"Duration\":15,"
                + "\"MediaFiles\":[{\"StaticResource\":\"http://a.example/b.mp3\"}]}]}}";
        String answer = "{\"RetCode\":0,\"Id\":\"r3\",\"Ad\":[" + AD + "," + audioOnly + "]}";
        ResponseResult<DownloadBundle<BelreTorEntity>> result =
                new BelreTorParser(AdType.TencentAudio).parse(answer.getBytes(StandardCharsets.UTF_8));

        assertEquals(result.getExtra(), 0, result.getCode());
        assertEquals(2, result.getData().getItems().size());
        assertEquals("http://a.example/b.mp3", result.getData().getItems().get(1).getAudioUrl());
    }
}
