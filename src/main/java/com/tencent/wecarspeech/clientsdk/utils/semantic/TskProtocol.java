/*
 * Holds a top-level protocol message for Gson: the controlInfo, globalInfo and listItems keys map
 * to three members that plain getters and setters read and replace with no checks.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TskProtocol {
    @SerializedName("controlInfo")
    private ControlInfo mControlInfo;
    @SerializedName("globalInfo")
    private GlobalInfo mGlobalInfo;
    @SerializedName("listItems")
    private List<ListItem> mListItems;

    public TskProtocol() {
    }

    public ControlInfo getControlInfo() {
        return mControlInfo;
    }

    public GlobalInfo getGlobalInfo() {
        return mGlobalInfo;
    }

    public List<ListItem> getListItems() {
        return mListItems;
    }

    public void setControlInfo(ControlInfo controlInfo) {
        mControlInfo = controlInfo;
    }

    public void setGlobalInfo(GlobalInfo globalInfo) {
        mGlobalInfo = globalInfo;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getListItems.
     */
    public void setListItems(List<ListItem> listItems) {
        mListItems = listItems;
    }
}
