/*
 * Shows a promotional bar in a fragment's content view for one of three display positions,
 * choosing one entry from a server list by the user's login and membership state. showGuideBar
 * either reuses the entry stored for that position in guideBarCache, or fetches the list;
 * GuideBarDataCallback then hands the list to pickGuideBar, and GuideBarShowCallback binds the
 * chosen entry and caches it. bindGuideBar fills the icon, prompt and button views, applies dark
 * or default theming, reports an exposure, and installs a click handler. That handler opens the
 * lyric field as a web page, or else shows the album field as an image dialog. reportGuideEvent
 * turns positions and numeric states into analytics calls, and clearGuideBarCache makes the next
 * showGuideBar fetch again.
 */
package app.playback3;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiImplV2;
import app.bean.GenericResult;
import app.bean.TrackMeta;
import app.image.GlideCacheUtil;
import app.ixravio.Callback;
import book.api.ErrorInfo;
import app.log.LogManager;
import app.log2.LogReporter;
import app.logupload.ImageDialog;
import app.skin.SkinManager;
import app.userinfo.UserInfoHelper;
import app.vip.VipManager;

import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.WebPayHelper;
import cn.zenrevik.bean.VipInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * GuideBarUtils 是一个工具类，用于处理和管理应用程序中的GuideBar（引导条）功能。它提供了一系列静态方法，
 * 用于报告、绑定、显示、跳转和选择GuideBar等操作。
 * <p>
 * 报告GuideBar相关事件：通过reportGuideEvent方法可以报告与GuideBar相关的点击和曝光事件。
 * 绑定GuideBar视图：通过bindGuideBar方法可以将
 * GuideBar数据绑定到对应的视图上，并设置点击事件的监听器。
 * 显示GuideBar：通过showGuideBar方法可以显示指定位置的GuideBar，并处理缓存和数据加载逻辑。
 * 跳转到URL：通过jumpToUrl方法可以跳转到指定的URL。
 * 选择GuideBar：通过pickGuideBar方法可以根据用户信息选择合适的GuideBar。
 */
public class GuideBarUtils {
    // 每个展示位置只缓存一份信息
    static HashMap<Integer, TrackMeta> guideBarCache = new HashMap<>();

    /**
     * Receives the entry chosen by pickGuideBar, or null when the list is null or empty or no
     * entry's level matches. It is called either synchronously or after a VIP info request
     * returns.
     */
    public interface GuideBarPickCallback {
        void onGuideBarPicked(TrackMeta guideBarData);
    }

    /**
     * Maps a numeric state to an analytics event. States below 10 are clicks: 1 for the bar, 2 for
     * the image dialog close button. States 10 to 19 are exposures: 11 for the bar, 12 for the
     * image dialog. Negative states, null data and any other value send nothing.
     */
    private static void reportGuideEvent(int showPosition, TrackMeta guideBarData, int state, SourceType sourceType) {
        if (state < 0 || guideBarData == null) {
            return;
        }

        // Positions other than 1, 2 and 3 leave the page id empty but still report.
        String pageId = "";
        if (showPosition == 1) {
            pageId = "UserCenterTab";
        } else if (showPosition == 2) {
            pageId = "UserFavorite";
        } else if (showPosition == 3) {
            pageId = "MineMusicList";
        }
        String elemName = "";
        String elemId = "";
        // Bar events carry the entry name and the lyric field (the redirect URL) as the element
        // id; image dialog events carry only a fixed name and an empty id.
        switch (state) {
            case 1:
            case 11:
                if (guideBarData.getName() == null) {
                    elemName = "引导条";
                } else {
                    elemName = "引导条" + "_" + guideBarData.getName();
                }
                if (guideBarData.getLyric() == null) {
                    elemId = "";
                } else {
                    elemId = guideBarData.getLyric();
                }
                break;
            case 2:
            case 12:
                elemName = "图片弹窗";
                break;
            default:
                break;
        }

        // For example, state 11 skips this branch and reaches the exposure branch below, producing
        // exp_Guidebar with the bar name and URL.
        if (state < 10) {
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("page_id", pageId);
            mapParams.put("elem_name", elemName);
            mapParams.put("elem_id", elemId);
            if (state == 1) {
                mapParams.put("EVENT_NAME", "click_Guidebar");
                // Bar clicks are logged with the OPEN_PAGE event type, while close clicks below
                // pass an empty event type.
                LogReporter.reportCustomEventWithParams(sourceType.generatePath(true),
                        "OPEN_PAGE", mapParams);
            } else if (state == 2) {
                // 关闭按钮
                mapParams.put("EVENT_NAME", "click_Picclosebtn");
                LogReporter.reportCustomEventWithParams(sourceType.generatePath(true), "", mapParams);
            }
        } else if (state < 20) {
            if (state == 11) {
                LogReporter.reportActionLog(sourceType.generatePath(true), "exp_Guidebar", pageId, elemId, elemName);
            } else if (state == 12) {
                LogReporter.reportActionLog(sourceType.generatePath(true), "exp_Pic", pageId, elemId, elemName);
            }
        }
    }

    /**
     * Fills an already inflated bar view from one entry, so the view must contain the four
     * top_guide ids used below. The entry is logged first, even when it is then rejected.
     */
    static void bindGuideBar(Fragment fragment, View contentView, TrackMeta guideBarData, boolean isDarkMode, int showPosition, SourceType sourceType) {
        printGuideBarLog(guideBarData, isDarkMode, showPosition);

        // getName() is called after the null check on the data, and a null or empty name returns
        // here.
        if (fragment == null || contentView == null || guideBarData == null || TextUtils.isEmpty(guideBarData.getName())) {
            return;
        }

        ImageView guideBarIcon = contentView.findViewById(R.id.top_guide_icon);
        AutoSplitTextView guideBarPrompt = contentView.findViewById(R.id.top_guide_prompt);
        AutoSplitTextView guideBarText = contentView.findViewById(R.id.top_guide_text);
        IconFontTextView guideBarSymol = contentView.findViewById(R.id.top_guide_phone);

        // 设置文字颜色
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDarkMode ? R.color.guide_bar_text_bg_deep : R.color.guide_bar_text_bg_default)
                , guideBarPrompt, guideBarText, guideBarSymol);
        // 设置背景色
        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDarkMode ? R.drawable.bg_button_mood_vitality : R.drawable.bg_button_mood_default),
                contentView);

        // 加载图标
        GlideCacheUtil.getContextManager(KwApp.getInstance())
                .load(guideBarData.getUrl())
                .apply(GlideCacheUtil.getDefaultOptions()
                        .resize(200, 200)
                        .roundCorners(80)
                        .build())
                .into(guideBarIcon);

        // The name field is the prompt text and the artist field is the button text, matching the
        // labels used in printGuideBarLog.
        guideBarPrompt.setText(guideBarData.getName());
        guideBarText.setText(guideBarData.getArtist());

        // The trailing symbol appears only when a click will act, that is when a redirect URL or a
        // dialog image is set. INVISIBLE rather than GONE keeps its space, so the text layout does
        // not shift.
        if (!TextUtils.isEmpty(guideBarData.getLyric()) || !TextUtils.isEmpty(guideBarData.getAlbum())) {
            guideBarSymol.setVisibility(View.VISIBLE);
        } else {
            guideBarSymol.setVisibility(View.INVISIBLE);
        }

        // An exposure is reported on every bind, including binds served from the cache.
        reportGuideEvent(showPosition, guideBarData, 11, sourceType);

        // 点击事件
        ViewBatchUtils.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click is reported before the action, so it is counted even when neither URL
                // nor image exists.
                reportGuideEvent(showPosition, guideBarData, 1, sourceType);

                // 有跳转地址
                if (guideBarData.getLyric() != null && !guideBarData.getLyric().isEmpty()) {
                    // A URL takes precedence over a dialog image when both are set. jumpToUrl only
                    // logs an error when the fragment no longer has a live activity.
                    jumpToUrl(fragment.getActivity(), guideBarData.getLyric());
                } else if (guideBarData.getAlbum() != null && !guideBarData.getAlbum().isEmpty()) {//显示dialog
                    // The dialog needs a context, so a fragment detached at click time shows
                    // nothing and reports no image exposure.
                    if (fragment.getContext() != null) {
                        ImageDialog imageDialog = new ImageDialog(fragment.getContext(), guideBarData.getAlbum());
                        // Closing the dialog reports state 2 for the same position and entry.
                        imageDialog.setCloseListener((view1) -> reportCloseClick(showPosition, guideBarData, sourceType, view1));
                        imageDialog.show();
                        // State 12 records the image exposure right after show().
                        reportGuideEvent(showPosition, guideBarData, 12, sourceType);
                    }
                } else {
                    LogManager.error("BusinessUtil", "没有目标url和dialog图片");
                }
            }

            // Reports the close-button click as state 2, using only the values the dialog listener
            // captured.
            private static void reportCloseClick(int showPosition, TrackMeta guideBarData, SourceType sourceType, View view1) {
                reportGuideEvent(showPosition, guideBarData, 2, sourceType);
            }
        }, contentView);
    }

    /**
     * Returns the first entry whose level equals the role, or null. When several entries share a
     * role, list order decides.
     */
    private static TrackMeta findByTargetRole(int targetRole, List<TrackMeta> guideBarDataList) {
        for (TrackMeta guideBarData : guideBarDataList) {
            if (guideBarData.getLevel() == targetRole) {
                return guideBarData;
            }
        }
        return null;
    }

    /**
     * Returns without change for a null view or fragment. With a cached entry for the position it
     * binds synchronously. Otherwise it fetches the items for that position, and binding happens
     * later in GuideBarDataCallback.
     */
    public static void showGuideBar(Fragment fragment, View contentView, int showPosition, boolean isDarkMode, SourceType sourceType) {
        if (contentView == null || fragment == null) {
            return;
        }
        WeakReference<Fragment> refFragment = new WeakReference<>(fragment);
        WeakReference<View> refContentView = new WeakReference<>(contentView);
        Fragment fragmentArg = refFragment.get();
        View view = refContentView.get();

        // Only non-null picked entries are ever put in the cache. A failed or unmatched fetch
        // therefore leaves no key, and the next call fetches again.
        if (guideBarCache.containsKey(showPosition)) {
            // 有缓存，从缓存拿数据，不需要重复请求网络
            LogManager.debug("BusinessUtil", "##" + "复用数据信息");
            if (guideBarCache.get(showPosition) != null) {
                // Visibility is set here because bindGuideBar itself never changes it.
                view.setVisibility(View.VISIBLE);
                bindGuideBar(fragmentArg, view, guideBarCache.get(showPosition), isDarkMode, showPosition, sourceType);
            }
        } else {
            // 没缓存，请求网络数据
            ApiImplV2 apiImplV2 = new ApiImplV2();
            // The response goes through GuideBarDataCallback, which picks an entry and then stores
            // it in guideBarCache under this position.
            apiImplV2.fetchCarouselItems(showPosition, new GuideBarDataCallback(view, fragmentArg, isDarkMode, showPosition, sourceType));
        }
    }

    /**
     * Opens a web page through WebPayHelper, handing the URL to the launch intent under key_url
     * via putUrlExtra.
     */
    private static void jumpToUrl(FragmentActivity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            LogManager.error("BusinessUtil", "jump to url but activity is null or is finishing");
            return;
        }

        WebPayHelper.tryOpenWebPay(activity, (intent) -> putUrlExtra(url, intent));
    }

    // 根据用户身份选择对应的GuideBarData
    static void pickGuideBar(List<TrackMeta> guideBarDataList, GuideBarPickCallback guideBarPickCallbac) {
        // A null or empty list still calls back with null, so the caller can hide the bar.
        if (guideBarDataList == null || guideBarDataList.isEmpty()) {
            LogManager.error("BusinessUtil", "pickUserGuideBarData" + ", extra: ");
            guideBarPickCallbac.onGuideBarPicked(null);
            return;
        }

        int targetUserRole;

        // Roles are checked in priority order; for example, a logged-in user who is both FeVip and
        // TwelveVip gets role 1. Logged-out users get -1, so only entries with level -1 are shown
        // to them.
        if (UserInfoHelper.isLoggedIn()) {
            if (UserInfoHelper.isFeVip()) {
                targetUserRole = 1;
            } else if (UserInfoHelper.isTwelveVip()) {
                targetUserRole = 2;
            } else if (UserInfoHelper.isLuckyBoxUser()) {
                targetUserRole = 3;
            } else if (VipManager.isVipValid()) {
                targetUserRole = 4;
            } else {
                targetUserRole = 0;
            }
        } else {
            targetUserRole = -1;
        }

        // Role 0 means a logged-in user with no membership found locally. VIP info is refreshed
        // first; if it then reports a valid VIP the role-4 entry is used, otherwise the role-0
        // entry. Every other role calls back synchronously.
        if (targetUserRole == 0) {
            VipManager.fetchVipInfo(new book.api.Callback<VipInfo>() {
                @Override
                public void onResult(ErrorInfo errorInfo, VipInfo vipInfo) {
                    // Any error code other than 200 falls back to the role-0 entry.
                    if (errorInfo.code == 200 && VipManager.isVipValid()) {
                        guideBarPickCallbac.onGuideBarPicked(findByTargetRole(4, guideBarDataList));
                    } else {
                        guideBarPickCallbac.onGuideBarPicked(findByTargetRole(0, guideBarDataList));
                    }
                }
            });
        } else {
            guideBarPickCallbac.onGuideBarPicked(findByTargetRole(targetUserRole, guideBarDataList));
        }
    }

    /**
     * Carries the view, fragment and display settings of one showGuideBar call to the network
     * response.
     */
    static class GuideBarDataCallback implements Callback<List<TrackMeta>> {
        final View view;
        final Fragment fragment;
        final boolean isDeepMode;
        final int showPosition;
        final SourceType sourceType;

        @Override
        public void onResult(GenericResult<List<TrackMeta>> result) {
            LogManager.debug("BusinessUtil", "获取数据信息");
            // A null result or null data returns without touching visibility, while an empty list
            // below hides the bar.
            if (result == null) {
                LogManager.error("BusinessUtil", "DataResult 是 null");
                return;
            }

            if (result.getData() == null) {
                LogManager.error("BusinessUtil", "没有获取到运营bar数据信息"
                        + " \r\n --> code: " + result.getCode()
                        + ", message: " + result.getMessage()
                        + ", extra: " + result.getExtra());
                return;
            }

            List<TrackMeta> list = result.getData();
            if (list == null || list.isEmpty()) {
                LogManager.error("BusinessUtil", "没有配置信息"
                        + ", extra: " + result.getExtra());
                // GONE removes the bar's space when the server has no entries for this position.
                view.setVisibility(View.GONE);
                return;
            }

            // GuideBarShowCallback keeps the result only to log its extra field when nothing
            // matches.
            pickGuideBar(list, new GuideBarShowCallback(result));
        }

        /**
         * Binds the picked entry and caches it only on success, so later showGuideBar calls for
         * this position skip the network.
         */
        class GuideBarShowCallback implements GuideBarPickCallback {
            final GenericResult<List<TrackMeta>> result;

            @Override
            public void onGuideBarPicked(TrackMeta guideBarData) {
                if (GuideBarDataCallback.this.fragment == null || GuideBarDataCallback.this.view == null) {
                    // Bar 还没展示出来，直接结束了
                    return;
                }
                // No entry matched the user's role: the bar is hidden and nothing is cached, so
                // the next show fetches again.
                if (guideBarData == null) {
                    view.setVisibility(View.GONE);
                    LogManager.error("BusinessUtil", "没有对应的guideBarData"
                            + ", extra: " + result.getExtra());
                    return;
                }

                view.setVisibility(View.VISIBLE);
                bindGuideBar(fragment, view, guideBarData, isDeepMode, showPosition, sourceType);
                // The key is the position, so a later successful pick for the same position
                // overwrites the stored entry.
                guideBarCache.put(showPosition, guideBarData);
            }

            GuideBarShowCallback(GenericResult<List<TrackMeta>> result) {
                this.result = result;
            }
        }

        GuideBarDataCallback(View view, Fragment fragment, boolean isDeepMode, int showPosition, SourceType sourceType) {
            this.view = view;
            this.fragment = fragment;
            this.isDeepMode = isDeepMode;
            this.showPosition = showPosition;
            this.sourceType = sourceType;
        }
    }

    /**
     * Logs each field of the entry under the meaning this class gives it: url as icon, name as
     * prompt, artist as button text, album as popup image, lyric as redirect URL and level as
     * target role.
     */
    private static void printGuideBarLog(TrackMeta guideBarData,
                                         boolean isDeepMode, int showPosition) {
        if (guideBarData == null) {
            LogManager.info("BusinessUtil", "printLog, guideBarData = null"
                    + ", isDeepMode = " + isDeepMode
                    + ", showPosition = " + showPosition);
            return;
        }

        String iconFilepath = guideBarData.getUrl();
        String promptMessage = guideBarData.getName();
        String buttonText = guideBarData.getArtist();
        String popupImagePath = guideBarData.getAlbum();
        String redirectUrl = guideBarData.getLyric();
        int targetUserRole = guideBarData.getLevel();
        LogManager.info("BusinessUtil", new StringBuilder()
                .append("printLog, guideBarData{")
                .append("iconFilepath = " + iconFilepath
                        + ", promptMessage = " + promptMessage
                        + ", buttonText = " + buttonText
                        + ", popupImagePath = " + popupImagePath
                        + ", redirectUrl = " + redirectUrl
                        + ", targetUserRole = " + targetUserRole)
                .append("}, isDeepMode = " + isDeepMode)
                .append(", showPosition = " + showPosition)
                .toString());
    }

    /**
     * Reapplies only the colors and background that bindGuideBar sets. This switches the theme
     * without rebinding data or reporting an exposure.
     */
    public static void applyGuideBarTheme(boolean isDeepMode, View guideBarView) {
        if (guideBarView == null) {
            return;
        }

        AutoSplitTextView guideBarPrompt = guideBarView.findViewById(R.id.top_guide_prompt);
        AutoSplitTextView guideBarText = guideBarView.findViewById(R.id.top_guide_text);
        IconFontTextView guideBarSymol = guideBarView.findViewById(R.id.top_guide_phone);

        // 设置文字颜色
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.guide_bar_text_bg_deep : R.color.guide_bar_text_bg_default)
                , guideBarPrompt, guideBarText, guideBarSymol);
        // 设置背景色
        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.bg_button_mood_vitality : R.drawable.bg_button_mood_default),
                guideBarView);
    }

    /**
     * Stores the target under key_url in the intent launched by WebPayHelper.
     */
    private static void putUrlExtra(String url, Intent intent) {
        intent.putExtra("key_url", url);
    }

    /**
     * Drops every position, so each position's next showGuideBar fetches and picks again by the
     * current user role.
     */
    public static void clearGuideBarCache() {
        guideBarCache.clear();
    }
}
