/*
 * Forwards search-related values into the AppInfo2 singleton, each method passing its argument to
 * one setter, with no state kept here.
 */
package app.fm;

import app.info.AppInfo2;
import app.log.LogManager;
import cn.zenrevik.base.log.SearchFrom;

public class KwStatisticsApiImpl implements SearchReporter {

    @Override
    public void recordSearch(final String scene, final SearchFrom searchFrom) {
        // A null source is only logged and leaves the stored value unchanged.
        if (searchFrom == null) {
            LogManager.debug("KwDataStatisticsApi", "setSearchKeyword searchFrom null");
            return;
        }
        AppInfo2.getInstance().setSearchFrom(searchFrom);
    }

    @Override
    public void recordKeyword(final String keyword) {
        // The keyword is stored through setVersion, and the hotword through setChannel.
        AppInfo2.getInstance().setVersion(keyword);
    }

    @Override
    public void recordHotword(final String hotword) {
        AppInfo2.getInstance().setChannel(hotword);
    }

    @Override
    public void setSearchEnabled(boolean isSearchEnabled) {
        AppInfo2.getInstance().setEnabled(isSearchEnabled);
    }
}
