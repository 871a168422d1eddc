/*
 * Helpers around song audio quality: fetching per-song quality flags from the server, deciding
 * which quality is or would be playing, building the quality choices shown to the user, and naming
 * qualities. getQualityOptions calls getPlayQuality to pick the option to highlight and
 * hasLocalFluentQuality to decide whether the fluent option is listed, then labels each option
 * with getQualityName. Qualities are passed around as MusicQuality ordinals, so comparisons such
 * as isAboveHighQuality depend on the enum's declaration order. Smaller checks cover switching
 * quality, trial songs, streaming and listen rights.
 */
package app.playback3;

import android.text.TextUtils;
import android.util.SparseArray;

import app.adapter.QualityItem;
import app.bean.GenericResult;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.ui.facade.UiBridge;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

import app.config2.PreferenceStore;

import vip.consume.ConsumptionQuery;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Description 播放歌曲相关辅助
 */
public final class PlayMusicUtils {
    /**
     * 通过song_id获取相关的音质
     */
    static public void fetchQualityAndMvFlag(final List<Music> musicList) {
        // A null or empty list only logs; no request is made.
        if (musicList == null || musicList.size() <= 0) {
            LogManager.error("PlayMusicUtils", " fetchMusicQualityAndMvFlag musicList:" + musicList);
            return;
        }

        boolean hasNulMusic = false;
        // ids runs parallel to musicList; a song with rid 0 or less leaves 0 in its slot, so rids
        // 5, -1, 7 are sent as 5, 0, 7.
        long[] ids = new long[musicList.size()];
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            // A single null element aborts the whole fetch before any request; onQualityFetched
            // would otherwise read rid from it.
            if (music == null) {
                hasNulMusic = true;
                break;
            }
            if (music.rid > 0) {
                ids[i] = musicList.get(i).rid;
            }
        }
        if (hasNulMusic) {
            return;
        }
        // The callback writes results into the same Music objects the caller passed in.
        IxraVioV2.fetchMusicQuality(ids, result -> onQualityFetched(musicList, result));
    }

    /**
     * Each returned song's qualityFlag is copied to every list entry with the same nonzero rid, so
     * duplicate songs in the list are all updated. A failed or empty result only logs and leaves
     * the flags unchanged.
     */
    private static void onQualityFetched(List<Music> musicList, GenericResult result) {
        if (result.isOk() && result.getData() != null && ((List) result.getData()).size() > 0) {
            for (Music m1 : (List<Music>) result.getData()) {

                for (Music m2 : musicList) {
                    if (m2.rid != 0 && m2.rid == m1.rid) {
                        m2.qualityFlag = m1.qualityFlag;
                    }
                }
            }
        } else {
            LogManager.error("PlayMusicUtils", StringUtils.format("fetchMusicQuality dataResult:%s ", result));
        }
    }

    /**
     * 音质是否大于高品，为空时按流畅处理
     */
    static public boolean isAboveHighQuality(MusicQuality playQuality) {
        int curPlayQuality = MusicQuality.FLUENT.ordinal();
        if (playQuality != null)
            curPlayQuality = playQuality.ordinal();
        return isAboveHighQuality(curPlayQuality);
    }

    /**
     * 当前播放音质是否大于高品
     */
    static public boolean isAboveHighQuality(int playQuality) {
        // Strictly greater: HIGHQUALITY itself returns false, and any quality declared after it in
        // MusicQuality returns true.
        return playQuality > MusicQuality.HIGHQUALITY.ordinal();
    }

    public static boolean hasLocalFluentQuality(Music music) {
        if (music == null) {
            LogManager.debug("PlayMusicUtils", "hasLocalFluentQuality music null");
            return false;
        }
        // Cloud-disk songs return false before any file or download check.
        if (music.isCloudDisk()) {
            LogManager.debug("PlayMusicUtils", "hasLocalFluentQuality music 云盘歌曲不要流畅音质了");
            return false;
        }
        boolean hasLocalFluent = false;
        LogManager.info("PlayMusicUtils", "hasLocalFluentQuality filePath:" + music.filePath);
        // First source: a file whose name passes FileUtils.isSpecialName and whose file quality
        // maps to FLUENT.
        if (FileUtils.isSpecialName(music.filePath)) {
            int localQuality = QualityUtils.getFileQuality(music);
            MusicQuality lowestQuality = MusicQuality.FLUENT;
            MusicQuality fileLocalQuality = MusicQuality.fromOrdinal(localQuality);
            hasLocalFluent = lowestQuality == fileLocalQuality;
        }
        if (!hasLocalFluent) {
            // Second source, tried only when the first fails: the same song in the
            // finished-download list, matched by indexOf and so by Music.equals, downloaded at
            // FLUENT.
            MusicList downloadList = ServiceHub.getSeldaTia().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
            if (downloadList != null) {
                int index = downloadList.indexOf(music);
                if (index >= 0) {

                    Music downloadMusic = downloadList.get(index);
                    hasLocalFluent = downloadMusic != null && MusicQuality.FLUENT == downloadMusic.downQuality;
                    if (hasLocalFluent) {
                        LogManager.info("PlayMusicUtils", "hasLocalFluentQuality dwnList has FLUENT filePath:" + downloadMusic.filePath);
                    }
                } else {
                    LogManager.info("PlayMusicUtils", "hasLocalFluentQuality dwnList no music");
                }
            }
        }
        return hasLocalFluent;
    }

    static public List<QualityItem> getQualityOptions(Music curMusic) {

        List<QualityItem> qualityConfigList = new ArrayList<>();
        // Both flags are false, so none of the -1 cases of getPlayQuality apply here.
        int curPlayQuality = getPlayQuality(curMusic, false, false);
        QualityItem localFluentItem = null;

        MusicQuality qualities[] = MusicQuality.values();
        // Reversing the enum's natural order puts the last-declared quality first, so items are
        // added in descending quality order.
        Arrays.sort(qualities, Collections.reverseOrder());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        boolean hasLocalFluent = PlayMusicUtils.hasLocalFluentQuality(curMusic);
        // 默认按照降序处理排序
        for (int i = 0; i < qualities.length; i++) {
            MusicQuality quality = qualities[i];
            NetResource net = curMusic.getResource(quality);
            if (net != null) {
                StringBuilder subtitle = new StringBuilder();
                QualityItem qualityConfig = new QualityItem();
                // Size is bytes converted to megabytes with two decimals; 10485760 bytes gives
                // 10.00MB.
                String sizeStr = decimalFormat.format((float) net.size / 1024 / 1024) + "MB";
                //构成type说明字符串
                if (net.quality == MusicQuality.ZPLY)
                    subtitle.append("(").append(sizeStr).append("/").append("还原声音细节").append(")");
                else if (net.quality == MusicQuality.ZPGA501)
                    subtitle.append("(").append(sizeStr).append("/").append("自研空间音频").append(")");
                else
                    subtitle.append("(").append(sizeStr).append("/").append(net.bitrate).append("kbps").append(")");

                // With the login-quality switch on, qualities from PERFECT up get the
                // signed-in-only tag when there is no local session, and the tag is cleared again
                // if the song is already downloaded at PERFECT or above.
                if (PreferenceStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                    if (quality.ordinal() >= MusicQuality.PERFECT.ordinal() && !UserInfoHelper.hasLocalSession()) {
                        qualityConfig.tag = "登录用户专享";
                    }
                    if (curMusic.downQuality != null && curMusic.downQuality.ordinal() >= MusicQuality.PERFECT.ordinal() && quality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
                        qualityConfig.tag = "";
                    }
                }
                qualityConfig.qualityCode = quality.ordinal();
                qualityConfig.subtitle = subtitle.toString();
                qualityConfig.sortOrder = net.size;
                qualityConfig.title = getQualityName(quality);
                qualityConfig.showIcon = !curMusic.isFreeQuality(quality);
                boolean isTrialPlaying = ServiceHub.getNetworkInfo().isTrialPlaying();
                //云盘及vip试听中且音质为免费音质,不高亮.
                if (!CloudDriverUtil.INSTANCE.isCloudMusic(curMusic) && (!isTrialPlaying || !curMusic.isCloudDisk() || !curMusic.isVipSong())) {
                    boolean isHighlight = false;
                    if (ServiceHub.getSearchMgr().isSqSoundOn()
                            && curMusic.getResource(MusicQuality.LOSSLESS) != null) {
                        isHighlight = quality == MusicQuality.LOSSLESS;
                    } else {
                        isHighlight = curPlayQuality == quality.ordinal() && !ServiceHub.getSearchMgr().isUltimateSoundOn();
                    }
                    qualityConfig.highlighted = isHighlight;
                } else {
                    qualityConfig.highlighted = false;
                }
                //记录流畅音质的选项
                if (MusicQuality.FLUENT == quality) {
                    localFluentItem = qualityConfig;
                    if (!hasLocalFluent) {
                        if (qualityConfigList.isEmpty()) {
                            qualityConfigList.add(qualityConfig);
                        }
                        continue;
                    }
                }
                qualityConfigList.add(qualityConfig);
            }
            if (qualityConfigList.isEmpty() && localFluentItem != null) {
                qualityConfigList.add(localFluentItem);
            }
        }
        // UiBridge.impl receives the finished list before the same list is returned.
        UiBridge.impl.applyQualityItems(curMusic, qualityConfigList);
        return qualityConfigList;
    }

    /**
     * 获取歌曲播放音质
     *
     * @param music 歌曲
     * @return 当前播放音质
     */
    public static int getPlayQuality(Music music, boolean useTrialQuality, boolean logDetail) {
        // Returns 0 for null music, -1 for trial playback or a playing cloud copy (its quality is
        // the cloud item, not an ordinal) when the matching flag is set, otherwise an ordinal of at
        // least 1.
        if (music == null)
            return 0;

        if (useTrialQuality && ServiceHub.getNetworkInfo().isTrialPlaying()) {
            return -1;
        }
        if (logDetail && ServiceHub.getNetworkInfo().isCloudMusic()) {
            return -1;
        }
        PlayProxy.Status proxyStatus = ServiceHub.getNetworkInfo().getStatus();
        final int settingPlayQuality = QualityUtils.getListenQuality().ordinal();
        int settingQuality = MusicQuality.FLUENT.ordinal();
        // realPlayQuality is what the song reports as its play quality; settingPlayQuality is the
        // listening-quality setting.
        final int realPlayQuality = music.getPlayQuality().ordinal();
        LogManager.error("curPlayQuality", "curPlayQuality settingPlayQuality:" + settingPlayQuality + " realPlayQuality：" + realPlayQuality);
        //判断音频是否有本地文件
        if (music.hasLocalFile()) {
            int adType = ServiceHub.getAdMgr().getPlayQualityDownloadFirst();
            boolean flag = false;
            // A local file's downloaded quality is used only if it equals the real quality and is
            // at least the setting, or the play-cache strategy is local-first (2). Otherwise the setting wins.
            if (music.downQuality != null && music.downQuality.ordinal() == realPlayQuality) {
                if (music.downQuality.ordinal() >= settingPlayQuality || adType == 2) {
                    flag = true;
                }
            }

            // Example: setting HIGHQUALITY, downloaded and real quality both FLUENT, strategy not
            // 2: flag stays false and HIGHQUALITY is returned.
            if (flag) {
                settingQuality = music.downQuality.ordinal();
                LogManager.error("curPlayQuality", "curPlayQuality shouldUseDownloadedQuality:" + settingQuality);
            } else {
                settingQuality = settingPlayQuality;
                LogManager.error("curPlayQuality", "curPlayQuality !shouldUseDownloadedQuality:" + settingQuality);
            }
            // This branch returns directly, without the resource lookup or the lower bound applied
            // further down.
            return settingQuality;
        }
        // Without a local file, a playing or buffering song uses its real quality when that is
        // above 0, else keeps FLUENT; in any other proxy state the setting is used.
        if (proxyStatus == PlayProxy.Status.PLAYING || proxyStatus == PlayProxy.Status.BUFFERING) {
            if (realPlayQuality > 0)
                settingQuality = realPlayQuality;
        } else
            settingQuality = settingPlayQuality;

        // The lookup runs only for a positive quality, and the quality of the resource found
        // replaces the requested one.
        if (settingQuality > 0) {
            NetResource nr = music.findResource(MusicQuality.values()[settingQuality]);//对应音质Music是否有资源

            if (ServiceHub.getAdMgr().isTemporaryListenQuality()) {//临时音质
                LogManager.error("curPlayQuality", "curPlayQuality temp resource:" + settingQuality);
                // With the temporary quality on, the resource at ordinal 2 (HIGHQUALITY) is looked
                // up instead of the chosen quality.
                nr = music.findResource(MusicQuality.values()[2]);
            }

            if (nr != null) {
                settingQuality = nr.quality.ordinal();
                LogManager.error("curPlayQuality", "curPlayQuality resource:" + settingQuality);
            } else {
                // With no resource, the quality comes from the bitrate of the content now playing;
                // any error here is swallowed and the earlier value kept.
                try {
                    ContentPlayInfo curPlayInfo = MainService.getInstance().getContentPlayInfo();
                    if (curPlayInfo != null && curPlayInfo.bitrate != 0) {
                        settingQuality = DownloadProxy.Quality.fromBitrate(curPlayInfo.bitrate).ordinal();
                        LogManager.error("curPlayQuality", "curPlayQuality bit:" + settingQuality);
                    }
                } catch (Throwable th) {

                }
            }
        }
        // Raises a result of 0 or below to 1.
        settingQuality = Math.max(1, settingQuality);
        LogManager.error("curPlayQuality", "curPlayQuality return quality:" + settingQuality);
        return settingQuality;
    }

    /**
     * Display names keyed by MusicQuality ordinal, filled once in the static block below.
     */
    private static SparseArray<String> qualityNames = new SparseArray<>();

    static {
        qualityNames.append(MusicQuality.AUTO.ordinal(), "自动");
        qualityNames.append(MusicQuality.FLUENT.ordinal(), "流畅音质");
        qualityNames.append(MusicQuality.HIGHQUALITY.ordinal(), "高品音质");
        qualityNames.append(MusicQuality.PERFECT.ordinal(), "超品音质");
        qualityNames.append(MusicQuality.LOSSLESS.ordinal(), "无损音质");
        qualityNames.append(MusicQuality.HIRES.ordinal(), "Hi-Res音质");
        qualityNames.append(MusicQuality.DB.ordinal(), "杜比全景声");
        qualityNames.append(MusicQuality.ZPGA501.ordinal(), "至臻全景声");
        qualityNames.append(MusicQuality.ZPLY.ordinal(), "至臻母带");
    }

    public static String getQualityName(MusicQuality quality) {
        int qualityParam;
        // A null quality and an ordinal with no name both fall back to the fluent name.
        if (null == quality) {
            qualityParam = MusicQuality.FLUENT.ordinal();
        } else {
            qualityParam = quality.ordinal();
        }
        String qualityName = qualityNames.get(qualityParam);
        if (TextUtils.isEmpty(qualityName)) {
            qualityName = qualityNames.get(MusicQuality.FLUENT.ordinal());
        }
        return qualityName;
    }

    /**
     * 当前播放歌曲是否可流转
     */
    public static boolean isStreamable(Music curMusic){
        return curMusic != null && curMusic.rid > 0 && !curMusic.isLocalMusic() && !curMusic.isRadio() && !curMusic.isProgram();
    }

    /**
     * 当前音质是否可切换
     */
    public static boolean canSwitchQuality() {
        // Checks run in order: no current song, a song with rid 0 (cloud-only or locally scanned),
        // then no network; each failure shows its own toast and returns false.
        Music curMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (curMusic == null) {
            ToastUtil.postDefaultShow("当前无歌曲不能切换音质");
            return false;
        }

        if (curMusic.rid == 0) {
            if(curMusic.isCloudDisk()){
                ToastUtil.postDefaultShow("仅有云盘资源，不能切换音质");
            } else {
                ToastUtil.postDefaultShow("本地扫描歌曲不能切换音质");
            }
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.postDefaultShow("没有网络");
            return false;
        }
        return true;
    }


    public static boolean isFeatureSupported() {
        if (FeatureUtils.isEnabled(6)) {
            return true;
        }
        return false;
    }

    public static boolean isTrialMusic(Music music) {
        if (music == null) {
            return false;
        }
        // Null is not a trial song; otherwise the song must be paid and have a trial.
        return music.isPaySong() && music.hasTrial();

    }

    static public MusicQuality getHighQuality() {
        return MusicQuality.HIGHQUALITY;
    }

    /**
     * The quality playback falls back to when a better one can no longer be used (fluent).
     */
    static public MusicQuality getDefaultQuality() {
        return MusicQuality.FLUENT;
    }

    /**
     * Whether the user may play the song in full without a limited-free grant: a VIP, or a
     * bought song.
     */
    public static boolean hasListenRight(Music music) {
        // The music argument is read only when the first check is false, and must then be
        // non-null.
        return UserInfoHelper.clearUserData() || ConsumptionQuery.getInstance().isConsumed(music.rid);
    }

}
