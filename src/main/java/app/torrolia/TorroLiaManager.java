/*
 * Keeps the playback state in sync with the IxraVioV2 cross-client play calls and replays the
 * queue they return. Play, network and login events from the message bus, and any event from the
 * book player, trigger uploadPlayList. It checks a shared on/off switch, an in-flight flag,
 * network and login, then sends a PlaySession built from the music list, the radio list or the
 * book player. fetchTips caches the fetched AlbumDetail in crossInfo and maps it into a
 * ProductInfo, which replaceAndPlay later uses to start music, book or radio playback. getTitle
 * registers the observers and starts the book player, and release undoes both.
 */
package app.torrolia;

import app.bean.GenericResult;
import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.config2.PreferenceStore;
import app.event.EmptyKaraokeListener;
import app.event.EmptyLoginListener;
import app.event.EmptyPlayerListener;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import app.media.player.MediaPlayerController;
import app.model2.AlbumDetail;
import app.model2.PlaySession;
import app.model2.ProductInfo;
import app.model2.ResourceInfo;
import app.player5.PlayMusicHelper;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;

import book.BookPlayController;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TorroLiaManager implements TipController
{
    /**
     * True from the moment a batch upload is sent until its callback runs; while it is set,
     * uploadPlayList returns code 1001 instead of sending a second upload. The login observer's
     * onShareProgress and release also clear it.
     */
    private boolean uploading = false;
    /**
     * Last non-null reply cached by fetchTips and read by playTorroLiaList through
     * getTorroLiaInfo; it is null before the first successful fetch and after release.
     */
    private AlbumDetail crossInfo = null;
    /**
     * Book player for play type 1. Whether it is playing decides if a type-1 resume falls back to
     * plain music, and its getRenderer session supplies the data uploaded for type 1.
     */
    private final MediaPlayerController crossPlayer = new BookPlayController();
    /**
     * Every book player event uploads with type 1. The field is not final because release sets it
     * to null after detaching it.
     */
    private MediaPlayerController.PlayerListener playStateListener = new MediaPlayerController.PlayerListener()
    {
        @Override
        public void onPlayerEvent()
        {
            uploadPlayList(1, null);
        }
    };
    /**
     * Resume, buffering, track change and play-mode change each upload the current list, with type
     * 2 when the current list is a radio list and 0 otherwise.
     */
    private final EmptyKaraokeListener playObserver = new EmptyKaraokeListener()
    {
        @Override
        public void onResume()
        {
            super.onResume();
            uploadPlayList(getPlayListType(), null);
        }

        @Override
        public void onBuffering()
        {
            super.onBuffering();
            uploadPlayList(getPlayListType(), null);
        }

        @Override
        public void onMusicChanged(Music music)
        {
            super.onMusicChanged(music);
            uploadPlayList(getPlayListType(), null);
        }

        @Override
        public void setPlayMode(int type)
        {
            super.setPlayMode(type);
            uploadPlayList(getPlayListType(), null);
        }
    };
    private final EmptyLoginListener loginObserver = new EmptyLoginListener()
    {
        @Override
        public void onShareDetail(boolean bSucc, String url, String shareId)
        {
            super.onShareDetail(bSucc, url, shareId);
            // After a successful share-detail event the switch is read again, so later uploads and
            // tip checks see the fetched value.
            if (bSucc)
            {
                //查询跨端播放开关
                fetchSwitch();
            }
        }

        @Override
        public void onShareProgress(boolean bSucc, String url, int progress)
        {
            super.onShareProgress(bSucc, url, progress);
            // Clears the in-flight flag whether or not bSucc is true, so the next upload is not
            // blocked.
            uploading = false;
        }
    };
    private final Event networkObserver = new EmptyPlayerListener()
    {
        @Override
        public void updateState(boolean isSupportPlayOnline, boolean autoPlay)
        {
            // Fetches only when online play is supported and a user is logged in. The callback
            // only logs, but a non-null reply still updates crossInfo and the stored switch inside
            // fetchTips.
            if (isSupportPlayOnline && UserInfoHelper.isLoggedIn())
            {
                fetchTips(result -> LogManager.debug("TorroLiaMgr", "IAppObserver_NetworkStateChanged fetch tips"));
            }
        }
    };

    /**
     * Returns "name - artist" of the first entry whose rid matches. It returns an empty string for
     * a null or empty list or when nothing matches. Example: rid 42 matching a Music with name "A"
     * and artist "B" gives "A - B".
     */
    private String getCurrMusicName(List<Music> pageMusicList, int rid)
    {
        if (pageMusicList == null || pageMusicList.isEmpty())
        {
            LogManager.info("TorroLiaMgr", "getCurrMusicName musicList is null ");
            return "";
        }

        String curMusicName = "";
        for (Music music : pageMusicList)
        {
            if (music.rid == rid)
            {
                curMusicName = music.name + " - " + music.artist;
                break;
            }
        }

        return curMusicName;
    }

    /**
     * Ids that are 0 or have musicType 1 or 3 are skipped, so the result can be shorter than
     * the list.
     */
    private List<Long> toIdList(MusicList musicList)
    {
        // A null or empty input gives an empty list, never null.
        List<Long> ridList = new ArrayList<>();
        if (musicList != null && !musicList.isEmpty())
        {
            for (Music music : musicList.getMusics())
            {
                long id = music.rid;
                if (id != 0 && music.musicType != 1 && music.musicType != 3)
                {
                    ridList.add(id);
                }
            }
        }

        return ridList;
    }

    /**
     * Returns 2 when the current play list is non-empty and has type LIST_RADIO, and 0 otherwise.
     * These are the music and radio upload types that uploadPlayList switches on.
     */
    private int getPlayListType()
    {
        int type = 0;
        MusicList musicList = ServiceHub.getNetworkInfo().getCurPlayList();
        if (musicList != null && !musicList.isEmpty() && ServiceHub.getNetworkInfo().getCurPlayList().getType() == ListType.LIST_RADIO)
        {
            type = 2;
        }

        return type;
    }

    /**
     * Network is checked before login, so an offline user who is also logged out logs only the
     * no-network message. Either failure returns false.
     */
    private boolean checkNetAndLogin()
    {
        if (!NetworkUtils.isNetworkAvailable())
        {
            LogManager.info("TorroLiaMgr", "hadNetAndLogin no net!");
            return false;
        }

        if (!UserInfoHelper.isLoggedIn())
        {
            LogManager.info("TorroLiaMgr", "hadNetAndLogin is not login!");
            return false;
        }

        return true;
    }

    /**
     * Returns null for a null or empty list. If the raw list has at most 200 entries it returns
     * the whole filtered id list, and otherwise a window of at most 200 filtered ids. The 200 test
     * uses the raw size, so after filtering the window can hold fewer ids.
     */
    private List<Long> buildUploadList(MusicList nowPlaying, Music nowMusic)
    {
        if (nowPlaying == null || nowPlaying.isEmpty())
        {
            LogManager.error("TorroLiaMgr", "handleMusicList nowPlaying is null!");
            return null;
        }

        List<Long> idList = toIdList(nowPlaying);
        if (nowPlaying.size() <= 200)
        {
            return idList;
        }

        List<Long> pageList = new ArrayList<>();
        // The index is looked up in the filtered id list by rid. If nowMusic is absent there the
        // window starts at the first id.
        int index = Math.max(0, idList.indexOf((long) nowMusic.rid));
        // True when more than 200 ids remain from index onward, so a forward window of 200 fits.
        // Example: 500 ids with the current track at index 100 gives ids 100 to 299. At index 400,
        // 500 − 400 = 100 is not over 200, so the last 200 ids, 300 to 499, are sent.
        boolean isEnd = idList.size() - index > 200;
        if (isEnd)
        {
            for (int i = index; i < index + 200; i++)
            {
                pageList.add(idList.get(i));
            }
        } else
        {
            // Math.max keeps the start index at 0 or above when filtering left fewer than 200 ids.
            pageList.addAll(idList.subList(Math.max(0, idList.size() - 200), idList.size()));
        }

        return pageList;
    }

    /**
     * Returns -4 for a null or empty list. Otherwise it starts playback at position, applies rank
     * as the play mode, clears the play-list-from preference and returns 0.
     */
    private int playMusicList(List<Music> musicList, int position, int rank)
    {
        if (musicList == null || musicList.isEmpty())
        {
            LogManager.info("TorroLiaMgr", "playMusicList is null or empty !");
            return -4;
        }

        PlayMusicHelper.playAtPosition(musicList, position);
        replacePlayMode(rank);
        LogManager.info("TorroLiaMgr", "playMusicList set play list from ");
        // playRadio clears the same preference key, so both the music path and the radio path
        // leave it empty.
        PreferenceStore.setStringValue("appconfig", "key_pre_play_list_from", "", true);
        return 0;
    }

    /**
     * Radio ids 999999 and -26711 go to stopAfterDelete with the channel added to the label; every
     * other id goes to stopAfterDeleteOnline with the id and channel. -26711 is the value
     * uploadPlayList sends for 999999, so the two are handled alike. The method always returns 0.
     */
    private int playRadio(int radioId, int musicRid, String channel)
    {
        if (radioId == 999999 || radioId == -26711)
        {
            PlayMusicHelper.stopAfterDelete(musicRid, "跨端续播->"+channel);
        } else
        {
            PlayMusicHelper.stopAfterDeleteOnline(radioId, channel, musicRid, "跨端续播->");
        }
        LogManager.info("TorroLiaMgr", "playRadio set play list from ");
        PreferenceStore.setStringValue("appconfig", "key_pre_play_list_from", "", true);

        return 0;
    }

    /**
     * Ranks 0 to 3 become the play mode unchanged. Any other rank is logged and the current mode
     * is set again, so the mode stays as it was. Example: rank 5 while the mode is 2 sets 2 again.
     */
    private void replacePlayMode(int rank)
    {
        int playMode = ServiceHub.getNetworkInfo().getPlayMode();
        switch (rank)
        {
            case 0:
                playMode = 0;
                break;
            case 1:
                playMode = 1;
                break;
            case 2:
                playMode = 2;
                break;
            case 3:
                playMode = 3;
                break;
            default:
                LogManager.info("TorroLiaMgr", "replacePlayMode mode is error !");
                break;
        }

        LogManager.info("TorroLiaMgr", "cross client play replacePlayMode mode is " + playMode);
        ServiceHub.getNetworkInfo().setPlayMode(playMode);
    }

    /**
     * Starts the manager: it reads the switch, registers the three bus observers and starts the
     * book player. release removes the same observers, so the two calls go as a pair.
     */
    @Override
    public void getTitle()
    {
        fetchSwitch();
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, networkObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playObserver);
        crossPlayer.start();
        crossPlayer.setListener(playStateListener);
    }

    /**
     * A null listener returns before any fetch, so the switch and crossInfo are not refreshed. On
     * every reply the result code is copied across. A non-null payload also stores its favorite
     * flag as the shared switch, is cached in crossInfo, forces code 0 and is mapped into a
     * ProductInfo; without a payload the data stays null.
     */
    @Override
    public void fetchTips(final Callback<ProductInfo> listener)
    {
        if (listener == null)
        {
            LogManager.info("TorroLiaMgr", "fetchTips listener is null !");
            return;
        }
        IxraVioV2.fetchTorroLiaPlay(new Callback<AlbumDetail>()
        {
            @Override
            public void onResult(GenericResult<AlbumDetail> result)
            {
                LogManager.info("TorroLiaMgr", "onResult: " + result.getCode() + " " + result.getMessage() + " " + result.getExtra());
                AlbumDetail data = result.getData();
                GenericResult<ProductInfo> res = new GenericResult<>();
                res.setCode(result.getCode());
                if (data != null)
                {
                    MultiProcessPrefs.setBoolValue("key_cross_client", "key_cross_client_switch", data.getFavorite(), false);

                    LogManager.info("TorroLiaMgr", "mTorroLiaPlayGetInfo: " + data);

                    crossInfo = data;
                    res.setCode(0);
                    // playCount becomes the id, which the presenter uses as the tip's auto-close
                    // time in seconds.
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setId(data.getPlayCount());
                    productInfo.setName(data.getPicUrl());
                    productInfo.setPicUrl(data.getDescription());
                    productInfo.setIconUrl(data.getTitle());
                    // collectCount is used as the rid to look up in the returned music list;
                    // replaceAndPlay uses the same field as the radio track rid.
                    productInfo.setSummary(getCurrMusicName(data.getMusicList(), data.getCollectCount()));
                    productInfo.setSelected(data.getFavorite());
                    productInfo.setExpireTime(data.getTimestamp());

                    res.setData(productInfo);
                }
                listener.onResult(res);
            }
        });
    }

    /**
     * Returns -2 for null info, -3 for an unknown play type, -4 when the chosen path fails, and 0
     * otherwise. If a callback is given, onPrePlay runs before playback and onPostPlay after it,
     * and both receive the play type after any fallback.
     */
    protected int replaceAndPlay(AlbumDetail info, PlayCallback callback)
    {
        if (info == null)
        {
            LogManager.info("TorroLiaMgr", "replaceAndPlay info is null !");
            return -2;
        }

        //播放类型：0-单曲，1-听书，2-电台
        List<Music> musicList = info.getMusicList();
        int playType = info.getSongCount();
        int index = info.getCurrentIndex();
        int rank = info.getDownloadCount();
        // A book resume falls back to plain music when the book player is not playing. Example:
        // songCount 1 with the player idle becomes type 0, so musicList is played at index
        // instead.
        if (playType == 1 && !crossPlayer.isPlaying())
        {
            playType = 0;
        }
        int error = 0;
        if (null != callback)
        {
            LogManager.info("TorroLiaMgr", "playTorroLiaList onPrePlay");
            callback.onPrePlay(playType);
        }
        switch (playType)
        {
            case 0:
                error = playMusicList(musicList, index, rank);
                break;
            case 1:
                if (!crossPlayer.playAlbum(info.getAlbumInfo(), musicList, index, rank, info.getShareCount()))
                {
                    error = -4;
                }
                break;
            case 2:
                // The channel stays empty when there is no try info or no trial token.
                String channel = "";
                if (info.getTryInfo() != null && info.getTryInfo().getTrialToken() != null)
                {
                    channel = info.getTryInfo().getTrialToken();
                }
                // totalCount carries the radio id and collectCount the track rid.
                error = playRadio(info.getTotalCount(), info.getCollectCount(), channel);
                break;
            default:
                error = -3;
                break;
        }
        if (null != callback)
        {
            LogManager.info("TorroLiaMgr", "playTorroLiaList onPostPlay");
            callback.onPostPlay(playType, error);
        }
        return error;
    }

    /**
     * Clears the state and removes the observers that getTitle registered, then detaches and
     * releases the book player. Because crossInfo is now null, playTorroLiaList returns -2 until
     * fetchTips succeeds again.
     */
    @Override
    public void release()
    {
        uploading = false;
        crossInfo = null;
        playStateListener = null;
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, networkObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, loginObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playObserver);
        crossPlayer.setListener(null);
        crossPlayer.release();
    }

    /**
     * Types are 0 for the music list, 1 for the book and 2 for radio. These codes are reported at
     * once without sending: 1000 when the switch is off, 1001 when an upload is in flight, 1004
     * when offline or logged out, and 1003 for an unknown type. The listener may be null.
     */
    public void uploadPlayList(int uploadType, final Callback<Void> listener)
    {
        final GenericResult<Void> result = new GenericResult<>();
        if (!isSwitchOpen())
        {
            LogManager.info("TorroLiaMgr", "uploadPlayList isSwitchOpen is false!");
            result.setCode(1000);
            notifyUploadResult(listener, result);
            return;
        }
        if (uploading)
        {
            LogManager.info("TorroLiaMgr", "uploadPlayList isUploading!");
            result.setCode(1001);
            notifyUploadResult(listener, result);
            return;
        }
        if (!checkNetAndLogin())
        {
            LogManager.info("TorroLiaMgr", "uploadPlayList is not login or net!");
            result.setCode(1004);
            notifyUploadResult(listener, result);
            return;
        }

        // The page is always 1. The source type starts as uploadType, but the music path changes
        // it to 3 when no ids qualify.
        final PlaySession playSession = new PlaySession();
        playSession.setPageNo(1);
        playSession.setSourceType(uploadType);
        Music nowMusic = ServiceHub.getNetworkInfo().getCurrentMusic();

        switch (uploadType)
        {
            case 0:
                MusicList nowPlaying = ServiceHub.getNetworkInfo().getCurPlayList();
                if (nowMusic == null)
                {
                    LogManager.info("TorroLiaMgr", "uploadPlayList TYPE_MUSIC nowMusic is null!");
                    // A new Music is used when nothing is current, so the later reads of rid and
                    // second do not fail on null.
                    nowMusic = new Music();
                }
                List<Long> pageList = buildUploadList(nowPlaying, nowMusic);
                playSession.setIdList(pageList);

                // With no qualifying ids the session carries start time 0 and source type 3.
                // Otherwise the start time is the current rid, or the first id when that rid is 0.
                if (pageList == null || pageList.isEmpty())
                {
                    playSession.setStartTime(0);
                    playSession.setSourceType(3);
                } else
                {
                    if (nowMusic.rid == 0)
                    {
                        playSession.setStartTime(pageList.get(0));
                    } else
                    {
                        playSession.setStartTime(nowMusic.rid);
                    }
                }

                // lastTime takes the current track's second field, and rank takes the current play
                // mode.
                playSession.setLastTime(nowMusic.second);
                playSession.setRank(ServiceHub.getNetworkInfo().getPlayMode());
                break;
            case 2:
                MusicList radio = SeldaTiaHolder.getInstance().getList(ListType.LIST_RADIO);
                if (nowMusic == null)
                {
                    LogManager.info("TorroLiaMgr", "uploadPlayList TYPE_RADIO nowMusic is null!");
                    nowMusic = new Music();
                }
                int radioId = radio.getRadioId();
                //电台 id 999999 以 -26711 上传
                if (radioId == 999999)
                {
                    radioId = -26711;
                }
                // The rid is turned into an int start time by parsing its string form.
                playSession.setStartTime(Integer.parseInt(String.valueOf(nowMusic.rid)));
                playSession.setLoadMode(radioId);
                // Radio and book sessions send rank -1 instead of the play mode.
                playSession.setRank(-1);
                break;
            case 1:
                PlaySession session = crossPlayer.getRenderer();
                // If the book player has no session, only source type 1, page 1 and rank -1 are
                // sent.
                if (session != null)
                {
                    playSession.setStartTime(session.getStartTime());
                    playSession.setIdList(session.getIdList());
                    playSession.setUrl(session.getUrl());
                    playSession.setLastTime(session.getLastTime());
                }
                playSession.setRank(-1);
                break;
            default:
                LogManager.info("TorroLiaMgr", "uploadPlayList music type is error!");
                result.setCode(1003);
                notifyUploadResult(listener, result);
                return;
        }

        // The flag is set only after every check has passed and the session is built; the batch
        // callback clears it.
        uploading = true;
        IxraVioV2.batchTorroLiaPlayList(playSession, new Callback<ResourceInfo>()
        {
            @Override
            public void onResult(GenericResult<ResourceInfo> batchResult)
            {
                uploading = false;
                result.setCode(batchResult.getCode());
                if (batchResult.getData() != null)
                {
                    ResourceInfo info = batchResult.getData();
                    // A payload replaces the batch code: type 200 becomes 0 and any other type
                    // becomes 2000. Without a payload the batch code is passed through unchanged.
                    result.setCode(info.getType() != 200 ? 2000 : 0);
                    LogManager.info("TorroLiaMgr", "uploadPlayList info code = " + result.getCode());
                }

                notifyUploadResult(listener, result);
            }
        });
    }

    private void notifyUploadResult(Callback<Void> listener, GenericResult<Void> result)
    {
        if (listener != null)
        {
            listener.onResult(result);
        }
    }

    /**
     * Defaults to true when nothing has been stored, so uploads and tips are allowed before the
     * first fetch stores a value.
     */
    @Override
    public boolean isSwitchOpen()
    {
        return MultiProcessPrefs.getBoolValue("key_cross_client", "key_cross_client_switch", true);
    }

    /**
     * Plays whatever fetchTips last cached, and returns -2 when nothing is cached.
     */
    @Override
    public int playTorroLiaList(PlayCallback callback)
    {
        return replaceAndPlay(getTorroLiaInfo(), callback);
    }

    /**
     * Makes the same fetch as fetchTips but only stores the favorite flag as the switch. A null
     * payload leaves the stored value unchanged, and crossInfo is never touched.
     */
    public void fetchSwitch()
    {
        IxraVioV2.fetchTorroLiaPlay(new Callback<AlbumDetail>()
        {
            @Override
            public void onResult(GenericResult<AlbumDetail> result)
            {
                AlbumDetail data = result.getData();
                if (data == null)
                {
                    LogManager.info("TorroLiaMgr", "fetchSwitch info is null !");
                    return;
                }
                MultiProcessPrefs.setBoolValue("key_cross_client", "key_cross_client_switch", data.getFavorite(), false);

            }
        });

    }

    public AlbumDetail getTorroLiaInfo()
    {
        return crossInfo;
    }


    /**
     * Hooks around replaceAndPlay: onPrePlay runs before any player is touched, and onPostPlay
     * receives the resulting error code, 0 on success.
     */
    public interface PlayCallback
    {
        void onPrePlay(int type);

        void onPostPlay(int type, int error);
    }
}
