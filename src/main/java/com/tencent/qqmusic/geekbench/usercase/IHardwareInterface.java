/*
 * Contract for collecting a hardware report as a map of string keys to string values.
 */
package com.tencent.qqmusic.geekbench.usercase;

import java.util.HashMap;

public interface IHardwareInterface {
    /**
     * 返回硬件性能参数
     *
     * @return 硬件报告
     */
    HashMap<String, String> getHardwareInfo();
}
