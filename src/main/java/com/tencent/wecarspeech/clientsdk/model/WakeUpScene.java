/*
 * Groups WakeUpEvents under one scene identified by a random UUID, and refuses to add an event
 * whose word texts overlap words already in the scene. A counter makes disable/enable nestable,
 * and isActiveScene reports true only when every disable has been matched by an enable. Events are
 * kept in a concurrent set keyed by event id, and removals go by id.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.exceptions.DuplicatedWakeupWordException;
import com.tencent.wecarspeech.clientsdk.exceptions.ErrorReporter;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 唤醒场景，有相应的唤醒词以及唤醒后的事件回调
 * 一个唤醒场景内应保证唤醒词不重复
 */
@Keep
public class WakeUpScene {
    private final static String TAG = "WakeUpScene";
    private String mSceneId;
    /**
     * Backed by ConcurrentHashMap, so it cannot hold null; membership follows WakeUpEvent
     * equality, meaning the event id.
     */
    private Set<WakeUpEvent> mEventSet = Collections.newSetFromMap(new ConcurrentHashMap<WakeUpEvent, Boolean>());
    /**
     * Nesting depth of disable calls: after two disables, two enables are needed before the scene
     * is active again.
     */
    private int disableState;
    /**
     * disable 和 enable 可以嵌套使用，必须配对使用
     * 失效所有的唤醒事件，运行此处之后的唤醒指令均会失效
     */
    public void disable() {
        disableState++;
    }
    /**
     * disable 和 enable 可以嵌套使用，必须配对使用
     * <p>
     * 激活所有的唤醒事件，运行此处之后的唤醒指令均会生效
     */

    public void enable() {
        // Clamps at zero, so an enable with no matching disable has no effect.
        if (disableState >= 1) {
            disableState--;
        }
    }

    public WakeUpScene() {
        mSceneId = UUID.randomUUID().toString();
    }

    /**
     * 注册一个唤醒事件
     * @param event 唤醒事件
     */
    public void addWakeupEvent(WakeUpEvent event) {
        if (event == null) {
            return;
        }
        // Builds the union of existing words on each add and compares by text. The whole event is
        // rejected on the first shared word, and the report carries the existing words as JSON.
        Set<WakeUpWord> sceneWordSet = getSceneWordSet();
        Set<WakeUpWord> newWakeWords = event.getWordSet();

        for (WakeUpWord word : sceneWordSet) {
            for (WakeUpWord newWord : newWakeWords) {
                if (TextUtils.equals(word.getWord(), newWord.getWord())) {
                    ErrorReporter.getInstance().report(new DuplicatedWakeupWordException("duplicated wakeup word ："+ GsonUtils.toJson(sceneWordSet)));
                    return;
                }
            }
        }

        mEventSet.add(event);
    }

    /**
     * 注册一组唤醒事件，集合中的 null 会被移除
     * @param eventIdSet 唤醒事件集合
     */
    public void addWakeupEvent(Set<WakeUpEvent> eventIdSet) {
        if (eventIdSet == null || eventIdSet.size() == 0) {
            return;
        }
        // This removes null from the caller's own set; it is needed because the concurrent backing
        // set would reject a null element.
        if (eventIdSet.contains(null)) {
            eventIdSet.remove(null);
        }
        mEventSet.addAll(eventIdSet);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WakeUpScene other = (WakeUpScene) o;
        return null == this.mSceneId ? false : this.mSceneId.equals(other.mSceneId);
    }

    /**
     * @deprecated 使用 {@link #getEventSets()}
     *
     * @return 事件集合
     */
    @Deprecated
    public HashSet<WakeUpEvent> getEventSet() {
        HashSet<WakeUpEvent> result = new HashSet<>();
        result.addAll(mEventSet);
        return result;
    }

    public Set<WakeUpEvent> getEventSets() {
        // Returns the live set, so changes made through it change the scene directly.
        return mEventSet;
    }

    public String getSceneId() {
        return mSceneId;
    }

    public Set<WakeUpWord> getSceneWordSet() {
        Set<WakeUpWord> result = new HashSet<>();
        for (WakeUpEvent event : mEventSet) {
            result.addAll(event.getWordSet());
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mSceneId == null ? 0 : mSceneId.hashCode());
        return result;
    }


    /**
     * 是否是可用状态的场景
     * @return 未被 disable 时返回 true
     */
    public boolean isActiveScene() {
        return disableState == 0;
    }
    /**
     * 将该事件彻底斩断
     * @param eventId 相应的eventId
     */
    public void removeWakeupEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (mEventSet.size() == 0) {
            return;
        }
        // The iterator's remove works on this concurrent set, and every event with a matching id
        // is dropped.
        Iterator<WakeUpEvent> iterator = mEventSet.iterator();
        while (iterator.hasNext()) {
            WakeUpEvent wakeupEvent = iterator.next();
            // Events whose construction failed have a null eventId, which never matches here.
            if (eventId.equals(wakeupEvent.getEventId())) {
                iterator.remove();
            }
        }
    }

    /**
     * 将相关联的事件彻底斩断
     * @param eventIdSet 相应的eventId
     */
    public void removeWakeupEvent(Set<String> eventIdSet) {
        if (eventIdSet == null || eventIdSet.size() == 0) {
            return;
        }
        for (String eventId : eventIdSet) {
            removeWakeupEvent(eventId);
        }
    }

    @Override
    public String toString() {
        return "WakeUpScene{" +
                "mSceneId='" + mSceneId + '\'' +
                ", mEventSet=" + mEventSet +
                ", disableState=" + disableState +
                '}';
    }
}
