/*
 * View-hierarchy check hook whose contract is beforeDetect, then detect with a tag, event name and
 * view, then endDetect.
 */
package com.lordaren.fireeye.memory.viewdetect;

import android.view.View;

public interface IDetector {


    /**
     * 检测View的层级前调用
     */
    void beforeDetect();

    /**
     * 检测View的层级
     */
    void detect(String tag, String eventName, View view);

    /**
     * 检测完View的层级后调用
     */
    void endDetect();

}
