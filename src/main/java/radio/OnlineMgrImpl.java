package radio;

import app.log.LogManager;

public class OnlineMgrImpl implements OnlineMgr {
    private static final String TAG = "OnlineMgrImpl";

    private volatile long currentRid;

    @Override
    public void start() {
        currentRid = 0;
    }

    @Override
    public void setCurrentRid(long rid) {
        currentRid = rid;
    }

    @Override
    public boolean removeAfterDelete(long rid, String level) {
        boolean current = rid > 0 && rid == currentRid;
        LogManager.info(TAG, "removeAfterDelete rid:" + rid + " level:" + level + " current:" + current);
        if (current) {
            currentRid = 0;
        }
        return current;
    }
}
