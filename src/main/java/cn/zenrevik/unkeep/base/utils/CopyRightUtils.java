package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

/**
 * <pre>
 *     desc   : 版权/判断所在区域 工具类
 *     Class  : CopyRightUtils
 *     Package: cn.zenrevik.unkeep.base.utils
 * </pre>
 */

public class CopyRightUtils implements KwTimer.Listener {

    private KwTimer mTimer = null;
    private AppObserver mAppObserver = null;
    /**
     * Created when the class is initialised, so the observer is attached on the class's first use.
     */
    private static final CopyRightUtils INSTANCE = new CopyRightUtils();

    public CopyRightUtils() {
        mAppObserver = new AppObserver() {
            @Override
            public void IAppObserver_NetworkStateChanged(boolean avalible,
                    boolean isMobileNetwork) {
                checkNetworkAvailable();
            }
        };
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, mAppObserver);
    }

    public static CopyRightUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 检查所在位置是否可用网络
     * @return
     */
    public boolean checkNetworkAvailable() {
        boolean isAvalible = NetworkStateUtil.isAvailable();
        LogMgr.e("CopyRightUtils", "检查所在位置 isAvalible: " + isAvalible);
        // The fetch starts only when the network is available. It runs in the background, so the
        // returned value says nothing about whether new data has arrived.
        if (isAvalible) {
            CopyrightInfo.fetchCopyrightInfo();
        }
        return isAvalible;
    }

    public String getClientArea() {
        return CopyrightInfo.clientArea;
    }

    public String getClientIp() {
        return CopyrightInfo.clientIp;
    }

    public boolean isDomestic() {
        if (DeviceUtils.isProvinceVersion()) {
            return true;
        }
        return OverseasUtils.isDomestic();
    }

    public void startPeriodicCheck() {
        // The timer is created once, so repeated calls reuse a single KwTimer.
        if (mTimer == null) {
            mTimer = new KwTimer(this);
        }
        //每10分钟判断所在位置
        mTimer.start(10 * 60 * 1000);
    }

    @Override
    public void onTimer(KwTimer timer) {
        checkNetworkAvailable();
    }


}
