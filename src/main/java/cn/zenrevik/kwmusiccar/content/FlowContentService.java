/*
 * Runs a bound Android service that lets other processes browse and play this app's content by
 * sending Message codes to one Messenger. FlowMessageHandler takes each request on the main looper
 * and dispatches on what. Connection codes maintain clientMessengers. Fetch codes load tab lists,
 * feeds, searches or area albums and answer with a result string, either to the requester's
 * replyTo or, for tab and feed fetches, to every registered client. Fetched responses are
 * serialized and stored through CacheUtils on an io thread, and the string it returns is what
 * clients receive under "result". Click codes start playback or open screens, and those carrying
 * replyTo answer with an int "result": 0 on success, a negative or callback-supplied code
 * otherwise.
 */
package cn.zenrevik.kwmusiccar.content;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.account.LoginFrom;
import cn.zenrevik.kwmusiccar.album.AlbumBeanFactory;
import cn.zenrevik.kwmusiccar.binding.BindStateManager;
import cn.zenrevik.kwmusiccar.broadcast.player.BroadcastPlayChecker;
import cn.zenrevik.kwmusiccar.data.json.JsonUtils;
import cn.zenrevik.kwmusiccar.data.repository.LikeSongRepository;
import cn.zenrevik.kwmusiccar.mvp.R;
import cn.zenrevik.kwmusiccar.net.network.bean.AlbumSearchResultBean;
import cn.zenrevik.kwmusiccar.net.network.bean.AudioBookSecondDetailResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.AudioBookSecondResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseAlbumBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseSongItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BeanUtils;
import cn.zenrevik.kwmusiccar.net.network.bean.BookBriefInfo;
import cn.zenrevik.kwmusiccar.net.network.bean.FindRecommendItem;
import cn.zenrevik.kwmusiccar.net.network.bean.FindRecommendResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.NewsSecondDetailResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.NewsSecondResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.NewsTabItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.PlayListResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.RadioMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.RadioProgramResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.RadioSecondResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.SearchProgramResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.SearchSingerResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.SearchSongResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.ServicesItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.SingerItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastBean;
import cn.zenrevik.kwmusiccar.net.network.bean.broadcast.BroadcastProgramListResponse;
import cn.zenrevik.kwmusiccar.net.network.bean.contentarea.ContentAreaResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.contentarea.ContentBandRollOutResponseBean.ContentBandListInfo;
import cn.zenrevik.kwmusiccar.net.network.bean.secondary.music.MusicSecondDetailResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.secondary.music.MusicSecondResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.secondary.music.MusicTabItemBean;
import cn.zenrevik.kwmusiccar.notification.ForegroundHelper;
import cn.zenrevik.kwmusiccar.player.CurrentAlbumManager;
import cn.zenrevik.kwmusiccar.player.PlayListManager2;
import cn.zenrevik.kwmusiccar.push.PushManager2;
import cn.zenrevik.kwmusiccar.recommend.RecommendManager;
import cn.zenrevik.kwmusiccar.statistics.EventIds;
import cn.zenrevik.kwmusiccar.statistics.StatisticsReporter;
import cn.zenrevik.kwmusiccar.tts.TtsPlayerManager;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.BindLauncher;
import cn.zenrevik.kwmusiccar.utils.CacheUtils;
import cn.zenrevik.kwmusiccar.utils.LoginRetryHandler;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.SearchErrorInfo;
import cn.zenrevik.kwmusiccar.utils.ToastUtil;
import cn.zenrevik.kwmusiccar.utils.ToastUtil2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.HttpException;

public class FlowContentService extends Service {
    /**
     * Values passed as the "from" extra when MainActivity is opened. SEARCH_BY_SONG_NAME follows a
     * song-search play. SEARCH_PROGRAM follows radio, news and broadcast playback.
     */
    public static final String SEARCH_BY_SONG_NAME="search_by_song_name";
    public static final String SEARCH_PROGRAM="search_program";

    /**
     * Clients that receive broadcast results. Entries are added only by code 3001 with arg1 == 1
     * and removed by code 3002 or after a failed send. Messenger.equals compares the underlying
     * binder, so a client that re-sends its messenger as a new Messenger object still matches.
     */
    private final List<Messenger> clientMessengers = new ArrayList<>();
    /**
     * Binder handed out by onBind. Its handler is built with the no-argument Handler constructor
     * while the service is being instantiated on the main thread, so every request is processed on
     * the main looper, one at a time.
     */
    private final Messenger serviceMessenger = new Messenger(new FlowMessageHandler());
    /**
     * Messengers whose send threw RemoteException. They are collected here rather than removed at
     * once because the broadcast loops are iterating clientMessengers when a send fails, and
     * removing inside the loop would throw ConcurrentModificationException.
     */
    private final List<Messenger> deadMessengers = new ArrayList<>();
    /**
     * Created in onCreate. clickSearchSongByName and clickSingerItem register retries with it
     * under an error code, so the same request with the same bundle can run again later.
     */
    private  LoginRetryHandler loginRetryHandler;

    /**
     * Song name of the most recent searchSongByName call (code 4005). clickSearchSongByName (code
     * 4705) searches with it again, so a 4705 index only lines up with the list the client saw if
     * it follows the 4005 search for the same name. Starts empty.
     */
    private String searchKeyword="";
    private String lastSearchResult;

    @Nullable
    public ContentBandListInfo getContentBandListInfoFromBundle(Bundle data){
        ContentBandListInfo info = null;
        try {
            String json = data.getString("content_json");
            if (!TextUtils.isEmpty(json)) {
                info = JsonUtils.fromJson(json,ContentBandListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Maps account and binding state to a code for clickSearchSongByName. Checks run in order and
     * the first match wins. Not logged in, or an expired login, gives 11004. Otherwise the service
     * with id 0 is looked up, and if none exists the result is also 11004. For that service,
     * isWxExpire gives 11006 before isQQExpire gives 11005, so both expired yields 11006. Any
     * bound or binding flag gives 0, and the remaining case gives 11003.
     */
    public int getLoginStatusCode(){
         if(!AccountManager2.getInstance().isLogin()){
             return 11004;
         }
         if(AccountManager2.getInstance().isLoginExpired()){
             return 11004;
         }
         List<ServicesItemBean> list = BindStateManager.getInstance().getServices();
         ServicesItemBean servicesItemBean = null;
        // Takes the first entry whose id is 0. The service list is iterated directly, so
        // BindStateManager must return a non-null list here.
        for(ServicesItemBean bean:list){
            if(bean.getId() ==0){
                servicesItemBean = bean;
                break;
            }
        }
        if(servicesItemBean!=null){
            if(servicesItemBean.isWxExpire()){
                return 11006;
            }
            if(servicesItemBean.isQQExpire()){
                return 11005;
            }
            if(servicesItemBean.isQQBinded()||servicesItemBean.isWxBinded()||servicesItemBean.isBinding()){
                return 0;
            }else {
                return 11003;
            }
        }else {
            return 11004;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all clients talk to the single FlowMessageHandler
        // and share one clientMessengers list.
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger2.d("_MUSIC_FlowContentService", "onCreate: ");
        super.onCreate();
        // Called with id 10002 both here and in onStartCommand. The foreground request is
        // therefore made whether the service was created by a bind alone or by a start command.
        ForegroundHelper.startForeground(this, 10002);
        // Must exist before any request arrives, because the login-retry paths dereference it.
        // Android runs onCreate before onBind returns the binder to any client.
        loginRetryHandler = new LoginRetryHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ForegroundHelper.startForeground(this, 10002);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 以 from 参数打开主界面
     *
     * @param keyword
     */
    private void startMainActivityFrom(String keyword) {
        if(TextUtils.isEmpty(keyword)){
            Logger2.e("_MUSIC_FlowContentService","playSearchSongByName empty from");
            return;
        }
        ComponentName mainCp = new ComponentName("cn.zenrevik.kwmusiccar", "cn.zenrevik.kwmusiccar.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(mainCp);
        intent.putExtra("from", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, BindLauncher.getActivityOptions());
    }

    /**
     * 以 from 参数打开主界面
     *
     * @param keyword
     */
    private void startMainActivityFromSdk(String keyword) {
        if(TextUtils.isEmpty(keyword)){
            Logger2.e("_MUSIC_FlowContentService","playSearchSongByName empty from");
            return;
        }
        ComponentName mainCp = new ComponentName("cn.zenrevik.kwmusiccar", "cn.zenrevik.kwmusiccar.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(mainCp);
        intent.putExtra("from", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, BindLauncher.getActivityOptions());
    }

    /**
     * Sends the radio tab result under what 4402 to every registered client, then purges
     * messengers whose send failed during the loop. The next four methods follow the same pattern
     * with 4400 for recommend, 4401 for music, 4404 for news and 4403 for book results.
     */
    private void broadcastRadioResult(String result) {
        Message msg = Message.obtain();
        msg.what = 4402;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        for (Messenger messenger : clientMessengers) {
            sendMessage(messenger, msg);
        }
        clearDeadMessengers();
    }


    private void broadcastRecommendResult(String result) {
        Message msg = new Message();
        msg.what = 4400;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        for (Messenger messenger : clientMessengers) {
            sendMessage(messenger, msg);
        }
        clearDeadMessengers();
    }


    private void broadcastMusicResult(String result) {
        Message msg = Message.obtain();
        msg.what = 4401;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        for (Messenger messenger : clientMessengers) {
            sendMessage(messenger, msg);
        }
        clearDeadMessengers();
    }

    private void broadcastNewsResult(String result) {
        Message msg = Message.obtain();
        msg.what = 4404;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        for (Messenger messenger : clientMessengers) {
            sendMessage(messenger, msg);
        }
        clearDeadMessengers();
    }


    private void broadcastBookResult(String result) {
        Message msg = Message.obtain();
        msg.what = 4403;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        for (Messenger messenger : clientMessengers) {
            sendMessage(messenger, msg);
        }
        clearDeadMessengers();
    }

    /**
     * Unpacks a 5003 request. When content_area_foreground is set, MainActivity is opened before
     * the type is checked. A request without content_area_type therefore still brings the UI
     * forward, but nothing plays and no reply is sent.
     */
    private void playContentAreaFromMessage(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger2.d("_MUSIC_FlowContentService", "playContentArea bundle is null ");
            return;
        }
        boolean isForeground = data.getBoolean("content_area_foreground");
        if (isForeground) {
            ComponentName mainCp = new ComponentName("cn.zenrevik.kwmusiccar", "cn.zenrevik.kwmusiccar.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(mainCp);
            intent.putExtra("semantic", "content_area");
            intent.putExtra("where", 21);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, BindLauncher.getActivityOptions());
        }
        String contentType = data.getString("content_area_type");

        Logger2.d("_MUSIC_FlowContentService", "playContentArea type: " + contentType);
        if (TextUtils.isEmpty(contentType)) {
            return;
        }
        // Missing keys fall back to Bundle defaults: null ids, position 0 and area code 0. An
        // empty content_json skips parsing and passes a null response to ContentAreaManager.
        String contentAreaIds = data.getString("content_area_ids");
        String sourceId = data.getString("content_source_ids");
        int position = data.getInt("content_area_pos", 0);
        int areaCode = data.getInt("content_area_code");
        String jsonDetail = data.getString("content_json", "");
        ContentAreaResponseBean response = null;
        if (!TextUtils.isEmpty(jsonDetail)) {
            response = JsonUtils.fromJson(jsonDetail, ContentAreaResponseBean.class);
        }
        // msg.replyTo is forwarded so the play outcome goes back only to the requester.
        playContentAreaItems(contentType, position, contentAreaIds, sourceId, areaCode, isForeground, response,msg.replyTo);
    }


    @SuppressLint("CheckResult")
    private void clickSearchSongByName(final Bundle data) {
        BaseResponseBean response = new BaseResponseBean();
        response.setErrcode(getLoginStatusCode());
        if(AccountManager2.getInstance().handleLoginError(response,true,LoginFrom.LOGIN_CONTROLSDK)){
            loginRetryHandler.addRetry(response.getErrcode(), new SearchErrorInfo(){
                @Override
                public void retry() {
                    clickSearchSongByName(data);
                }
            });
            return;
        }
        // song_index is a position in the unfiltered result of this repeated search (page 0, size
        // 20). An index is valid only if it falls inside the list returned for this call.
        final int songIndex = data.getInt("song_index");
        LikeSongRepository.getInstance().searchSong(AccountManager2.getInstance().getUserId(), searchKeyword, 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SongSearchConsumer(songIndex), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "clickSearchSongByNameItem onError " + throwable.getMessage());
                    }
                });
    }


    @SuppressLint("CheckResult")
    private void clickRecommendItem(final Bundle data) {
       final FindRecommendItem item = JsonUtils.fromJson(data.getString("itemData"), FindRecommendItem.class);
       if("music".equals(item.getType())){
           LikeSongRepository.getInstance().getPlayList(AccountManager2.getInstance().getUserId(),item.getDocid(), item.getSource_info(),0)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<PlayListResponseBean>(){
                       @Override
                       public void accept(PlayListResponseBean response) throws Exception {
                           String type = item.getType();
                           // Source type 1 and tags {type, ""} are set before the list is checked,
                           // so they change even when there turns out to be nothing to play.
                           RecommendManager.getInstance().setSourceType(1);
                           RecommendManager.getInstance().setPlayTags(new String[]{type,""});
                           if(response.getSongList() !=null && !response.getSongList().isEmpty()){
                               RecommendManager.getInstance().playSongs(response.getSongList(),false);
                           }
                       }
                   },new Consumer<Throwable>(){
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                       }
                   });
       }else if("radio".equals(item.getType())){
           LikeSongRepository.getInstance().getRadioPrograms(AccountManager2.getInstance().getUserId(),item.getDocid(), item.getSource_info())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<RadioProgramResponseBean>(){
                       @Override
                       public void accept(RadioProgramResponseBean response) throws Exception {
                           String type = item.getType();
                           RecommendManager.getInstance().setSourceType(1);
                           RecommendManager.getInstance().setPlayTags(new String[]{type,""});
                           if(response.getShowList() !=null && !response.getShowList().isEmpty()){
                               List<RadioMediaBean> albumItemBeans = BeanUtils.convertRadioFeedList(
                                       response.getShowList(),item.getDocid(),item.getTitle(),item.getImage(),
                                       item.getFrom());
                               RecommendManager.getInstance().playRadios(albumItemBeans,false);
                           }
                       }
                   },new Consumer<Throwable>(){
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                       }
                   });
       }
    }


    /**
     * 根据歌手名搜歌曲
     * @param singer
     * @param requestNum
     * @param replyTo
     */
    @SuppressLint("CheckResult")
    private void searchSongBySinger(final String singer, final int requestNum, final Messenger replyTo){
        LikeSongRepository.getInstance().searchSinger(AccountManager2.getInstance().getUserId(),singer, 0,requestNum)
                .subscribeOn(Schedulers.io())
                .map(new Function<SearchSingerResponseBean, String>() {
                    @Override
                    public String apply(SearchSingerResponseBean bean) throws Exception {
                        String json = JsonUtils.toJson(bean);
                        Logger2.d("_MUSIC_FlowContentService", " searchSongBySinger = " + json);
                        String id = singer + "_" + System.currentTimeMillis();
                        return CacheUtils.save(json, id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        sendSingerSearchResult(response,requestNum,replyTo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecond onError " + throwable.getMessage());
                        sendSingerSearchResult("",requestNum,replyTo);
                    }
                });
    }

    /**
     * A null target is skipped silently. A RemoteException, usually a client whose process has
     * gone away, queues the messenger for clearDeadMessengers instead of removing it here, because
     * callers may be iterating clientMessengers at this moment.
     */
    private void sendMessage(Messenger messenger, Message message) {
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
            deadMessengers.add(messenger);
        }
    }

    @SuppressLint("CheckResult")
    private void clickNewsTabItem(final Bundle data) {
        data.getString("tabId");
        String tabName = data.getString("tabName");
        final NewsTabItemBean item = JsonUtils.fromJson(data.getString("itemData"), NewsTabItemBean.class);
        LikeSongRepository.getInstance().getNewsDetail(AccountManager2.getInstance().getUserId(),item.getName(),"",tabName,"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewsSecondDetailResponseBean>() {
                    @Override
                    public void accept(NewsSecondDetailResponseBean responseBean) {
                        if (responseBean == null || !responseBean.isSuccess()) {
                            return;
                        }
                        RecommendManager.getInstance().setSourceType(1);
                        RecommendManager.getInstance().setPlayTags(new String[]{"news", ""});
                        RecommendManager.getInstance().playNews(BeanUtils.convertNewsFeedList(responseBean.getNewslist()), false);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecondDetail onError " + throwable.getMessage());
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void clickRadioAlbumItem(final Bundle data) {
        data.getString("tabId");
        String tabName = data.getString("tabName");
        final AlbumSearchResultBean item = JsonUtils.fromJson(data.getString("itemData"), AlbumSearchResultBean.class);
        LikeSongRepository.getInstance().getRadioPrograms(AccountManager2.getInstance().getUserId(),item.getAlbum_id(), item.getSource_info())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RadioAlbumConsumer(item.getAlbum_id(), item.getAlbum_name(), item.getAlbum_cover(), item.getAlbum_from())
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecondDetail onError " + throwable.getMessage());
                    }
                });

        // Reported right after subscribing, before the request completes, so the click is counted
        // whether or not playback later starts.
        StatisticsReporter.reportItemClick("radio_item_click",item.getAlbum_name(),"100105","radio",item.getAlbum_id(),"","0",tabName,EventIds.DEFAULT_PAGE);
    }

    /**
     * Mirrors addConnection: only arg1 == 1 removes, and a null messenger or one not in the list
     * leaves the list unchanged.
     */
    private void removeConnection(int from, Messenger messenger) {
        if (messenger == null) {
            return;
        }
        if (from == 1) {
            if (clientMessengers.contains(messenger)) {
                clientMessengers.remove(messenger);
            }
        }
    }

    /**
     * 客户端消息绑定成功，记录
     */
    private void addConnection(int from, Messenger messenger) {
        if (messenger == null) {
            return;
        }
        if (from == 1) {
            if (!clientMessengers.contains(messenger)) {
                clientMessengers.add(messenger);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void clickMusicItem(final Bundle data) {
        data.getString("tabId");
        String tabName = data.getString("tabName");
        final MusicTabItemBean item = JsonUtils.fromJson(data.getString("itemData"), MusicTabItemBean.class);
        LikeSongRepository.getInstance()
                .getMusicDetail(AccountManager2.getInstance().getUserId(),item.getId(),"1",tabName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusicDetailConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecondDetail onError " + throwable.getMessage());
                    }
                });
        StatisticsReporter.reportItemClick("music_item_click",item.getTitle(),"100104","music",item.getId() ,"","0",tabName,EventIds.DEFAULT_PAGE);
    }

    /**
     * Removes every queued dead messenger from clientMessengers and empties the queue. Messengers
     * queued from direct replies were never in the list, so removeAll simply drops them.
     */
    private void clearDeadMessengers(){
        clientMessengers.removeAll(deadMessengers);
        deadMessengers.clear();
    }

    @SuppressLint("CheckResult")
    private void clickSingerItem(final Bundle data) {
        if(!AccountManager2.getInstance().isLogin()){
            AccountManager2.getInstance().login(this,LoginFrom.LOGIN_CONTROLSDK);
            loginRetryHandler.addRetry(11004, new SearchErrorInfo(){
                @Override
                public void retry() {
                    clickSingerItem(data);
                }
            });
            return;
        }
        final int songIndex = data.getInt("song_index");
        final SingerItemBean item = JsonUtils.fromJson(data.getString("itemData"), SingerItemBean.class);
        LikeSongRepository.getInstance().searchSong(AccountManager2.getInstance().getUserId(),item.getSinger_name(),0,20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SongSearchConsumer(songIndex), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "clickSearchSongByNameItem onError " + throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void clickAudioBookItem(final Bundle data) {
        data.getString("tabId");
        String tabName = data.getString("tabName");
        final BookBriefInfo item = JsonUtils.fromJson(data.getString("itemData"), BookBriefInfo.class);
        LikeSongRepository.getInstance().getBookDetail(AccountManager2.getInstance().getUserId(),item.getBook_id(),item.getSource_info())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AudioBookSecondDetailResponseBean>() {
                    @Override
                    public void accept(AudioBookSecondDetailResponseBean audioBookSecondDetailResponseBean) throws Exception {

                        if (audioBookSecondDetailResponseBean == null || !audioBookSecondDetailResponseBean.isSuccess()) {
                            Logger2.d("_MUSIC_FlowContentService", "findSecondDetail accept failed");
                            return;
                        }
                        Logger2.d("_MUSIC_FlowContentService", "findSecondDetail accept success");
                        TtsPlayerManager ttsManager = TtsPlayerManager.getInstance();
                        AppContext.getInstance();
                        ttsManager.init(AppContext.getContext());
                        if (TtsPlayerManager.getInstance().isInitialized()) {
                            RecommendManager.getInstance().setSourceType(1);
                            RecommendManager.getInstance().setPlayTags(new String[]{"book",""});
                            RecommendManager.getInstance().playBook(audioBookSecondDetailResponseBean.getBook());
                        } else {
                            ToastUtil.show(R.string.m_tts_data_init);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecondDetail onError " + throwable.getMessage());

                    }
                });

        StatisticsReporter.reportItemClick("audiobook_item_click",item.getBook_name(),"100106","book",item.getBook_id(),"","0",tabName,EventIds.DEFAULT_PAGE);
    }


    @SuppressLint("CheckResult")
    private void clickRadioItem(final Message msg) {
        // Captured before the asynchronous work so the later callbacks reply to the client that
        // made this request.
        Messenger replyTo = msg.replyTo;
        final Bundle data = msg.getData();
        final ContentBandListInfo info = getContentBandListInfoFromBundle(data);
        if(info == null){
            Logger2.e("_MUSIC_FlowContentService","The params from sdk is wrong!");
            return;
        }

        boolean autoPlay = data.getBoolean("auto_play_by_sdk", false);
        boolean isForeground = data.getBoolean("content_area_foreground", false);
        if (isForeground) {
           BindLauncher.openAlbum(this,info.id,"radio",autoPlay,"ContentSdk");
        } else {
            if (!autoPlay) {
                return;
            }
            LikeSongRepository.getInstance().getRadioPrograms(AccountManager2.getInstance().getUserId(),info.id,info.sourceInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RadioProgramResponseBean>() {
                        @Override
                        public void accept(RadioProgramResponseBean responseBean) throws Exception {
                            if (responseBean != null && responseBean.isSuccess()) {
                                Logger2.d("_MUSIC_FlowContentService", "ProgramSubscriber accept success ");
                                RecommendManager.getInstance().setSourceType(1);
                                RecommendManager.getInstance().setPlayTags(new String[]{"radio",""});
                                List<RadioMediaBean> albumItemBeans = BeanUtils.convertRadioFeedList(
                                        responseBean.getShowList(),info.id,info.title,info.cover,
                                        "");
                                // The album is built with an empty from value, whereas
                                // RadioAlbumConsumer passes the clicked item's from. The current
                                // album is set before the play list replaces the old one.
                                BaseAlbumBean mBaseAlbum = AlbumBeanFactory.create(
                                        info.id,info.title,"",info.cover,"radio"
                                        );
                                CurrentAlbumManager.getInstance().setCurrentAlbum(mBaseAlbum);
                                PlayListManager2.getInstance().setPlayList(albumItemBeans);
                                PlayListManager2.getInstance().play(0);
                                Message result = buildResultMessage(0);
                                sendMessage(replyTo,result);
                            } else {
                                Logger2.d("_MUSIC_FlowContentService", "Radio response list is empty ");
                                Message result = buildResultMessage(-1);
                                sendMessage(replyTo,result);
                            }
                        }
                    }, new ErrorReplyConsumer(replyTo));
        }
    }





    @SuppressLint("CheckResult")
    private void fetchMusicTabs() {
        LikeSongRepository.getInstance()
                .getMusicTabs(AccountManager2.getInstance().getUserId(),"music")
                .subscribeOn(Schedulers.io())
                .map(new Function<MusicSecondResponseBean, String>() {
                    @Override
                    public String apply(MusicSecondResponseBean responseBean) throws Exception {
                        String json = JsonUtils.toJson(responseBean);
                        String randomKey = System.currentTimeMillis() + "";
                        return CacheUtils.save(json, randomKey);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws Exception {
                        broadcastMusicResult(key);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecond onError " + throwable.getMessage());
                        broadcastMusicResult("");
                    }
                });

    }

    /**
     * Handles 4002. A null response, or one without tabs, maps to "" without touching the cache,
     * so clients receive the same empty result as on a network error. Otherwise the saved result
     * is broadcast as 4402.
     */
    private void fetchRadioTabs() {
        LikeSongRepository.getInstance()
                .getRadioTabs(AccountManager2.getInstance().getUserId(),"radio")
                .subscribeOn(Schedulers.io())
                .map(new Function<RadioSecondResponseBean, String>() {
                    @Override
                    public String apply(RadioSecondResponseBean response) throws Exception {

                        if (response == null) {
                            Logger2.d("_MUSIC_FlowContentService", "findSecond accept failed");
                            return "";
                        }
                        if (response.getTabs() == null || response.getTabs().isEmpty()) {
                            Logger2.d("_MUSIC_FlowContentService", "findSecond accept failed");
                            return "";
                        }
                        Logger2.d("_MUSIC_FlowContentService", "findDetail accept success");
                        String json = JsonUtils.toJson(response);
                        String randomKey = System.currentTimeMillis() + "";
                        return CacheUtils.save(json, randomKey);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws Exception {
                        broadcastRadioResult(key);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecond onError " + throwable.getMessage());
                        broadcastRadioResult("");
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void fetchBookTabs() {
        LikeSongRepository.getInstance().getBookTabs(AccountManager2.getInstance().getUserId(),"book")
                .subscribeOn(Schedulers.io())
                .map(new Function<AudioBookSecondResponseBean, String>() {
                    @Override
                    public String apply(AudioBookSecondResponseBean responseBean) throws Exception {
                        String json = JsonUtils.toJson(responseBean);
                        String randomKey = System.currentTimeMillis() + "";
                        return CacheUtils.save(json, randomKey);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws Exception {
                        broadcastBookResult(key);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecond onError " + throwable.getMessage());
                        broadcastBookResult("");
                    }
                });
    }

    /**
     * Replies with what 4405, the result string and the requested count. With a replyTo, only that
     * client gets it. Without one, the message goes to every registered client and dead ones are
     * purged. sendSongSearchResult (4406) and sendProgramSearchResult (4407) follow the same rule.
     */
    private void sendSingerSearchResult(String key,int num,Messenger messenger){
        Message msg = Message.obtain();
        msg.what = 4405;
        Bundle bundle = new Bundle();
        bundle.putString("result", key);
        bundle.putInt("num", num);
        msg.setData(bundle);
        if (messenger != null) {
            sendMessage(messenger, msg);
        } else {
            for (Messenger messenger1 : clientMessengers) {
                sendMessage(messenger1, msg);
            }
            clearDeadMessengers();
        }
    }

    /**
     * Handles 4004 like fetchRadioTabs, broadcasting under 4404. On a thrown error the broadcast
     * carries null rather than an empty string, so clients reading "result" get null in that case.
     */
    private void fetchNewsTabs() {
        LikeSongRepository.getInstance().getNewsTabs(AccountManager2.getInstance().getUserId(),"news")
                .subscribeOn(Schedulers.io())
                .map(new Function<NewsSecondResponseBean, String>() {
                    @Override
                    public String apply(NewsSecondResponseBean response) throws Exception {
                        if (response == null) {
                            Logger2.d("_MUSIC_FlowContentService", "findSecond accept failed");
                            return "";
                        }
                        if (response.getTabs() == null || response.getTabs().isEmpty()) {
                            Logger2.d("_MUSIC_FlowContentService", "findSecond accept failed");
                            return "";
                        }
                        Logger2.d("_MUSIC_FlowContentService", "findSecond accept success");
                        String json = JsonUtils.toJson(response);
                        String randomKey = System.currentTimeMillis() + "";
                        return CacheUtils.save(json, randomKey);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws Exception {
                        broadcastNewsResult(key);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecond onError " + throwable.getMessage());
                        broadcastNewsResult(null);
                    }
                });
    }

    /**
     * Handles 4713. With autoPlay, ContentAreaManager.playNewsAlbum plays the album, and its
     * callback replies 0 or the error code it reports; in the foreground, a success also opens
     * MainActivity. Foreground without autoPlay only opens the news home page and sends no reply.
     * Background without autoPlay does nothing.
     */
    private void clickNewsItem(Message msg) {
        Messenger replyTo = msg.replyTo;
        final Bundle data = msg.getData();
        final ContentBandListInfo info = getContentBandListInfoFromBundle(data);
        if(info == null){
            Logger2.e("_MUSIC_FlowContentService","The params from sdk is not correct!");
            return;
        }

        boolean autoPlay = data.getBoolean("auto_play_by_sdk", false);
        boolean isForeground = data.getBoolean("content_area_foreground", false);
        Logger2.i("_MUSIC_FlowContentService", "clickRankMediaAlbum albumId:" + info.id +" mediaType:" + info.type + " autoPlay:" + autoPlay + " foreground："+isForeground + " sourceId："+info.sourceInfo);
        if (isForeground) {
            if(autoPlay) {
                ContentAreaManager.getInstance().playNewsAlbum(info, info.contentId, new ContentAreaManager.PlayCallback() {
                    @Override
                    public void onError(int errorCode) {
                        Message result = buildResultMessage(errorCode);
                        sendMessage(replyTo,result);
                    }

                    @Override
                    public void onSuccess() {
                        Message result = buildResultMessage(0);
                        sendMessage(replyTo,result);
                        //打开app
                        startMainActivityFromSdk(SEARCH_PROGRAM);
                    }
                });
            }else {
                ContentPageLauncher.openNewsHome(this, "content_sdk");
            }
        } else {
            if (autoPlay) {
                ContentAreaManager.getInstance().playNewsAlbum(info, info.contentId, new ContentAreaManager.PlayCallback() {
                    @Override
                    public void onError(int errorCode) {
                        Message result = buildResultMessage(errorCode);
                        sendMessage(replyTo,result);
                    }

                    @Override
                    public void onSuccess() {
                        Message result = buildResultMessage(0);
                        sendMessage(replyTo,result);
                    }
                });
            }
        }
    }

    private void sendSongSearchResult(String key, int num, Messenger messenger) {
        Message msg = Message.obtain();
        msg.what = 4406;
        Bundle bundle = new Bundle();
        bundle.putString("result", key);
        bundle.putInt("num", num);
        msg.setData(bundle);
        if (messenger != null) {
            sendMessage(messenger, msg);
        } else {
            for (Messenger messenger1 : clientMessengers) {
                sendMessage(messenger1, msg);
            }
            clearDeadMessengers();
        }
    }

    @SuppressLint("CheckResult")
    private void searchSongByName(final String songName, final int requestNum, final Messenger replyTo) {
        searchKeyword = songName;
        LikeSongRepository.getInstance().searchSong(AccountManager2.getInstance().getUserId(),songName, 0, requestNum)
                .subscribeOn(Schedulers.io())
                .map(new Function<SearchSongResponseBean, String>() {
                    @Override
                    public String apply(SearchSongResponseBean searchMusicResponse) throws Exception {
                        String json = JsonUtils.toJson(searchMusicResponse);
                        Logger2.d("_MUSIC_FlowContentService", " searchSongByName = " + json);
                        String id = songName + "_" + System.currentTimeMillis();
                        return CacheUtils.save(json, id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        sendSongSearchResult(s, requestNum, replyTo);
                        lastSearchResult = s;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecond onError " + throwable.getMessage());
                        sendSongSearchResult("", requestNum, replyTo);
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void fetchRecommendFeed(final String feedType) {
        final int pushId = PushManager2.getInstance().getPageIndex(feedType);
        LikeSongRepository.getInstance()
        .getRecommendFeed(AccountManager2.getInstance().getUserId(),feedType, pushId, 0)
                .subscribeOn(Schedulers.io())
                .map(new Function<FindRecommendResponseBean, String>() {
                    @Override
                    public String apply(FindRecommendResponseBean response) throws Exception {
                        String json = JsonUtils.toJson(response);
                        String key = System.currentTimeMillis() + "";
                        return CacheUtils.save(json, key);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws Exception {
                        PushManager2.getInstance().savePageIndex(pushId + 1, feedType);
                        broadcastRecommendResult(key);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        broadcastRecommendResult("");
                    }
                });
    }

    /**
     * 根据节目名搜索节目
     * @param programName
     * @param requestNum
     * @param replyTo
     */
    @SuppressLint("CheckResult")
    private void searchProgram(final String programName, final int requestNum, final Messenger replyTo){
        LikeSongRepository.getInstance().searchProgram(AccountManager2.getInstance().getUserId(),programName, 0,requestNum)
                .subscribeOn(Schedulers.io())
                .map(new Function<SearchProgramResponseBean, String>() {
                    @Override
                    public String apply(SearchProgramResponseBean bean) throws Exception {
                        String json = JsonUtils.toJson(bean);
                        Logger2.d("_MUSIC_FlowContentService", " searchProgram = " + json);
                        String id = programName + "_" + System.currentTimeMillis();
                        return CacheUtils.save(json, id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        sendProgramSearchResult(s,requestNum,replyTo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.d("_MUSIC_FlowContentService", "findSecond onError " + throwable.getMessage());
                        sendProgramSearchResult("",requestNum,replyTo);
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void clickBookItem(Message msg) {
        Messenger replyTo = msg.replyTo;
        final Bundle data = msg.getData();
        final ContentBandListInfo info = getContentBandListInfoFromBundle(data);
        if(info == null){
            Logger2.e("_MUSIC_FlowContentService","The params from sdk is wrong!");
            return;
        }
        boolean autoPlay = data.getBoolean("auto_play_by_sdk", false);
        boolean isForeground = data.getBoolean("content_area_foreground", false);
        if (isForeground) {
            BindLauncher.openAlbum(this,info.id,"book",autoPlay,"ContentSdk");
        }else{
            if(!autoPlay){
                return;
            }
            LikeSongRepository.getInstance().getBookDetail(AccountManager2.getInstance().getUserId(),info.id,info.sourceInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AudioBookSecondDetailResponseBean>() {
                        @Override
                        public void accept(AudioBookSecondDetailResponseBean audioBookSecondDetailResponseBean) throws Exception {

                            if (audioBookSecondDetailResponseBean == null || !audioBookSecondDetailResponseBean.isSuccess()) {
                                Logger2.d("_MUSIC_FlowContentService", "findSecondDetail accept failed");
                                Message result = buildResultMessage(-1);
                                sendMessage(replyTo,result);
                                return;
                            }
                            Logger2.d("_MUSIC_FlowContentService", "findSecondDetail accept success");
                            TtsPlayerManager ttsManager = TtsPlayerManager.getInstance();
                            AppContext.getInstance();
                            ttsManager.init(AppContext.getContext());
                            if (TtsPlayerManager.getInstance().isInitialized()) {
                                RecommendManager.getInstance().setSourceType(1);
                                RecommendManager.getInstance().setPlayTags(new String[]{"book",""});
                                RecommendManager.getInstance().playBook(audioBookSecondDetailResponseBean.getBook());
                                Message result = buildResultMessage(0);
                                sendMessage(replyTo,result);
                            } else {
                                ToastUtil.show(R.string.m_tts_data_init);
                            }
                        }
                    }, new ErrorReplyConsumer(replyTo));
        }
    }

    private void sendProgramSearchResult(String key,int num,Messenger messenger){
        Message msg = Message.obtain();
        msg.what = 4407;
        Bundle bundle = new Bundle();
        bundle.putString("result", key);
        bundle.putInt("num", num);
        msg.setData(bundle);
        if (messenger != null) {
            sendMessage(messenger, msg);
        } else {
            for (Messenger messenger1 : clientMessengers) {
                sendMessage(messenger1, msg);
            }
            clearDeadMessengers();
        }
    }

    @SuppressLint("CheckResult")
    private void clickBroadcastItem(Message msg) {
        Messenger replyTo = msg.replyTo;
        final Bundle data = msg.getData();
        final ContentBandListInfo info = getContentBandListInfoFromBundle(data);
        if(info == null){
            Logger2.e("_MUSIC_FlowContentService","The params from sdk is wrong!");
            return;
        }
        boolean autoPlay = data.getBoolean("auto_play_by_sdk", false);
        boolean isForeground = data.getBoolean("content_area_foreground", false);
        if(isForeground){
            if(autoPlay){
                LikeSongRepository.getInstance()
                        .getBroadcastPrograms(Integer.valueOf(info.id),"schedule","today", info.sourceInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BroadcastProgramListResponse>() {
                            @Override
                            public void accept(BroadcastProgramListResponse response) throws Exception {
                                Logger2.d("_MUSIC_FlowContentService", "play accept response: " + response);
                                if(response != null && response.isSuccess() && response.getProgramList() != null){
                                    BroadcastBean broadcastBean = new BroadcastBean();
                                    BroadcastPlayChecker checker = new BroadcastPlayChecker();
                                    broadcastBean.setPlayUrl(response.getPlayingProgramUrl());
                                    checker.play(broadcastBean,response,true,false);
                                    Message result = buildResultMessage(0);
                                    sendMessage(replyTo,result);
                                    // Only the foreground branch opens MainActivity once the
                                    // broadcast starts; the background branch below only replies.
                                    startMainActivityFromSdk(SEARCH_PROGRAM);
                                }else{
                                    Logger2.d("_MUSIC_FlowContentService", "Response list is empty" + response);
                                    Message result = buildResultMessage(-1);
                                    sendMessage(replyTo,result);
                                }
                            }
                        }, new ErrorReplyConsumer(replyTo));
            }else{
              ContentPageLauncher.openBroadcastHome(this, "content_sdk");
            }
        }else{
            if(autoPlay){
                LikeSongRepository.getInstance()
                        .getBroadcastPrograms(Integer.valueOf(info.id),"schedule","today", info.sourceInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BroadcastProgramListResponse>() {
                            @Override
                            public void accept(BroadcastProgramListResponse response) throws Exception {
                                Logger2.d("_MUSIC_FlowContentService", "play accept response: " + response);
                                if(response != null && response.isSuccess() && response.getProgramList() != null){
                                    BroadcastBean broadcastBean = new BroadcastBean();
                                    BroadcastPlayChecker checker = new BroadcastPlayChecker();
                                    broadcastBean.setPlayUrl(response.getPlayingProgramUrl());
                                    checker.play(broadcastBean,response,true,false);
                                    Message result = buildResultMessage(0);
                                    sendMessage(replyTo,result);
                                }else{
                                    Logger2.d("_MUSIC_FlowContentService", "Response list is empty" + response);
                                    Message result = buildResultMessage(-1);
                                    sendMessage(replyTo,result);
                                }
                            }
                        }, new ErrorReplyConsumer(replyTo));
            }

        }

    }

    /**
     * Handles 4711 and parses content_json inline with the same null rules as
     * getContentBandListInfoFromBundle. Foreground opens the album of info.type via BindLauncher
     * without a reply. Background with autoPlay plays it through ContentAreaManager.playMediaAlbum
     * and replies 0 or the callback's error code. Background without autoPlay does nothing.
     */
    private void clickRankMediaAlbum(Message msg) {
        Messenger replyTo = msg.replyTo;
        Bundle data = msg.getData();
        ContentBandListInfo info = null;
        try {
            String json = data.getString("content_json");
            if (!TextUtils.isEmpty(json)) {
                 info = JsonUtils.fromJson(json,ContentBandListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(info == null){
            Logger2.e("_MUSIC_FlowContentService","The params from sdk is wrong!");
            return;
        }

        boolean autoPlay = data.getBoolean("auto_play_by_sdk", false);
        boolean isForeground = data.getBoolean("content_area_foreground", false);
        Logger2.i("_MUSIC_FlowContentService", "clickRankMediaAlbum albumId:" + info.id +" mediaType:" + info.type + " autoPlay:" + autoPlay + " foreground："+isForeground + " sourceId："+info.sourceInfo);

        // An empty id or type drops the request after logging, with no reply to the caller.
        if(TextUtils.isEmpty(info.id) || TextUtils.isEmpty(info.type)){
            return;
        }

        if (isForeground) {
            BindLauncher.openAlbum(this,info.id,info.type,autoPlay,"ContentSdk");
        } else {
            if (!autoPlay) {
                return;
            }
            ContentAreaManager.getInstance().playMediaAlbum(info,info.contentId, new ContentAreaManager.PlayCallback() {
                @Override
                public void onError(int errorCode) {
                    Message result = buildResultMessage(errorCode);
                    sendMessage(replyTo,result);
                }

                @Override
                public void onSuccess() {
                    Message result = buildResultMessage(0);
                    sendMessage(replyTo,result);
                }
            });

        }

    }

    /**
     * Handles 4710 with the same parsing, checks and branches as clickRankMediaAlbum; only the log
     * text differs.
     */
    private void clickRecommendMediaAlbum(Message msg){
        Messenger replyTo = msg.replyTo;
        Bundle data = msg.getData();
         ContentBandListInfo info = null;
        try {
            String json = data.getString("content_json");
            if (!TextUtils.isEmpty(json)) {
                info = JsonUtils.fromJson(json, ContentBandListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(info == null){
            Logger2.e("_MUSIC_FlowContentService","The params from sdk is not correct!");
            return;
        }

        boolean autoPlay = data.getBoolean("auto_play_by_sdk", false);
        boolean isForeground = data.getBoolean("content_area_foreground", false);
        Logger2.i("_MUSIC_FlowContentService", "clickRecommendMediaAlbum albumId:" + info.id +" mediaType:" + info.type + " autoPlay:" + autoPlay + " foreground："+isForeground);

        if(TextUtils.isEmpty(info.id) || TextUtils.isEmpty(info.type)){
            return;
        }

        if (isForeground) {
            BindLauncher.openAlbum(this,info.id,info.type,autoPlay,"ContentSdk");
        } else {
            if (!autoPlay) {
                return;
            }
            ContentAreaManager.getInstance().playMediaAlbum(info,info.contentId, new ContentAreaManager.PlayCallback() {
                @Override
                public void onError(int errorCode) {
                    Message result = buildResultMessage(errorCode);
                    sendMessage(replyTo,result);
                }

                @Override
                public void onSuccess() {
                    Message result = buildResultMessage(0);
                    sendMessage(replyTo,result);
                }
            });

        }
    }

    /**
     * Sends a 5002 reply with the result string, falling back to every registered client when no
     * replyTo was given.
     */
    private void sendResultMessage(Messenger messenger, String result) {
        Message msg = Message.obtain();
        msg.what = 5002;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        if (messenger != null) {
            sendMessage(messenger, msg);
        } else {
            for (Messenger messenger1 : clientMessengers) {
                sendMessage(messenger1, msg);
            }
            clearDeadMessengers();
        }
    }

    /**
     * Handles 5001. Passes the client's bundle unchanged to ContentAreaManager.request and relays
     * whatever string comes back as a 5002 reply.
     */
    private void forwardBundleRequest(final Messenger messenger, Bundle bundle) {
        ContentAreaManager.getInstance().request(bundle, new ContentAreaManager.StringCallback() {
            @Override
            public void onResult(String s) {
                sendResultMessage(messenger, s);
            }
        });
    }


    /**
     * Handles 4008. Asks ContentAreaManager for the entry info of entry_serial_id and answers with
     * what 5004, carrying "result" on success or error_code -1 on failure. With a null replyTo,
     * sendMessage drops the answer.
     */
    private void fetchEntryInfo(final Messenger messenger,int serialId){
        ContentAreaManager.getInstance().getEntryInfo(new ContentAreaManager.ResultCallback(){
            @Override
            public void onResult(String result) {
                Message msg = Message.obtain();
                msg.what = 5004;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }

            @Override
            public void failed() {
                Message msg = Message.obtain();
                msg.what = 5004;
                Bundle bundle = new Bundle();
                bundle.putInt("error_code", -1);
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }
        },serialId);


    }

    /**
     * Handles 4708. Reports the click with the entry metadata, then opens the entry page for
     * entry_info_id; no reply is sent. A missing entry_info_index reads as 0.
     */
    private void clickEntryInfo(Message msg) {
        Bundle bundle = msg.getData();
        String entryId = bundle.getString("entry_info_id");
        int entryIndex = bundle.getInt("entry_info_index");
        String entryInfoName = bundle.getString("entry_info_name");
        String entrySourceInfo = bundle.getString("entry_source_info");
        Logger2.i("_MUSIC_FlowContentService", "clickEntryInfo:" + entryId);
        StatisticsReporter.reportEvent("contentsdk_entry_click", buildEntryParams(entrySourceInfo,entryIndex,entryInfoName,entryId));
        ContentPageLauncher.openEntryPage(this,entryId,"");
    }

    /**
     * Builds the statistics map with fixed page and area ids. entry_list_now is assembled by
     * concatenation without quoting: index 2, title "Top" and id "p7" give
     * {entry_index:2,entry_title:Top,entry_page_id:p7}.
     */
    private HashMap<String, String> buildEntryParams(String entrySourceInfo, int entryIndex, String entryInfoName, String entryId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("page_id", "qflow_contentsdk_001");
        param.put("area_serial_id", "21");
        param.put("entry_source_id", entrySourceInfo);
        param.put("entry_list_now", "{entry_index:" + entryIndex + ",entry_title:" + entryInfoName + ",entry_page_id:" + entryId + "}");
        return param;
    }

    /**
     * Delegates to ContentAreaManager.playContentArea and turns its callback into a reply of 0 or
     * the reported error code. With no replyTo nothing is sent, and unlike the search replies
     * there is no fallback to all clients.
     */
    private void playContentAreaItems(final String type,final int position,String ids,String sourceId,int areaCode,boolean isForeground,ContentAreaResponseBean response,final Messenger replyTo){
        Logger2.d("_MUSIC_FlowContentService", "playContentArea position: " + position + ", ids: " + ids);

        ContentAreaManager.getInstance().playContentArea(type, position, ids,sourceId,areaCode, isForeground,response,new ContentAreaManager.PlayCallback() {
            @Override
            public void onError(int errorCode) {
                if (replyTo != null) {
                    Message message = buildResultMessage(errorCode);
                    sendMessage(replyTo, message);
                }
            }

            @Override
            public void onSuccess() {
                if (replyTo != null) {
                    Message message = buildResultMessage(0);
                    sendMessage(replyTo, message);
                }
            }

        });
    }

    /**
     * Handles 4009 with a 4409 reply holding the login flag, nickname, avatar and, when any
     * services are known, a JSON array of per-service image, name, status and account names. An
     * empty service list leaves key_service_bind_info absent rather than sending an empty array.
     */
    private void sendLoginState(Messenger messenger){
        Message msg = new Message();
        msg.what = 4409;
        Bundle bundle = new Bundle();
        boolean isLogin = AccountManager2.getInstance().isLogin();
        String nickName = AccountManager2.getInstance().getNickName();
        String avatar = AccountManager2.getInstance().getAvatar();
        bundle.putBoolean("key_is_login", isLogin);
        bundle.putString("key_nick_name", nickName);
        bundle.putString("key_avatar", avatar);

        List<ServicesItemBean> list = BindStateManager.getInstance().getServices();

        if (!list.isEmpty()) {
            // status: 1 未授权, 2 授权过期, 31 微信已绑定, 32 QQ 已绑定, 11 微信过期未绑定, 4 绑定中
            JsonArray jsonArray = new JsonArray();

            for (ServicesItemBean itemBean : list) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("image", itemBean.getImage());
                jsonObject.addProperty("serviceName", itemBean.getName());

                // isNotRegistered is checked first. A bound service reports 2 if either expiry
                // flag is set, otherwise 31 when isWxBinded and 32 in every other bound case. An
                // unbound service tries 11, then 4, then falls back to 1. Example: bound with
                // isWxBinded and isQQExpire both set gives 2, not 31.
                if (itemBean.isNotRegistered()) {
                    jsonObject.addProperty("status", 1);
                } else if (itemBean.isBinded()) {
                    if (itemBean.isQQExpire() || itemBean.isWxExpire()) {
                        jsonObject.addProperty("status", 2);
                    } else {
                        if (itemBean.isWxBinded()) {
                            jsonObject.addProperty("status", 31);
                        } else {
                            jsonObject.addProperty("status", 32);
                        }
                    }
                } else {
                    if (itemBean.isWxExpireUnbind()) {
                        jsonObject.addProperty("status", 11);
                    } else if (itemBean.isBinding()) {
                        jsonObject.addProperty("status", 4);
                    } else {
                        jsonObject.addProperty("status", 1);
                    }
                }

                jsonObject.addProperty("userWXName", itemBean.getWxname());
                jsonObject.addProperty("userQQName", itemBean.getQqname());
                jsonArray.add(jsonObject);
            }

            bundle.putString("key_service_bind_info", jsonArray.toString());
        }

        msg.setData(bundle);
        sendMessage(messenger, msg);
    }

    /**
     * Packs only an int "result" into the bundle. what stays at 0 from Message.obtain, so every
     * play reply built here shares that code.
     */
    private Message buildResultMessage(int result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("result",result);
        message.setData(bundle);
        return message;
    }


    /**
     * Serves codes 4010 to 4015, each replying under the matching code 5005 to 5010 passed in as
     * what. An area code of 0, which is also the value when content_area_code is missing, returns
     * early with no reply. Success carries "result"; failure carries error_code -1.
     */
    private void fetchAreaAlbums(Message message, final int what) {
        final Messenger replyTo = message.replyTo;
        Bundle data = message.getData();
        int areaCode = data.getInt("content_area_code");
        if (areaCode == 0) {
            Logger2.i("_MUSIC_FlowContentService", "getRankMediaAlbums AreaCode == 0");
            return;
        }
        // what and replyTo are final so the anonymous callback can still use them after this
        // method has returned.
        ContentAreaManager.getInstance().getAreaAlbums(areaCode, new ContentAreaManager.ResultCallback() {
            @Override
            public void onResult(String result) {
                Message msg = Message.obtain();
                msg.what = what;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                sendMessage(replyTo, msg);
            }

            @Override
            public void failed() {
                Message msg = Message.obtain();
                msg.what = what;
                Bundle bundle = new Bundle();
                bundle.putInt("error_code", -1);
                msg.setData(bundle);
                sendMessage(replyTo, msg);
            }

        });
    }

    /**
     * Dispatch table for every request code. Each branch only starts the work and returns, since
     * the results arrive later on the main thread through the Rx or ContentAreaManager callbacks.
     * Codes not listed are ignored. 4702 and 4707 share one handler.
     */
    private class FlowMessageHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            int key = msg.what;
            switch (key) {
                // arg1 identifies the kind of connection; addConnection and removeConnection act
                // only when it is 1.
                case 3001:
                    Logger2.e("_MUSIC_FlowContentService", "CONNECTION_ADD");
                    addConnection(msg.arg1, msg.replyTo);
                    break;
                case 3002:
                    Logger2.e("_MUSIC_FlowContentService", "CONNECTION_REMOVE");
                    removeConnection(msg.arg1, msg.replyTo);
                    break;
                case 4701:
                    clickMusicItem(msg.getData());
                    break;
                case 4702:
                    clickRadioAlbumItem(msg.getData());
                    break;
                case 4707:
                    clickRadioAlbumItem(msg.getData());
                    break;
                case 4703:
                    clickAudioBookItem(msg.getData());
                    break;
                case 4706:
                    clickSingerItem(msg.getData());
                    break;
                case 4704:
                    clickNewsTabItem(msg.getData());
                    break;
                case 4705:
                    clickSearchSongByName(msg.getData());
                    break;
                case 5003:
                    playContentAreaFromMessage(msg);
                    break;
                case 4700:
                    clickRecommendItem(msg.getData());
                    break;
                case 4000:
                    fetchRecommendFeed("rec");
                    break;
                case 4001:
                    fetchMusicTabs();
                    break;
                case 4002:
                    fetchRadioTabs();
                    break;
                case 4004:
                    fetchNewsTabs();
                    break;
                case 4003:
                    fetchBookTabs();
                    break;
                case 4005:
                    // A missing num reads as 0 and is passed unchanged to the repository as the
                    // requested count.
                    Bundle bundle = msg.getData();
                    String name = bundle.getString("song_name");
                    int requestNum = bundle.getInt("num");
                    searchSongByName(name, requestNum, msg.replyTo);
                    break;
                case 4006:
                    Bundle data = msg.getData();
                    String singer = data.getString("singer_name");
                    int num = data.getInt("num");
                    searchSongBySinger(singer,num, msg.replyTo);
                    break;
                case 4007:
                    Bundle programBundle = msg.getData();
                    String programName = programBundle.getString("program_name");
                    int programRequestNum = programBundle.getInt("num");
                    searchProgram(programName, programRequestNum, msg.replyTo);
                    break;
                case 4008:{
                    Logger2.i("_MUSIC_FlowContentService", "GET_ENTRY_INFO");
                    Bundle entryBundle = msg.getData();
                    int serialId = entryBundle.getInt("entry_serial_id");
                    fetchEntryInfo(msg.replyTo, serialId);
                    break;
                }
                case 5001:
                    forwardBundleRequest(msg.replyTo, msg.getData());
                    break;
                case 4009:
                    Logger2.i("_MUSIC_FlowContentService", "GET_LOGIN_STATE");
                    sendLoginState(msg.replyTo);
                    break;
                case 4010:
                    Logger2.i("_MUSIC_FlowContentService", "GET_RECOMMEND_MEDIA_ALBUMS");
                    fetchAreaAlbums(msg, 5005);
                    break;
                case 4011:
                    Logger2.i("_MUSIC_FlowContentService", "GET_RANK_MEDIA_ALBUMS");
                    fetchAreaAlbums(msg, 5006);
                    break;
                case 4012:
                    Logger2.i("_MUSIC_FlowContentService", "GET_RADIO_ALBUMS");
                    fetchAreaAlbums(msg, 5007);
                    break;
                case 4013:
                    Logger2.i("_MUSIC_FlowContentService", "GET_NEWS_LIST");
                    fetchAreaAlbums(msg, 5008);
                    break;
                case 4014:
                    Logger2.i("_MUSIC_FlowContentService", "GET_BROADCAST_LIST");
                    fetchAreaAlbums(msg, 5009);
                    break;
                case 4015:
                    Logger2.i("_MUSIC_FlowContentService", "GET_BOOKS_LIST");
                    fetchAreaAlbums(msg, 5010);
                    break;
                case 4712:
                    Logger2.i("_MUSIC_FlowContentService", "CLICK_RADIO_ITEM");
                    clickRadioItem(msg);
                    break;
                case 4713:
                    Logger2.i("_MUSIC_FlowContentService", "CLICK_NEWS_ITEM");
                    clickNewsItem(msg);
                    break;
                case 4715:
                    Logger2.i("_MUSIC_FlowContentService", "CLICK_BOOK_ITEM");
                    clickBookItem(msg);
                    break;
                case 4711:
                    Logger2.i("_MUSIC_FlowContentService", "CLICK_RANK_MEDIA_ALBUM");
                    clickRankMediaAlbum(msg);
                    break;
                case 4710:
                    Logger2.i("_MUSIC_FlowContentService", "CLICK_RECOMMEND_MEDIA_ALBUM");
                    clickRecommendMediaAlbum(msg);
                    break;
                case 4714:
                    Logger2.i("_MUSIC_FlowContentService", "CLICK_BROADCAST_ITEM");
                    clickBroadcastItem(msg);
                    break;
                case 4708:
                    Logger2.i("_MUSIC_FlowContentService", "CLICK_ENTRY_INFO");
                    clickEntryInfo(msg);
                    break;
            }
        }
    }

    /**
     * 根据关键词搜索到点击item后播放
     *
     */
    private class SongSearchConsumer implements Consumer<SearchSongResponseBean> {
        private int songIndex = 0;

        public SongSearchConsumer(int songIndex) {
            this.songIndex = songIndex;
        }

        @Override
        public void accept(SearchSongResponseBean response) throws Exception {
            if (response == null || !response.isSuccess()) {
                Logger2.d("_MUSIC_FlowContentService", "MusicsSearchConsumer accept fail");
                ToastUtil2.show(FlowContentService.this, getString(R.string.m_get_fail));
                return;
            }

            Logger2.d("_MUSIC_FlowContentService", "MusicsSearchConsumer accept success");

            List<BaseSongItemBean> list = response.getSonglist();
            // The filtered list is computed before the index check, from the same song list that
            // the index is validated against.
            List<BaseSongItemBean> filterList = BeanUtils.filterUnplayableMusic(response.getSonglist());


            if (songIndex < 0 || songIndex >= list.size()) {
                // A negative or too-large index stops here with only a log line: no toast and no
                // reply.
                Logger2.d("_MUSIC_FlowContentService", "index out of bounds");
                return;
            }
            BaseSongItemBean current = list.get(songIndex);
            // An unplayable pick is not swapped for a neighbouring song; the click simply does
            // nothing.
            if (!current.isPlayable()) {
                Logger2.d("_MUSIC_FlowContentService", "Current index is unplayable" + current.getUnplayableCode());
                return;
            }
            Logger2.d("_MUSIC_FlowContentService", "play current item.");

            // indexOf finds the chosen song in filterList by equals. The field is overwritten
            // here, so each subscription needs its own consumer instance, as both callers create.
            songIndex = filterList.indexOf(current);
            RecommendManager.getInstance().setSourceType(1);
            RecommendManager.getInstance().setPlayTags(new String[]{"music",""});
            // setPlayList runs before play so the remapped index refers to the new list rather
            // than the previous one.
            PlayListManager2.getInstance().setPlayList(filterList);
            PlayListManager2.getInstance().play(songIndex);
            startMainActivityFrom(SEARCH_BY_SONG_NAME);
        }
    }

    /**
     * 根据点击 item 播放收听节目单
     *
     */
    private class RadioAlbumConsumer implements Consumer<RadioProgramResponseBean> {

        private String albumId;
        private String albumName;
        private String albumCover;
        private String albumFrom;

        public RadioAlbumConsumer(String id, String name, String cover, String from) {
            this.albumId = id;
            this.albumName = name;
            this.albumCover = cover;
            this.albumFrom = from;
        }

        @Override
        public void accept(RadioProgramResponseBean responseBean) {
            if (responseBean == null || !responseBean.isSuccess()) {
                Logger2.d("_MUSIC_FlowContentService", "ProgramSubscriber accept failed");
                return;
            }
            Logger2.d("_MUSIC_FlowContentService", "ProgramSubscriber accept success ");
            RecommendManager.getInstance().setSourceType(1);
            RecommendManager.getInstance().setPlayTags(new String[]{"radio",""});
            List<RadioMediaBean> albumItemBeans = BeanUtils.convertRadioFeedList(
                    responseBean.getShowList(),albumId,albumName, albumCover,albumFrom
                    );
            BaseAlbumBean mBaseAlbum = AlbumBeanFactory.create(
                    this.albumId,this.albumName,this.albumFrom,this.albumCover,"radio"
                    );
            CurrentAlbumManager.getInstance().setCurrentAlbum(mBaseAlbum);
            PlayListManager2.getInstance().setPlayList(albumItemBeans);
            PlayListManager2.getInstance().play(0);
            startMainActivityFromSdk(SEARCH_PROGRAM);
        }
    }

    /**
     * Replaces the play list with the detail's songs and plays from index 0 under music tags. A
     * null or unsuccessful response only logs and leaves the current play list alone.
     */
    private class MusicDetailConsumer implements Consumer<MusicSecondDetailResponseBean> {

        @Override
        public void accept(MusicSecondDetailResponseBean response) throws Exception {
            if (response == null || !response.isSuccess()) {
                Logger2.d("_MUSIC_FlowContentService", "MusicsDetailConsumer accept fail");
                return;
            }
            Logger2.d("_MUSIC_FlowContentService", "MusicsDetailConsumer accept success");
            RecommendManager.getInstance().setSourceType(1);
            RecommendManager.getInstance().setPlayTags(new String[]{"music",""});
            PlayListManager2.getInstance().setPlayList(response.getSongList());
            PlayListManager2.getInstance().play(0);
        }
    }

    /**
     * Error path shared by the SDK play requests. A Retrofit HttpException, raised for a non-2xx
     * HTTP response, replies -2. Any other throwable, such as a network IOException or a parse
     * failure, replies -6. With a null replyTo nothing is sent.
     */
    private class ErrorReplyConsumer implements Consumer<Throwable>{
        private Messenger replyTo;

        public ErrorReplyConsumer(Messenger messenger) {
            this.replyTo = messenger;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {

            Message result;
            if(throwable instanceof  HttpException){
                result = buildResultMessage(-2);
            }else{
                result = buildResultMessage(-6);
            }
            sendMessage(replyTo,result);
        }
    }
}
