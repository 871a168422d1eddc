package app.ixravio;

import android.os.Handler;

import app.category.FmCategory;
import app.fm.FmServiceImpl;
import app.fm.FmSource;
import app.request.RequestHandle;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;

import java.util.List;

/**
 * Static entry point for FM calls; every method forwards to one FmServiceImpl created when the
 * class loads.
 */
@Deprecated
public class FmFacade {
    /**
     * Shared by all callers, so a handler set through setHandler applies to every later request.
     */
    private static final FmSource source = new FmServiceImpl();

    /**
     * Each call returns the handle of the request it starts, as returned by the source.
     */
    public static RequestHandle checkFmFavorite(String fmid, FmListener<Boolean> listener) {
        return source.checkFmFavorite(fmid, listener);
    }

    public static RequestHandle removeFmFavorite(String ids, FmListener<Boolean> listener) {
        return source.removeFmFavorite(ids, listener);
    }

    public static RequestHandle addFmFavorite(String id, FmListener<Boolean> listener) {
        return source.addFmFavorite(id, listener);
    }

    public static RequestHandle fetchLocations(FmListener<List<Location>> listener) {
        return source.fetchLocations(listener);
    }

    public static RequestHandle fetchFmList(long id, FmListener<List<FMContent>> listener) {
        return source.fetchFmList(id, listener);
    }

    public static RequestHandle fetchFmSongs(long id, FmListener<List<FMContent>> listener) {
        return source.fetchFmSongs(id, listener);
    }

    public static RequestHandle fetchFmTags(FmListener<List<FmCategory>> listener) {
        return source.fetchFmTags(listener);
    }

    public static RequestHandle fetchFmPage(int type, int id, FmListener<List<FMContent>> listener) {
        return source.fetchFmPage(type, id, listener);
    }

    public static RequestHandle fetchFmInfo(String fmId, FmListener<FmSchedule> listener) {
        return source.fetchFmInfo(fmId, listener);
    }

    /**
     * Replaces the handler on the shared source, so it affects all FM requests, not only those of
     * one caller.
     */
    public static void setHandler(Handler handler) {
        source.setHandler(handler);
    }
}
