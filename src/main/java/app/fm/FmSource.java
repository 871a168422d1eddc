/*
 * Declares asynchronous FM radio operations; each takes a listener typed by its result and returns
 * a CancelableRequest handle. Channels are addressed by String id, while categories and locations
 * use long ids.
 */
package app.fm;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;

import app.ixravio.FmListener;
import app.phone.CancelableRequest;
import cn.zenrevik.base.bean.fm.FmCategory;

import java.util.List;

public interface FmSource {
    void setHandler(Handler handler);
    CancelableRequest fetchFmByCategory(long categoryId, FmListener<List<FMContent>> listener);
    CancelableRequest fetchAllLocation(FmListener<List<Location>> listener);
    CancelableRequest fetchFmByLocation(long locationId, FmListener<List<FMContent>> listener);
    /**
     * checkCollectState, collectFm and cancelCollectFm each report a Boolean result for one String
     * channel id.
     */
    CancelableRequest checkCollectState(String channelId, FmListener<Boolean> listener);
    CancelableRequest getFmCollectList(int page, int count, FmListener<List<FMContent>> listener);
    CancelableRequest getFmProgramList(String channelId, FmListener<FmSchedule> listener);
    CancelableRequest fetchFmCategory(FmListener<List<FmCategory>> listener);
    CancelableRequest collectFm(String channelId, FmListener<Boolean> listener);
    CancelableRequest cancelCollectFm(String channelId, FmListener<Boolean> listener);
}
