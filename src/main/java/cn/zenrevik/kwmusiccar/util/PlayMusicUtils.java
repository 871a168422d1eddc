/*
 * Playback quality helpers: whether quality can be switched now, which MusicQuality ordinal is in
 * effect for a song, the selectable quality items with size and bitrate labels, MV flags for a
 * batch of songs, and VIP and audition checks. getPlayQualityIndex feeds getQualityItems, which
 * marks the matching item as selected. getQualityName maps ordinals to display names through the
 * static qualityNames table.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityCheckItem;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.IxraVioV2;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlayMusicUtils {

    /**
     * Ordinal-to-name table filled once in the static block; ordinals with no entry fall back to
     * the AUTO name in getQualityName.
     */
    private static SparseArray<String> qualityNames = new SparseArray<>();

    static {
        qualityNames.append(MusicQuality.AUTO.ordinal(), "自动");
        qualityNames.append(MusicQuality.FLUENT.ordinal(), "流畅音质");
        qualityNames.append(MusicQuality.HIGHQUALITY.ordinal(), "高品音质");
        qualityNames.append(MusicQuality.PERFECT.ordinal(), "超品音质");
        qualityNames.append(MusicQuality.LOSSLESS.ordinal(), "无损音质");
    }

    /**
     * Checks in order: a song must be playing, its rid must be non-zero (the toast treats rid 0 as
     * a locally scanned song), and the network must be available; each failure toasts and returns
     * false.
     */
    public static boolean canSwitchQuality() {
        //未播放音乐
        Music nowPlayMusicTemp = ModMgr.getPlayControl().getNowPlayingMusic();
        if (nowPlayMusicTemp == null) {
            KwToastUtil.showToast("当前无歌曲不能切换音质");
            return false;
        }
        if (nowPlayMusicTemp.rid == 0) {
            KwToastUtil.showToast("本地扫描歌曲不能切换音质");
            return false;
        }

        if (!NetworkStateUtil.isAvailable()) {
            KwToastUtil.showToast("没有网络");
            return false;
        }
        return true;
    }

    /**
     * 获取当前播放的音质选项
     * @param musicTemp     音乐
     * @return              音质选项，参见MusicQuality
     */
    public static int getPlayQualityIndex(Music musicTemp) {
        // A downloaded song returns at once with the higher of its download quality and the listen
        // setting. Otherwise the start value is FLUENT, or the listen setting when ext4 is true,
        // and is then refined below.
        if (musicTemp == null) {
            return 0;
        }
        int tmp = MusicQuality.FLUENT.ordinal();
        int listenQuality = QualityUtils.getListenQuality().ordinal();
        if (MusicListUtils.isDownloaded(musicTemp)) {
            if (musicTemp.downQuality != null && musicTemp.downQuality.ordinal() >= listenQuality) {
                return musicTemp.downQuality.ordinal();
            } else {
                return listenQuality;
            }
        } else {
            if (musicTemp.ext4) {
                tmp = listenQuality;
            }
        }

        // A start value of 0 (AUTO) skips all refinement. Otherwise it is raised to the song's
        // limit quality when set, then replaced by the best resource up to that level; e.g. start
        // LOSSLESS with a best resource at PERFECT gives PERFECT's ordinal.
        if (tmp > 0) {
            if (musicTemp.getLimitQuality() != MusicQuality.AUTO) {
                tmp = Math.max(musicTemp.getLimitQuality().ordinal(), tmp);
            }

            MusicQuality ordinal = MusicQuality.values()[tmp];
            NetResource nettmp = musicTemp.getBestResourceUpTo(ordinal);
            if (nettmp != null) {
                tmp = nettmp.quality.ordinal();
            } else {
                //Music类里面没有音质判断时，再看PlayInfo像更新
                try {
                    ContentPlayInfo info = MainService.getPlayProxy().getContentPlayInfo();
                    if (info != null && info.bitrate != 0) {
                        MusicQuality playQuality = DownloadProxy.Quality.fromBitrate(info.bitrate);
                        tmp = playQuality.ordinal();
                    }
                } catch (Throwable ignore) {
                }
            }
        }

        return tmp;
    }

    /**
     * 拉取音乐的mv标志
     * @param musicList //所获取的音乐列表
     */
    public static void fetchMusicQualityAndMvFlag(final List<Music> musicList) {
        // Songs with rid 0 or less keep their slot as 0 in the array, so its length always equals
        // the list size.
        if (musicList == null || musicList.size() <= 0) {
            KwLog.d("PlayMusicUtils", " fetchMusicQualityAndMvFlag musicList:" + musicList);
            return;
        }
        long[] rids = new long[musicList.size()];
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).rid > 0) {
                rids[i] = musicList.get(i).rid;
            }
        }

        // The callback copies hasMv from each returned song onto every listed song with the same
        // non-zero rid, updating the caller's list objects; a failed or empty result is only
        // logged.
        IxraVioV2.fetchMusicQuality(rids, result -> {
            if (!result.success() || result.getData() == null || result.getData().size() <= 0) {
                KwLog.d("PlayMusicUtils", String.format("fetchMusicQuality dataResult:%s ", result));
                return;
            }
            for (Music pd : result.getData()) {
                for (Music md : musicList) {
                    //都不为0且相等，则把mv标志复制进去
                    if (md.rid != 0 && md.rid == pd.rid) {
                        md.hasMv = pd.hasMv;
                    }
                }
            }
        });
    }

    /**
     * 通过音质枚举获得音质描述
     * @param quality   音质枚举，MusicQuality
     * @return          音质描述
     */
    public static String getQualityName(MusicQuality quality) {
        // null maps to AUTO, and an ordinal missing from the table also returns the AUTO name.
        int qualityIndex = MusicQuality.AUTO.ordinal();
        if (quality != null) {
            qualityIndex = quality.ordinal();
        }
        String qualityName = qualityNames.get(qualityIndex);
        if (TextUtils.isEmpty(qualityName)) {
            qualityName = qualityNames.get(MusicQuality.AUTO.ordinal());
        }
        return qualityName;
    }

    /**
     * Builds the picker entries: the automatic item first (quality 0), then one item per quality
     * the song has a resource for. The item whose ordinal equals getPlayQualityIndex is selected,
     * so a result of 0 selects the automatic item.
     */
    public static List<QualityCheckItem> getQualityItems(Music music) {
        List<QualityCheckItem> items = new ArrayList<>();
        QualityCheckItem autoItem = new QualityCheckItem();
        autoItem.title = "自动选择";
        autoItem.quality = 0;

        items.add(0, autoItem);

        int playQuality = getPlayQualityIndex(music);
        if (playQuality == 0) {
            autoItem.selected = true;
        } else {
            autoItem.selected = false;
        }

        MusicQuality[] musicQualities = MusicQuality.values();
        // reverseOrder on enum values sorts by descending ordinal, so items run from the highest
        // ordinal down.
        Arrays.sort(musicQualities, Collections.reverseOrder());

        DecimalFormat df = new DecimalFormat("0.00");

        List<QualityCheckItem> limitItems = new ArrayList<>();;
        List<QualityCheckItem> nolimitItems = new ArrayList<>();

        for (int x = 0; x < musicQualities.length; x++) {
            MusicQuality quality = musicQualities[x];

            NetResource resource = music.getResource(quality);
            if (resource == null)
                continue;

            StringBuilder key = new StringBuilder();
            QualityCheckItem item = new QualityCheckItem();

            // Bytes become megabytes with two decimals: a 10485760-byte resource gives "10.00",
            // shown as "[10.00Mb/320kbps]", or with the format name instead of the bitrate for
            // LOSSLESS.
            float size = resource.size / (1024.0f * 1024.0f);
            String sizeDesc = String.valueOf(df.format(size));

            if (quality == MusicQuality.LOSSLESS) {
                key.append("[").append(sizeDesc).append("Mb").append("/").append(resource.format.name()).append("]");
            } else {
                key.append("[").append(sizeDesc).append("Mb").append("/").append(resource.bitrate).append("kbps]");
            }

            if (ConfMgr.getBooleanValue("appconfig", "key_open_login_quality", false)) {
                if (quality == MusicQuality.LOSSLESS || quality == MusicQuality.PERFECT) {
                    UserInfoHelper.isUserLogon();
                }

                if (music.downQuality == MusicQuality.LOSSLESS && quality == MusicQuality.LOSSLESS) {

                } else if (music.downQuality == MusicQuality.PERFECT) {
                    if (quality == MusicQuality.LOSSLESS) {

                    } else if (quality == MusicQuality.PERFECT) {

                    } else {

                    }
                }
            }

            item.quality = quality.ordinal();
            item.key = key.toString();
            item.title = getQualityName(quality);
            if (playQuality == quality.ordinal()) {
                item.selected = true;
            } else {
                item.selected = false;
            }

            // With a limit set, items whose ordinal is at or above the limit's go to limitItems
            // and lower ones to nolimitItems; without a limit every item goes to limitItems.
            if (music.getLimitQuality() != MusicQuality.AUTO) {
                if (item.quality >= music.getLimitQuality().ordinal()) {
                    limitItems.add(item);
                } else {
                    nolimitItems.add(item);
                }
            } else {
                limitItems.add(item);
            }
        }

        // The lower group is a fallback used only when nothing reaches the limit, so any song with
        // at least one resource shows more than the automatic item.
        if (limitItems.size() > 0) {
            items.addAll(limitItems);
        } else {
            items.addAll(nolimitItems);
        }

        return items;
    }

    /**
     * 当前用户是否能够收听车载VIP歌曲
     * @return  true 能收听车载VIP歌曲；false 不能收听车载VIP歌曲
     */
    public static boolean isCarVipPlayable() {
        // Requires both a supported CPU and car-VIP membership.
        if (ExDeviceUtils.isSupportedCpu() && UserInfoHelper.isCarVipUser()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 音乐是否拥有30s试听的资源
     */
    public static boolean isAuditionMusic(Music musicTemp) {
        if (musicTemp == null) {
            return false;
        }
        // Needs both a 30-second audition resource and the ext3 flag; null gives false.
        return musicTemp.isAny30Auditions() && musicTemp.ext3;
    }






}
