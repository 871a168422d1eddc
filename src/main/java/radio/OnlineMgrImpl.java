package radio;

import app.log.LogManager;
import app.player5.ServiceHub;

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
        LogManager.info(TAG, "removeAfterDelete rid:" + rid + " level:" + level);
        return ServiceHub.getNetworkMgr().playRadioTimed(999999, level, rid, level);
    }
}
