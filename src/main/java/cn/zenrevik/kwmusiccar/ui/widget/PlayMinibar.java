/*
 * Implements a mini playback bar that shows the current playlist item's cover, title, author line,
 * progress and buffering state, with play/pause, previous, next and like buttons that drive the
 * shared PlayerController2 and PlayListManager2 instances. It registers its playlist, player,
 * favorite, skin, network and EventBus listeners in onAttachedToWindow and removes them in
 * onDetachedFromWindow, so it receives updates only while attached. Most updates go through
 * refreshMinibarInfo, which rebuilds the texts, icons and like button from the current item. It
 * also shows IqtMessage bubbles from EventBus, either above the like button or centred over the
 * bar. A bubble is shown only when the host activity reports the home page, and each one is
 * reported as executed, replaced, clicked or timed out.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.manager.AccountManager2;
import cn.zenrevik.kwmusiccar.manager.PlayListManager2;
import cn.zenrevik.kwmusiccar.manager.SkipAvailability;
import cn.zenrevik.kwmusiccar.bubble.ActivityMsgFeedback;
import cn.zenrevik.kwmusiccar.bubble.HomeBubblePopupWindow;
import cn.zenrevik.kwmusiccar.bubble.IqtMessage;
import cn.zenrevik.kwmusiccar.bubble.IqtMessageLocation;
import cn.zenrevik.kwmusiccar.bubble.IqtMsgBox;
import cn.zenrevik.kwmusiccar.image.ImageLoader;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.push.ActivityMsgStatus;
import cn.zenrevik.kwmusiccar.report.StatisticsReporter;
import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.favor.FavorListener;
import cn.zenrevik.kwmusiccar.favor.FavorManager;
import cn.zenrevik.kwmusiccar.event.FinderVisibilityEvent;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.widget.pager.PageIndexStore;
import cn.zenrevik.kwmusiccar.ui.widget.player.PlayPageStats;
import cn.zenrevik.kwmusiccar.ui.widget.player.PlayerProgressView;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.DurationFormatter;
import cn.zenrevik.kwmusiccar.utils.KeyboardUtil;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.network.NetworkMonitor;
import cn.zenrevik.kwmusiccar.utils.network.NetworkStatusListener;
import cn.zenrevik.kwmusiccar.device.DeviceInfo;
import com.tencent.wecar.utils.ScreenUtils2;
import com.tencent.wecar.skin.loader.SkinManager;
import com.tencent.wecar.skin.res.SkinResources;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 迷你播放条
 */
public class PlayMinibar extends ConstraintLayout implements SkinManager.SkinChangeListener {

    private static final String TAG = "PlayMinibar";

    /**
     * Context passed to the constructor; the layout inflater and the drawables for the liked state
     * are taken from it.
     */
    private Context context;

    private TextView singerNameText;
    private TextView songNameText;
    private PlayerProgressView progressView;
    private ImageView coverImage;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView likeButton;
    private ProgressBar bufferingBar;
    /**
     * Bubble last fetched by prepareSubscribeBubble or prepareWholeBubble; the
     * FinderVisibilityEvent handler also uses it to hide and restore that bubble.
     */
    private HomeBubblePopupWindow homeBubble;
    /**
     * Host activity whose fragment back stack decides whether the home page is showing; it is null
     * until setActivity is called.
     */
    private FragmentActivity activity;

    /**
     * Identity of the item seen at the last index change; isSameAsLastItem reads and updates these
     * two fields so the progress bar is reset only when the item really changes.
     */
    private String lastItemType;
    private String lastItemId;
    /**
     * Time of the last accepted click on each button, from SystemClock.elapsedRealtime; these
     * times are used only to debounce clicks while a book is playing, and 0 means no click has
     * been recorded yet.
     */
    private long lastPlayClickTime = 0;
    private long lastPrevClickTime = 0;
    private long lastNextClickTime = 0;

    /**
     * Delegates to the two-argument constructor, which already stores the context and inflates the
     * views.
     */
    public PlayMinibar(Context context) {
        this(context, null);
        this.context = context;
    }

    public PlayMinibar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates one of two layouts, binds the child views, seeds the buffering spinner and progress
     * from the player's current state so the bar is correct before any callback arrives, and wires
     * the four button click handlers. getContext() is cast to Activity, so the view must be
     * created with an Activity context.
     */
    private void initViews() {
        int layoutId = R.layout.m_fragment_find_minibar;
        if (ScreenUtils2.isLongScreen((Activity) getContext())) {
            layoutId = R.layout.long_fragment_find_minibar;
        }
        LayoutInflater.from(context).inflate(layoutId, this);
        likeButton = findViewById(R.id.minibar_like);
        playButton = findViewById(R.id.minibar_play_bar_pause);
        nextButton = findViewById(R.id.minibar_play_bar_next);
        prevButton = findViewById(R.id.minibar_play_bar_pre);
        singerNameText = findViewById(R.id.minibar_singer_name_text);
        songNameText = findViewById(R.id.minibar_song_name_text);
        coverImage = findViewById(R.id.minibar_play_media_image);
        progressView = findViewById(R.id.finder_play_progress_bar);
        bufferingBar = findViewById(R.id.minibar_play_buffering);
        if (PlayerController2.getInstance().isBuffering()) {
            bufferingBar.setVisibility(VISIBLE);
        } else {
            bufferingBar.setVisibility(GONE);
        }
        // Progress is scaled into the progress view's own maximum from the player's position and
        // duration, the same computation updateProgress uses later.
        int progress = KeyboardUtil.calculateProgress(PlayerController2.getInstance().getCurrentPosition(),
                PlayerController2.getInstance().getDuration(), progressView.getMaxProgress());
        progressView.setProgress(progress);
        refreshMinibarInfo();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.d(TAG, "mPlayImage onClick()");
                BaseMediaBean item = PlayListManager2.getInstance().getCurrentItem();
                // Only book items are debounced: a click within 1000 ms of the last accepted click
                // is dropped. A dropped click does not move the timestamp, so with an accepted
                // click at 5000 ms, a click at 5600 ms is ignored and one at 6100 ms goes through.
                if (item != null && "book".equals(item.getItemType())) {
                    // elapsedRealtime is monotonic, so changes to the wall clock cannot block or
                    // release a click.
                    long clickTime = SystemClock.elapsedRealtime();
                    if ((clickTime - lastPlayClickTime) < 1000L) {
                        Logger2.d(TAG, "mPlayImage onClick gap < 1000, return");
                        return;
                    }
                    lastPlayClickTime = clickTime;
                }
                // The player's live state decides the action rather than the icon, so a stale icon
                // cannot send the wrong command; the content description is updated to match.
                if (!PlayerController2.getInstance().isPlaying()) {
                    playClick(view);
                    PlayPageStats.report("playpage_play");
                    view.setContentDescription(getContext().getString(R.string.desc_state_play));
                } else {
                    pauseClick(view);
                    PlayPageStats.report("playpage_suspend");
                    view.setContentDescription(getContext().getString(R.string.desc_state_pause));
                }
            }
        });

        // Next and previous use the same 1000 ms book debounce as play, each with its own
        // timestamp, so a quick next followed by a quick previous is still accepted.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.d(TAG, "mNextImage onClick");
                BaseMediaBean item = PlayListManager2.getInstance().getCurrentItem();
                if (item != null && "book".equals(item.getItemType())) {
                    long clickTime = SystemClock.elapsedRealtime();
                    if ((clickTime - lastNextClickTime) < 1000L) {
                        Logger2.d(TAG, "mNextImage onClick gap < 1000, return");
                        return;
                    }
                    lastNextClickTime = clickTime;
                }
                playNext();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.d(TAG, "mPrevImage onClick");
                BaseMediaBean item = PlayListManager2.getInstance().getCurrentItem();
                if (item != null && "book".equals(item.getItemType())) {
                    long clickTime = SystemClock.elapsedRealtime();
                    if ((clickTime - lastPrevClickTime) < 1000L) {
                        Logger2.d(TAG, "mPrevImage onClick gap < 1000, return");
                        return;
                    }
                    lastPrevClickTime = clickTime;
                }
                playPrevious();
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.d(TAG, "like button clicked");
                toggleLike();
            }
        });

    }

    /**
     * Returns the bar to its empty state when the playlist becomes empty: default cover, app
     * slogan and name as texts, a hidden like button, all three transport buttons disabled and
     * zero progress.
     */
    private void resetMinibar() {
        coverImage.setImageDrawable(
                SkinResources.getDrawable(R.drawable.minibar_default_icon));
        songNameText.setText(R.string.app_slogan);
        singerNameText.setText(R.string.app_name);
        likeButton.setVisibility(INVISIBLE);
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        playButton.setEnabled(false);
        //初始化播放进度条进度为零
        progressView.setProgress(0);
    }

    /**
     * Mirrors player events into the bar: the spinner follows buffering, errors revert the icon to
     * play, and each play state change flips the icon and description and then refreshes the whole
     * bar.
     */
    private PlayerController2.PlaybackListener playerListener = new PlayerController2.PlaybackListener() {
        @Override
        public void onBufferingStart() {
            bufferingBar.setVisibility(VISIBLE);
        }

        @Override
        public void onBufferingEnd() {
            bufferingBar.setVisibility(GONE);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger2.d(TAG, "mOnPlayListener onError code: " + errorCode + ", msg: " + errorMsg);
            playButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_minibar_play));
        }

        @Override
        public void play(boolean playing) {
            Logger2.d(TAG, "mOnPlayListener play flag: " + playing);
            if (playing) {
                playButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_minibar_pause));
                playButton.setContentDescription(getContext().getString(R.string.desc_state_play));
            } else {
                playButton.setImageDrawable(
                        SkinResources.getDrawable(R.drawable.ic_minibar_play));
                playButton.setContentDescription(getContext().getString(R.string.desc_state_pause));
            }
            refreshMinibarInfo();
        }

        @Override
        public void updateProgress(long currentPosition, long duration) {
            // Called for each progress update; position and duration are rescaled to the progress
            // view's maximum on every call.
            progressView.setProgress(KeyboardUtil
                    .calculateProgress(currentPosition, duration, progressView.getMaxProgress()));
        }
    };

    /**
     * Favorite changes update the like icon for the matching item, and a refreshed favorite list
     * re-evaluates the transport buttons; the result callback is ignored.
     */
    FavorListener favoriteListener = new FavorListener() {
        @Override
        public void onFavorStateChanged(boolean update, String songIds) {
            updateLikeState(update, songIds);
        }

        @Override
        public void onFavorResult(boolean result) {
        }

        @Override
        public void onFavorListUpdated() {
            refreshButtonState();
        }
    };

    /**
     * Sets the initial play icon (pause while playing, the disabled icon when the playlist is
     * empty, otherwise play) and then registers every listener. Each registration has a matching
     * removal in onDetachedFromWindow; EventBus rejects a second register of the same subscriber,
     * so the two calls must stay paired.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (PlayerController2.getInstance().isPlaying()) {
            playButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_minibar_pause));
        } else {
            if (PlayListManager2.getInstance().getPlayList().isEmpty()) {
                playButton.setImageDrawable(
                        SkinResources.getDrawable(R.drawable.ic_play_bar_play_disable));
            } else {
                playButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_minibar_play));
            }
        }
        PlayListManager2.getInstance().addQueueListener(playlistListener);
        PlayerController2.getInstance().addPlaybackListener(playerListener);
        FavorManager.getInstance().addFavorListener(favoriteListener);
        EventBus.getDefault().register(this);
        SkinManager.getInstance().addSkinChangeListener(this);
        NetworkMonitor.getInstance().addListener(networkListener);
        refreshButtonState();
    }

    /**
     * Enables or disables the transport buttons from the playlist's state; it also runs on attach
     * and on favorite list updates.
     */
    public void refreshButtonState() {
        int sourceType = PlayListManager2.getInstance().getCurrentIndex();
        updatePrevNextButtons(sourceType);
        // This runs after updatePrevNextButtons, which always enables play, so the order matters:
        // the play button ends up enabled only when the current index is zero or above, that is,
        // when an item is selected.
        boolean enable = PlayListManager2.getInstance().getCurrentIndex() >= 0;
        playButton.setEnabled(enable);
    }

    /**
     * Keeps the buttons and the info in step with the playlist: an empty list resets the bar,
     * additions and list changes recompute the buttons, and an index change also refreshes the
     * info and may reset the progress.
     */
    private PlayListManager2.MediaQueueListener playlistListener = new PlayListManager2.MediaQueueListener() {
        @Override
        public void onListChanged(List<? extends BaseMediaBean> items) {
            Logger2.d(TAG, "onListChanged isEmpty: " + items.isEmpty());
            if (items.isEmpty()) {
                // 当播放列表为空时，需要重置miniBar
                resetMinibar();
            } else {
                int type = PlayListManager2.getInstance().getCurrentIndex();
                updatePrevNextButtons(type);
            }
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> items, int sourceType) {
            Logger2.d(TAG, "onListAdded ");
            int type = PlayListManager2.getInstance().getCurrentIndex();
            updatePrevNextButtons(type);
        }

        @Override
        public void uploadProgress(BaseMediaBean item, long progress) {

        }

        @Override
        public void onIndexChanged(String id, int sourceType) {
            Logger2.d(TAG, "onIndexChanged index: " + sourceType);
            updatePrevNextButtons(sourceType);
            refreshMinibarInfo();
            //如果当前播放的媒资与以前一致，不做处理，不一致这重置进度条为0
            if (!isSameAsLastItem(sourceType)) {
                progressView.setProgress(0);
            }
        }

        // After item info is reloaded, playback is resumed and the bar is redrawn with the new
        // data.
        @Override
        public void onInfoReloaded() {
            Logger2.d(TAG, "onInfoReloaded");
            PlayerController2.getInstance().resume();
            refreshMinibarInfo();
        }
    };

    /**
     * Only a reconnect hides the buffering spinner; a disconnect leaves it as it is until the
     * player reports buffering end.
     */
    private NetworkStatusListener networkListener = new NetworkStatusListener() {

        @Override
        public void onNetworkStatusChanged(boolean connected) {
            Logger2.d(TAG, "NetworkStatusChange: " + connected);
            if (connected) {
                bufferingBar.setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayListManager2.getInstance().removeQueueListener(playlistListener);
        PlayerController2.getInstance().removePlaybackListener(playerListener);
        FavorManager.getInstance().removeFavorListener(favoriteListener);
        EventBus.getDefault().unregister(this);
        SkinManager.getInstance().removeSkinChangeListener(this);
        NetworkMonitor.getInstance().removeListener(networkListener);
    }

    /**
     * The argument is not read; the play button is enabled, and prev and next are enabled from a
     * new SkipAvailability's canSkipPrevious and canSkipNext.
     */
    private void updatePrevNextButtons(int sourceType) {
        playButton.setEnabled(true);
        Logger2.d(TAG, "enablePrevNextButtons random mode"
                + "  or sequential mode");
        SkipAvailability skipAvailability = new SkipAvailability();
        prevButton.setEnabled(skipAvailability.canSkipPrevious());
        nextButton.setEnabled(skipAvailability.canSkipNext());

    }

    /**
     * Resumes only if the player is not already playing, then reports the click with the current
     * item's id and title, or empty strings when there is no current item.
     */
    private void playClick(View view) {
        Logger2.d(TAG, "playClick");
        if (!PlayerController2.getInstance().isPlaying()) {
            PlayerController2.getInstance().resume();
            BaseMediaBean basemediaItem = PlayListManager2.getInstance().getCurrentItem();
            StatisticsReporter.reportClick("minibar_play", "minibar_play",
                    basemediaItem != null ? basemediaItem.getItemId() : "", "100224", "",
                    basemediaItem != null ? basemediaItem.getItemTitle() : "", "");
        }
    }

    /**
     * Pauses only while playing, then reports the click with the current item's id and title, or
     * empty strings when there is no item.
     */
    private void pauseClick(View view) {
        Logger2.d(TAG, "pauseClick");
        if (PlayerController2.getInstance().isPlaying()) {
            PlayerController2.getInstance().pause();
            BaseMediaBean basemediaItem = PlayListManager2.getInstance().getCurrentItem();
            StatisticsReporter.reportClick("minibar_pause", "minibar_pause",
                    basemediaItem != null ? basemediaItem.getItemId() : "", "100225", "",
                    basemediaItem != null ? basemediaItem.getItemTitle() : "", "");
        }
    }

    /**
     * Advances the playlist and zeroes the progress at once instead of waiting for a progress
     * callback; the current item is read after the call, so the report names whatever item
     * playNext left as current.
     */
    public void playNext() {
        PlayListManager2.getInstance().playNext(true);
        progressView.setProgress(0);
        BaseMediaBean basemediaItem = PlayListManager2.getInstance().getCurrentItem();
        StatisticsReporter.reportClick("minibar_nextbtn", "minibar_nextbtn",
                basemediaItem != null ? basemediaItem.getItemId() : "", "100227", "",
                basemediaItem != null ? basemediaItem.getItemTitle() : "", "");
    }

    /**
     * Mirror of playNext for the previous item: the progress is zeroed at once and the report uses
     * the item that is current after the move.
     */
    void playPrevious() {
        PlayListManager2.getInstance().playPrevious(true);
        progressView.setProgress(0);
        BaseMediaBean basemediaItem = PlayListManager2.getInstance().getCurrentItem();
        StatisticsReporter.reportClick("minibar_prebtn", "minibar_prebtn",
                basemediaItem != null ? basemediaItem.getItemId() : "", "100226", "",
                basemediaItem != null ? basemediaItem.getItemTitle() : "", "");
    }

    /**
     * Size of the shared play list, not a count of views in this bar.
     */
    public int getCount() {
        return PlayListManager2.getInstance().getPlayList().size();
    }

    public ImageView getNextImage() {
        return nextButton;
    }

    public ImageView getPlayImage() {
        return playButton;
    }

    public ImageView getPrevImage() {
        return prevButton;
    }

    public TextView getSingerNameText() {
        return singerNameText;
    }

    public TextView getSongNameText() {
        return songNameText;
    }

    /**
     * Redraws the bar from the current playlist item. Without an item it shows the disabled play
     * icon, hides the like button and restores the default cover, then returns before any text is
     * touched, so the old title and author stay on screen.
     */
    public void refreshMinibarInfo() {
        BaseMediaBean item = PlayListManager2.getInstance().getCurrentItem();
        if (item == null) {
            Logger2.d(TAG, "setMinibarInfo item = " + null);
            playButton.setImageDrawable(
                    SkinResources.getDrawable(R.drawable.ic_play_bar_play_disable));
            likeButton.setVisibility(INVISIBLE);
            coverImage.setImageDrawable(SkinResources.getDrawable(
                    R.drawable.minibar_default_icon));
            return;
        } else {
            // The pause icon is shown while the player is playing or buffering, so a track that is
            // loading already offers pause.
            if (!PlayerController2.getInstance().isPlaying() && !PlayerController2.getInstance().isBuffering()) {
                playButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_minibar_play));
            } else {
                playButton.setImageDrawable(SkinResources.getDrawable(R.drawable.ic_minibar_pause));
            }
        }

        // The cover loads from the item's image URL, with the skin's default icon as placeholder.
        ImageLoader.getInstance().loadImage(AppContext.get(), coverImage, item.getItemImageUrl(),
                SkinResources.getDrawable(R.drawable.minibar_default_icon));
        singerNameText.setText(item.getItemAuthor());
        // The item type picks the text layout: songs show title and author and a visible like
        // button; books show the container title in 《》 before the author; news shows the author
        // and a formatted publish time from the extras; radio and broadcast show title and author.
        // Only songs keep the like button. The final else branch leaves the like button's
        // visibility as it was.
        if (item.getItemType().equals("song")) {
            songNameText.setText(item.getItemTitle());
            updateLikeImage();
            likeButton.setVisibility(VISIBLE);
        } else if (item.getItemType().equals("book")) {
            songNameText.setText(item.getItemTitle());
            singerNameText
                    .setText("《" + item.getItemContainerTitle() + "》 " + item.getItemAuthor());
            likeButton.setVisibility(INVISIBLE);
        } else if (item.getItemType().equals("news")) {
            songNameText.setText(item.getItemTitle());

            singerNameText
                    .setText(item.getItemAuthor() + " " + formatPublishTime(item.getExtras()
                            .getString("publishTime")));
            likeButton.setVisibility(INVISIBLE);
        } else if (item.getItemType().equals("radio")) {
            singerNameText.setText(item.getItemAuthor());
            songNameText.setText(item.getItemTitle());
            likeButton.setVisibility(INVISIBLE);
        } else if ("broadcast".equals(item.getItemType())) {
            singerNameText.setText(item.getItemAuthor());
            songNameText.setText(item.getItemTitle());
            likeButton.setVisibility(INVISIBLE);
        } else {
            songNameText.setText(item.getItemTitle());

            singerNameText.setText(item.getItemAuthor());
        }
        //混合流中非歌曲的媒资不可收藏
        if ("mixed_flow_item_type".equals(item.getMixedFlowType())) {
            if (!"song".equals(item.getItemType())) {
                likeButton.setImageDrawable(SkinResources.getDrawable(R.drawable.m_like_disable));
                likeButton.setEnabled(false);
                likeButton.setVisibility(VISIBLE);
            } else {
                likeButton.setEnabled(true);
            }
        }
    }

    /**
     * Sets the like icon and its accessibility text from the current item's "hot" extra, where 1
     * means liked. The liked drawable comes from the context's resources, the unliked one from the
     * skin.
     */
    public void updateLikeImage() {
        BaseMediaBean item = PlayListManager2.getInstance().getCurrentItem();
        if (item == null) {
            Logger2.e(TAG, "updateLikeImage no current media");
            return;
        }
        boolean liked = item.getExtras().getInt("hot") == 1;
        if (null != likeButton) {
            likeButton.setEnabled(true);
            likeButton.setImageDrawable(liked ?
                    context.getResources().getDrawable(R.drawable.favorite_sel)
                    : SkinResources.getDrawable(R.drawable.favorite));
            likeButton.setContentDescription(liked ? getContext().getString(R.string.desc_favor_on)
                    : getContext().getString(R.string.desc_favor_off));
        }
    }

    /**
     * Applies a favorite change only when the notified id string contains the current item's id.
     * For example, with current id "34", the string "12,34" matches and the icon is updated, while
     * "12" leaves it alone.
     */
    public void updateLikeState(boolean liked, String songId) {
        BaseMediaBean item = PlayListManager2.getInstance().getCurrentItem();
        if (item == null) {
            Logger2.e(TAG, "updateLikeImage no current media");
            return;
        }
        if (!TextUtils.isEmpty(songId) && songId.contains(item.getItemId()) && null != likeButton) {
            likeButton.setImageDrawable(
                    liked ? context.getResources().getDrawable(R.drawable.favorite_sel)
                            : SkinResources.getDrawable(R.drawable.favorite));
            likeButton.setContentDescription(liked ? getContext().getString(R.string.desc_favor_on)
                    : getContext().getString(R.string.desc_favor_off));
        }

    }

    /**
     * Acts only on songs: the "hot" extra picks unlike or like, and each branch sends a click
     * report and a favor operation report with the user id, device id and sign. The icon is not
     * changed here; it changes when FavorManager calls onFavorStateChanged.
     */
    public void toggleLike() {
        BaseMediaBean item = PlayListManager2.getInstance().getCurrentItem();
        if (item == null) {
            Logger2.e(TAG, "changeLike item is null");
            return;
        }
        String userId = AccountManager2.getInstance().getUserId();
        String deviceId = DeviceInfo.getDeviceId();
        String sign = AccountManager2.getInstance().getSign();
        if ("song".equals(item.getItemType())) {
            boolean liked = item.getExtras().getInt("hot") == 1;
            if (liked) {
                FavorManager.getInstance().unlike(0L);
                StatisticsReporter.reportClick("playpage_unlike", "playpage_unlike", item.getItemId(),
                        "100209", "0", item.getItemTitle(), "");
                StatisticsReporter.reportFavorOperation(item.getItemId(), userId, String.valueOf(6),
                        item.getItemType(), "", deviceId, sign, "qflow_minibar",
                        item.getSource_info());
            } else {
                FavorManager.getInstance().like(0L);
                StatisticsReporter.reportClick("playpage_like", "playpage_like", item.getItemId(),
                        "100208", "1", item.getItemTitle(), "");
                StatisticsReporter.reportFavorOperation(item.getItemId(), userId, String.valueOf(5),
                        item.getItemType(), "", deviceId, sign, "qflow_minibar",
                        item.getSource_info());
            }
        }
    }

    private String formatPublishTime(String text) {
        return DurationFormatter.format(text);
    }

    /**
     * Skin changes replace the drawables held by SkinResources, so the bar redraws its icons
     * through refreshMinibarInfo.
     */
    @Override
    public void onSkinChanged(Resources newSkin) {
        refreshMinibarInfo();
    }

    /**
     * The home page counts as showing only when the activity's fragment back stack is empty and
     * the stored page index is 2; setActivity must have been called before this runs.
     */
    private boolean isOnHomePage() {
        boolean result = activity.getSupportFragmentManager().getBackStackEntryCount() == 0
                && PageIndexStore.getInstance().getIndex() == 2;
        Logger2.d(TAG, "homePageOnShow,currentOnHomePage=" + result);
        return result;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetches the bubble for the subscribe location into homeBubble. When the home page is not
     * showing, the message is handed back to IqtMsgBox to hold; canShowSubscribeBubble then fails
     * on the same check, so the caller also reports the message as not executed.
     */
    private void prepareSubscribeBubble(IqtMessage iqtMessage) {
        homeBubble = IqtMsgBox.getInstance()
                .getHomeBubble(AppContext.get(), IqtMessageLocation.MINIBAR_SUBSCRIBE);
        if (!isOnHomePage()) {
            IqtMsgBox.getInstance().holdIqtMsg(iqtMessage);
            return;
        }
    }

    /**
     * Same as prepareSubscribeBubble, but for the bubble that covers the whole bar.
     */
    private void prepareWholeBubble(IqtMessage iqtMessage) {
        homeBubble = IqtMsgBox.getInstance()
                .getHomeBubble(AppContext.get(), IqtMessageLocation.MINIBAR_WHOLE);
        if (!isOnHomePage()) {
            IqtMsgBox.getInstance().holdIqtMsg(iqtMessage);
            return;
        }

    }

    /**
     * Runs on the main thread because the handlers touch views; each message is sent to the
     * handler for its location value, and other locations are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(IqtMessage iqtMessage) {
        if (iqtMessage == null) {
            return;
        }
        if (iqtMessage.getLocation() == IqtMessageLocation.MINIBAR_SUBSCRIBE.getValue()) {
            Logger2.d(TAG, "onUserEvent,event=" + iqtMessage.getText());
            showSubscribeMessage(iqtMessage);
        }
        if (iqtMessage.getLocation() == IqtMessageLocation.MINIBAR_WHOLE.getValue()) {
            Logger2.d(TAG, "onUserEvent,event=" + iqtMessage.getText());
            showWholeMessage(iqtMessage);
        }
    }

    /**
     * When the finder becomes visible, held messages are released and a bubble that was showing on
     * leaving is laid out again. When it hides, the bubble's showing state is saved before the
     * bubble is laid out as gone, so the next visible event can restore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FinderVisibilityEvent finderVisible) {
        if (finderVisible == null) {
            return;
        }
        Logger2.d(TAG, "finderVisible.isVisible=" + finderVisible.isVisible());
        if (finderVisible.isVisible()) {
            IqtMsgBox.getInstance().executeHoldMsg();
            if (homeBubble != null && homeBubble.isVisibleBeforeLeaveHomePage()) {
                homeBubble.layoutVisible();
            }
        } else {
            if (homeBubble != null) {
                homeBubble.setVisibleBeforeLeaveHomePage(homeBubble.isShowing());
                homeBubble.layoutGone();
            }
        }
    }

    /**
     * Compares the item at the given index with the stored id and type. On a change it stores the
     * new pair and returns false: with "a"/song stored and item "b" arriving, it stores "b" and
     * returns false, and the next check for "b" returns true. A null item returns false and keeps
     * the stored pair.
     */
    private boolean isSameAsLastItem(int index) {
        BaseMediaBean currentItem = PlayListManager2.getInstance().getItem(index);
        if (null != currentItem) {
            if (TextUtils.equals(currentItem.getItemId(), lastItemId) &&
                    TextUtils.equals(currentItem.getItemType(), lastItemType)) {
                return true;
            } else {
                lastItemId = currentItem.getItemId();
                lastItemType = currentItem.getItemType();
                return false;
            }
        }
        return false;
    }

    /**
     * A subscribe bubble needs the home page, a visible like button (it is drawn above that
     * button), a message in its effective time and a message not shown before.
     */
    private boolean canShowSubscribeBubble(IqtMessage msg) {
        return isOnHomePage() && likeButton.getVisibility() == VISIBLE
                && isInEffectiveTime(msg)
                && !IqtMsgBox.getInstance().hasIqtMsgBeenShowed(msg);
    }

    private boolean canShowWholeBubble(IqtMessage msg) {
        return isOnHomePage()
                && isInEffectiveTime(msg)
                && !IqtMsgBox.getInstance().hasIqtMsgBeenShowed(msg);
    }

    /**
     * Times are compared in whole seconds, since currentTimeMillis is divided by 1000, and both
     * ends are inclusive. With start 100 and end 200, now 200 passes and 201 fails; a message
     * marked forever always passes.
     */
    private boolean isInEffectiveTime(IqtMessage msg) {
        long start = msg.getEffectiveStartTime();
        long end = msg.getEffectiveEndTime();
        long currentTime = System.currentTimeMillis() / 1000;
        return (msg.isEffectiveForever())
                || (!msg.isEffectiveForever() && currentTime >= start && currentTime <= end);
    }

    /**
     * Binds both callbacks to this message, so a click or timeout clears the current-message slot
     * and sends the right feedback for it. Only a click dismisses the bubble here; on timeout the
     * bubble is left to close itself.
     */
    private void bindBubble(HomeBubblePopupWindow bubble, final IqtMessage iqtMessage) {
        bubble.setOnClickListener(new HomeBubblePopupWindow.OnClickListener() {
            @Override
            public void onClick() {
                Logger2.d(TAG, "IqtMsg,bubble clicked,msgId=" + iqtMessage.getMsgId());
                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(null);
                IqtMsgBox.getInstance()
                        .httpRequestFeedback(iqtMessage, ActivityMsgFeedback.CLICK_FLOATING);
                bubble.dismiss();
                StatisticsReporter.reportBubbleClick("toast_word_icon", iqtMessage.getText(),
                        iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(),
                        iqtMessage.getSourceInfo());
            }
        });

        bubble.setOnTimeOutListener(new HomeBubblePopupWindow.TimeOutDismissListener() {
            @Override
            public void onTimeOut() {
                Logger2.d(TAG, "IqtMsg,bubble timeout,msgId=" + iqtMessage.getMsgId());
                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(null);
                IqtMsgBox.getInstance()
                        .httpRequestFeedback(iqtMessage, ActivityMsgFeedback.AUTO_CLOSED);
                StatisticsReporter.reportBubbleTimeout("toast_word_icon", iqtMessage.getText(),
                        iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(),
                        iqtMessage.getSourceInfo());
            }
        });
    }

    /**
     * Shows a message above the like button, or reports it as not executed. On success, feedback
     * is first sent that the previous current message was replaced, and only then is this message
     * set as current, marked as shown and reported as executed.
     */
    private void showSubscribeMessage(IqtMessage iqtMessage) {
        prepareSubscribeBubble(iqtMessage);

        if (canShowSubscribeBubble(iqtMessage)) {
            bindBubble(homeBubble, iqtMessage);

            homeBubble.setText(iqtMessage.getText());
            homeBubble.setIconUrl(iqtMessage.getIconUrl());
            int offsetX = homeBubble.getWidth();
            int offsetY = this.getHeight();
            int screenY = ScreenUtils2.getScreenHeight(AppContext.get());
            // The bubble's vertical centre sits at the bar's top edge: screen height minus bar
            // height minus half the bubble height. For example 720 - 100 - 60/2 = 590.
            int y = screenY - offsetY - homeBubble.getHeight() / 2;
            IqtMsgBox.getInstance().httpRequestFeedback(IqtMsgBox.getInstance().getCurrentShowingIqtMsg(),
                    ActivityMsgFeedback.REPLACED);
            if (iqtMessage.isDisplayForever()) {
                // Centres the bubble horizontally on the like button: its x plus half its width
                // minus half the bubble width. For example 400 + 48/2 - 200/2 = 324. A message
                // shown forever gets no timeout; otherwise its display duration is passed.
                homeBubble.showAtLocation(likeButton, (int) (likeButton.getX()
                        + likeButton.getWidth() / 2.0f - offsetX / 2.0f), y);
            } else {
                homeBubble.showAtLocationWithDuration(likeButton, (int) (likeButton.getX()
                        + likeButton.getWidth() / 2.0f - offsetX / 2.0f), y,
                        iqtMessage.getDisplayDuration());
            }
            IqtMsgBox.getInstance().setCurrentShowingIqtMsg(iqtMessage);
            StatisticsReporter.reportBubbleShow("toast_word_icon", iqtMessage.getText(),
                    iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(),
                    iqtMessage.getSourceInfo());
            IqtMsgBox.getInstance().markAsShowed(iqtMessage);
            IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_EXECUTION);
        } else {
            IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_INEXECUTION);
        }
    }

    /**
     * Same flow as showSubscribeMessage, but the like button does not need to be visible and the
     * bubble is centred on the whole bar.
     */
    private void showWholeMessage(IqtMessage iqtMessage) {
        prepareWholeBubble(iqtMessage);

        if (canShowWholeBubble(iqtMessage)) {
            bindBubble(homeBubble, iqtMessage);

            homeBubble.setText(iqtMessage.getText());
            homeBubble.setIconUrl(iqtMessage.getIconUrl());
            int offsetX = homeBubble.getWidth();
            int offsetY = this.getHeight();
            int screenY = ScreenUtils2.getScreenHeight(AppContext.get());
            int y = screenY - offsetY - homeBubble.getHeight() / 2;
            IqtMsgBox.getInstance().httpRequestFeedback(IqtMsgBox.getInstance().getCurrentShowingIqtMsg(),
                    ActivityMsgFeedback.REPLACED);
            if (iqtMessage.isDisplayForever()) {
                // Horizontal centring uses this bar's own width: for a bar 800 wide and a bubble
                // 200 wide, x = 400 - 100 = 300.
                homeBubble.showAtLocation(this, (int) (this.getWidth() / 2.0f - offsetX / 2.0f), y);
            } else {
                homeBubble.showAtLocationWithDuration(this, (int) (this.getWidth() / 2.0f - offsetX / 2.0f), y,
                        iqtMessage.getDisplayDuration());
            }
            IqtMsgBox.getInstance().setCurrentShowingIqtMsg(iqtMessage);
            StatisticsReporter.reportBubbleShow("toast_word_icon", iqtMessage.getText(),
                    iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(),
                    iqtMessage.getSourceInfo());
            IqtMsgBox.getInstance().markAsShowed(iqtMessage);
            IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_EXECUTION);
        } else {
            IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_INEXECUTION);
        }
    }
}
