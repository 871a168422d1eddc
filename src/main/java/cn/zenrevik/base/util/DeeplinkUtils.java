/*
 * Routes deep-link URIs whose host is open to app pages according to their numeric t query
 * parameter. dispatchScheme sorts each code into a group. Code 27 opens the u parameter as a web
 * page, and 1001 to 1005 open home tabs. Every other listed code goes to dispatchIdAction,
 * dispatchTagAction or dispatchSimpleAction, depending on which extra parameters it needs. Each
 * group calls a JumpUtils method and logs whether the jump succeeded. Unknown codes, other hosts
 * and a non-numeric t are ignored silently; for example, t=2001&id=123&autoplay=1 opens song list
 * 123 with autoplay on.
 */
package cn.zenrevik.base.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.ixrovik.fragment.TSNowPlayingFragment;
import app.log.LogManager;
import app.navigation.NavControllerProxy;
import page.PageOperations;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;

public class DeeplinkUtils {
    private static void logJumpResult(Uri uri, boolean success) {
        LogManager.debug("DeeplinkUtils", "onSchemeJumpResult uri:" + uri + " result:" + success);
    }

    /**
     * Returns an empty string for a null URI. A URI without a host yields null, which fails the
     * open check in dispatchScheme.
     */
    public static String getUriHost(Uri uri) {
        String uriString = "";
        if (uri == null) {
            return uriString;
        }
        return uri.getHost();
    }

    public static void dispatchScheme(Uri uri) {
        String action = getUriHost(uri);
        LogManager.info("DeeplinkUtils", " dealSchemeAction uri:" + uri);
        if ("open".equalsIgnoreCase(action)) {
            String typeStr = getTypeParam(uri, action);
            int type;
            // A missing t (null) or a non-numeric t throws NumberFormatException and ends the
            // handling without logging.
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                return;
            }
            switch (type) {
                case 27:
                    // Web links are not reported through logJumpResult.
                    JumpUtils.jumpToWebUrl(uri.getQueryParameter("u"));
                    break;
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                    PageOperations.openHomeTab(type);
                    logJumpResult(uri, true);
                    break;
                case 2001:
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                case 2006:
                case 3002:
                case 3005:
                case 3006:
                case 3007:
                case 3009:
                case 4001:
                case 4004:
                case 4006:
                case 4007:
                    dispatchIdAction(uri, type);
                    break;
                case 3001:
                case 3008:
                case 3016:
                    dispatchTagAction(uri, type);
                    break;
                case 3003:
                case 3004:
                case 3010:
                case 3011:
                case 3012:
                case 3013:
                case 3014:
                case 3015:
                case 3017:
                case 4002:
                case 4003:
                case 4005:
                case 4008:
                    dispatchSimpleAction(uri, type);
                    break;
                default:
                    break;
            }
        }
    }

    public static String getTypeParam(Uri uri, String target) {
        // Returns t only for the open target and a non-null URI, and an empty string otherwise.
        return "open".equalsIgnoreCase(target) ? uri != null ? uri.getQueryParameter("t") : "" : "";
    }

    private static String getIdParam(Uri uri) {
        return uri.getQueryParameter("id");
    }

    private static String getIdsParam(Uri uri) {
        return uri.getQueryParameter("ids");
    }

    private static String getSubIdParam(Uri uri) {
        return uri.getQueryParameter("subid");
    }

    private static String getTagParam(Uri uri) {
        return uri.getQueryParameter("tag");
    }

    /**
     * Requires a numeric id. A missing or unparseable id, like a literal -1, becomes -1 and the
     * jump is logged as failed. Types 3006 and 3007 narrow the long id to int for page indexes.
     */
    private static void dispatchIdAction(Uri uri, int type) {
        boolean jumpToIxroVikEntity = false;
        long id = StringUtils.parseLongOrDefault(getIdParam(uri), -1L);
        if (id != -1L) {
            switch (type) {
                case 2001:
                    jumpToIxroVikEntity = JumpUtils.jumpToSongListDetail(uri, id, isAutoPlay(uri), 0);
                    break;
                case 2002:
                    jumpToIxroVikEntity = JumpUtils.jumpToBillboardDetail(uri, id, isAutoPlay(uri), 0);
                    break;
                case 2003:
                    jumpToIxroVikEntity = JumpUtils.jumpToArtistMusic(uri, id, isAutoPlay(uri), 0);
                    break;
                case 2004:
                    jumpToIxroVikEntity = JumpUtils.jumpToIxroVikAlbum(uri, id, isAutoPlay(uri), 0);
                    break;
                case 2005:
                    jumpToIxroVikEntity = JumpUtils.jumpToAlbum(uri, id, isAutoPlay(uri), 0);
                    break;
                case 2006:
                    jumpToIxroVikEntity = JumpUtils.jumpToMv(uri, id);
                    break;
                case 3002:
                    jumpToIxroVikEntity = JumpUtils.jumpToDailyRecommend(uri, id, isAutoPlay(uri));
                    break;
                case 3005:
                    jumpToIxroVikEntity = JumpUtils.jumpToIxroVikClassify(uri, id, getSubIdParam(uri));
                    break;
                case 3006:
                    jumpToIxroVikEntity = JumpUtils.jumpToHomeTab(uri, (int) id);
                    break;
                case 3007:
                    jumpToIxroVikEntity = JumpUtils.jumpToHiResByIndex(uri, (int) id);
                    break;
                case 3009:
                    jumpToIxroVikEntity = JumpUtils.jumpToSongSheet(uri, id, getTagParam(uri));
                    break;
                case 4001:
                    jumpToIxroVikEntity = JumpUtils.jumpToRecentList(uri, id, "");
                    break;
                case 4004:
                    jumpToIxroVikEntity = JumpUtils.jumpToDownloadManage(uri, id);
                    break;
                case 4006:
                    jumpToIxroVikEntity = JumpUtils.jumpToMyCollection(uri, id, "");
                    break;
                case 4007:
                    jumpToIxroVikEntity = JumpUtils.jumpToLocalMusic(uri, id);
                    break;
                default:
                    break;
            }
        }
        logJumpResult(uri, jumpToIxroVikEntity);
    }

    /**
     * Needs a non-empty tag. Type 3016 also needs a numeric id; without one the result stays
     * false.
     */
    private static void dispatchTagAction(Uri uri, int type) {
        String keyword = getTagParam(uri);
        boolean jumpResult = false;
        if (!TextUtils.isEmpty(keyword)) {
            switch (type) {
                case 3001:
                    jumpResult = JumpUtils.jumpToRecommend(uri, keyword);
                    break;
                case 3008:
                    jumpResult = JumpUtils.jumpToClassifiedSongList(uri, keyword);
                    break;
                case 3016: {
                    int id = StringUtils.parseIntOrDefault(getIdParam(uri), -1);
                    if (id != -1) {
                        jumpResult = JumpUtils.jumpToSearch(uri, keyword, id, false, false, "");
                    }
                    break;
                }
                default:
                    break;
            }
        }
        logJumpResult(uri, jumpResult);
    }

    /**
     * Handles the types that need no id or tag. Type 3003 opens the recommend page with a fixed
     * keyword.
     */
    private static void dispatchSimpleAction(Uri uri, int type) {
        boolean jumpToIxroVikEntity;
        switch (type) {
            case 3003:
                jumpToIxroVikEntity = JumpUtils.jumpToRecommend(uri, "榜单");
                break;
            case 3004:
                jumpToIxroVikEntity = JumpUtils.jumpToSkinPicker(uri);
                break;
            case 3010:
                jumpToIxroVikEntity = JumpUtils.jumpToBillboard(uri);
                break;
            case 3011:
                jumpToIxroVikEntity = JumpUtils.jumpToRecordStoreFrom(uri);
                break;
            case 3012:
                jumpToIxroVikEntity = JumpUtils.jumpToArtist(uri);
                break;
            case 3013:
                jumpToIxroVikEntity = JumpUtils.jumpToSoundEffect(uri, "");
                break;
            case 3014:
                jumpToIxroVikEntity = JumpUtils.jumpToRelax(uri, "");
                break;
            case 3015:
                jumpToIxroVikEntity = JumpUtils.jumpToSearch(uri, "", 0, false, false, "");
                break;
            case 3017:
                String musicIds = getIdsParam(uri);
                // When ids are present, the listed songs open in now playing. Without them the
                // current playback page opens, after waiting for the player if it is not ready.
                if (musicIds != null && !musicIds.isEmpty()) {
                    jumpToIxroVikEntity = JumpUtils.jumpToNowPlaying(uri, musicIds, isAutoPlay(uri), "");
                } else {
                    jumpToIxroVikEntity = openPlayerPagerWithoutId(true);
                }
                break;
            case 4002:
                jumpToIxroVikEntity = JumpUtils.jumpToMyMusicList(uri);
                break;
            case 4003:
                jumpToIxroVikEntity = JumpUtils.jumpToRadioMusic(uri);
                break;
            case 4005:
                jumpToIxroVikEntity = JumpUtils.jumpToAboutUs(uri);
                break;
            case 4008:
                jumpToIxroVikEntity = JumpUtils.jumpToClearCache(uri);
                break;
            default:
                jumpToIxroVikEntity = false;
                break;
        }
        logJumpResult(uri, jumpToIxroVikEntity);
    }

    /**
     * 跳到正在播放
     *
     * @param isRetry 未就绪时是否等待就绪后重试
     */
    private static boolean openPlayerPagerWithoutId(final boolean isRetry) {
        LogManager.info("DeeplinkUtils", "[openPlayerPagerWithoutId] tryAfterReady:" + isRetry + " isReady:" + PlayerStateManager.getInstance().getPlayerState().isReady());
        // When the player is not ready, a one-shot listener reruns this method with isRetry false
        // and then removes itself, so the wait happens only once. True is returned right away,
        // before any page opens.
        if (!PlayerStateManager.getInstance().getPlayerState().isReady() && isRetry) {
            PlayerStateManager.getInstance().addPlayerReadyListener(new PlayerStateManager.PlayerReadyListener() {
                @Override
                public void onPlayerReady() {
                    DeeplinkUtils.openPlayerPagerWithoutId(false);
                    PlayerStateManager.getInstance().removePlayerReadyListener(this);
                }
            });
            return true;
        }
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        // With nothing loaded, it shows a toast and still reports true.
        if (state.getContent() == null) {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755341));
            return true;
        }

        // Play modes 1, 4 and 5 each map to a now-playing fragment, and nothing opens if that
        // fragment is already on top. Any other mode, or a different top fragment, leads to
        // openNowPlaying.
        int playMode = state.getPlayMode();
        Fragment fragment = NavControllerProxy.getTopFragment();
        switch (playMode) {
            case 1:
                if (fragment instanceof NowPlayingFragment) {
                    return true;
                }
                break;
            case 4:
                if (fragment instanceof TSNowPlayingFragment) {
                    return true;
                }
                break;
            case 5:
                if (fragment instanceof NowPlayingFmFragment) {
                    return true;
                }
                break;
            default:
                break;
        }

        PlayController.openNowPlaying(playMode);
        // Every path returns true, so type 3017 without ids is always logged as a success.
        return true;
    }

    private static boolean isAutoPlay(Uri uri) {
        // Autoplay is on only when the parameter parses to exactly 1.
        return StringUtils.parseIntOrZero(uri.getQueryParameter("autoplay")) == 1;
    }
}
