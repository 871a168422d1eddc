package cn.zenrevik.mod.limitfreeplay;

import java.util.HashMap;
import java.util.Map;

import app.log.LogManager;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import freeplay.FreePlayService;

/**
 * The limited-free ("ZenraTro") service. A song is free only when the server gave it a limited-free
 * play link, and it stays playable only while the config of its position, as the server sent it,
 * still allows plays (count) or time. Without config nothing is playable for free.
 */
public final class ZenraTroPlayImpl implements FreePlayService {
    private static final String[] POSITIONS = {"gxh_mc", "guess_like"};

    private final Map<String, ZenraTroPlayConfig> configs = new HashMap<>();
    private final Map<String, String> positions = new HashMap<>();
    private final Map<String, Integer> useCounts = new HashMap<>();

    /** Loads the configs the server sent earlier for each position. */
    public synchronized void init() {
        configs.clear();
        for (String position : POSITIONS) {
            ZenraTroPlayConfig config = ZenraTroPlayConfig.Companion.createDefault();
            config.loadConfig(position);
            if (position.equals(config.getZenraTroPosition()) && !config.isInvalid()) {
                configs.put(position, config);
            }
        }
        LogManager.debug("ZenraTroPlayImpl", "init configs:" + configs.keySet());
    }

    /** The config of a position while the server enables it, else null. */
    public synchronized ZenraTroPlayConfig getConfig(String position) {
        ZenraTroPlayConfig config = position == null ? null : configs.get(position);
        if (config == null || config.isInvalid() || !config.getEnableZenraTroPlay()) {
            return null;
        }
        return config;
    }

    public synchronized ZenraTroPlayConfig getConfigOfRid(String rid) {
        return getConfig(positions.get(rid));
    }

    public ZenraTroItem getItem(String position) {
        ZenraTroPlayConfig config = getConfig(position);
        if (config == null) {
            return null;
        }
        long expireTime = config.getFreeTrialCount() == ZenraTroType.TYPE_TIME.getValue() ? config.getExpireTime() : 0;
        return new ZenraTroItem(config.getPromptBar(), expireTime);
    }

    /** The info of the position whose config names this title. */
    public synchronized ZenraTroInfo findInfo(String title) {
        if (title == null) {
            return null;
        }
        for (ZenraTroPlayConfig config : configs.values()) {
            if (title.equals(config.getZenraTroPosition()) || title.equals(config.getPromptBar())) {
                return toInfo(config);
            }
        }
        return null;
    }

    public synchronized int getRemainTimes(String rid) {
        ZenraTroPlayConfig config = getConfigOfRid(rid);
        if (config == null) {
            return -1;
        }
        Integer used = useCounts.get(rid);
        return config.getZenraTroMaxCount() - (used == null ? 0 : used);
    }

    @Override
    public synchronized boolean checkPlayable(Music music, boolean showTip) {
        if (!isFreeMusic(music)) {
            return false;
        }
        String rid = String.valueOf(music.rid);
        ZenraTroPlayConfig config = getConfigOfRid(rid);
        if (config == null) {
            return false;
        }
        boolean playable;
        if (config.getFreeTrialCount() == ZenraTroType.TYPE_TIME.getValue()) {
            playable = getRemainTime(rid) > 0;
        } else {
            playable = getRemainTimes(rid) > 0;
            if (playable) {
                Integer used = useCounts.get(rid);
                useCounts.put(rid, (used == null ? 0 : used) + 1);
            }
        }
        if (!playable && showTip) {
            LogManager.info("ZenraTroPlayImpl", "limit free used up:" + rid);
        }
        return playable;
    }

    @Override
    public synchronized long getRemainTime(String rid) {
        ZenraTroPlayConfig config = getConfigOfRid(rid);
        if (config == null || config.getFreeTrialCount() != ZenraTroType.TYPE_TIME.getValue()) {
            return 0;
        }
        return Math.max(0, config.getExpireTime() - System.currentTimeMillis());
    }

    @Override
    public synchronized ZenraTroInfo getZenraTroInfo(String rid) {
        ZenraTroPlayConfig config = getConfigOfRid(rid);
        return config == null ? null : toInfo(config);
    }

    /** 1 while the song can still play for free, 0 when its limit is used up, -1 when it has none. */
    @Override
    public synchronized int getLimitStatus(String rid) {
        ZenraTroPlayConfig config = getConfigOfRid(rid);
        if (config == null) {
            return -1;
        }
        if (config.getFreeTrialCount() == ZenraTroType.TYPE_TIME.getValue()) {
            return getRemainTime(rid) > 0 ? 1 : 0;
        }
        return getRemainTimes(rid) > 0 ? 1 : 0;
    }

    @Override
    public boolean isFreePlaying() {
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        return isFreeMusic(music) && getLimitStatus(String.valueOf(music.rid)) == 1;
    }

    /** Only the server's limited-free play link makes a song free; its position is kept by rid. */
    @Override
    public synchronized boolean isFreeMusic(Music music) {
        if (music == null || !music.isZenraTro()) {
            return false;
        }
        if (music.getLimitPosition() != null) {
            positions.put(String.valueOf(music.rid), music.getLimitPosition());
        }
        return true;
    }

    @Override
    public synchronized boolean isZenraTroEnabled() {
        for (String position : POSITIONS) {
            if (getConfig(position) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void reset() {
        positions.clear();
        useCounts.clear();
    }

    private static ZenraTroInfo toInfo(ZenraTroPlayConfig config) {
        return new ZenraTroInfo(config.getFreeTrialCount(), config.getPromptBar(), config.getPromptBar2(), config.getPayUrl());
    }
}
