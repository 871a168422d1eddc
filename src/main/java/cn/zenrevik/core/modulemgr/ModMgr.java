package cn.zenrevik.core.modulemgr;

import app.player5.ServiceHub;
import app.player5.ServiceLocator;

import cn.zenrevik.mod.audioeffect.IPeldeFenMgr;
import cn.zenrevik.mod.audioeffect.PeldeFenMgr;
import cn.zenrevik.mod.audioeffect.ralderix.IRaldeRixMgr;
import cn.zenrevik.mod.audioeffect.ralderix.RaldeRixMgr;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.localmgr.DirectoryScanner;
import cn.zenrevik.mod.localmgr.ILocalMgr;
import cn.zenrevik.mod.localmgr.LocalMgrImpl;
import cn.zenrevik.mod.lyric.LyricsMgr;
import cn.zenrevik.mod.notification.INotificationMgr;
import cn.zenrevik.mod.notification.NotificationMgrImpl;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.IFmPlayControl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.radio.IRadioMgr;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.setting.ISettingMgr;
import cn.zenrevik.mod.setting.SettingMgr;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.unkeep.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.unkeep.mod.userinfo.UserFavoriteMgrImp;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;

/**
 * Where the older modules get each other: every getter hands out one shared instance, made (and
 * init()ed) on first use. The music lists are the app's own list manager, so both generations
 * work on the same lists.
 */
public final class ModMgr {
    private static IRadioMgr radioMgr;
    private static INotificationMgr notificationMgr;
    private static ISettingMgr settingMgr;
    private static IPeldeFenMgr peldeFenMgr;
    private static IRaldeRixMgr raldeRixMgr;
    private static ILocalMgr localMgr;
    private static DirectoryScanner directoryScanner;
    private static IUserFavoriteMgr userFavoriteMgr;

    private ModMgr() {
    }

    public static ISeldaTia getSeldaTia() {
        return ServiceHub.getSeldaTia();
    }

    public static IPlayControl getPlayControl() {
        return PlayControl.getInstance();
    }

    public static IFmPlayControl getFmPlayControl() {
        return FmPlayControl.getInstance();
    }

    public static IUserInfoMgr getUserInfoMgr() {
        return UserInfoMgr.getInstance();
    }

    public static synchronized IRadioMgr getRadioMgr() {
        if (radioMgr == null) {
            radioMgr = new RadioMgrImpl();
            radioMgr.init();
        }
        return radioMgr;
    }

    public static synchronized INotificationMgr getNotificationMgr() {
        if (notificationMgr == null) {
            notificationMgr = new NotificationMgrImpl();
            notificationMgr.init();
        }
        return notificationMgr;
    }

    public static synchronized ISettingMgr getSettingMgr() {
        if (settingMgr == null) {
            settingMgr = new SettingMgr();
        }
        return settingMgr;
    }

    public static synchronized IPeldeFenMgr getPeldeFenMgr() {
        if (peldeFenMgr == null) {
            peldeFenMgr = new PeldeFenMgr();
        }
        return peldeFenMgr;
    }

    public static synchronized IRaldeRixMgr getRaldeRixMgr() {
        if (raldeRixMgr == null) {
            raldeRixMgr = new RaldeRixMgr();
        }
        return raldeRixMgr;
    }

    /** The app's lyrics manager, the one the play screens use. */
    public static LyricsMgr getLyricsMgr() {
        return ServiceLocator.getLyricMgr();
    }

    public static synchronized ILocalMgr getLocalMgr() {
        if (localMgr == null) {
            localMgr = new LocalMgrImpl();
            localMgr.init();
        }
        return localMgr;
    }

    public static synchronized DirectoryScanner getDirectoryScanner() {
        if (directoryScanner == null) {
            directoryScanner = new DirectoryScanner();
        }
        return directoryScanner;
    }

    public static synchronized IUserFavoriteMgr getUserFavoriteMgr() {
        if (userFavoriteMgr == null) {
            userFavoriteMgr = new UserFavoriteMgrImp();
        }
        return userFavoriteMgr;
    }
}
