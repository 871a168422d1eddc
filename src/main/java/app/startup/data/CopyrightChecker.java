package app.startup.data;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyPlayerListener;
import app.log.LogManager;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PeriodicTimer;

/**
 * 版权检查工具类
 */
public class CopyrightChecker implements PeriodicTimer.OnTimerListener {

    private static final CopyrightChecker INSTANCE = new CopyrightChecker();

    // 定时检测的计时器
    private PeriodicTimer timer = null;

    private int state = 0;

    private EmptyPlayerListener listener = null;


    /**
     * The listener is registered in the constructor, so the eager INSTANCE subscribes when the
     * class is first loaded; each further instance would register one more listener.
     */
    public CopyrightChecker() {
        listener = new EmptyPlayerListener() {
            @Override
            public void updateState(boolean hasNext, boolean hasPre) {
                checkCopyright();
            }
        };
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, listener);
    }

    /**
     * 检测版权状态，网络可用时发起检测
     *
     * @return 网络是否可用
     */
    public boolean checkCopyright() {
        boolean isAvalible = NetworkUtils.isAvailable();
        LogManager.debug("CopyRightUtils", "检查所在位置 isAvalible: " + isAvalible);
        if (isAvalible) {
            CopyrightInfo.checkCopyright();
        }

        return isAvalible;
    }


    /**
     * 测试环境或国内用户时返回true
     *
     * @return true允许，false不允许
     */
    public boolean isOverseasAllowed() {
        if (DeviceUtils2.isTestEnv()) {
            return true;
        }
        return OverseasCopyrightChecker.isLocalRegion();
    }

    /**
     * 开始定时检查版权状态
     */
    public void startTimer() {
        if (timer == null) {
            timer = new PeriodicTimer(this);
        }
        // 600000 ms is ten minutes; calling again reuses the existing timer instead of creating a
        // second one.
        timer.start(600000);
    }

    /**
     * 获得单例
     */
    public static CopyrightChecker getInstance() {
        return INSTANCE;
    }

    public String getClientArea() {
        return CopyrightInfo.clientArea;
    }

    public String getClientIp() {
        return CopyrightInfo.clientIp;
    }

    @Override
    public void onTick(PeriodicTimer timer) {
        // 定时检测版权状态
        checkCopyright();
    }
}
