/*
 * Serializable pair of a trigger-condition type code and its data text; toString prints both in
 * braces, comma-joined without spaces.
 */
package com.tencent.sceneengine.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class TriggerCond implements Serializable {

    public int triggerCondType;//触发条件类型
    public String triggerCondData;//触发条件内容

    @Override
    public String toString() {
        return "{" +
                "stopCondType=" + triggerCondType +
                "," +
                "stopCondData=" + triggerCondData +
                "}";
    }
}
