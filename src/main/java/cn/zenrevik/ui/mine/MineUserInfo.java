/*
 * Drives the account header of a "mine" fragment: it switches between a logged-out and a logged-in
 * layout, shows the name, level, VIP badge, head picture and a cloud-sync status icon, and handles
 * log-in, log-out and head-picture changes. The host calls initOnCreate, then initOnCreateView
 * with the inflated view, and onDestroyView when the view goes away; every view field stays null
 * until initOnCreateView runs. Later changes arrive through four MessageManager observers (user
 * info, VIP, head picture, cloud sync), which read the shared user record from ModMgr's user-info
 * manager and repaint the header. A new head picture is rounded, cached by its URL and posted
 * Base64-encoded from a network thread.
 */
package cn.zenrevik.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.AsyncImageLoader;
import cn.zenrevik.base.imageloader.ImageLoadListener;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ICloudObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.IUserPicMgrObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.VipMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.base.crypt.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the click, head-picture and cloud observer interfaces itself, while the user-info and
 * VIP observers are inner fields, so attachMsgs and detachMsgs can register and remove all four as
 * one set.
 */
public class MineUserInfo implements View.OnClickListener,IUserPicMgrObserver,ICloudObserver {

    private static final String TAG="MineUserInfo";
    /**
     * Request code passed to startActivityForResult for both the camera and the gallery, so the
     * activity's result handler sees the same code for either source.
     */
    public static final int CROP = 19;
    public static final int CROP_PICTURE = 20;


    // 未登录时相关视图
    private LinearLayout unLoginLayout;
    private ImageView unLoginHeadPic;
    private TextView loginRegisterButton;//登录按钮

    // 登陆后相关视图
    private LinearLayout isLoginLayout;
    private TextView isLoginUname;
    private ImageView isLoginHeadPic;
    private TextView textLevel, imgTip;
    private ImageView imgVip, imgLevel;
    private TextView loginoutButton;

    /**
     * Static, so it is shared by every instance and by InitAutoLogin: whichever of InitAutoLogin
     * or toInitMineUserInfo runs first handles saved-credential auto-login, and every later call
     * only refreshes from the current user record.
     */
    private static boolean isFirstCome = true;


    /**
     * Pixel size of the cloud icon, converted from 23 by 16 dp; it stays 0 until initOnCreate or
     * onResume runs, and toSetCloudDrawables uses it as the drawable bounds.
     */
    private int widthCloud;// 云图标大小
    private int heightCloud;
    /**
     * Cache category used both when head pictures are saved and when they are read back, so a
     * picture written by updateHeaderPic is found again by updateMineUserHeadPic under the same
     * URL key.
     */
    public static String UHEADPIC_CACHE_CATEGORY = "SMALLPIC_CACHE";

    public Fragment fragment;

    /**
     * Upload arguments captured by updateHeaderPic on the UI thread and read by the network
     * Runnable when it runs; send clears updateBitmap once a response arrives.
     */
    private Bitmap updateBitmap = null;
    private String updateUid;
    private String updateSid;
    private String updateHeadTypeString;
    private String accessToken;

    /**
     * Scratch holder used only inside toSetCloudDrawables and reset to null after each use.
     */
    private Drawable cloud_drawable = null;
    /**
     * True while the observers are detached; attachMsgs and detachMsgs flip it so a repeated
     * attach or detach only logs an error instead of registering twice or removing a missing
     * entry.
     */
    private boolean msgCal = true;
    /**
     * Set between ICloudObserver_start and ICloudObserver_end; while it is set, toUpdateVipStatus
     * keeps the syncing text and animation instead of overwriting them with online or offline
     * status.
     */
    private boolean isDuringCloud;
    private AnimationDrawable frameAnimation = null;

    /**
     * Only stores the fragment; no views are bound and no observers are attached until the init
     * methods run.
     */
    public MineUserInfo(Fragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The login text and the logged-out head picture share one case and both open the login
        // dialog; the logged-in head picture starts a picture change.
        switch (v.getId()) {
            case R.id.login_register:
            case R.id.img_user_unlogin:// 登录
                LogMgr.i("登录", "未登录");
                // 登录弹框
                DialogFragmentUtils.showLoginDialog(MainActivity.getInstance());
                break;

            case R.id.img_user_islogin:// 修改头像
            {
                // When the activity is null the offline check is skipped entirely and the Wi-Fi
                // helper is still consulted.
                if (!NetworkStateUtil.isAvaliable() && fragment.getActivity() != null) {
                    ToastUtil.show(fragment.getActivity().getResources().getString(R.string.network_no_available));
                    return;
                }
                // The picture picker opens only from this callback; whether the helper first shows
                // its own dialog is decided inside the helper.
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        showPicUpdateEntrance();
                    }
                });
            }
                break;

            case R.id.login_out:// 退出
            {
                requestLogout();
            }
                break;
        }
    }

    /**
     * Shows a confirm dialog; only the positive button acts, and the negative button has no
     * listener.
     */
    private void requestLogout() {
        BaseDialogFragment.OnClickListener listener = new BaseDialogFragment.OnClickListener() {

            @Override
            public void onClick(final BaseDialogFragment dialog, final int which) {
                if (which == Dialog.BUTTON_POSITIVE) {// 确定
                    // The condition reduces to "offline, or not logged in". In that case logout is
                    // done locally with no server call: uid 0, empty name and not-logged-in status
                    // are written back, and observers are told synchronously so they repaint as
                    // logged out. Otherwise the manager's doLogout is called with 1.
                    if (!NetworkStateUtil.isAvaliable()
                            || (NetworkStateUtil.isAvaliable() && ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN)) {
                        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
                        userInfo.setUid(0);
                        userInfo.setUserName("");
                        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
                        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

                        // 登出需要通知侧滑页面
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                                new MessageManager.Caller<IUserInfoMgrObserver>() {

                                    @Override
                                    public void call() {
                                        ob.IUserInfoMgrObserver_OnLogout(true, "登出成功", 1);
                                    }
                                });
                    } else {
                        ModMgr.getUserInfoMgr().doLogout(1);
                    }
                }
            }
        };
        DialogFragmentUtils.showTipDialog(fragment.getActivity(), "提示", "退出账号后，云同步的歌曲列表将不显示，是否退出？", "确定", "取消",
                listener, null);
    }


    /**
     * Repaints the header from user-info events; each callback touches view fields, so it only
     * works after initOnCreateView has bound them.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogSuss, String uName, String errorno) {
            // A successful login refreshes the header only when the network is up; the offline
            // auto-login path paints the header itself before it sends its success notice.
            if (isLogSuss) {
                LogMgr.e(TAG,
                        "当前用户登录状态：" + ConfMgr.getStringValue("", "login_type", "kong"));
                //登录成功
                if (NetworkStateUtil.isAvaliable()) {
                    toUpdateMineUserInfo();
                }
            }
            // Re-enables the logged-out area that toProtectBeforeLoginSucc disabled, whether the
            // login succeeded or failed.
            unLoginLayout.setClickable(true);
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean hasUserInfo, String uName) {
            // With user info present the online look is painted. Without it, the offline look is
            // painted only if the status still says logged in, meaning a live session dropped;
            // passing null leaves the name and picture as they were.
            if (hasUserInfo) {
                toHandleLineStatusChange(true, ModMgr.getUserInfoMgr().getUserInfo());
            } else {
                // 未登录情况需要过滤
                if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN) {
                    toHandleLineStatusChange(false, null);
                }
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isLogSuss, String uName, int errorno) {
            toHandleLogout();
        }
    };

    /**
     * Once VIP data is loaded, the whole header is refreshed so the badge reflects it;
     * toUpdateMineUserInfo returns early if no one is logged on.
     */
    private VipMgrObserver vipObserver = new VipMgrObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded() {
            toUpdateMineUserInfo();
        }
    };

    /**
     * 处理用户在线状态发生变更
     * <p/>
     * 是否在线
     */
    private void toHandleLineStatusChange(boolean isOnLine, UserInfo locaUser) {
        // Both branches show the logged-in layout. Online sets the level, the finished-sync icon
        // and, when a user is given, the head picture. Offline sets the "offline" text and the
        // disabled cloud icon.
        if (isOnLine) {
            // 上线登录正常情况
            isLoginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);

            imgLevel.setImageResource(R.drawable.img_level);
            textLevel.setText("" + ModMgr.getUserInfoMgr().getUserInfo().getLevel());

            imgTip.setText("云同步完成");
            toSetCloudDrawables(R.drawable.img_sync_normal);
            if (locaUser != null) {
                updateMineUserHeadPic(locaUser.getHeadPic()); // 更新头像
            }
        } else {
            isLoginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);

            imgTip.setText("已离线");
            toSetCloudDrawables(R.drawable.img_sync_disable);

            // Name, level and badge are reset only in the offline-login state, which is the state
            // toHandleAutoLogin sets when it has no network; a dropped online session passes null
            // and skips this block.
            if (locaUser != null) {
                // 离线登录情况下才需要做，显示用户名首次显示时
                if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
                    textLevel.setText("");
                    imgLevel.setImageResource(R.drawable.img_level);
                    imgVip.setImageResource(R.drawable.vip0);

                    String uName = locaUser.getUserName();
                    String nName =locaUser.getNickName();
                    // Nickname wins over user name; for example, an empty nickname with user name
                    // "abc" shows "abc", and both empty show an empty string.
                    if (!TextUtils.isEmpty(nName)) {
                        uName = nName;
                    } else {
                        if (TextUtils.isEmpty(uName)) {
                            uName = "";
                        }
                    }
                    String headPic  =locaUser.getHeadPic();
                    isLoginUname.setText("" + uName);
                    updateMineUserHeadPic(headPic);
                }
            }
        }
    }

    /**
     * 登出处理
     */
    private void toHandleLogout() {
        // 1.控件切换
        isLoginLayout.setVisibility(View.GONE);
        // Restores the logged-out layout and makes it clickable again, then blanks the level,
        // badge, sync text and head picture, so nothing from the previous account stays visible.
        unLoginLayout.setVisibility(View.VISIBLE);
        unLoginLayout.setClickable(true);

        textLevel.setText("");
        imgLevel.setImageResource(R.drawable.img_level);
        imgVip.setImageResource(R.drawable.vip0);

        imgTip.setText("");

        // 2.清空头像
        isLoginHeadPic.setImageBitmap(null);
        unLoginHeadPic.setBackgroundResource(R.drawable.user_default);

        // 3.云同步
        toSetCloudDrawables(R.drawable.img_sync_disable);
    }

    /**
     * 保护登录中状态
     */
    private void toProtectBeforeLoginSucc() {
        // Blocks taps on the logged-out area while an auto-login is pending; the OnLogin callback
        // makes it clickable again.
        unLoginLayout.setClickable(false);
    }

    /**
     * 初始化用户个人信息
     */
    private void toInitMineUserInfo() {
        // Only the first call in the process tries auto-login, and only if the saved flag is on.
        // If InitAutoLogin already ran, isFirstCome is false here and the header is just refreshed
        // from the user record.
        if (isFirstCome) {
            if (ConfMgr.getBoolValue("", "login_auto_login", false) == true) { // 是否启动自动登陆
                toHandleAutoLogin();
            }
            isFirstCome = false;
        } else {
            toUpdateMineUserInfo();
        }
    }

    /**
     * 之前用户已自动登录行为处理
     */
    private void toHandleAutoLogin() {
        // 登录完成前禁止点击登录区域
        toProtectBeforeLoginSucc();

        // Saved credentials default to empty strings; the uid falls back to 0 when the stored
        // value is missing or not a number.
        String userName = ConfMgr.getStringValue("", "login_username", "");
        String password = ConfMgr.getStringValue("", "login_password", "");
        int uid = StringUtils.String2Int(ConfMgr.getStringValue("", "login_uid", "0"), 0);
        String nName = ConfMgr.getStringValue("", "login_nickname", "");
        String headPic = ConfMgr.getStringValue("", "login_headpic", "");
        String sid = ConfMgr.getStringValue("", "login_sid", "");

        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        ModMgr.getUserInfoMgr().setAutoLogin(1);
        // With no network, the user record is marked as an offline login with an empty session id.
        // The header is painted from a separate UserInfo copy, and then observers get a successful
        // OnLogin with error code "-1".
        if (!NetworkStateUtil.isAvaliable()) {
            // 设置离线登录状态
            userInfo.setUid(uid);
            userInfo.setSessionId("");
            userInfo.setNickName(nName);
            userInfo.setHeadPic(headPic);
            userInfo.setUserName(userName);
            userInfo.setPassword(password);
            userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_OFFLINE_LOGIN);
            userInfo.setOnLineStatus(UserInfo.USER_OFFLINE);
            ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

            UserInfo locaU = new UserInfo();
            locaU.setUserName(userName);
            locaU.setNickName(nName);
            locaU.setHeadPic(headPic);
            locaU.setUid(uid);

            toHandleLineStatusChange(false, locaU);
            // 发送离线登录状态，
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                    new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnLogin(true, "", "-1");
                        }
                    });
        } else {
            // 设置为未登录，然后发起自动登录
            userInfo.setUid(uid);
            // With a network, the record keeps the saved session id but is marked not logged in
            // before doAutoLogin, so the login area stays disabled until the OnLogin callback
            // arrives.
            userInfo.setSessionId(sid);
            userInfo.setNickName(nName);
            userInfo.setUserName(userName);
            userInfo.setPassword(password);
            userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
            ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

            ModMgr.getUserInfoMgr().doAutoLogin();
        }
    }

    /**
     * 在线登录后，更新用户个人信息
     * <p/>
     * 二次是否在线，并且用户是否是登录状态
     */
    private void toUpdateMineUserInfo() {
        // Returns quietly when no one is logged on or any of these views is still unbound, so
        // observer events that arrive before initOnCreateView do nothing; imgVip and imgTip are
        // checked later or not at all.
        if (isUserLogon() == false || isLoginLayout == null || unLoginLayout == null
                || isLoginUname == null || textLevel == null || isLoginHeadPic == null) {
            return;
        }
        isLoginLayout.setVisibility(View.VISIBLE);
        unLoginLayout.setVisibility(View.GONE);

        UserInfo cacheUserInfo = ModMgr.getUserInfoMgr().getUserInfo();
        if (cacheUserInfo != null) {
            // The local names are swapped: uName holds the nickname and nName the user name. The
            // shown text is the nickname if it is non-empty, otherwise the user name, otherwise an
            // empty string.
            String uName = cacheUserInfo.getNickName();
            String nName = cacheUserInfo.getUserName();
            if (!TextUtils.isEmpty(uName)) {
                nName = uName;
            } else {
                if (TextUtils.isEmpty(nName)) {
                    nName = "";
                }
            }
            isLoginUname.setText("" + nName);

            int level = 0;
            String headPicUrl = "";
            // If either getter throws, the level stays 0 and the picture URL stays empty, so a
            // placeholder head picture is shown.
            try {
                level = cacheUserInfo.getLevel();
                headPicUrl = cacheUserInfo.getHeadPic();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textLevel.setText("" + level);

            // 更新用户会员信息
            toUpdateVipStatus();

            // 更新用户头像
            updateMineUserHeadPic(headPicUrl);
        }
    }

    /**
     * 更新用户会员状态
     */
    private void toUpdateVipStatus() {
        // The defaults, type -1 and expiry 1, make any failure to read VIP info fall through to
        // the plain vip0 badge.
        UserInfo cacheUserInfo = ModMgr.getUserInfoMgr().getUserInfo();
        int vipType = -1;
        int vipExp = 1;
        try {
            vipType = cacheUserInfo.getVipInfo().getVipType();
            vipExp = cacheUserInfo.getVipInfo().getVipExpire();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imgVip != null) {
            // A badge is shown only when the type is non-negative and the expiry value is at most
            // 0. Types 0, 1 and 2 map to vip1 to vip3. For example, type 1 with expiry 0 shows
            // vip2, while type 1 with expiry 5 shows vip0.
            if (vipType >= 0 && vipExp <= 0) {
                switch (vipType) {
                    case -1:
                        imgVip.setImageResource(R.drawable.vip0);
                        break;
                    case 0:
                        imgVip.setImageResource(R.drawable.vip1);
                        break;
                    case 1:
                        imgVip.setImageResource(R.drawable.vip2);
                        break;
                    case 2:
                        imgVip.setImageResource(R.drawable.vip3);
                        break;
                    default:
                        imgVip.setImageResource(R.drawable.vip0);
                        break;
                }
            } else {
                imgVip.setImageResource(R.drawable.vip0);
            }
        }

        // 注意事项：防止帐号在线状态与界面的状态有所不匹配时，那么以帐号在线为准
        if (!isDuringCloud) {
            // Outside a sync, the account's online status decides the cloud text and icon, and
            // offline also resets the badge to vip0 even if it was set above.
            if (ModMgr.getUserInfoMgr().getOnLineStatus() == UserInfo.USER_ONLINE) {
                imgTip.setText("云同步完成");
                toSetCloudDrawables(R.drawable.img_sync_normal);
            } else {
                imgVip.setImageResource(R.drawable.vip0);
                imgTip.setText("已离线");
                toSetCloudDrawables(R.drawable.img_sync_disable);
            }
        } else {
            // During a sync the animated icon is set again and restarted, because
            // toSetCloudDrawables always installs a fresh drawable that would otherwise sit still.
            imgTip.setText("正在同步...");
            toSetCloudDrawables(R.drawable.anim_sync);

            try {
                // Index 0 is the left compound drawable. If the cast fails, the exception is
                // caught and frameAnimation keeps its earlier value.
                frameAnimation = (AnimationDrawable) imgTip.getCompoundDrawables()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (frameAnimation != null) {
                frameAnimation.start();
            }
        }

    }

    /**
     * 优先显示缓存头像，没有缓存时先显示默认头像，再用AsyncImageLoader加载
     */
    private void updateMineUserHeadPic(String strHeadPicUrl) {
        // A cached, unexpired picture is shown at once. Otherwise the default picture is shown,
        // and if a URL exists it is loaded asynchronously under the small-picture category; the
        // callback replaces the image only with a non-null bitmap.
        if (isLoginHeadPic != null) {
            Bitmap bitmap = readHeadPicFromCache(UHEADPIC_CACHE_CATEGORY, strHeadPicUrl);
            if (bitmap != null) {
                isLoginHeadPic.setImageBitmap(bitmap);
            } else {
                isLoginHeadPic.setImageResource(R.drawable.user_default);
                if (!TextUtils.isEmpty(strHeadPicUrl)) {
                    AsyncImageLoader.getInstance().loadBitmapByUrl(strHeadPicUrl,
                            CacheCategoryNames.CATEGORY_SMALLPIC_TYPE, new ImageLoadListener() {
                                @Override
                                public void onGetPicFinish(boolean isGetSuccess, String strUrl, String CACHE_CATEGORY,
                                                           Object extractor, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        isLoginHeadPic.setImageBitmap(bitmap);
                                    }
                                }
                            }, false);
                }
            }
        }
    }

    /**
     * IUserPicMgrObserver观察者，以便外部通知切换头像
     */
    @Override
    public void IUserPicMgrObserver_Changed(boolean succ, Bitmap bmp) {
        // Failed or null notifications are ignored; only a real bitmap triggers display, caching
        // and upload.
        if (succ && bmp != null) {
            updateHeaderPic(bmp);
        }
    }

    /**
     * An empty URL is skipped. The expiry uses the small-picture category's time unit and value,
     * and any exception thrown by the cache reaches the caller.
     */
    public void saveHeadPicToCache(String strHeadPicUrl, byte[] bData) throws Exception {
        if (!TextUtils.isEmpty(strHeadPicUrl)) {
            CacheMgr.getInstance().cache(UHEADPIC_CACHE_CATEGORY,
                    CacheCategoryNames.CATEGORY_SMALLPIC_TYPE.getTimeGranu(),
                    CacheCategoryNames.CATEGORY_SMALLPIC_TYPE.getTimeValue(), strHeadPicUrl,
                    bData);
        }
    }

    /**
     * byte[] -> bitmap
     */
    public static Bitmap bytes2Bitmap(byte[] b) {
        // Returns null when StringUtils reports the array as empty or when decoding fails;
        // catching Throwable also swallows errors such as running out of memory.
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(b)) {
            try {
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * bitmap -> byte[]
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        // Encodes as JPEG at quality 100; JPEG stores no alpha channel. It returns null for a null
        // bitmap or when compression throws.
        byte[] bytes = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bytes = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Looks up bytes by URL in UHEADPIC_CACHE_CATEGORY. An entry the cache reports as out of time
     * counts as missing, so the result is null and callers fall back to loading the picture.
     */
    public static Bitmap readHeadPicFromCache(String strCatName, String strHeadPicUrl) {
        Bitmap mBitmap = null;
        if (!TextUtils.isEmpty(strHeadPicUrl)) {
            byte[] b = CacheMgr.getInstance().readBytes(UHEADPIC_CACHE_CATEGORY,
                    strHeadPicUrl);
            if (CacheMgr.getInstance().isOutOfTime(UHEADPIC_CACHE_CATEGORY, strHeadPicUrl)) {
                b = null;
            }
            mBitmap = bytes2Bitmap(b);
        }
        return mBitmap;
    }

    /**
     * Only sizes the cloud icon; the views are not available yet at this stage.
     */
    public void initOnCreate() {
        LogMgr.i(TAG, "initOnCreate");

        // 云状态图标大小
        widthCloud = ScreenUtility.dip2px(23);
        heightCloud = ScreenUtility.dip2px(16);
    }

    /**
     * Binds every view and listener, then runs the first-time init before attaching observers. As
     * a result, notices sent synchronously during auto-login do not reach this instance, and the
     * header is painted directly instead.
     */
    public void initOnCreateView(View view) {
        LogMgr.i(TAG, "initOnCreateView");

        // 未登录
        unLoginLayout = (LinearLayout) view.findViewById(R.id.local_unlogin_status);
        unLoginHeadPic = (ImageView) view.findViewById(R.id.img_user_unlogin);
        loginRegisterButton = (TextView) view.findViewById(R.id.login_register);

        // 登录后
        isLoginLayout = (LinearLayout) view.findViewById(R.id.local_islogin_status);
        isLoginUname = (TextView) view.findViewById(R.id.local_root_username);
        isLoginHeadPic = (ImageView) view.findViewById(R.id.img_user_islogin);
        textLevel = (TextView) view.findViewById(R.id.local_root_level);
        imgLevel = (ImageView) view.findViewById(R.id.local_root_level_img);
        imgVip = (ImageView) view.findViewById(R.id.local_root_vip);
        imgTip = (TextView) view.findViewById(R.id.local_sysn_text);
        loginoutButton = (TextView) view.findViewById(R.id.login_out);

        imgLevel.setImageResource(R.drawable.img_level);
        unLoginHeadPic.setBackgroundResource(R.drawable.user_default);

        isLoginHeadPic.setOnClickListener(this);
        loginRegisterButton.setOnClickListener(this);
        unLoginHeadPic.setOnClickListener(this);
        loginoutButton.setOnClickListener(this);

        toInitMineUserInfo();
        attachMsgs();
    }


    /**
     * Login status codes 1 and 2 count as logged on; every other code counts as logged out.
     */
    private boolean isUserLogon() {
        boolean isLogoned = false;
        switch (ModMgr.getUserInfoMgr().getLoginStatus()) {
            case 1:
                isLogoned = true;
                break;
            case 2:
                isLogoned = true;
                break;
            default:
                break;
        }
        return isLogoned;
    }

    /**
     * Only logs; the observers are detached in onDestroyView instead.
     */
    public final void onDestroy() {
        LogMgr.e(TAG, "onDestroy");

    }

    /**
     * Detaching here sets msgCal back to true, so the next initOnCreateView can attach again after
     * the view is recreated.
     */
    public final void onDestroyView() {
        LogMgr.e(TAG, "onDestroyView");
        detachMsgs();
    }

    /**
     * Adopts the given fragment only when none is held, and recomputes the icon size in case the
     * display metrics changed.
     */
    public void onResume(Fragment fragment) {
        LogMgr.e(TAG, "onResume");
        if (this.fragment == null) {
            this.fragment = fragment;
        }
        widthCloud = ScreenUtility.dip2px(23);
        heightCloud = ScreenUtility.dip2px(16);

    }

    /**
     * Registers this object for head-picture and cloud events and the two inner observers for
     * user-info and VIP events, all under their message ids.
     */
    public void attachMsgs() {
        if (msgCal) {
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERPIC, this);
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO,
                    userInfoObserver);
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VIP, vipObserver);
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CLOUD, this);
            msgCal = false;
        } else {
            LogMgr.e(TAG, "CAN NOT ATTACHMSG,MSG NOW EXITS！");
        }
    }

    /**
     * Removes the same four registrations that attachMsgs added.
     */
    public void detachMsgs() {
        if (!msgCal) {
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERPIC, this);
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO,
                    userInfoObserver);
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CLOUD, this);
            msgCal = true;
        } else {
            LogMgr.e(TAG, "CAN NOT DETACHMSG,MSG NOW NOT EXIT！");
        }
    }

    /**
     * 更改头像后的处理
     */
    private void updateHeaderPic(Bitmap b) {
        // Shows a copy with radius-5 rounded corners and caches it under the current head URL. It
        // then picks the login type from the manager, falling back to the saved "login_type"
        // setting when that is empty or "kong". QQ and Sina need an access token from the user
        // record or the settings, NP uses an empty token, and any other type is not uploaded.
        if (b != null) {
            Bitmap bCorner = ScreenUtility.getRoundCornerImage(b, 5);
            isLoginHeadPic.setImageBitmap(bCorner);
            try {
                // 更新头像缓存
                String headPicUrl = ModMgr.getUserInfoMgr().getUserInfo().getHeadPic();
                LogMgr.e(TAG, "存入的图片 地址：" + headPicUrl);
                if (!TextUtils.isEmpty(headPicUrl)) {
                    byte[] bgData = bitmap2Bytes(bCorner);
                    saveHeadPicToCache(headPicUrl, bgData);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // 根据用户更换头像属性
            UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
            // Concatenating with "" always gives a non-empty string, so a uid of 0 becomes "0" and
            // still passes the emptiness check below.
            updateUid = "" + userInfo.getUid();
            updateSid = userInfo.getSessionId();
            updateBitmap = bCorner;
            updateHeadTypeString = ModMgr.getUserInfoMgr().getLoginType();
            if (TextUtils.isEmpty(updateHeadTypeString) || updateHeadTypeString.equals("kong")) {
                updateHeadTypeString = ConfMgr.getStringValue("", "login_type", "kong");  // 从配置中取出数据
            }
            LogMgr.e(TAG, "updateHeadTypeString:" + updateHeadTypeString);

            if (updateHeadTypeString.equals(UserInfo.LOGIN_QQ)
                    || updateHeadTypeString.equals(UserInfo.LOGIN_SINA)) {
                // 先从userinfo中取，如果取不到，再从配置中取
                accessToken = ModMgr.getUserInfoMgr().getUserInfo().getAccessToken();
                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = ConfMgr.getStringValue("", "login_access_token", "");
                }
                if (TextUtils.isEmpty(accessToken)) {
                    return;
                }
            } else if (updateHeadTypeString.equals(UserInfo.LOGIN_NP)) {
                accessToken = "";
            } else {
                // 其他登录类型不做上传
                return;
            }

            if (TextUtils.isEmpty(updateUid) || TextUtils.isEmpty(updateSid)
                    || updateBitmap == null || TextUtils.isEmpty(updateHeadTypeString)) {
                return;
            }
            // The upload runs on the NET thread pool because send blocks on HTTP; the Runnable
            // reads the update fields at the moment it runs.
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    send(updateUid, updateSid, updateBitmap, updateHeadTypeString, accessToken);
                }
            });
        }

    }


    /**
     * Blocks the calling thread. It sets 10-second connect and read timeouts, JPEG-encodes the
     * bitmap at quality 100, Base64-encodes it in lines as the "file" form field, and posts it
     * with the uid, session id, picture type and token in the query string.
     */
    public void send(String uid, String sid, Bitmap bitmap, String headType, String accessToken) {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("http.connection.timeout", 10000);
        httpclient.getParams().setParameter("http.socket.timeout", 10000);
        httpclient.getParams().setParameter("http.protocol.content-charset", "UTF-8");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] buffer = stream.toByteArray();
        String fileString = new String(Base64Coder.encodeLines(buffer));
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("file", fileString));

        StringBuilder builder = new StringBuilder();
        builder.append("http://upload.example/mlog/mobile/android/updatehead").append("?id=").append(uid)
                .append("&sid=").append(sid).append("&cat=userhead").append("&comp=1111111")
                .append("&suf=jpg").append("&pictype=").append(updateHeadTypeString)
                .append("&access_token=").append(accessToken);

        // 只记录不含会话和令牌的地址
        LogMgr.e(TAG, "CHANGE_URL = " + builder.substring(0, builder.indexOf("?")));

        HttpPost httppost = new HttpPost(builder.toString());

        httppost.addHeader("Accept", "text/javascript, text/html, application/xml,application/json");
        httppost.addHeader("Accept-Charset", "UTF-8,GBK;q=0.7,*;q=0.3");
        httppost.addHeader("Accept-Encoding", "gzip,deflate,sdch");
        httppost.addHeader("Connection", "Keep-Alive");
        httppost.addHeader("Cache-Control", "no-cache");
        httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "utf-8"));
            HttpResponse httpResponse = httpclient.execute(httppost);
            // Status 200 is only logged and 503 shows a toast; other codes are silent.
            // updateBitmap is cleared only after a response arrives, so an exception leaves it
            // set.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                LogMgr.i(TAG, "头像上传成功");
            } else if (httpResponse.getStatusLine().getStatusCode() == 503) {
                ToastUtil.show("服务器故障，更换头像失败，请稍后再试");
            }
            updateBitmap = null;  // 请求完成后置空
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, closes both streams, and decodes the
     * bytes with the given charset; any failure is thrown to the caller.
     */
    public static String readData(InputStream inSream, String charsetName) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inSream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inSream.close();

        return new String(data, charsetName);
    }

    /**
     * Same as readData, but the input is first unwrapped by a GZIP decoder and copied in 4 KB
     * chunks; all three streams are closed on success.
     */
    public static String readDataForZgip(InputStream inSream, String charsetName) throws Exception {
        GZIPInputStream zis = new GZIPInputStream(inSream);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = zis.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        zis.close();
        inSream.close();
        return new String(data, charsetName);
    }

    /**
     * 设置云状态的图标+更新云状态
     */
    private void toSetCloudDrawables(int id) {
        // Loads the drawable through the fragment's activity; if the activity is null or loading
        // fails, the exception is caught and the icon stays unchanged. Explicit bounds are needed
        // because setCompoundDrawables draws with the bounds as they are.
        cloud_drawable = null;
        try {
            cloud_drawable = fragment.getActivity().getResources().getDrawable(id);
        } catch (Exception e) {
            cloud_drawable = null;
            e.printStackTrace();
        }

        if (cloud_drawable != null) {
            cloud_drawable.setBounds(0, 0, widthCloud, heightCloud);
            try {
                imgTip.setCompoundDrawables(cloud_drawable, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cloud_drawable = null;
        }
    }

    @Override
    public void ICloudObserver_start() {
        // Marks the sync as running before the icon swap, so a header refresh during the sync
        // keeps showing the animation.
        imgTip.setText("正在同步...");
        isDuringCloud = true;
        toSetCloudDrawables(R.drawable.anim_sync);

        try {
            frameAnimation = (AnimationDrawable) imgTip.getCompoundDrawables()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

    @Override
    public void ICloudObserver_end(boolean success) {
        // The finished text and icon depend only on the account's online status. Clearing the flag
        // and the animation reference lets later refreshes show the normal status again.
        if (ModMgr.getUserInfoMgr().getOnLineStatus() == UserInfo.USER_ONLINE) {
            imgTip.setText("云同步完成");
            toSetCloudDrawables(R.drawable.img_sync_normal);
        } else {
            imgTip.setText("已离线");
            toSetCloudDrawables(R.drawable.img_sync_disable);
        }

        isDuringCloud = false;
        frameAnimation = null;
    }

    /**
     * A static version of toHandleAutoLogin that can run before any view exists; it does not paint
     * the header or disable the login area. It sets isFirstCome to false even when auto-login is
     * off, so a later toInitMineUserInfo only refreshes the header.
     */
    public static void InitAutoLogin() {
        if (isFirstCome) {
            if (ConfMgr.getBoolValue("", "login_auto_login", false) == true) { // 是否启动自动登陆
                String userName = ConfMgr.getStringValue("", "login_username", "");
                String password = ConfMgr.getStringValue("", "login_password", "");
                int uid = StringUtils.String2Int(ConfMgr.getStringValue("", "login_uid", "0"), 0);
                String nName = ConfMgr.getStringValue("", "login_nickname", "");
                String headPic = ConfMgr.getStringValue("", "login_headpic", "");
                String sid = ConfMgr.getStringValue("", "login_sid", "");

                UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
                ModMgr.getUserInfoMgr().setAutoLogin(1);
                if (!NetworkStateUtil.isAvaliable()) {
                    // 设置离线登录状态
                    userInfo.setUid(uid);
                    userInfo.setSessionId("");
                    userInfo.setNickName(nName);
                    userInfo.setHeadPic(headPic);
                    userInfo.setUserName(userName);
                    userInfo.setPassword(password);
                    userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_OFFLINE_LOGIN);
                    userInfo.setOnLineStatus(UserInfo.USER_OFFLINE);
                    ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

                    // 发送离线登录状态，
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                            new MessageManager.Caller<IUserInfoMgrObserver>() {
                                @Override
                                public void call() {
                                    ob.IUserInfoMgrObserver_OnLogin(true, "", "-1");
                                }
                            });
                } else {
                    // 设置为未登录，然后发起自动登录
                    userInfo.setUid(uid);
                    userInfo.setSessionId(sid);
                    userInfo.setNickName(nName);
                    userInfo.setUserName(userName);
                    userInfo.setPassword(password);
                    userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
                    ModMgr.getUserInfoMgr().updateUserInfo(userInfo);
                    ModMgr.getUserInfoMgr().doAutoLogin();
                }
            }
            isFirstCome = false;
        }
    }


    /**
     * 显示头像选择弹框
     */
    public void showPicUpdateEntrance() {
        // One listener serves both buttons: positive opens the camera, and any other button opens
        // the gallery. Both launch with request code CROP.
        if (fragment.getActivity() != null) {
            BaseDialogFragment.OnClickListener listener = new BaseDialogFragment.OnClickListener() {
                @Override
                public void onClick(final BaseDialogFragment dialog, final int which) {
                    if (which == Dialog.BUTTON_POSITIVE) {// 拍照
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 照相
                        // The photo file is named from the current time in milliseconds plus
                        // ".jpg" and placed in the directory DirUtils returns for 14. The name is
                        // stored under "pic_temp_mine_menu", because the camera writes to this
                        // file rather than returning the image.
                        String fileName = (String.valueOf(System.currentTimeMillis()) + ".jpg");
                        File file = new File(DirUtils.getDirectory(14), fileName);
                        Uri imgUri = Uri.fromFile(file);
                        ConfMgr.setStringValue("", "pic_temp_mine_menu", fileName, false);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
                        // If no activity can handle the intent, a toast is shown and the listener
                        // returns before dismissing the dialog.
                        ResolveInfo mInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (mInfo == null) {
                            ToastUtil.show("请先安装相机");
                            return;
                        }
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().startActivityForResult(intent,
                                    CROP);
                        }
                    } else {// 相册
                        // GET_CONTENT restricted to image types over the external image store,
                        // checked the same way for a handling activity before it is launched.
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");  // 图库选择
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
                        ResolveInfo mInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (mInfo == null) {
                            ToastUtil.show("请先安装相册");
                            return;
                        }
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().startActivityForResult(intent,
                                    CROP);
                        }
                    }
                    // Reached only after a launch attempt, so the dialog closes once a camera or
                    // gallery has been found.
                    dialog.dismiss();
                }
            };
            DialogFragmentUtils.showTipDialog(fragment.getActivity(), "选择照片", "选择来源", "拍照", "相册",
                    listener, listener);
        } else {
            LogMgr.e(TAG, "getActivity error!");
        }
    }

}
