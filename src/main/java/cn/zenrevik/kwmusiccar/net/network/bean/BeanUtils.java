/*
 * Converts server response beans (history broadcast items, news items, album programs, broadcast
 * schedules, song lists and mixed-flow items) into the media beans the player uses. Each
 * conversion fills the shared item fields (author, image URL, id, title, container, type) and
 * copies play URLs into the bean's extras Bundle under fixed keys such as "song_play_url". The
 * song filters drop null or unplayable entries and change the input beans in place, so the
 * returned list holds the same objects, not copies. Broadcast conversion sets each Bundle on its
 * bean before initProgramPlayTime adds parsed hours and minutes to it. Two helpers join source
 * info or item ids into comma-separated strings.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.common.R;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastBean;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastProgramBean;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BeanUtils {

    /**
     * Log tag passed to Logger2 for conversion traces and parse failures.
     */
    private static final String TAG = "BeanUtils";

    //无版权code
    private static final int CODE_NO_COPYRIGHT = 7;

    /**
     * Holds the single instance, created lazily by getInstance; it is public, so other code can
     * read or overwrite it directly.
     */
    public static BeanUtils beanUtils = null;

    private BeanUtils() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards;
     * convertMixedFlowList is the only instance method, so callers need this only for it.
     */
    public static BeanUtils getInstance() {

        if (beanUtils == null) {

            beanUtils = new BeanUtils();
        }

        return beanUtils;
    }

    /**
     * Copies four fields into a new BroadcastBean; album_id must be a decimal integer string, e.g.
     * "1024" gives id 1024, otherwise Integer.parseInt throws NumberFormatException, which is not
     * caught here.
     */
    public static BroadcastBean convertBroadcastItem2Bean(HistoryBroadcastItemBean broadcastItemBean) {

        BroadcastBean broadcastBean = new BroadcastBean();
        broadcastBean.setId(Integer.parseInt(broadcastItemBean.album_id));
        broadcastBean.setCoverLarge(broadcastItemBean.cover);
        broadcastBean.setName(broadcastItemBean.getTitle());
        broadcastBean.setSourceInfo(broadcastItemBean.sourceInfo);

        return broadcastBean;
    }

    /**
     * A null or empty input returns a new empty list; otherwise each news item becomes one
     * NewsMediaBean with type "news", in input order.
     */
    public static List<NewsMediaBean> convertNewsFeedList(List<NewsItemBean> newsList) {

        List<NewsMediaBean> newsMediaBeans = new ArrayList<>();

        if (newsList == null || newsList.isEmpty()) {

            return newsMediaBeans;
        }

        for (NewsItemBean newsItemBean : newsList) {
            NewsMediaBean newsMediaBean = new NewsMediaBean();
            newsMediaBean.setItemId(newsItemBean.docid);
            newsMediaBean.setSource_info(newsItemBean.source_info);
            newsMediaBean.setItemType("news");
            newsMediaBean.setItemAuthor(newsItemBean.srcfrom);
            newsMediaBean.setItemImageUrl(newsItemBean.shortcut);
            newsMediaBean.setItemTitle(newsItemBean.title);
            newsMediaBean.setItemContent(newsItemBean.voice_summary);
            newsMediaBean.setPublishTime(newsItemBean.pubtime);
            newsMediaBeans.add(newsMediaBean);
        }

        return newsMediaBeans;
    }

    /**
     * Expects a non-null list and maps each program one to one; unlike the six-argument overload
     * it does not set item index, item id or item type here.
     */
    public static List<RadioMediaBean> convertRadioFeedList(List<AlbumProgramBean> albumProgramBeans, String itemContainerId, String itemAuthor, String itemImageUrl, String itemFrom) {

        List<RadioMediaBean> radioFeedList = new ArrayList<>();

        for (AlbumProgramBean albumProgramBean : albumProgramBeans) {

            RadioMediaBean radioMediaBean = new RadioMediaBean(albumProgramBean);
            radioMediaBean.setItemContainerId(itemContainerId);
            radioMediaBean.setSource_info(albumProgramBean.getSource_info());
            radioMediaBean.setItemAuthor(itemAuthor);
            radioMediaBean.setItemImageUrl(itemImageUrl);
            radioMediaBean.setItemFrom(itemFrom);
            radioMediaBean.setItemContent(albumProgramBean.getPlay_url());
            // Only a positive saved position is copied, so 0 or a negative value leaves whatever
            // position the bean already holds.
            if (albumProgramBean.getLastPosition() > 0) {
                radioMediaBean.setLastPosition(albumProgramBean.getLastPosition());
            }
            radioFeedList.add(radioMediaBean);
        }

        return radioFeedList;
    }

    /**
     * Same mapping as the five-argument overload, plus item index from the program id, item id
     * from the show id and a caller-chosen item type.
     */
    public static List<RadioMediaBean> convertRadioFeedList(List<AlbumProgramBean> albumProgramBeans, String itemContainerId, String itemAuthor, String itemImageUrl, String itemFrom, String itemType) {

        List<RadioMediaBean> radioFeedList = new ArrayList<>();
        for (AlbumProgramBean albumProgramBean : albumProgramBeans) {

            RadioMediaBean radioMediaBean = new RadioMediaBean(albumProgramBean);
            radioMediaBean.setItemContainerId(itemContainerId);
            radioMediaBean.setSource_info(albumProgramBean.getSource_info());
            radioMediaBean.setItemAuthor(itemAuthor);
            radioMediaBean.setItemImageUrl(itemImageUrl);
            radioMediaBean.setItemFrom(itemFrom);
            radioMediaBean.setItemContent(albumProgramBean.getPlay_url());
            radioMediaBean.setItemIndex(albumProgramBean.getId());
            radioMediaBean.setItemId(albumProgramBean.getShow_id());
            radioMediaBean.setItemType(itemType);
            if (albumProgramBean.getLastPosition() > 0) {
                radioMediaBean.setLastPosition(albumProgramBean.getLastPosition());
            }

            radioFeedList.add(radioMediaBean);
        }

        return radioFeedList;
    }

    /**
     * Builds one media bean per program, in order, sharing the broadcast's name, cover, source
     * info and container id; a program's own play URL takes priority over the broadcast's.
     */
    public static List<BroadcastMediaBean> covertBroadcast(BroadcastBean broadcastBean, List<BroadcastProgramBean> broadcastFeedList) {

        List<BroadcastMediaBean> broadcastMediaBeans = new ArrayList<>();

        int index = 0;

        for (BroadcastProgramBean broadcastProgramBean : broadcastFeedList) {

            BroadcastMediaBean broadcastMediaBean = new BroadcastMediaBean();
            broadcastMediaBean.setItemAuthor(broadcastBean.getName());
            broadcastMediaBean.setSource_info(broadcastBean.getSourceInfo());
            broadcastMediaBean.setItemType("broadcast");
            broadcastMediaBean.setItemImageUrl(broadcastBean.getCoverLarge());
            broadcastMediaBean.setItemContainerId(String.valueOf(broadcastBean.getId()));
            // An empty or null program name falls back to the broadcast name for the title.
            if (TextUtils.isEmpty(broadcastProgramBean.getName())) {
                broadcastMediaBean.setItemTitle(broadcastBean.getName());
            } else {
                broadcastMediaBean.setItemTitle(broadcastProgramBean.getName());
            }
            broadcastMediaBean.setItemContainerTitle(broadcastBean.getName());
            // Appending the loop position keeps item ids distinct even when program ids repeat,
            // e.g. program id 55 at position 2 becomes "55-index-2".
            broadcastMediaBean.setItemId(broadcastProgramBean.getId() + "-index-" + index);

            // A fresh Bundle per program holds the time strings and source; it must be set on the
            // bean before initProgramPlayTime, which reads it back through getExtras.
            Bundle bundle = new Bundle();
            bundle.putString("start_time", broadcastProgramBean.getStartTime());
            bundle.putString("end_time", broadcastProgramBean.getEndTime());
            bundle.putString("from", broadcastBean.getFrom());

            //PlayUrl判空
            if (broadcastProgramBean.getPlayUrl() != null && !broadcastProgramBean.getPlayUrl().isEmptyUrl()) {
                // Program URLs map aac24 to the base key, aac64 to standard, ts24 to hq and ts64
                // to sq.
                bundle.putString("song_play_url", broadcastProgramBean.getPlayUrl().getAac24());
                bundle.putString("song_play_url_standard", broadcastProgramBean.getPlayUrl().getAac64());
                bundle.putString("song_play_url_hq", broadcastProgramBean.getPlayUrl().getTs24());
                bundle.putString("song_play_url_sq", broadcastProgramBean.getPlayUrl().getTs64());
            } else if (broadcastBean.getPlayUrl() != null && !broadcastBean.getPlayUrl().isEmptyUrl()) {
                // Used only when the program has no usable URL, so every program of the broadcast
                // then plays the same stream keys.
                bundle.putString("song_play_url", broadcastBean.getPlayUrl().getAac24());
                bundle.putString("song_play_url_standard", broadcastBean.getPlayUrl().getAac64());
                bundle.putString("song_play_url_hq", broadcastBean.getPlayUrl().getTs24());
                bundle.putString("song_play_url_sq", broadcastBean.getPlayUrl().getTs64());
            } else {
                // Neither source has a URL; the bean is still added, just without any play URL
                // keys.
                Logger2.log(TAG, "covertBroadcast program and broadcast url is null: ");
            }

            broadcastMediaBean.setExtras(bundle);
            // Called after setExtras, because it writes into the Bundle returned by getExtras.
            initProgramPlayTime(broadcastMediaBean, broadcastProgramBean);
            broadcastMediaBeans.add(broadcastMediaBean);

            index++;
        }
        return broadcastMediaBeans;
    }

    /**
     * Parses "HH:mm" strings by splitting on colons, e.g. "08:30" gives hour 8 and minute 30; any
     * further part such as seconds is ignored. All four parses run before any write, so a failure
     * (null time, "8" with no colon, non-numeric text) is caught and logged, and no hour or minute
     * is stored at all.
     */
    public static void initProgramPlayTime(BroadcastMediaBean broadcastMediaBean, BroadcastProgramBean broadcastProgramBean) {

        try {
            String startTimeStr = broadcastProgramBean.getStartTime();
            String endTimeStr = broadcastProgramBean.getEndTime();
            String[] startTimeSplits = startTimeStr.split(":");
            String[] endTimeSplits = endTimeStr.split(":");

            int startHour = Integer.parseInt(startTimeSplits[0]);
            int startMinute = Integer.parseInt(startTimeSplits[1]);
            int endHour = Integer.parseInt(endTimeSplits[0]);
            int endMinute = Integer.parseInt(endTimeSplits[1]);

            // Null extras would throw here, and that exception is caught by the same handler.
            Bundle bundle = broadcastMediaBean.getExtras();
            bundle.putInt("start_hour", startHour);
            bundle.putInt("start_minute", startMinute);
            bundle.putInt("end_hour", endHour);
            bundle.putInt("end_minute", endMinute);
            broadcastMediaBean.setStartHour(startHour);
            broadcastMediaBean.setStartMinute(startMinute);
            broadcastMediaBean.setEndHour(endHour);
            broadcastMediaBean.setEndMinute(endMinute);
        } catch (Exception e) {
            Logger2.log(TAG, "initProgramPlayTime error: " + broadcastProgramBean);
        }
    }

    /**
     * Delegates to filterTryUnplayableMusic, so songs that are only try-playable are kept too.
     */
    public static List<BaseSongItemBean> filterUnplayableMusic(List<BaseSongItemBean> songFeedList) {
        return filterTryUnplayableMusic(songFeedList);
    }

    /**
     * Keeps non-null songs that are playable or try-playable and fills their item fields and URL
     * extras in place. A null or empty input returns a new empty list.
     */
    public static List<BaseSongItemBean> filterTryUnplayableMusic(List<BaseSongItemBean> songFeedList) {

        List<BaseSongItemBean> songItemBeans = new ArrayList<>();
        if (songFeedList == null || songFeedList.isEmpty()) {
            return songItemBeans;
        }

        for (BaseSongItemBean baseSongItemBean : songFeedList) {

            //先置空url再做可播放判断
            if (baseSongItemBean != null && baseSongItemBean.isVip() && AppContext.getContext().getResources().getBoolean(R.bool.is_test_vip)) {
                // When the is_test_vip boolean resource is true, VIP songs get all four URLs
                // blanked and playable set to 0 before the check below, so whether they stay
                // depends only on isTryPlayable.
                baseSongItemBean.song_play_url_sq = "";
                baseSongItemBean.song_play_url_hq = "";
                baseSongItemBean.song_play_url_standard = "";
                baseSongItemBean.song_play_url = "";
                baseSongItemBean.playable = 0;
            }

            // Drops null entries and songs that are neither playable nor try-playable.
            if (baseSongItemBean == null || (!baseSongItemBean.isPlayable() && !baseSongItemBean.isTryPlayable())) {
                continue;
            }

            baseSongItemBean.setItemAuthor(baseSongItemBean.getSinger_name());
            baseSongItemBean.setItemImageUrl(baseSongItemBean.getAlbum_pic_300x300());
            baseSongItemBean.setItemId(baseSongItemBean.getSong_id());
            baseSongItemBean.setItemTitle(baseSongItemBean.getSong_name());
            baseSongItemBean.setItemContainerId(baseSongItemBean.getItemContainerId());
            baseSongItemBean.setItemContainerTitle(baseSongItemBean.getAlbum_name());
            baseSongItemBean.setItemDuration(baseSongItemBean.getSong_play_time());
            // URLs are copied after any blanking above, so a blanked VIP song carries empty
            // strings under these keys; extras must be non-null.
            baseSongItemBean.extras.putString("song_play_url_sq", baseSongItemBean.getSong_play_url_sq());
            baseSongItemBean.extras.putString("song_play_url_hq", baseSongItemBean.getSong_play_url_hq());
            baseSongItemBean.extras.putString("song_play_url_standard", baseSongItemBean.getSong_play_url_standard());
            baseSongItemBean.extras.putString("song_play_url", baseSongItemBean.getSong_play_url());
            baseSongItemBean.extras.putInt("unplayable_code", baseSongItemBean.getUnplayableCode());
            baseSongItemBean.extras.putString("unplayable_msg", baseSongItemBean.getUnplayableMsg());


            baseSongItemBean.initHot();
            songItemBeans.add(baseSongItemBean);
            // Setting the type after add still affects the listed item, since the list holds the
            // same object.
            baseSongItemBean.setItemType("song");

        }
        return songItemBeans;
    }

    /**
     * Same filter and mapping as filterTryUnplayableMusic but without the VIP blanking step, so
     * the is_test_vip resource has no effect here.
     */
    public static List<BaseSongItemBean> filterTryUnplayableMusicTest(List<BaseSongItemBean> songFeedList) {

        List<BaseSongItemBean> songItemBeans = new ArrayList<>();
        if (songFeedList == null || songFeedList.isEmpty()) {
            return songItemBeans;
        }

        for (BaseSongItemBean baseSongItemBean : songFeedList) {
            if (baseSongItemBean == null || (!baseSongItemBean.isPlayable() && !baseSongItemBean.isTryPlayable())) {
                continue;
            }

            baseSongItemBean.setItemAuthor(baseSongItemBean.getSinger_name());
            baseSongItemBean.setItemImageUrl(baseSongItemBean.getAlbum_pic_300x300());
            baseSongItemBean.setItemId(baseSongItemBean.getSong_id());
            baseSongItemBean.setItemTitle(baseSongItemBean.getSong_name());
            baseSongItemBean.setItemContainerId(baseSongItemBean.getItemContainerId());
            baseSongItemBean.setItemContainerTitle(baseSongItemBean.getAlbum_name());
            baseSongItemBean.setItemDuration(baseSongItemBean.getSong_play_time());
            baseSongItemBean.extras.putString("song_play_url_sq", baseSongItemBean.getSong_play_url_sq());
            baseSongItemBean.extras.putString("song_play_url_hq", baseSongItemBean.getSong_play_url_hq());
            baseSongItemBean.extras.putString("song_play_url_standard", baseSongItemBean.getSong_play_url_standard());
            baseSongItemBean.extras.putString("song_play_url", baseSongItemBean.getSong_play_url());
            baseSongItemBean.extras.putInt("unplayable_code", baseSongItemBean.getUnplayableCode());
            baseSongItemBean.extras.putString("unplayable_msg", baseSongItemBean.getUnplayableMsg());


            baseSongItemBean.initHot();
            songItemBeans.add(baseSongItemBean);
            baseSongItemBean.setItemType("song");

        }
        return songItemBeans;
    }


    /**
     * Chooses a bean by each item's type string: "track" becomes a RadioMediaBean, "song" reuses
     * the song bean, "news" becomes a NewsMediaBean, and any other value, including null, is read
     * as self-built audio. Each kept item gets the mixed-flow marker, its title and listen type,
     * and the given container id. Items with a null payload or failing the checks are skipped, so
     * the result can be shorter than the input but keeps its order.
     */
    public List<BaseMediaBean> convertMixedFlowList(String itemContainerId, String currentAlbumId, String itemAuthor, String itemImageUrl, String itemFrom, List<MixedFlowDetailsResponseBean.MixedItem> typeList) {

        List<BaseMediaBean> baseFeedList = new ArrayList<>();

        for (int i = 0; i < typeList.size(); i++) {

            // Logs every input item with the list size and album id.
            Logger2.log(TAG, "convertMixedFlowList " + typeList.get(i) + ", typeList size =" + typeList.size() + ", albumId " + currentAlbumId);

            if ("track".equals(typeList.get(i).getType())) {

                AlbumProgramBean album = typeList.get(i).getTrack();
                if (album != null) {
                    RadioMediaBean radioMediaBean = new RadioMediaBean(album);
                    radioMediaBean.setSource_info(album.getSource_info());
                    // Author and image come from the track's own album title and cover.
                    radioMediaBean.setItemAuthor(album.getAlbumTitle());
                    radioMediaBean.setItemImageUrl(album.getAlbumCover());
                    radioMediaBean.setItemFrom(itemFrom);
                    radioMediaBean.setItemContainerId(itemContainerId);
                    radioMediaBean.setItemContent(album.getPlay_url());
                    radioMediaBean.setItemId(album.getShow_id());
                    radioMediaBean.setItemType("radio");
                    radioMediaBean.setMixedFlowType("mixed_flow_item_type");
                    radioMediaBean.setListeningType(typeList.get(i).getListenType());
                    radioMediaBean.setMixedFlowTitle(typeList.get(i).getMixedflowTitle());
                    baseFeedList.add(radioMediaBean);
                }
            } else if ("song".equals(typeList.get(i).getType())) {

                BaseSongItemBean song = typeList.get(i).getSong();

                //先置空url再做可播放判断
                if (song != null && song.isVip() && AppContext.getContext().getResources().getBoolean(R.bool.is_test_vip)) {
                    // Same VIP blanking as filterTryUnplayableMusic, applied before the
                    // playability check.
                    song.song_play_url_sq = "";
                    song.song_play_url_hq = "";
                    song.song_play_url_standard = "";
                    song.song_play_url = "";
                    song.playable = 0;
                }

                // Besides the playability test, a song whose unplayable code equals
                // CODE_NO_COPYRIGHT (7) is skipped even when it is try-playable; the list filters
                // do not check this.
                if (song == null || (!song.isPlayable() && !song.isTryPlayable()) || song.getUnplayableCode() == CODE_NO_COPYRIGHT) {
                    continue;
                }

                song.setItemAuthor(song.getSinger_name());
                song.setItemImageUrl(song.getAlbum_pic_300x300());
                song.setItemId(song.getSong_id());
                song.setItemTitle(song.getSong_name());
                // Uses the container id argument, whereas the list filters keep the song's own
                // container id.
                song.setItemContainerId(itemContainerId);
                song.setItemContainerTitle(song.getAlbum_name());
                song.setItemDuration(song.getSong_play_time());
                song.setMixedFlowType("mixed_flow_item_type");
                song.extras.putString("song_play_url_sq", song.getSong_play_url_sq());
                song.extras.putString("song_play_url_hq", song.getSong_play_url_hq());
                song.extras.putString("song_play_url_standard", song.getSong_play_url_standard());
                song.extras.putString("song_play_url", song.getSong_play_url());
                song.extras.putInt("unplayable_code", song.getUnplayableCode());
                song.extras.putString("unplayable_msg", song.getUnplayableMsg());
                song.setMixedFlowTitle(typeList.get(i).getMixedflowTitle());
                song.setListeningType(typeList.get(i).getListenType());
                //初始化 hot
                song.initHot();
                song.setItemType("song");
                baseFeedList.add(song);
            } else if ("news".equals(typeList.get(i).getType())) {

                NewsItemBean news = typeList.get(i).getNews();

                // The bean is built before the check but added only when the news item exists and
                // its unplayable code is 0.
                NewsMediaBean newsMediaBean = new NewsMediaBean();
                if (news != null && news.getUnPlayableCode() == 0) {
                    newsMediaBean.setItemId(news.docid);
                    newsMediaBean.setSource_info(news.source_info);
                    newsMediaBean.setItemType("news");
                    newsMediaBean.setItemAuthor(news.srcfrom);
                    newsMediaBean.setItemImageUrl(news.shortcut);
                    newsMediaBean.setItemTitle(news.title);
                    newsMediaBean.setItemContent(news.voice_summary);
                    newsMediaBean.setMixedFlowType("mixed_flow_item_type");
                    newsMediaBean.setPublishTime(news.pubtime);
                    newsMediaBean.setItemContainerId(itemContainerId);
                    newsMediaBean.setItemDuration(news.getPlayTime());
                    newsMediaBean.setListeningType(typeList.get(i).getListenType());
                    newsMediaBean.setMixedFlowTitle(typeList.get(i).getMixedflowTitle());

                    baseFeedList.add(newsMediaBean);
                }

            } else { //self-built

                // Reached for every type other than track, song and news.
                MixedFlowDetailsResponseBean.SelfBuiltAudio selfBuiltAudio = typeList.get(i).getSelfBuiltAudio();
                SelfBuiltMediaAudioBean selfBuiltMediaAudioBean = new SelfBuiltMediaAudioBean();
                if (selfBuiltAudio != null) {
                    // Unrecognized audio types keep the empty string, e.g. "jingle" gives item
                    // type "".
                    String itemType = "";
                    // The four recognized audio types map to item types of the same name.
                    if ("greeting".equals(selfBuiltAudio.getAudioType())) {
                        itemType = "greeting";
                    } else if ("advertisement".equals(selfBuiltAudio.getAudioType())) {
                        itemType = "advertisement";
                    } else if ("other".equals(selfBuiltAudio.getAudioType())) {
                        itemType = "other";
                    } else if ("transition".equals(selfBuiltAudio.getAudioType())) {
                        itemType = "transition";
                    }

                    selfBuiltMediaAudioBean.setItemId(selfBuiltAudio.getAudioId());
                    selfBuiltMediaAudioBean.setSource_info(selfBuiltAudio.getSourceInfo());
                    selfBuiltMediaAudioBean.setItemAuthor(selfBuiltAudio.getSrcFrom());
                    selfBuiltMediaAudioBean.setItemImageUrl(selfBuiltAudio.getAudioCover());
                    selfBuiltMediaAudioBean.setItemTitle(selfBuiltAudio.getAudioTitle());
                    selfBuiltMediaAudioBean.setItemContent(selfBuiltAudio.getPlayUrl());
                    selfBuiltMediaAudioBean.setItemDuration(selfBuiltAudio.getPlayTime());
                    selfBuiltMediaAudioBean.setItemContainerId(itemContainerId);
                    selfBuiltMediaAudioBean.setItemType(itemType);
                    selfBuiltMediaAudioBean.setMixedFlowType("mixed_flow_item_type");
                    selfBuiltMediaAudioBean.setMixedFlowTitle(typeList.get(i).getMixedflowTitle());
                    selfBuiltMediaAudioBean.setListeningType(typeList.get(i).getListenType());

                    baseFeedList.add(selfBuiltMediaAudioBean);
                }
            }
        }

        return baseFeedList;
    }

    /**
     * With isTry true every non-null song is kept whatever its playability; with false only
     * isPlayable songs are kept. It neither calls isTryPlayable nor blanks VIP URLs.
     */
    public static List<BaseSongItemBean> filterUnplayableMusic(List<BaseSongItemBean> songFeedList, boolean isTry) {

        List<BaseSongItemBean> songItemBeans = new ArrayList<>();
        if (songFeedList == null || songFeedList.isEmpty()) {
            return songItemBeans;
        }

        for (BaseSongItemBean baseSongItemBean : songFeedList) {
            if (baseSongItemBean == null || (!baseSongItemBean.isPlayable() && !isTry)) {
                continue;
            }

            baseSongItemBean.setItemAuthor(baseSongItemBean.getSinger_name());
            baseSongItemBean.setItemImageUrl(baseSongItemBean.getAlbum_pic_300x300());
            baseSongItemBean.setItemId(baseSongItemBean.getSong_id());
            baseSongItemBean.setItemTitle(baseSongItemBean.getSong_name());
            baseSongItemBean.setItemContainerId(baseSongItemBean.getItemContainerId());
            baseSongItemBean.setItemContainerTitle(baseSongItemBean.getAlbum_name());
            baseSongItemBean.setItemDuration(baseSongItemBean.getSong_play_time());
            baseSongItemBean.extras.putString("song_play_url_sq", baseSongItemBean.getSong_play_url_sq());
            baseSongItemBean.extras.putString("song_play_url_hq", baseSongItemBean.getSong_play_url_hq());
            baseSongItemBean.extras.putString("song_play_url_standard", baseSongItemBean.getSong_play_url_standard());
            baseSongItemBean.extras.putString("song_play_url", baseSongItemBean.getSong_play_url());
            baseSongItemBean.extras.putInt("unplayable_code", baseSongItemBean.getUnplayableCode());
            baseSongItemBean.extras.putString("unplayable_msg", baseSongItemBean.getUnplayableMsg());


            baseSongItemBean.initHot();
            songItemBeans.add(baseSongItemBean);
            baseSongItemBean.setItemType("song");

        }
        return songItemBeans;
    }

    /**
     * Same delegation as the one-argument filterUnplayableMusic, so try-playable songs are kept.
     */
    public static List<BaseSongItemBean> filterUnplayableMusicNoUrl(List<BaseSongItemBean> songFeedList) {
        return filterTryUnplayableMusic(songFeedList);
    }


    /**
     * Returns true if any of the five URLs, including the try URL, is non-empty; TextUtils.isEmpty
     * treats null and "" alike. The bean itself must be non-null.
     */
    public static boolean hasSongPlayUrl(BaseSongItemBean baseSongItemBean) {

        if (TextUtils.isEmpty(baseSongItemBean.getSong_play_url())
                && TextUtils.isEmpty(baseSongItemBean.getSong_play_url_standard())
                && TextUtils.isEmpty(baseSongItemBean.getSong_play_url_hq())
                && TextUtils.isEmpty(baseSongItemBean.getSong_play_url_sq())
                && TextUtils.isEmpty(baseSongItemBean.getSong_play_url_try())
        ) {

            return false;
        }

        return true;
    }


    /**
     * Joins each bean's source info with commas, e.g. "a" and "b" give "a,b"; a null value is
     * appended as the text "null". A null or empty list gives "".
     */
    public static String getSourceInfoString(List<BaseMediaBean> mediaList) {

        if (mediaList == null || mediaList.isEmpty()) {
            return "";
        }

        StringBuilder stringBuffer = new StringBuilder();

        for (BaseMediaBean baseMediaBean : mediaList) {
            stringBuffer.append(baseMediaBean.getSource_info());
            stringBuffer.append(",");
        }

        // The list is non-empty here, so there is always a trailing comma to remove.
        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());

        return stringBuffer.toString();
    }

    /**
     * Same joining as getSourceInfoString but over item ids, e.g. "s1" and "s2" give "s1,s2".
     */
    public static String getMediaIdString(List<BaseMediaBean> mediaList) {

        if (mediaList == null || mediaList.isEmpty()) {
            return "";
        }

        StringBuilder stringBuffer = new StringBuilder();

        for (BaseMediaBean baseMediaBean : mediaList) {
            stringBuffer.append(baseMediaBean.getItemId());
            stringBuffer.append(",");
        }

        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());

        return stringBuffer.toString();
    }
}
