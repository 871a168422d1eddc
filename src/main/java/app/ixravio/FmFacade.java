/*
 * Static entry points for FM radio features that forward each call to one shared FmServiceImpl
 * created when the class loads. Each request method passes its arguments and FmListener straight
 * through and returns the source's CancelableRequest, so results arrive on the listener and the
 * caller can cancel the request. setHandler changes that shared source, so it affects every later
 * request from any caller.
 */
package app.ixravio;

import android.os.Handler;

import app.fm.FmServiceImpl;
import app.fm.FmSource;
import app.phone.CancelableRequest;
import cn.zenrevik.base.bean.fm.FmCategory;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;

import java.util.List;

@Deprecated
public class FmFacade {
    private static final FmSource source = new FmServiceImpl();

    public static CancelableRequest fetchFavoriteStatus(String channelId, FmListener<Boolean> listener) {
        return source.checkCollectState(channelId, listener);
    }

    /**
     * Calls cancelCollectFm on the source for this channel; the Boolean result arrives on the
     * listener.
     */
    public static CancelableRequest queryFavoriteStatusInverted(String channelId, FmListener<Boolean> listener) {
        return source.cancelCollectFm(channelId, listener);
    }

    /**
     * Calls collectFm on the source for this channel; the Boolean result arrives on the listener.
     */
    public static CancelableRequest queryFavoriteStatus(String channelId, FmListener<Boolean> listener) {
        return source.collectFm(channelId, listener);
    }

    public static CancelableRequest fetchLocations(FmListener<List<Location>> listener) {
        return source.fetchAllLocation(listener);
    }

    public static CancelableRequest fetchChannels(long categoryId, FmListener<List<FMContent>> listener) {
        return source.fetchFmByCategory(categoryId, listener);
    }

    public static CancelableRequest fetchPrograms(long locationId, FmListener<List<FMContent>> listener) {
        return source.fetchFmByLocation(locationId, listener);
    }

    /**
     * Performs the same location-based fetch as fetchPrograms, through fetchFmByLocation.
     */
    public static CancelableRequest fetchNational(long locationId, FmListener<List<FMContent>> listener) {
        return source.fetchFmByLocation(locationId, listener);
    }

    public static CancelableRequest fetchCategories(FmListener<List<FmCategory>> listener) {
        return source.fetchFmCategory(listener);
    }

    /**
     * page and count go to getFmCollectList unchanged, with no range checks here.
     */
    public static CancelableRequest fetchCollect(int page, int count, FmListener<List<FMContent>> listener) {
        return source.getFmCollectList(page, count, listener);
    }

    public static CancelableRequest requestSchedule(String channelId, FmListener<FmSchedule> listener) {
        return source.getFmProgramList(channelId, listener);
    }

    public static void setHandler(Handler handler) {
        source.setHandler(handler);
    }
}
