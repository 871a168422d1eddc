package app.fm;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;

import app.ixravio.FmListener;
import app.phone.CancelableRequest;
import fmtag.FmCategory;

import java.util.List;

/**
 * Request-based access to FM stations, schedules, locations, tags and favorites. Every fetch
 * returns a CancelableRequest, and results go to the FmListener.
 */
public interface FmSource {
    /**
     * Set before issuing requests if listener calls should run on this handler's thread.
     */
    void setHandler(Handler handler);
    CancelableRequest fetchFmList(long reqId, FmListener<List<FMContent>> listener);
    CancelableRequest fetchLocations(FmListener<List<Location>> listener);
    CancelableRequest fetchFmSongs(long rqId, FmListener<List<FMContent>> listener);
    CancelableRequest checkFmFavorite(String sig, FmListener<Boolean> listener);
    CancelableRequest fetchFmPage(int page, int size, FmListener<List<FMContent>> listener);
    CancelableRequest fetchFmInfo(String signature, FmListener<FmSchedule> listener);
    CancelableRequest fetchFmTags(FmListener<List<FmCategory>> listener);
    CancelableRequest addFmFavorite(String sig, FmListener<Boolean> listener);
    CancelableRequest removeFmFavorite(String sig, FmListener<Boolean> listener);
}
