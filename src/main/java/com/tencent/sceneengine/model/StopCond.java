/*
 * Serializable pair of a stop-condition type code and its data text, held in the nested stop lists
 * of SceneMessage.
 */
package com.tencent.sceneengine.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class StopCond implements Serializable {

    public int stopCondType;
    public String stopCondData;

    @Override
    public String toString() {
        return "{" +
                "stopCondType=" + stopCondType +
                "," +
                "stopCondData=" + stopCondData +
                "}";
    }
}
