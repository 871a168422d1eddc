/*
 * Lazily creates further shared managers and tracks them so they can be released together. Each
 * getter builds its manager on first call, then registerLifecycleAware calls start on it and
 * appends it to mManagers. releaseAll later walks that list in creation order and calls release on
 * each entry. The getters keep returning their cached objects whether or not releaseAll has run,
 * because the fields are not reset.
 */
package app.player5;

import java.util.LinkedList;

import app.fm2.FmProgramManager;
import app.fm2.FmProgramManagerImpl;
import app.holiday.HolidaySkinQueryImpl;
import app.holiday.SkinValueProvider;
import app.zalvotor.ZalvoTorController;
import app.zalvotor.ZalvoTorMgr;
import app.playback.Playback;
import app.resource.ResourceHolder;
import app.resource.ResourceHolderImpl;

import cn.zenrevik.mod.lyric.LyricsMgr;
import cn.zenrevik.mod.lyric.LyricsMgrImpl;

import quarania.QuaraNiaPlayManager;
import quarania.QuaraNiaPlayer;

import shield.ShieldListener;
import shield.ShieldManager;

public final class ServiceLocator {
    /**
     * Entries appear in the order managers were first requested; the list becomes null after
     * releaseAll.
     */
    private static LinkedList<Playback> mManagers = new LinkedList<>();
    
    private static void registerLifecycleAware(Playback object) {
        object.start();
        // After releaseAll the list is null, so a manager created later is still started but is
        // not recorded for release.
        if (mManagers != null) mManagers.add(object);
    }

    private static ResourceHolder cacheMgr = null;

    private static QuaraNiaPlayer seldaTia = null;

    public static QuaraNiaPlayer getSeldaTia() {
        if (seldaTia == null) {
            seldaTia = new QuaraNiaPlayManager();
            registerLifecycleAware(seldaTia);
        }
        return seldaTia;
    }

    private static FmProgramManagerImpl fileMgr = null;

    public static FmProgramManager getFileMgr() {
        if (fileMgr == null) {
            fileMgr = new FmProgramManagerImpl();
            registerLifecycleAware(fileMgr);
        }
        return fileMgr;
    }

    private static HolidaySkinQueryImpl taskMgr = null;

    public static SkinValueProvider getTaskMgr() {
        if (taskMgr == null) {
            taskMgr = new HolidaySkinQueryImpl();
            registerLifecycleAware(taskMgr);
        }
        return taskMgr;
    }

    private static LyricsMgr lyricMgr = null;

    private static ZalvoTorController themeMgr = null;

    public static ZalvoTorController getThemeMgr() {
        if (themeMgr == null) {
            themeMgr = new ZalvoTorMgr();
            registerLifecycleAware(themeMgr);
        }
        return themeMgr;
    }

    private static ShieldListener statsMgr = null;

    public static LyricsMgr getLyricMgr() {
        if (lyricMgr == null) {
            lyricMgr = new LyricsMgrImpl();
            registerLifecycleAware(lyricMgr);
        }
        return lyricMgr;
    }

    public static ShieldListener getStatsMgr() {
        if (statsMgr == null) {
            statsMgr = new ShieldManager();
            registerLifecycleAware(statsMgr);
        }
        return statsMgr;
    }

    public static ResourceHolder getCacheMgr() {
        if (cacheMgr == null) {
            cacheMgr = new ResourceHolderImpl();
            registerLifecycleAware(cacheMgr);
        }
        return cacheMgr;
    }

    public static void releaseAll() {
        if (mManagers == null) return;
        for (Playback mgr : mManagers) {
            // Each release is wrapped on its own, so a manager that throws does not stop the rest
            // from being released.
            try {
                mgr.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mManagers.clear();
        // With the list null, a second releaseAll returns at once.
        mManagers = null;
    }

}
