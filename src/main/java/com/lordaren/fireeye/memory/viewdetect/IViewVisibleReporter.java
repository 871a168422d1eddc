package com.lordaren.fireeye.memory.viewdetect;

import java.util.ArrayList;

/**
 * The lists may hold the same Tag more than once, so do not treat them as sets.
 */
public interface IViewVisibleReporter {

    /**
     * 上报View可见信息
     * @param elemid 页面的唯一标识
     * @param visibleList 可见的View的Tag列表(Tag可能重复)
     * @param invisibleList 不可见的View的Tag列表(Tag可能重复)
     * @param otherList 其它信息上报
     */
    void report(String elemid, ArrayList<String> visibleList, ArrayList<String> invisibleList, ArrayList<String> otherList);
}
