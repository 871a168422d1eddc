/*
 * Carries one action as a name and a parameter string, with two predefined action names as
 * constants.
 */
package com.tencent.sceneengine.model;

import android.support.annotation.Keep;

@Keep
public class Action {
    public static final String ACTION_APP="ACTION_APP";
    public static final String ACTION_CANCEL = "ACTION_CANCEL";//取消操作
    public String action;
    public String param;


}
