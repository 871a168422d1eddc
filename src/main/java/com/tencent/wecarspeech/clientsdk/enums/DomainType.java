/*
 * Three domain constants, navigation, traffic and smart_car_control, kept intact by @Keep.
 */
package com.tencent.wecarspeech.clientsdk.enums;

import android.support.annotation.Keep;

@Keep
public enum DomainType {
    navigation,
    traffic,
    smart_car_control,
}
