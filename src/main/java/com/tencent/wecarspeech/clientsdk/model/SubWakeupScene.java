package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.exceptions.ErrorReporter;

/**
 * 子唤醒场景
 */
@Keep
public class SubWakeupScene extends WakeUpScene {

    /**
     * 优先级：普通（默认）
     */
    public static final int NORMAL_PRIORITY = 0;

    /**
     * 优先级：中等
     */
    public static final int MEDIUM_PRIORITY = 1;

    /**
     * 优先级：高
     */
    public static final int HIGH_PRIORITY = 2;


    /**
     * 此子场景的父场景Id
     */
    private String superSceneId;

    /**
     * 是否独占
     */
    private boolean exclusive;

    /**
     * 优先级
     * <ul>
     * <li>{@link #NORMAL_PRIORITY}：普通</li>
     * <li>{@link #MEDIUM_PRIORITY}：中等</li>
     * <li>{@link #HIGH_PRIORITY}：高</li>
     * </ul>
     */
    private int priority;

    /**
     * 子场景构造函数
     *
     * @param superSceneId 此子场景的父场景Id
     * @param exclusive    是否独占
     */
    public SubWakeupScene(String superSceneId, boolean exclusive) {
        // An empty parent id is reported, not thrown; the scene is left with a null parent and is
        // not exclusive.
        if (TextUtils.isEmpty(superSceneId)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("superSceneId cannot be empty"));
            return;
        }
        this.superSceneId = superSceneId;
        this.exclusive = exclusive;
    }

    /**
     * 子场景构造函数
     *
     * @param superSceneId 此子场景的父场景Id
     * @param exclusive    是否独占
     * @param priority     优先级
     *                     <ul>
     *                     <li>{@link #NORMAL_PRIORITY}：普通</li>
     *                     <li>{@link #MEDIUM_PRIORITY}：中等</li>
     *                     <li>{@link #HIGH_PRIORITY}：高</li>
     *                     </ul>
     */
    public SubWakeupScene(String superSceneId, boolean exclusive, int priority) {
        // The priority is still set even when the parent id was rejected.
        this(superSceneId, exclusive);
        // Values outside 0 to 2 are kept as given.
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public String getSuperSceneId() {
        return superSceneId;
    }

    public boolean isExclusive() {
        return exclusive;
    }
}
