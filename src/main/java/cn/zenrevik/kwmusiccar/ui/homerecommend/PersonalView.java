/*
 * Builds a panel of three tappable tiles (daily recommendation, favorites and recently played) and
 * keeps its labels and images current. The constructor prepares image options, inflates the layout
 * and finds its views, then fills the song counts, starts the daily-cover load and applies the
 * current theme. After that it looks up the NavController and registers two observers with
 * MessageManager, which stay attached until unregisterObservers is called. The cover is fetched on
 * a NET pool thread and the view work is handed back through MessageManager.asyncRun; the app
 * observer starts another attempt when the network reconnects and no cover has been loaded yet.
 * Changes to the favorites or recently-played lists refresh the counts, and clicks route to pages
 * tagged with a SourceType rooted at the one given to setSourceType.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainFragmentDirections;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalView implements View.OnClickListener {
    /**
     * Formatted once, when the class is loaded, so every panel shows the month and day of that
     * moment, for example 03/07.
     */
    @SuppressLint("SimpleDateFormat")
    private static final String currentDate = new SimpleDateFormat("MM/dd").format(new Date());
    private final View rootView;
    private final View recommendLayout;
    private final View favoriteLayout;
    private final View recentlyLayout;
    /**
     * Set only after a non-empty cover URL from the configuration is handed to Glide; while it
     * stays false, each reconnect starts a new load.
     */
    private boolean coverLoaded = false;
    private Context context;
    private ImageView recommendImage;
    private ImageView favoriteImage;
    private ImageView recentlyImage;
    private final View dailyBgView;
    private TextView favoriteTitle;
    private TextView recentlyTitle;
    private TextView favoriteCount;
    private TextView recentlyCount;
    private ImageView dailyCover;
    private TextView dateText;
    private NavController navController;
    /**
     * Static and bound to the application instance, so all panels share one request manager that
     * does not belong to any activity.
     */
    private static final KwRequestManager glideManager = GlideUtils.with(KwApp.getInstance());
    private KwRequestOptions favoriteOptions;
    private KwRequestOptions recommendOptions;
    /**
     * Root for the page paths built in onClick; it stays null until setSourceType is called.
     */
    private SourceType sourceType;

    /**
     * A panel built while offline fills in its cover later: every connected event retries the load
     * until coverLoaded becomes true.
     */
    private IObserverBase appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean bConnected, boolean bWifi) {
            if (bConnected && !coverLoaded) {
                loadRecommendCover();
            }
        }
    };

    /**
     * The options are built first because applyTheme, which runs near the end, uses both of them.
     * The NavController lookup and observer registration come after all views are found, because
     * observer callbacks call updateSongCounts, which writes to the count views.
     */
    public PersonalView(Activity activity) {
        this.context = activity;
        int leftTopRadius = activity.getResources().getDimensionPixelOffset(R.dimen.x30);
        int favoriteWidth = context.getResources().getDimensionPixelOffset(R.dimen.x280);
        KwRequestOptions favoriteOptions = GlideUtils.newOptions();
        // Half-height target: if x280 resolves to 280 px, the favorite and recently images are
        // requested at 280 by 140 and rounded with the x30 radius.
        favoriteOptions.override(favoriteWidth, favoriteWidth / 2);
        favoriteOptions.placeholder(R.drawable.my_icon_skin_loading_small);
        favoriteOptions.error(R.drawable.my_icon_skin_loading_small);
        favoriteOptions.centerCrop();
        favoriteOptions.transform(new GlideRoundTransform(context, leftTopRadius, false));
        this.favoriteOptions = favoriteOptions;

        int dailyRadius = context.getResources().getDimensionPixelOffset(R.dimen.x32);
        KwRequestOptions recommendOptions = GlideUtils.newOptions();
        recommendOptions.override(favoriteWidth);
        recommendOptions.placeholder(R.drawable.lyric_cover_loading);
        recommendOptions.error(R.drawable.lyric_cover_loading);
        recommendOptions.centerCrop();
        recommendOptions.transform(new GlideRoundTransform(context, dailyRadius));
        this.recommendOptions = recommendOptions;

        // Inflated without a parent, so the caller must attach getView() to its own container.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_personal_recommend_control, null);
        recommendLayout = rootView.findViewById(R.id.rl_recommend);
        recommendLayout.setOnClickListener(this);
        favoriteLayout = rootView.findViewById(R.id.rl_favorite);
        favoriteLayout.setOnClickListener(this);
        recentlyLayout = rootView.findViewById(R.id.rl_recently);
        recentlyLayout.setOnClickListener(this);
        dailyBgView = rootView.findViewById(R.id.tv_daily_bg);
        recommendImage = rootView.findViewById(R.id.iv_personal_recommend);
        favoriteImage = rootView.findViewById(R.id.iv_favorite);
        recentlyImage = rootView.findViewById(R.id.iv_recently);
        favoriteTitle = rootView.findViewById(R.id.tv_favorite_title);
        recentlyTitle = rootView.findViewById(R.id.tv_recently_title);
        favoriteCount = rootView.findViewById(R.id.tv_favorite_count);
        recentlyCount = rootView.findViewById(R.id.tv_recently_count);
        dailyCover = rootView.findViewById(R.id.iv_daily_cover);
        dateText = rootView.findViewById(R.id.tv_date);
        dateText.setText(currentDate);
        // These three calls need the views found above, so they must stay after the findViewById
        // lookups.
        updateSongCounts();
        loadRecommendCover();
        applyTheme(SkinManager.getInstance().isDeepMode());
        // Throws if the activity has no NavHome host yet. The activity must already contain
        // it.
        navController = Navigation.findNavController(activity, R.id.NavHome);
        // From here both observers receive events until unregisterObservers detaches them, so the
        // owner must call it to stop updates to these views.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    private void loadRecommendCover() {
        // The network check and the blocking fetch run on the NET pool, and every touch of
        // dailyCover is posted back through asyncRun.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                //加载推荐歌单的配置
                if (!NetworkStateUtil.isAvailable()) {
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            KwRequestBuilder requestBuilder =
                                    glideManager.loadResource(R.drawable.lyric_cover_loading);
                            KwRequestOptions options = GlideUtils.newOptions();
                            options.transform(new GlideRoundTransform(context,
                                    context.getResources().getDimensionPixelOffset(R.dimen.x20), false));
                            requestBuilder.applyOptions(options);
                            requestBuilder.intoView(dailyCover);
                        }
                    });
                    return;
                }
                // A null result ends this attempt silently and leaves coverLoaded false, so the
                // next reconnect tries again.
                String string = HttpSession.fetchString("http://wapi.music.example/api/bd/car/gxh_config");
                if (string == null) {
                    return;
                }
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        try {
                            // Only a response whose code is 200 goes on to use the img field
                            // inside data; malformed JSON is caught and printed, and the
                            // placeholder stays.
                            JSONObject jsonObject = new JSONObject(string);
                            long curTime = jsonObject.optLong("curTime");
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String imgUrl = data.optString("img");
                                String title = data.optString("title");
                                if (dailyCover != null) {
                                    // An empty img keeps whatever dailyCover already shows, and
                                    // coverLoaded is not set in that case.
                                    if (!StringUtils.isEmpty(imgUrl)) {
                                        KwRequestBuilder requestBuilder =
                                                glideManager.loadString(imgUrl);
                                        KwRequestOptions options = GlideUtils.newOptions();
                                        options.transform(new GlideRoundTransform(context,
                                                context.getResources().getDimensionPixelOffset(R.dimen.x20), false));
                                        requestBuilder.applyOptions(options);
                                        requestBuilder.intoView(dailyCover);
                                        // Set as soon as the request is issued, so later
                                        // reconnects do not reload the cover.
                                        coverLoaded = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * Detaches the same two observer instances that the constructor attached; after this call,
     * list and network events no longer update this panel.
     */
    public void unregisterObservers() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    /**
     * The insert, delete and updateMusic callbacks refresh the counts only when the list name
     * equals the show name of favorites or recently played. loadComplete refreshes them for any
     * list, and the other callbacks do nothing.
     */
    private IObserverBase listObserver = new IListObserver() {
        @Override
        public void IListObserver_initComplete() {
        }

        @Override
        public void IListObserver_insertList(String s) {
            // Compares by show name, so a change to a list with any other name leaves both counts
            // untouched.
            if (ListType.LIST_MY_FAVORITE.getTypeShowName().equals(s) || ListType.LIST_RECENTLY_PLAY.getTypeShowName().equals(s)) {
                updateSongCounts();
            }
        }

        @Override
        public void IListObserver_insertOverflow(String s) {
        }

        @Override
        public void IListObserver_deleteList(String s) {
            if (ListType.LIST_MY_FAVORITE.getTypeShowName().equals(s) || ListType.LIST_RECENTLY_PLAY.getTypeShowName().equals(s)) {
                updateSongCounts();
            }
        }

        @Override
        public void IListObserver_changeName(String s, String s1) {
        }

        @Override
        public void IListObserver_updateMusic(String tabName, List<Music> music, List<Music> list1) {
            if (ListType.LIST_MY_FAVORITE.getTypeShowName().equals(tabName) || ListType.LIST_RECENTLY_PLAY.getTypeShowName().equals(tabName)) {
                updateSongCounts();
            }
        }

        @Override
        public void IListObserver_startLoad() {
        }

        @Override
        public void IListObserver_loadComplete() {
            // No list name is passed here, so the counts are re-read after every completed load.
            updateSongCounts();
        }

    };

    /**
     * Used as the root of the page paths built in onClick, so it should be set before any tile is
     * tapped.
     */
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Deep mode gives the date and the four tile labels one colour and loads the night images.
     * Light mode colours the date apart from the other four labels and loads the light images. The
     * favorite and recently tiles share favoriteOptions, and the recommend tile uses
     * recommendOptions.
     */
    public void applyTheme(boolean isDeepMode) {
        if (isDeepMode) {
            NullableViewUtil.setTextColorOf(rootView.getResources().getColor(R.color.deep_text)
                    , dateText, favoriteCount, recentlyCount, favoriteTitle, recentlyTitle);
            NullableViewUtil.setBackgroundOf(rootView.getResources().getDrawable(R.drawable.daily_image_bg_deep), dailyBgView);
            KwRequestBuilder requestBuilder =
                    glideManager.loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.recommend_bg_night));
            requestBuilder.applyOptions(recommendOptions);
            requestBuilder.intoView(recommendImage);
            KwRequestBuilder favoriteRes =
                    glideManager.loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.favorite_bg_night));
            favoriteRes.applyOptions(favoriteOptions);
            favoriteRes.intoView(favoriteImage);
            KwRequestBuilder recentlyPlayRes =
                    glideManager.loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.recently_bg_night));
            recentlyPlayRes.applyOptions(favoriteOptions);
            recentlyPlayRes.intoView(recentlyImage);
        } else {
            NullableViewUtil.setTextColorOf(rootView.getResources().getColor(R.color.shallow_daily_tab_text), dateText);
            NullableViewUtil.setTextColorOf(rootView.getResources().getColor(R.color.shallow_text)
                    , favoriteCount, recentlyCount, favoriteTitle, recentlyTitle);
            NullableViewUtil.setBackgroundOf(rootView.getResources().getDrawable(R.drawable.daily_image_bg_shallow), dailyBgView);
            KwRequestBuilder requestBuilder =
                    glideManager.loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.recommend_bg_light));
            requestBuilder.applyOptions(recommendOptions);
            requestBuilder.intoView(recommendImage);
            KwRequestBuilder favoriteRes =
                    glideManager.loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.favorite_bg_light));
            favoriteRes.applyOptions(favoriteOptions);
            favoriteRes.intoView(favoriteImage);
            KwRequestBuilder recentlyPlayRes =
                    glideManager.loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.recently_bg_light));
            recentlyPlayRes.applyOptions(favoriteOptions);
            recentlyPlayRes.intoView(recentlyImage);
        }
    }

    /**
     * Reads both lists from ServiceHub and writes their sizes through the text_song_count format
     * string, so a favorites list of 12 songs puts 12 into that pattern. A null list leaves its
     * label as it was.
     */
    public void updateSongCounts() {
        MusicList favoriteList = ServiceHub.getSeldaTia().getUniqueList(ListType.LIST_MY_FAVORITE);
        MusicList recentlyList = ServiceHub.getSeldaTia().getUniqueList(ListType.LIST_RECENTLY_PLAY);

        if (favoriteList != null) {
            favoriteCount.setText(String.format(context.getString(R.string.text_song_count), favoriteList.size()));
        }

        if (recentlyList != null) {
            recentlyCount.setText(String.format(context.getString(R.string.text_song_count), recentlyList.size()));
        }
    }

    /**
     * Each tile builds its path by rooting a new SourceType at the one from setSourceType and
     * appending the tile's page name.
     */
    @Override
    public void onClick(View v) {
        String name;
        Bundle bundle;
        switch (v.getId()) {
            // Passes the page name and path as keyPageName and keyPagePath to the daily
            // recommendation destination, then logs OPEN_PAGE with the generated path.
            case R.id.rl_recommend:
                name = v.getContext().getString(R.string.personal_recomm_page_name);
                bundle = new Bundle();
                bundle.putString("keyPageName", name);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.sourceType).appendChild(name);
                bundle.putSerializable("keyPagePath", sourceType);
                // The mainFragment id is handed to NavControllerUtils together with the action and
                // bundle.
                NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_dailyRecommendFragment, bundle, R.id.mainFragment);
                ServiceLogUtils.log(sourceType.generatePath(true), "OPEN_PAGE");
                break;
            // Stores the unextended root path on MyCollectionFragment, then logs OPEN_PAGE with
            // the favorites name appended.
            case R.id.rl_favorite:
                MyCollectionFragment.setCurrentPath(this.sourceType);
                name = v.getContext().getString(R.string.text_favorite);
                ServiceLogUtils.log(SourceType.makeSourceTypeWithRoot(this.sourceType).appendChild(name).generatePath(true), "OPEN_PAGE");
                break;
            // Passes the localized title as both name arguments and the extended path to the music
            // list destination.
            case R.id.rl_recently:
                String title = v.getContext().getString(R.string.text_recently);
                SourceType sType = SourceType.makeSourceTypeWithRoot(this.sourceType).appendChild(title);
                NavControllerUtils.navigateDirections(navController, MainFragmentDirections.toMusicListFragment(
                        1, 10, title, title, sType), R.id.mainFragment);
                break;
        }
    }

}
