/*
 * A Domain preset to the navigation type name; its skill set stays null until a skill is added.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.enums.DomainType;

/**
 * 导航领域
 */
@Keep
public class NaviDomain extends Domain {

    public NaviDomain(){
        super(DomainType.navigation.name());
    }
}
