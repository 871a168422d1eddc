/*
 * A lazily loaded page fragment that shows a RecyclerView backed by a MineAdapter and takes that
 * adapter's item clicks. Its lifecycle hooks, click handling and page reporting have native
 * bodies, which the static initializer registers. The constructor builds image options and four
 * listeners. The login and VIP observers call access$2000 and, outside portrait mode, redraw the
 * guide bar with a SourceType that comes from the fragment. The music-list observer defers its
 * access$2000 call through MessageManager. The mute listener forwards to lambda$made$0. The
 * package's helper listeners reach the fragment only through the static access$ methods.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.LogManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.imageloader.glide.GlideRequest;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.statistics.SourceType;

import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter;
import app.adapter.MineItemData;

import app.adapter2.BaseRecyclerAdapter;

import java.util.List;


import app.bus.MessageId;
import app.bus.MessageManager;

import app.base.task.MuteListener;

import app.event.EmptyLoginListener;
import app.event.EmptyMusicListListener;
import app.event.EmptyVipInfoListener;

import app.playback3.GuideBarUtils;

import app.download3.CompatUtils;

import app.ui.facade.AppShell;

import app.setting.SettingStore;

import tian0.hidden.Hidden0;
import tian0.tan;

import app.download3.DownloadHelper;

import app.config2.EnvConfig;

import app.skin.SkinManager;

import app.startup.StartUpConfigProvider;

import app.imageloader.skin.ImageRequestBuilder;

public class MineFragment extends LazyLoadFragment implements BaseRecyclerAdapter.OnItemClickListener {
    private static final short[] ENCODED_STRINGS = null;
    private RecyclerView recyclerView;
    private View rootView;
    private View loginView;
    private ImageView avatarView;
    private ImageView levelView;
    private ImageView badgeView;
    private ImageView vipIconView;
    private TextView nicknameText;
    private TextView vipExpireText;
    private View vipView;
    /**
     * Built once in the constructor and reused, so each image load shares the same decode and
     * compress settings.
     */
    private KwRequestOptions avatarOptions;
    /**
     * The anonymous observer's callbacks reach the outer fragment through MineFragment.this, so
     * the observer keeps the fragment reachable for as long as it is held.
     */
    private EmptyVipInfoListener vipInfoObserver;
    private EmptyLoginListener loginObserver;
    /**
     * Starts true in the constructor. PopupAdCallback passes false to access$2500 once a popup ad
     * fetch returns, whether it succeeded or failed.
     */
    private boolean popupAdPending;
    /**
     * Public and explicitly null after construction, so any reader must allow for no adapter yet.
     */
    public MineAdapter mineAdapter;
    /**
     * Final, so it must be assigned in the constructor. The lambda captures this fragment and
     * forwards each state to lambda$made$0.
     */
    private final MuteListener muteListener;
    /**
     * Final, like muteListener. Its one callback defers work through MessageManager instead of
     * running it on the caller's thread.
     */
    private final EmptyMusicListListener musicListObserver;

    static {
        // binds the native method bodies of this class
        tan.registerNativesForClass(3, MineFragment.class);
        // Runs after the natives are registered, so any native method it reaches is already bound.
        Hidden0.special_clinit_3_00(MineFragment.class);
    }

    /**
     * Only assigns fields and creates listener objects. Nothing here attaches a listener to a
     * source, so that must happen in a later call.
     */
    public MineFragment() {
        // the int values are derived from run-time key tables
        _ۡ۠۟ۤ(this, 0x80f4fffb ^ GuardedCalls.seed);
        // The same helper is called twice with this fragment, each time with a different masked
        // constant. The order of the two calls is kept as written.
        _ۡ۠۟ۤ(this, 0x80f4fd19 ^ GuardedCalls.seed);
        mineAdapter = null;
        popupAdPending = true;
        // Read inside-out. _ۣ۟۟ۡۥ() gives base KwRequestOptions and _ۣۣۨۢ() a DecodeFormat, which
        // ۥ۟ۤ combines. _ۣۤ۠ۨ then adds the CompressFormat from _۟ۢۤ۟ۨ(), and _ۣ۟۠۠ۧ produces the
        // options that are stored.
        avatarOptions = _ۣ۟۠۠ۧ(_ۣۤ۠ۨ(ۥ۟ۤ(_ۣ۟۟ۡۥ(), _ۣۣۨۢ()), _۟ۢۤ۟ۨ()));
        loginObserver = new EmptyLoginListener() {
            @Override
            public void onShareDetail(boolean isAutoLogin, String autoLoginType, String metaJson) {
                // Each login callback calls the EmptyLoginListener method first, so the base
                // handling runs before this fragment reacts.
                super.onShareDetail(isAutoLogin, autoLoginType, metaJson);
                LogManager.debug("MineFragment-onLogin", "MineFragment-IUserInfoMgrObserver_OnLogin");
                // Unlike the other two login callbacks, this path only calls access$2000 and
                // leaves the guide bar alone.
                MineFragment.access$2000(MineFragment.this);
            }

            @Override
            public void onShareResult(boolean doLogout, String caller) {
                super.onShareResult(doLogout, caller);
                // The cache is cleared before access$2000 and showGuideBar run, in the same order
                // as in onShareProgress and onVipListLoaded.
                GuideBarUtils.clearGuideBarCache();
                MineFragment.access$2000(MineFragment.this);
                // In portrait mode the handler stops after access$2000. The guide bar is redrawn
                // only in other orientations.
                if (!ScreenUtils.isPortraitMode()) {
                    // The literal 1 is passed as the frame id. All three guide-bar calls in this
                    // constructor use the same value.
                    int fragmentFrameId = 1;
                    MineFragment fragment = MineFragment.this;
                    // Arguments in order: this fragment, the View from access$2100, frame id 1,
                    // whether the skin is in deep mode, and a SourceType.
                    GuideBarUtils.showGuideBar(fragment,
                            MineFragment.access$2100(fragment),
                            fragmentFrameId,
                            SkinManager.getInstance().isDeepMode(),
                            MineFragment.access$2300(MineFragment.this));
                }
            }

            @Override
            public void onShareProgress(boolean isAutoLogin, String autoLoginType, int switchTo) {
                // Base handling first, as in the other login callbacks. The rest repeats
                // onShareResult except for the SourceType accessor.
                super.onShareProgress(isAutoLogin, autoLoginType, switchTo);
                GuideBarUtils.clearGuideBarCache();
                MineFragment.access$2000(MineFragment.this);
                if (!ScreenUtils.isPortraitMode()) {
                    int fragmentFrameId = 1;
                    MineFragment fragment = MineFragment.this;
                    GuideBarUtils.showGuideBar(fragment,
                            MineFragment.access$2100(fragment),
                            fragmentFrameId,
                            SkinManager.getInstance().isDeepMode(),
                            MineFragment.access$2200(MineFragment.this));
                }
            }
        };
        // Unlike the login callbacks, onVipListLoaded does not call the superclass method before
        // reacting.
        vipInfoObserver = new EmptyVipInfoListener() {
            @Override
            public void onVipListLoaded(List<VipUserInfo> vipUserInfoList) {
                // The same clear, access$2000 and landscape-only redraw sequence runs when the VIP
                // list loads, so the guide bar matches the new VIP data.
                GuideBarUtils.clearGuideBarCache();
                MineFragment.access$2000(MineFragment.this);
                if (!ScreenUtils.isPortraitMode()) {
                    int fragmentFrameId = 1;
                    MineFragment fragment = MineFragment.this;
                    GuideBarUtils.showGuideBar(fragment,
                            MineFragment.access$2100(fragment),
                            fragmentFrameId,
                            SkinManager.getInstance().isDeepMode(),
                            MineFragment.access$2400(MineFragment.this));
                }
            }
        };
        musicListObserver = new EmptyMusicListListener() {
            @Override
            public void onPlaylistMerge(String listName, List<Music> deleted, List<Music> inserted) {
                // Posting defers the work to a later run of the message queue instead of the
                // thread that reported the merge.
                MessageManager.getInstance().post(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        // By the time the posted call runs, the fragment may be detached.
                        // getActivity() then returns null and access$2000 is skipped.
                        if (MineFragment.this.getActivity() != null) {
                            MineFragment.access$2000(MineFragment.this);
                        }
                    }
                });
            }
        };
        // The lambda refers to this inside the constructor, which is allowed because it runs only
        // when the listener fires later.
        muteListener = state -> lambda$made$0(this, state);
    }

    public static native void Y4(MineFragment fragment, View view);

    public static native void a5(MineFragment fragment, Integer value);

    public static native void lambda$made$0(MineFragment fragment, boolean state);

    public static native void c5(MineFragment fragment, int index, DialogInterface dialog, int which);

    /**
     * Static entry points taking the fragment as first argument. The anonymous listeners and
     * PopupAdCallback call them to reach the fragment's internals.
     */
    static native void access$2000(MineFragment fragment);

    /**
     * Returns the View handed to GuideBarUtils.showGuideBar as its second argument.
     */
    static native View access$2100(MineFragment fragment);

    /**
     * These three accessors each supply the SourceType for a different guide-bar redraw: login
     * progress, logout result and VIP load respectively.
     */
    static native SourceType access$2200(MineFragment fragment);

    static native SourceType access$2300(MineFragment fragment);

    static native SourceType access$2400(MineFragment fragment);

    /**
     * Called by PopupAdCallback with false after every fetch result. The returned boolean is not
     * used there.
     */
    static native boolean access$2500(MineFragment fragment, boolean value);

    private native void j5(boolean logged);

    private native void k5(int index, DialogInterface dialog, int which);

    private native void l5(View view);

    private native void m5(Integer value);

    private native void n5();

    private native void o5();

    private native void p5(String text);

    private native void q5();

    private native void s5();

    /**
     * Every helper from here up to the overrides is a static native method. Where one acts on an
     * object, the object arrives as an untyped Object, so call sites get no compile-time check of
     * receiver types.
     */
    public static native int _۟۟ۢۦ(Object first, Object second);

    public static native void _۟۟ۤۨ۠(Object first, boolean second);

    public static native void _۟۟ۥۤ(Object first);

    public static native void _۟۟ۧۥۨ(Object first, Object second, int third);

    public static native ImageView _۟۟ۨۧ۠(Object first);

    public static native boolean _۟۠۠ۨۧ(Object first);

    public static native void _۟۠ۡ۟ۥ(Object first, Object second);

    public static native boolean _۟۠ۢۧۤ(Object first);

    /**
     * Used as the outermost call when building avatarOptions in the constructor.
     */
    public static native KwRequestOptions _ۣ۟۠۠ۧ(Object first);

    public static native String _ۣ۟۠ۤۡ(Object first);

    public static native AppShell _۟۠ۧۧ();

    public static native boolean _ۣ۟ۡ۟۟();

    public static native MessageId _۟ۡ۟ۨۨ();

    public static native void _۟ۡۡۡ۠(Object first);

    public static native Dialog _ۣ۟ۡۧۧ(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth);

    public static native void _۟ۡۦۢۢ(Object first, Object second);

    public static native String _۟ۡۦۥۤ(Object first);

    public static native boolean _۟ۡۧۤۧ(boolean first, Object second);

    public static native void _۟ۢ۟۠(Object first, boolean second);

    public static native void _ۣ۟ۢ۟ۢ(Object first);

    public static native short[] _۟ۢۢۦ۠();

    public static native void _۟ۢۢۨۨ(Object first);

    /**
     * Supplies the CompressFormat folded into avatarOptions at construction.
     */
    public static native KwRequestOptions.CompressFormat _۟ۢۤ۟ۨ();

    public static native ImageView _۟ۢۤۤ۟(Object first);

    public static native SettingStore _۟ۢۤۥۧ();

    public static native void _۟ۢۦۤۤ(Object first, Object second);

    public static native KwRequestOptions _۟ۢۧۤ۠(Object first, int second);

    public static native GlideRequest _۟ۢۨۨۦ(Object first, Object second);

    public static native int _ۣ۟۟(Object first);

    public static native GlideRequest _ۣ۟۟۠ۤ(Object first, Object second);

    /**
     * Supplies the base KwRequestOptions that avatarOptions starts from.
     */
    public static native KwRequestOptions _ۣ۟۟ۡۥ();

    public static native boolean _ۣ۟۠ۢ۠(Object first);

    public static native void _ۣ۟ۢ۟ۧ(int first, Object second);

    public static native MessageId _ۣۣ۟۠ۧ();

    public static native boolean _ۣ۟ۥۣۤ();

    public static native void _ۣ۟ۦۣ۠(Object first, Object second);

    public static native String _۟ۤ۠ۥۦ(Object first);

    public static native boolean _۟ۤۢۡ۟(Object first);

    public static native void _۟ۤۢۨ۠(Object first);

    public static native void _۟ۤۤ۟ۤ(Object first, Object second);

    public static native Drawable _۟ۤۤۥۢ(Object first, int second);

    public static native KwRequestOptions _ۣ۟ۤۤۨ(Object first);

    public static native StartUpConfig _۟ۤۥ۠ۧ(Object first);

    public static native void _۟ۤۥۦ۟(Object first, Object second);

    public static native ImageView _۟ۥۣ۠ۢ(Object first);

    public static native MineItemData _۟ۥۡۥۣ(Object first);

    public static native View _۟ۥۣۡۢ(Object first);

    public static native void _۟ۥۥۣۢ(Object first, int second, int third);

    public static native PlayController _۟ۥۥۦ۟(Object first);

    public static native SourceType _۟ۦ۟ۡۦ(Object first, Object second);

    public static native SkinManager _۟ۦ۟ۤۦ();

    public static native void _۟ۦۡۡ۠(Object first, int second);

    public static native boolean _۟ۦۡۧۡ();

    public static native MineItemData _۟ۦۡۨۢ(Object first);

    public static native DownloadHelper _۟ۦۢۤ۠(Object first);

    public static native void _۟ۦۣۣۨ(boolean first);

    public static native void _۟ۦۧ۠ۥ(Object first, Object second, Object third);

    public static native MainActivity _۟ۦۨۡ۠();

    public static native MessageId _۟ۧ۟ۨۥ();

    public static native int _ۣ۟ۧ۠ۡ(Object first, Object second, int third);

    public static native boolean _۟ۧ۠ۥ۠();

    public static native GlideRequest _ۣ۟ۧۡ(Object first, Object second);

    public static native MessageManager _ۣ۟ۧۨ۠();

    public static native KwApp _۟ۧۥ۟ۢ();

    public static native void _۟ۧۧۡۧ(Object first, Object second);

    public static native String _۟ۧۧۧ۟();

    public static native RecyclerView _۟ۨ۟ۢ(Object first);

    public static native String _۠۟ۢۢ();

    public static native void _۠۠ۢ۠(Object first);

    public static native void _۠۠ۢۢ(Object first, int second, Object third, int fourth);

    public static native EmptyVipInfoListener _۠۠ۤ۠(Object first);

    public static native void _ۣ۠ۢۡ(Object first, Object second);

    public static native void _۠ۢۧۡ(Object first, Object second);

    public static native int _ۣ۠۠ۧ(Object first);

    public static native void _ۣ۠ۤۦ(Object first, Object second, Object third);

    public static native ImageView _۠ۥۧ۠(Object first);

    public static native KwRequestOptions _۠ۦۦۡ(Object first, int second);

    public static native MuteListener _۠ۦۣۧ(Object first);

    public static native List _ۣ۠ۧۨ(Object first);

    public static native String _ۡ۟۠ۦ();

    /**
     * The helper the constructor calls twice with masked int values.
     */
    public static native void _ۡ۠۟ۤ(Object first, int second);

    public static native void _ۡۡۢ۠(Object first);

    public static native void _ۡۡۢۨ(boolean first, Object second);

    public static native void _ۡۢ۠ۥ(Object first);

    public static native void _ۡۢۨۢ(Object first, Object second);

    public static native ImageRequestBuilder _ۡۥۣ۠(Object first);

    public static native MineItemData _ۡۥۧۢ(int first, Object second);

    public static native MineItemData _ۡۦۧ۟(Object first, int second);

    public static native void _ۡۧۢ۟(Object first, Object second);

    public static native AdType _ۡۨ۠ۤ();

    public static native String _ۢ۠ۦۤ(Object first);

    public static native String _ۢۡ۟ۤ(Object first);

    public static native boolean _ۢۦۨۧ(Object first, Object second, Object third);

    public static native int _ۣ۟۟۟(Object first, int second);

    public static native TextView _ۣ۟ۨۢ(Object first);

    public static native void _ۣ۠ۨ();

    public static native Bundle _ۣۣۣۢ(Object first, Object second);

    public static native boolean _ۣۣۢۦ();

    public static native void _ۣۤ۟ۦ(Object first);

    public static native SourceType _ۣۥۢۧ(Object first);

    public static native CompatUtils _ۣۣۧ۟();

    public static native MessageId _ۣۨ۟();

    /**
     * Supplies the DecodeFormat combined into avatarOptions.
     */
    public static native KwRequestOptions.DecodeFormat _ۣۣۨۢ();

    public static native String _ۤ۟ۡۢ(Object first);

    public static native void _ۤ۟ۦۨ(Object first, Object second);

    public static native ShowableDialog _ۤ۟ۧۥ(Object first);

    /**
     * Adds the CompressFormat to the options built so far for avatarOptions.
     */
    public static native KwRequestOptions _ۣۤ۠ۨ(Object first, Object second);

    public static native AppSettings _ۤۡۤ۟();

    public static native void _ۣۣۤۤ(Object first, Object second, int third, boolean fourth, Object fifth);

    public static native void _ۤۤۢۦ(int first, Object second);

    public static native void _ۤۦۤ(Object first, Object second);

    public static native String _ۤۨ۟ۢ(Object first);

    public static native ISeldaTia _ۤۨۥۤ();

    /**
     * Combines the base options with the DecodeFormat as the first step of the avatarOptions
     * chain.
     */
    public static native KwRequestOptions ۥ۟ۤ(Object first, Object second);

    public static native void ۥ۠ۦ(Object first);

    public static native EmptyLoginListener ۥ۠ۨ۠(Object first);

    public static native EmptyMusicListListener ۥ۠ۨۡ(Object first);

    public static native String ۥۣۣۡ(Object first);

    public static native void ۥۡۤ۟(Object first);

    public static native void ۥۣۨۢ(Object first, Object second);

    public static native void ۥۤ۠ۦ(Object first);

    public static native void ۥۨ۠ۤ(Object first, Object second);

    public static native boolean ۦ۠ۤۦ();

    public static native void ۦ۠ۧۢ(Object first, Object second);

    public static native SourceType ۦۡۢۢ(Object first);

    public static native EnvConfig ۦۣ۟ۥ();

    public static native TextView ۦۣۤ۟(Object first);

    public static native Dialog ۦۦۧۢ(Object first);

    public static native int _ۧ۟ۥۧ(Object first);

    public static native String _ۧ۠ۤ(Object first);

    public static native MusicList _ۧۡۨۤ(Object first, Object second);

    public static native void _ۧۢۡۦ(Object first, boolean second);

    public static native void _ۣۧ۠ۧ(Object first);

    public static native void _ۣۧۦۨ(Object first, Object second);

    public static native View _ۧۤۥ(Object first);

    public static native void _ۧۥ۟۠(Object first, Object second, Object third, int fourth);

    public static native void _ۧۦ۠ۦ(Object first);

    public static native boolean _ۨ(Object first);

    public static native void _ۨ۟ۥۧ(Object first, Object second);

    public static native StartUpConfigProvider _ۨ۟ۦ();

    public static native void _ۣۨۡۨ(Object first, Object second, Object third);

    public static native void _ۨۢۥۣ(int first, Object second);

    public static native UserInfo _ۣۨۤ();

    public static native void _ۨۤۨ۠(Object first, Object second);

    public static native GlideRequest _ۨۥۥۤ(Object first, int second);

    public static native boolean _ۨۦۢ۠();

    public static native void _ۨۧ۠۟(int first, Object second);

    /**
     * Page reporting runs natively. getPageType below supplies this page's type as a native
     * String.
     */
    @Override
    protected native void reportPageIn();

    /**
     * Overrides the LazyLoadFragment hook with a native body. The boolean tells whether the login
     * area should be visible.
     */
    @Override
    protected native void updateLoginState(boolean visible);

    /**
     * Satisfies BaseRecyclerAdapter.OnItemClickListener, so this fragment receives the adapter and
     * the clicked position for list items.
     */
    @Override
    public native void onItemClick(BaseRecyclerAdapter adapter, int position);

    /**
     * LazyLoadFragment calls this hook with the saved state when the page first becomes visible.
     * The later pause and resume hooks come after it.
     */
    @Override
    protected native void onFragmentFirstVisible(Bundle savedState);

    @Override
    public native void onFragmentPause();

    @Override
    public native void onFragmentResume();

    @Override
    public native void onCreate(Bundle savedInstanceState);

    /**
     * Native teardown of the view, paired with the setup done in onViewCreated.
     */
    @Override
    public native void onDestroyView();

    @Override
    public native void onViewCreated(View view, Bundle savedInstanceState);

    public native void r5(int value);

    @Override
    public native String getPageType();
}
