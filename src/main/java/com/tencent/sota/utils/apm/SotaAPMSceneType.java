/*
 * Empty interface, kept by the Keep annotation, declaring no members.
 */
package com.tencent.sota.utils.apm;

import android.support.annotation.Keep;

@Keep
public interface SotaAPMSceneType {
}
