package cn.zenrevik.base.util;

/**
 * The name the newer modules give DeviceUtils: every field and method is DeviceUtils' own.
 */
public final class DeviceUtils2 extends DeviceUtils {

    private DeviceUtils2() {
    }
}
