/*
 * Drives a two-stage recommend page load through one listener object. In stage 0, a successful
 * default result is kept in rootInfo, and personalDataListener is asked to start the personal
 * request. In stage 1, the personal result replaces the banner, 今日精华 and 热门电台 sections of the
 * default result, the two playlist sections may be merged, and the combined data goes to the
 * wrapped listener. Failures in stage 1 fall back to the stored default data, which is reported as
 * success.
 */
package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.IxraVio;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.unkeep.base.bean.online.OnlineSectionType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 处理推荐页的请求：先取默认数据，再用个性化数据替换部分栏目，并合并"推荐歌单"与"歌单推荐"。
 */
public class OnRecommendFetchListener implements IxraVio.OnFetchListener {
    private final String tag = OnRecommendFetchListener.class.getSimpleName();

    /**
     * Section labels are matched exactly against getLabel; items of the second label's section are
     * merged into the first label's section.
     */
    private static String recommendSongsLabel = "推荐歌单";

    private static String songsRecommendLabel = "歌单推荐";

    private ListenerWrap<IxraVio.OnFetchListener> listenerWrap;

    /**
     * Holds the default result saved on the first successful fetch; it is the base of the merge
     * and the fallback when the personal request fails.
     */
    private OnlineRootInfo rootInfo;

    private OnFetchPersonalDataListener personalDataListener;

    /**
     * Public and never reset in this class, so once it is 1 every later onFetched goes to the
     * personal path; any value other than 0 or 1 makes onFetched do nothing.
     */
    public int stage = 0;// 0：首次请求，1：个性化请求

    public OnRecommendFetchListener(ListenerWrap<IxraVio.OnFetchListener> listenerWrap, OnFetchPersonalDataListener
            personalDataListener) {
        this.listenerWrap = listenerWrap;
        this.personalDataListener = personalDataListener;
    }

    public interface OnFetchPersonalDataListener {
        void onPersonalDataReady(OnRecommendFetchListener listener);
    }

    /**
     * Runs only when KwBuildConfig.isProxyEnabled() is true. It appends to the first playlist
     * section each item of the second whose id is not yet present, keeping their order, then
     * removes the second section, changing the lists in place. For ids [1, 2] and [2, 3], the
     * first section becomes [1, 2, 3]. If either section or either item list is missing, nothing
     * changes.
     */
    private void mergeRecommend(OnlineRootInfo rootInfo) {
        if (!KwBuildConfig.isProxyEnabled()) {
            return;
        }

        KwLog.info(tag, "mergeRecommend");
        if (rootInfo == null) {
            KwLog.warn(tag, "rootInfo == null");
            return;
        }
        List<BaseOnlineSection> list = rootInfo.getOnlineSections();
        if (list == null) {
            KwLog.warn(tag, "list == null");
            return;
        }
        BaseOnlineSection sectionRecommendSongs = null;
        BaseOnlineSection sectionSongsRecommend = null;
        for (BaseOnlineSection section : list) {
            if (recommendSongsLabel.equals(section.getLabel())) {
                sectionRecommendSongs = section;
            } else if (songsRecommendLabel.equals(section.getLabel())) {
                sectionSongsRecommend = section;
            }
        }
        if (sectionRecommendSongs == null || sectionSongsRecommend == null) {
            KwLog.warn(tag, "sectionRecommendSongs == null or sectionSongsRecommend == null");
            return;
        }

        List<BaseQukuItem> itemsRecommendSongs = sectionRecommendSongs.getOnlineInfos();
        List<BaseQukuItem> itemsSongsRecommend = sectionSongsRecommend.getOnlineInfos();
        if (itemsRecommendSongs == null || itemsSongsRecommend == null) {
            KwLog.warn(tag, "itemsRecommendSongs == null or itemsSongsRecommend == null");
            return;
        }

        // Seeded with the first section's ids and updated while merging, so an id repeated within
        // the second section is added only once; repeats already inside the first section are left
        // as they are.
        Set<Long> set = new HashSet<>();
        for (BaseQukuItem item : itemsRecommendSongs) {
            long id = item.getId();
            set.add(id);
        }
        for (BaseQukuItem item : itemsSongsRecommend) {
            long id = item.getId();
            if (!set.contains(id)) {
                set.add(id);
                itemsRecommendSongs.add(item);
            }
        }
        list.remove(sectionSongsRecommend);
    }

    @Override
    public void onFetched(QukuRequestState state, String message, OnlineRootInfo data) {
        // The wrapped listener is looked up on every call; if it is gone the result is dropped and
        // stage stays as it was.
        final IxraVio.OnFetchListener listener = listenerWrap.getListener();
        if (listener == null) {
            KwLog.info(tag, "onFetched listener is null");
            return;
        }
        if (stage == 0) {
            handleFirstFetch(state, message, data, listener);
        } else if (stage == 1) {
            handlePersonalFetch(state, message, data, listener);
        }
    }

    /**
     * Only SUCCESS moves to stage 1; any other state of the default request is forwarded unchanged
     * and the stage stays 0.
     */
    private void handleFirstFetch(QukuRequestState state, String message, OnlineRootInfo data, IxraVio.OnFetchListener listener) {
        switch (state) {
            case SUCCESS:
                rootInfo = data;
                // stage is set before onPersonalDataReady, so if that call delivers a result to
                // this object straight away, it is handled as the personal fetch.
                stage = 1;
                personalDataListener.onPersonalDataReady(this);
                break;
            default:
                if (listener != null) {
                    LogMgr.warn(tag, "state: " + state + " message: " + message);
                    listener.onFetched(state, message, data);
                }
                break;
        }
    }

    /**
     * Personal SUCCESS data is combined with the saved default data, and LOADING is forwarded with
     * null data. Any other state is reported as SUCCESS with the saved default data, so the
     * wrapped listener never sees the personal request fail.
     */
    private void handlePersonalFetch(QukuRequestState state, String message, OnlineRootInfo data, IxraVio.OnFetchListener listener) {
        switch (state) {
            case SUCCESS:
                OnlineRootInfo newRootInfo = new OnlineRootInfo();
                List<BaseOnlineSection> list1 = rootInfo.getOnlineSections();
                List<BaseOnlineSection> list2 = data.getOnlineSections();
                if (list1 != null) {
                    // flag records which of the banner, 今日精华 and 热门电台 slots were filled from the
                    // personal list, at indexes 0, 1 and 2; every other default section keeps its
                    // place. For default [BANNER, A, 今日精华, B] and personal [P0, P1, P2], the
                    // result is [P0, A, P1, B, P2], with P2 appended below because no 热门电台 section
                    // existed.
                    boolean flag[] = new boolean[]{false, false, false};
                    for (BaseOnlineSection temp : list1) {
                        try {
                            if (OnlineSectionType.BANNER.equals(temp.getOnlineSectionType())) {
                                if (list2 != null && list2.size() > 0) {
                                    LogMgr.info(tag, "banner replace");
                                    newRootInfo.add(list2.get(0)); // 替换banner
                                    flag[0] = true;
                                }
                            } else if ("今日精华".equals(temp.getLabel())) {
                                if (list2 != null && list2.size() > 0) {
                                    LogMgr.info(tag, "best of today replace");
                                    newRootInfo.add(list2.get(1));
                                    flag[1] = true;
                                }
                            } else if ("热门电台".equals(temp.getLabel())) {
                                if (list2 != null && list2.size() > 0) {
                                    LogMgr.info(tag, "radio replace");
                                    newRootInfo.add(list2.get(2));
                                    flag[2] = true;
                                }
                            } else {
                                newRootInfo.add(temp);
                            }
                        } catch (Exception e) {
                            // 越界时忽略该栏目，继续处理下一个
                        }

                    }
                    // Slots not found in the default data are appended at the end, each only when
                    // the personal list is long enough to hold its index.
                    if (!flag[0]) {
                        LogMgr.info(tag, "banner not exist");
                        if (list2 != null && list2.size() > 0) {
                            newRootInfo.add(list2.get(0));
                            LogMgr.info(tag, "banner added");
                        }
                    }
                    if (!flag[1]) {
                        LogMgr.info(tag, "best of today not exist");
                        if (list2 != null && list2.size() > 1) {
                            newRootInfo.add(list2.get(1));
                            LogMgr.info(tag, "best of today added");
                        }
                    }
                    if (!flag[2]) {
                        LogMgr.info(tag, "radio not exist");
                        if (list2 != null && list2.size() > 2) {
                            newRootInfo.add(list2.get(2));
                            LogMgr.info(tag, "radio added");
                        }
                    }
                } else {
                    // With no default section list, the personal result is used unchanged.
                    newRootInfo = data;
                }
                // The playlist merge runs on the combined result that is about to be delivered.
                mergeRecommend(newRootInfo);
                if (listener != null) {
                    LogMgr.info(tag, "state: " + state + " message: " + message);
                    listener.onFetched(state, message, newRootInfo);
                } else {
                    LogMgr.warn(tag, "listener is null");
                }
                break;
            case LOADING:
                if (listener != null) {
                    LogMgr.info(tag, "state: " + state + " message: " + message);
                    listener.onFetched(state, message, null);
                } else {
                    LogMgr.warn(tag, "listener is null");
                }
                break;
            default:
                if (listener != null) {
                    LogMgr.info(tag, "state: " + state + " message: " + message);
                    LogMgr.info(tag, "个性化请求失败，返回默认的");
                    // Reports SUCCESS with the saved default data in place of the failure, so the
                    // page still gets the default sections.
                    listener.onFetched(QukuRequestState.SUCCESS, "succes", rootInfo);
                } else {
                    LogMgr.warn(tag, "listener is null");
                }
                break;
        }
    }
}
