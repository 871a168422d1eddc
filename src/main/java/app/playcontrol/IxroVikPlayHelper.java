/*
 * A process-wide singleton that fronts the player object taken from ServiceLocator.getConfig and
 * adds chapter paging for book playback. fetchMoreChapters checks the play position, requests the
 * next batch from BookApi and passes a non-empty batch to checkChargeAndInsert. That method runs a
 * charge request and, if the list end has not moved, inserts the batch into the play list and
 * stores it. The loading flag blocks overlapping fetches until notifyListener resets it, and
 * lastChapterId records the chapter the fetch started from. Results go out through MessageBus
 * under CHAPTER_PLAY with codes 200, 1000 or 10054.
 */
package app.playcontrol;

import android.app.Activity;
import android.util.Log;

import app.alberia.AlbeRia;
import app.book.params.NearChargeParam;
import app.charge.AbstractChapterCharge;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.playback3.ActivityTracker;
import app.player5.ServiceHub;
import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;
import daldaro.ChapterPlayCallback;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import service.ServiceLocator;

import java.util.List;

public class IxroVikPlayHelper {

    /**
     * Created when the class loads. The private constructor binds player once, so every accessor
     * uses that same object.
     */
    private static IxroVikPlayHelper INSTANCE = new IxroVikPlayHelper();

    private AlbeRia player;

    private final String TAG="IxroVikPlayHelper";


    /**
     * Set just before the chapter request in fetchMoreChapters and reset only in notifyListener.
     */
    private boolean loading=false;

    /**
     * mRid of the list's last chapter when the fetch began; isLastChapter compares it with the
     * list end later.
     */
    private long lastChapterId;

    // Whether the chapter last requested is still the end of the play list
    private boolean isLastChapter()
    {
        List<ChapterBean> beanList=getChapterList();
        boolean ret=true;
        try {
            // A null or empty list throws here, and the catch leaves ret true, so a missing list
            // counts as unchanged.
            ret=lastChapterId==beanList.get(beanList.size()-1).mRid;
        }catch (Exception e)
        {

        }
        return ret;
    }


    private void notifyListener(final boolean append,final List<ChapterBean> beans,final int code)
    {

                MessageBus.getInstance().subscribe(MessageType.CHAPTER_PLAY, new MessageBus.TypedCallback<ChapterPlayCallback>() {
                    @Override
                    public void call() {
                        ob.onChaptersLoaded(append, beans, code);
                    }
                });
        // Resetting here lets the next fetchMoreChapters start a new request.
        loading=false;

    }

    public void checkChargeAndInsert(final boolean insert, final boolean append, final BookBean bookBean, final List<ChapterBean> chapterBeans)
    {

        ChargeUtil.requestCharge(new AbstractChapterCharge(bookBean,chapterBeans) {


            @Override
            public void onError(PlayDelegate.ErrorCode errorCode) {

                // Only the not-logged-in error leads to a login dialog, and only when a top
                // activity exists.
                if (errorCode == PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                    Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                    if (topActivity != null)
                    {
                        DialogUtils.showLoginDialog(topActivity);

                    }
                }

            }




            @Override
            public void onStart() {
                Log.e("alexPay","netFailed");
                // Reports code 10054 together with the fetched batch.
                notifyListener(append,chapterBeans,10054);
            }

            @Override
            public void onSuccess(List<ChapterBean> beanList) {
                Log.e("alexPay","resueme");

                    List<ChapterBean> beans=IxroVikPlayHelper.getInstance().getChapterList();
                    // If the list end changed since the fetch began, the batch is dropped and no
                    // listener is notified.
                    if (isLastChapter()) {
                            if (insert) {
                                Log.e(TAG, "往播放列表插入" );
                                // Example: list [a,b] with batch [c,d] becomes [a,b,c,d] when
                                // appending, and [c,d,a,b] otherwise.
                                if (append) beans.addAll(chapterBeans);
                                else beans.addAll(0, chapterBeans);

                                ServiceLocator.getStore().updateChapters(beans, true);
                            }
                        notifyListener(append,chapterBeans,200);
                    }
            }

            @Override
            public void onChaptersReady(List<ChapterBean> beans) {

            }
        }, false);
    }



    public void continuePlayFrom(String from)
    {
        LogManager.debug(TAG, "continuePlay-from:" + from);
        // Marks book playback as on and pauses both network services before the player continues.
        ServiceLocator.getStore().setBookPlaying(true);
        ServiceHub.getNetworkInfo().pause();
        ServiceHub.getNetworkState().pause();
        player.continuePlay();
    }


    public void startPlay(BookBean bookBean,List<ChapterBean> chapterBeans, int position, int pos){
        // Mode 4 marks book playback; release checks for it before stopping the player.
        PlayerStateManager.getInstance().getPlayerState().setPlayMode(4);

        ServiceLocator.getConfig().play(bookBean, chapterBeans, position, pos);

          ServiceLocator.getStore().setBookPlaying(true);
    }



    public void release()
    {
        PlayerState curPlayState = PlayerStateManager.getInstance().getPlayerState();
        LogManager.debug(TAG, "release-curPlayState:" + curPlayState);
        // Play mode 4 is book playback
        if (curPlayState != null && curPlayState.getPlayMode() == 4) {
            LogManager.debug(TAG, "release-curPlayState-isBook-stop");
            player.stop();
            ServiceLocator.getStore().setBookPlaying(false);

        } else {
            LogManager.debug(TAG, "release-curPlayState-no-book");
        }
    }


    public void fetchMoreChapters(final boolean append)
    {
        // A call made while a fetch is running reports code 1000 with no chapters and starts no
        // request.
        if(loading) {
            LogManager.info(TAG, "other check instance is running");
            MessageBus.getInstance().subscribe(MessageType.CHAPTER_PLAY, new MessageBus.TypedCallback<ChapterPlayCallback>() {
                @Override
                public void call() {
                    ob.onChaptersLoaded(append, null, 1000);
                }
            });
            return;
        }
        final BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
        List<ChapterBean> chapterList = IxroVikPlayHelper.getInstance().getChapterList();
        // Reuses chapterList; a null list counts as size 0 and is caught by the check below.
        int curBookSize=chapterList==null?0:chapterList.size();
        int curPlayPos = IxroVikPlayHelper.getInstance().getPlayPosition();

        if (book == null || chapterList == null || curBookSize <= 0) {
            notifyListener(append,null,1000);
            return;
        }
        LogManager.info(TAG, "now play pos is " + curPlayPos + " total is " + curBookSize);
        // More chapters are only loaded within the last 10 of the list
        if (curPlayPos <= curBookSize - 10) {
            LogManager.info(TAG, "now play pos is " + curPlayPos + " total is " + curBookSize);
            return;
        }

        ChapterBean lastPlayableChapter = chapterList.get(0);
        // The last chapter's mRid becomes lastChapterId and also goes into the request params.
        ChapterBean lastPlayableChapter2 = chapterList.get(curBookSize - 1);

        loading=true;
        NearChargeParam Param = new NearChargeParam();
        // The page index, book id and token are fixed values; only the user id field changes,
        // carrying the last chapter's mRid.
        Param.setPageIndex(3);
        Param.setUserId(String.valueOf(lastPlayableChapter2.mRid));
        Param.setBookId(50);
        Param.setToken(String.valueOf(1));
        lastChapterId=lastPlayableChapter2.mRid;
        BookApi.getChapterInfo(Param, new Callback<ChapterListInfo>() {
            @Override
            public void onResult(ErrorInfo errorInfo, ChapterListInfo info) {

                // Success needs info, a chapter list and code 200. An empty list then reports
                // 1000, and any other outcome reports 10054.
                if (info!=null&&info.getChapterBeans()!=null&&errorInfo.code== 200) {
                    if(info.getChapterBeans().size()>0) {
                        checkChargeAndInsert(true, append,book, info.getChapterBeans());
                    }else
                    {
                        notifyListener(append,null,1000);
                    }

                }else
                {
                    notifyListener(append,null,10054);
                }

            }
        });
    }

    public static IxroVikPlayHelper getInstance(){
        return INSTANCE;
    }


    public BookBean getCurrentBook(){
        return player.getBook();
    }


    public int getCurrentIndex(){
        return player.getPosition();
    }

    public int getPlayPosition(){
        return player.getChapterIndex();
    }

    public int getBufferPosition(){
        return player.getChapterCount();
    }


    public int getDuration(){
        return player.getDuration();
    }


    public ChapterBean getCurrentChapter(){
      return   player.getCurrentChapter();
    }

    public List<ChapterBean> getChapterList(){
        return player.getChapterList();
    }


    public PlayProxy.Status getPlayStatus(){
        return player.getStatus();
    }




    public float getPlaySpeed(){
        return player.getSpeed();
    }


    public void pausePlay(){
        player.pause();
    }

    public void resumePlay(){
        player.isLoading();
    }

    public void playNext(){
        player.isPlaying();
    }

    public boolean seekTo(int duration){
      return player.seek(duration);
    }

    public void setPlaySpeed(float speed){
        player.setSpeed(speed);
    }

    public void stopPlay(){
        player.stop();
    }

    private IxroVikPlayHelper(){
        // Runs once when INSTANCE is created, so player is fixed at class load.
        if(player==null){
            player=ServiceLocator.getConfig();
        }
    }




}
