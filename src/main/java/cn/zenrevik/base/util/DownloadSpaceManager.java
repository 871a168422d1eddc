/*
 * Keeps one shared instance that answers whether downloads may go on by comparing two values read
 * from a pluggable SpaceProvider, and also holds an arbitrary data object for callers.
 */
package cn.zenrevik.base.util;

import app.log.LogManager;

public class DownloadSpaceManager {
    private static String TAG = "DownloadSpaceManager";
    private static DownloadSpaceManager INSTANCE = new DownloadSpaceManager();
    private SpaceProvider provider;
    private Object data;

    private long getUsedSpace(){
        if( provider !=null){
            return  provider.getEndTime();
        }
        return 0;
    }
    private long getMaxSpace(){
        if( provider !=null){
            return  provider.getStartTime();
        }
        return 0;
    }

    public boolean hasEnoughSpace() {
        long used = getUsedSpace();
        long maxSpace = getMaxSpace();
        // A max of zero or less turns the limit off, and with no provider both values are 0, so
        // the answer is true. For example, max 100 with used 100 gives false, and used 99 gives
        // true.
        if ((maxSpace > 0) && (used >= maxSpace)) {
            LogManager.info(TAG,"dwn file no space");
            return false;
        }
        return true;
    }
    public static DownloadSpaceManager getInstance() {
        return INSTANCE;
    }

    public Object getData() {
        return data;
    }

    public void setProvider(SpaceProvider provider) {
        this.provider = provider;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
