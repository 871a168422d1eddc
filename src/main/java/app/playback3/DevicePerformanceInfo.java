package app.playback3;

import android.os.Build;

import cn.zenrevik.base.util.DeviceUtils;

/**
 * The device facts the about page shows on request: model, CPU, cores and memory.
 */
public final class DevicePerformanceInfo {

    private DevicePerformanceInfo() {
    }

    public static String getInfo() {
        return "设备型号: " + Build.MODEL
                + "\nCPU: " + DeviceUtils.readCpuModel()
                + "\nCPU核心数: " + Runtime.getRuntime().availableProcessors()
                + "\n总内存: " + DeviceUtils.getTotalMemory() / 1024 + "MB"
                + "\n系统版本: Android " + Build.VERSION.RELEASE;
    }
}
