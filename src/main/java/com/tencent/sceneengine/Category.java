/*
 * Kinds of places a mini-program search can be asked for.
 */
package com.tencent.sceneengine;

import android.support.annotation.Keep;

@Keep
public enum Category {
    CHARGING,
    FOOD,
    FUEL
}
