/*
 * A base fragment that builds the top navigation bar for online pages: onViewCreated finds the tab
 * views, colours them from the current skin and marks the tab that matches the saved page. A
 * single click listener sends every tab tap to JumpUtils. The bar shows either a login button or
 * the user's avatar with a VIP badge. Five observers are attached to MessageManager at the end of
 * onViewCreated and detached in onDestroy; they repaint the bar on skin, login, VIP and playback
 * events and call update, which does nothing in this class. The page field is read from the
 * restored bundle before a tab is chosen, and onSaveInstanceState writes it back under "key_page".
 */
package cn.zenrevik.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions.CompressFormat;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions.DecodeFormat;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog.PathFrom;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.ripple.MaterialRippleLayout;
import app.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.vip.user.MusicChargeUtils;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.view.RoundImageView;

public class OnlineTitleFragment extends BaseOnlineFragment implements
        RootFragmentInterface {

    /**
     * Selects which tab is highlighted and which source type is set. onViewCreated checks 0, 1, 2,
     * 14, 17 and 19; other values highlight nothing unless the instance is a MineFragment.
     */
    protected int page;

    /**
     * The layout is chosen from DeviceUtils.isVertical() when the fragment is built. The vertical
     * branch passes two resource ids and the other branch passes one.
     */
    public OnlineTitleFragment() {
        if (DeviceUtils.isVertical()) {
            this.setLayoutTopId(2131296356, 2131035314);
        } else {
            this.setLayoutTopId(2131296354);
        }
    }

    /**
     * Avatar image, its clickable container and the VIP badge. updateUserHeadPic switches them
     * against tv_login.
     */
    private RoundImageView iv_top_head;
    private RelativeLayout rl_top_head;
    private ImageView iv_vip_icon;
    TextView tv_icon_search;

    /**
     * Reads the login state on every call, so the login and VIP observers can call it again to
     * refresh the header. When logged in it hides tv_login, shows the avatar container, loads the
     * avatar URL and picks the badge. When logged out it does the reverse.
     */
    final void updateUserHeadPic() {
        boolean isLogined = UserInfoHelper.isLogin();
        if (isLogined) {
            UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
            tv_login.setVisibility(View.GONE);
            rl_top_head.setVisibility(View.VISIBLE);
            // 头像Url
            String url = userInfo.getHeadPic();
            // getDimensionPixelOffset turns the dimension into whole pixels for the rounding
            // transform.
            int roundRadius = getContext().getResources().getDimensionPixelOffset(2131034268);
            KwRequestOptions requestOptions = GlideUtils.createOptions().transform(new GlideRoundTransform(getContext(), roundRadius));
            // ARGB_8888 decoding and PNG compression both keep an alpha channel.
            requestOptions.decodeFormat(DecodeFormat.PREFER_ARGB_8888);
            requestOptions.compressFormat(CompressFormat.PNG);

            // The placeholder and the error image are the same drawable, so a failed load looks
            // like one that is still loading.
            GlideUtils.with(getContext()).load(url)
                    .apply(requestOptions.placeholder(2131099818)
                            .error(2131099818)).into(iv_top_head);

            // The badge is picked again on every call, so a change in VIP status is shown by the
            // next call.
            if (MusicChargeUtils.isVipUser()) {
                iv_vip_icon.setImageResource(2131100043);
            } else {
                iv_vip_icon.setImageResource(2131100042);
            }
        } else {
            tv_login.setVisibility(View.VISIBLE);
            rl_top_head.setVisibility(View.GONE);
            // The avatar is reset even though its container is hidden, so an old user's picture is
            // not shown at the next login before the new one loads.
            iv_top_head.setImageResource(2131099820);
        }


    }

    /**
     * tv_home is found in onViewCreated, which runs before this callback. Its colour and click
     * listener are set here, so they rely on that order.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tv_home.setTextColor(SkinManager.getInstance().getColor(2130968596));
        tv_home.setOnClickListener(_OnClickListener);
    }

    /**
     * A hook that is empty here. It is called with true from configuration changes, login, logout
     * and most playback events, and with false from config item changes, skin changes and
     * current-list changes.
     */
    protected void update(boolean slientUpdate) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        update(true);
    }

    /**
     * One shared listener for every view in the bar. It dispatches on the clicked view's id.
     */
    private View.OnClickListener _OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // MultiOperationUtil.CanExcute is checked with the key "OnlineRootFragment" before any
            // navigation; when it returns false the click is dropped.
            if (!MultiOperationUtil.CanExcute("OnlineRootFragment")) {
                return;
            }
            int id = v.getId();
            switch (id) {
                case R.id.tv_home:
                    JumpUtils.onClickTopHomeIcon(getActivity());
                    break;
                case R.id.tv_mine:
                    JumpUtils.jump(5);
                    break;
                case R.id.tv_musicLib:
                    JumpUtils.jump(1);
                    break;
                case R.id.tv_radio:
                    JumpUtils.jump(2);
                    break;
                case R.id.tv_skin:
                    JumpUtils.jump(12);
                    break;
                // The avatar and its container share one case. Only a logged-in user is sent to
                // the VIP pay page, tagged with PathFrom.MINE_PAY, and the tap does nothing
                // otherwise.
                case R.id.rl_top_head:
                case R.id.iv_top_head:
                    boolean b = UserInfoHelper.isLogin();
                    if (b) {
                        JumpUtils.JumpToWebVipPayFragment(PathFrom.MINE_PAY, null);
                    }
                    break;
                // Hides the new-feature dot and stores "key_vinyl_tips" as true in ConfMgr. It
                // also sets the static MainActivity.isClickVinyl, which later views and
                // onFragmentResume read to keep the dot hidden.
                case R.id.tv_vinyl:
                    vinylTips.setVisibility(View.GONE);
                    JumpUtils.jump(17);
                    ConfMgr.setBoolValue("", "key_vinyl_tips", true, false);
                    MainActivity.isClickVinyl = true;
                    break;
                case R.id.tv_pay:
                    JumpUtils.jump(0);
                    break;
                case R.id.tv_alllib:
                    JumpUtils.jump(19);
                    break;
                // Matches the raw id whose listener is attached in onViewCreated, and opens
                // search.
                case 2131165371:
                    JumpUtils.jumpToSearch();
                    break;
                // The login dialog opens only when no user is logged in. When someone is logged in
                // this button is hidden by updateUserHeadPic anyway.
                case R.id.tv_login:
                    b = UserInfoHelper.isLogin();
                    if (!b) {
                        DialogUtils.showLoginDialog(getContext());
                    }
                    break;
            }
        }
    };


    TextView tv_home;
    private MaterialRippleLayout topLayout;
    TextView tv_mine;
    TextView tv_musicLib;
    TextView tv_radio;
    TextView tv_vinyl;
    ImageView vinylTips;
    private ImageView vinylBg;
    TextView tv_pay;
    TextView tv_alllib;
    TextView tv_search;
    ImageView logo_vertical;


    private LinearLayout top_view;
    private LinearLayout top_view1;
    private ImageView tv_login;
    protected TextView tvCurrentItem;
    TextView tv_skin;

    /**
     * The Integer page is stored as a Serializable. Bundle.getInt in onViewCreated reads it back
     * as an int.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("key_page", page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If getKuwoBundle returns null, page keeps its current field value.
        Bundle bundle = getKuwoBundle(savedInstanceState);
        if (bundle != null) {
            page = bundle.getInt("key_page");
        }

        // One skin colour shared by all unselected tabs. The selected tab is recoloured later.
        int color = SkinManager.getInstance().getColor(2130968648);

        tv_musicLib = (TextView) view.findViewById(R.id.tv_musicLib);
        tv_musicLib.setOnClickListener(_OnClickListener);
        tv_radio = (TextView) view.findViewById(R.id.tv_radio);
        tv_radio.setOnClickListener(_OnClickListener);
        tv_vinyl = (TextView) view.findViewById(R.id.tv_vinyl);
        tv_vinyl.setOnClickListener(_OnClickListener);
        vinylTips = (ImageView) view.findViewById(R.id.vinyl_tips);
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(_OnClickListener);
        tv_alllib = (TextView) view.findViewById(R.id.tv_alllib);
        tv_alllib.setOnClickListener(_OnClickListener);
        tv_mine = (TextView) view.findViewById(R.id.tv_mine);
        tv_mine.setOnClickListener(_OnClickListener);
        vinylBg = (ImageView) view.findViewById(R.id.vinyl_bg);

        tv_musicLib.setTextColor(color);
        tv_radio.setTextColor(color);
        tv_vinyl.setTextColor(color);
        tv_pay.setTextColor(color);
        tv_alllib.setTextColor(color);
        tv_mine.setTextColor(color);

        view.findViewById(2131165371).setOnClickListener(_OnClickListener);

        // Maps page to the highlighted tab and a source type. For example, page 2 picks tv_radio
        // and sourceType02. Pages 14 and 17 both highlight tv_vinyl but set sourceType20 and
        // sourceType17, and page 19 uses sourceType18. The MineFragment branch highlights tv_mine
        // without setting a source type.
        if (page == 0) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_pay);
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(2131034198));
            setSourceType(SourceType.sourceType15);
        } else if (page == 1) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_musicLib);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(2131034198));
            setSourceType(SourceType.sourceType16);
        } else if (page == 2) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_radio);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(2131034198));
            setSourceType(SourceType.sourceType02);
        } else if (page == 14) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_vinyl);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(2131034198));
            setSourceType(SourceType.sourceType20);
        } else if (page == 17) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_vinyl);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(2131034198));
            setSourceType(SourceType.sourceType17);
        } else if (page == 19) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_alllib);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(2131034198));
            setSourceType(SourceType.sourceType18);
        } else if (this instanceof MineFragment) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_mine);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(2131034198));
        }
        // The selected state lets state-list drawables on the tab show it as current.
        if (tvCurrentItem != null) {
            tvCurrentItem.setSelected(true);
        }


        tv_skin = (TextView) view.findViewById(R.id.tv_skin);
        tv_skin.setTextColor(SkinManager.getInstance().getColor(2130968596));

        // findViewById returns null when a layout lacks logo_vertical. In that case the search
        // text is coloured instead, and any exception from either lookup is swallowed.
        try {
            logo_vertical = (ImageView) view.findViewById(R.id.logo_vertical);
            if (logo_vertical != null) {
                logo_vertical.setImageDrawable(SkinManager.getInstance().getDrawable(2131100027));
            } else {
                tv_search = (TextView) view.findViewById(R.id.tv_search);
                tv_search.setTextColor(SkinManager.getInstance().getColor(2130968594));
            }
        } catch (Exception e) {
        }

        tv_icon_search = (TextView) view.findViewById(R.id.tv_icon_search);
        tv_icon_search.setTextColor(SkinManager.getInstance().getColor(2130968596));
        tv_skin.setOnClickListener(_OnClickListener);

        // tv_home gets its colour and listener later, in onActivityCreated.
        tv_home = (TextView) view.findViewById(R.id.tv_home);
        topLayout = (MaterialRippleLayout) view.findViewById(R.id.topLayout);


        tv_login = (ImageView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(_OnClickListener);

        iv_top_head = (RoundImageView) view.findViewById(R.id.iv_top_head);
        iv_top_head.needRoundImage(true);
        iv_top_head.setOnClickListener(_OnClickListener);

        rl_top_head = (RelativeLayout) view.findViewById(R.id.rl_top_head);
        rl_top_head.setOnClickListener(_OnClickListener);

        iv_vip_icon = (ImageView) view.findViewById(R.id.iv_vip_icon);

        // Called only after all four header views are found, because it changes the visibility or
        // image of each of them.
        updateUserHeadPic();

        // The presence of top_view is used as the portrait test for this layout. Without it,
        // top_view1 is looked up instead.
        top_view = (LinearLayout) view.findViewById(R.id.top_view);
        boolean isPortrait = top_view != null;
        if (isPortrait) {
            if (page == 14) {
                if (vinylBg != null) {
                    vinylBg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            top_view1 = (LinearLayout) view.findViewById(R.id.top_view1);
        }
        if (vinylBg != null) {
            vinylBg.setVisibility(View.GONE);
        }
        // The dot stays visible until vinyl has been clicked in this process, because the flag is
        // a static field.
        if (MainActivity.isClickVinyl) {
            vinylTips.setVisibility(View.GONE);
        } else {
            vinylTips.setVisibility(View.VISIBLE);
        }

        // The selected tab's colour is set after the shared tab colour so that it overrides it.
        tvCurrentItem.setTextColor(SkinManager.getInstance().getColor(2130968654));

        // The observers are attached only once the views they touch exist. onDestroy detaches the
        // same five, so the two lists must change together.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }


    /*
     * 个人信息变化监听（登录）
     */
    private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {

        // Only a successful login refreshes the header, runs update and asks the VIP manager to
        // refresh. A failed login changes nothing.
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess,
                                                 String curFunName, String errorMsg) {
            super.IUserInfoMgrObserver_OnLogin(isSuccess, curFunName, errorMsg);
            if (isSuccess) {
                updateUserHeadPic();
                update(true);
                ModMgr.getVipMgr().refresh();
            }
        }

        // A successful logout refreshes the header back to the login button and runs update. The
        // VIP manager is not refreshed here.
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess,
                                                  String errorMsg, int reason) {
            super.IUserInfoMgrObserver_OnLogout(isSuccess, errorMsg, reason);
            if (isSuccess) {
                updateUserHeadPic();
                update(true);
            }
        }

        // A change in VIP status affects only the badge and avatar, so only updateUserHeadPic
        // runs.
        @Override
        public void IUserInfoMgrObserver_OnUserVipStatusChange(boolean isForce,
                                                               String curFunName) {
            updateUserHeadPic();
        }

        // These overrides only forward to the base observer and do nothing of their own.
        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isForce,
                                                            String curFunName) {
            super.IUserInfoMgrObserver_OnUserStatusChange(isForce, curFunName);
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean isSuccess,
                                                      String curFunName, String errorMsg) {
            super.IUserInfoMgrObserver_OnSendRegSms(isSuccess, curFunName,
                    errorMsg);
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean isSuccess,
                                               String curFunName, String errorMsg) {
            super.IUserInfoMgrObserver_OnReg(isSuccess, curFunName, errorMsg);
        }

    };

    /**
     * Every override here only forwards to ListObserver, so list messages cause no change in this
     * fragment.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
        }

        @Override
        public void IListObserver_initComplete() {
            super.IListObserver_initComplete();
        }

        @Override
        public void IListObserver_changeName(String listId, String newName) {
            super.IListObserver_changeName(listId, newName);
        }

        @Override
        public void IListObserver_insertList(String newListId) {
            super.IListObserver_insertList(newListId);
        }
    };

    /**
     * Only ItemChanged has an effect. Any changed key, whatever its value, triggers update(false).
     */
    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {

        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean bSuccess) {
        }

        public void IConfigMgrObserver_RealTimeSave() {

        }

        @Override
        public void IConfigMgrObserver_ItemChanged(String key, String value) {
            update(false);
        }

    };

    /**
     * Repeats the colouring done in onViewCreated with the new skin, then runs update(false). The
     * selected tab's colour is applied last.
     */
    private ISkinManagerObserver skinManagerObserver = new ISkinManagerObserver() {

        @Override
        public void ISkinManagerOb_ChangeSkin() {
            // In vertical mode the logo drawable is swapped; otherwise the search text is
            // recoloured if it was found. The null checks match the layouts where these views are
            // absent.
            if (DeviceUtils.isVertical()) {
                if (logo_vertical != null) {
                    logo_vertical.setImageDrawable(SkinManager.getInstance().getDrawable(2131100027));
                }
            } else if (tv_search != null) {
                tv_search.setTextColor(SkinManager.getInstance().getColor(2130968594));
            }

            tv_icon_search.setTextColor(SkinManager.getInstance().getColor(2130968596));
            tv_skin.setTextColor(SkinManager.getInstance().getColor(2130968596));
            tv_home.setTextColor(SkinManager.getInstance().getColor(2130968596));
            int color = SkinManager.getInstance().getColor(2130968648);
            tv_musicLib.setTextColor(color);
            tv_radio.setTextColor(color);
            tv_vinyl.setTextColor(color);
            tv_pay.setTextColor(color);
            tv_alllib.setTextColor(color);
            tv_mine.setTextColor(color);
            update(false);
            // Applied after the shared tab colour and after update, so the current tab keeps its
            // distinct colour.
            tvCurrentItem.setTextColor(SkinManager.getInstance().getColor(2130968654));
        }

        public void ISkinManagerOb_DeleteSkin() {
        }

        public void ISkinManagerOb_AddSkin() {
        }
    };

    /**
     * Playback events that change the playing state call update(true): buffering finished, pause,
     * continue, real play, stop and failure. A change of current list calls update(false), and the
     * remaining events only forward to the base observer.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            super.IPlayControlObserver_WaitForBuffering();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            super.IPlayControlObserver_WaitForBufferingFinish();
            update(true);

        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            super.IPlayControlObserver_Play(music);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            super.IPlayControlObserver_Pause();
            update(true);

        }

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            update(true);

        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isPlayOk) {
            super.IPlayControlObserver_PreSart(music, isPlayOk);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            super.IPlayControlObserver_ReadyPlay(music);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            super.IPlayControlObserver_RealPlay(music);
            update(true);

        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isManual) {
            super.IPlayControlObserver_PlayStop(isManual);
            update(true);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(ErrorCode error,
                                                    boolean isNotInBlackList) {
            update(true);
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            super.IPlayControlObserver_ChangeCurList();
            update(false);
        }
    };


    /**
     * Detaches exactly the five observers attached in onViewCreated, so MessageManager stops
     * calling into this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }


    /**
     * Hides the dot if vinyl was clicked since this view was built, for example from another page.
     * It never shows the dot again.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (MainActivity.isClickVinyl) {
            vinylTips.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the same single layout id as the constructor's non-vertical branch, whatever the value
     * of isInMultiWindowMode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        setLayoutTopId(2131296354);
    }
}
