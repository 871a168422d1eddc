package freeplay;

import java.util.List;

import app.bean.GenericResult;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyKaraokeListener;
import app.http3.HttpSessionWrapper;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroItem;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayConfigParser;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayImpl;

/**
 * The one entry to the limited-free service for players, charge checks and screens.
 */
public final class MusicLimitChecker {
    private static final ZenraTroPlayImpl SERVICE = new ZenraTroPlayImpl();

    /** The play control stops a limited-free song at onZenraTroStart; the play goes on from here. */
    private static final EmptyKaraokeListener PLAY_STARTER = new EmptyKaraokeListener() {
        @Override
        public void onZenraTroStart(Music music) {
            ServiceHub.getPlayControl().playAfterZenraTro(music);
        }
    };

    private MusicLimitChecker() {
    }

    public static void init() {
        SERVICE.init();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, PLAY_STARTER);
    }

    /** Asks the server for the limited-free configs (at start); those it sends are stored and loaded. */
    public static void fetchConfig() {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            HttpResult http = new HttpSessionWrapper().getSync(NativeRequestBuilder.getFreeLimitUrl());
            if (http == null || !http.isOk()) {
                return;
            }
            GenericResult<?> result = new ZenraTroPlayConfigParser().parse(http.data);
            if (result.isOk() && result.getData() != null) {
                for (Object config : (List<?>) result.getData()) {
                    ((ZenraTroPlayConfig) config).saveConfig();
                }
                SERVICE.init();
            }
        });
    }

    /** Free now: the song has the limited-free link and its config still allows plays (not expired). */
    public static boolean isLimited(Music music) {
        return SERVICE.isFreeMusic(music) && SERVICE.getLimitStatus(String.valueOf(music.rid)) == 1;
    }

    public static boolean isLimitMusic(Music music) {
        return SERVICE.isFreeMusic(music);
    }

    public static boolean isLimitedFreeSong(Music music) {
        return isLimited(music);
    }

    public static boolean isZenraTro(Music music) {
        return SERVICE.isFreeMusic(music);
    }

    public static boolean canPlayLimitedFree(Music music, boolean showTip) {
        return SERVICE.checkPlayable(music, showTip);
    }

    public static ZenraTroInfo getZenraTroInfo(String rid) {
        return SERVICE.getZenraTroInfo(rid);
    }

    public static ZenraTroPlayConfig getLimitInfo(long rid) {
        return SERVICE.getConfigOfRid(String.valueOf(rid));
    }

    public static long getRemainingMillis(String rid) {
        return SERVICE.getRemainTime(rid);
    }

    public static int getRemainingTimes(String rid) {
        return SERVICE.getRemainTimes(rid);
    }

    public static boolean isZenraTroEnabled() {
        return SERVICE.isZenraTroEnabled();
    }

    public static ZenraTroPlayConfig getZenraTroConfig(String position) {
        return SERVICE.getConfig(position);
    }

    public static ZenraTroItem getItem(String position) {
        return SERVICE.getItem(position);
    }

    public static boolean isGxhMcActive() {
        return SERVICE.getConfig("gxh_mc") != null;
    }

    public static boolean isDailyRecomFree() {
        return isGxhMcActive();
    }

    public static boolean isGuessLikeActive() {
        return SERVICE.getConfig("guess_like") != null;
    }

    public static boolean isLikeRecFree() {
        return isGuessLikeActive();
    }

    public static ZenraTroInfo findLimitInfo(String title) {
        return SERVICE.findInfo(title);
    }
}
