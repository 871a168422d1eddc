/*
 * Carries an error code and message together with a list of TtsData as one result; the setter
 * keeps the list reference it is given and the getter returns that same list, uncopied.
 */
package com.tencent.wecar.tts.client.ttslist.beans;

import java.util.ArrayList;

public class TtsListResult {

    private int errcode;
    private String errmsg;

    private ArrayList<TtsData> ttsDataList;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public ArrayList<TtsData> getTtsDataList() {
        return ttsDataList;
    }

    public void setTtsDataList(ArrayList<TtsData> ttsDataList) {
        this.ttsDataList = ttsDataList;
    }
}
