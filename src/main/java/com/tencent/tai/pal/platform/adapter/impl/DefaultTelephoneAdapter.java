/*
 * Implements TelephoneAdapter with every override throwing IllegalStateException. This covers
 * dialing, answering, refusing and ignoring incoming calls, the phonebook and call-record views,
 * telephone-info listeners and recent-contact lookup. The constructor ignores its Context, so
 * instances hold no state.
 */
package com.tencent.tai.pal.platform.adapter.impl;

import android.content.Context;

import com.tencent.tai.pal.telephone.RecentContact;
import com.tencent.tai.pal.telephone.TelephoneAdapter;

public class DefaultTelephoneAdapter extends TelephoneAdapter {

    public DefaultTelephoneAdapter(Context context) {

    }

    /**
     * Throws before looking at phone or name, so null or empty arguments fail the same way as
     * valid ones.
     */
    @Override
    public int call(String phone, String name) {
        throw new IllegalStateException();
    }

    @Override
    public int answerInComingCall() {
        throw new IllegalStateException();
    }

    @Override
    public int refuseInComingCall() {
        throw new IllegalStateException();
    }

    @Override
    public int ignoreInComingCall() {
        throw new IllegalStateException();
    }

    @Override
    public int viewPhonebook() {
        throw new IllegalStateException();
    }

    @Override
    public int viewCallRecord(int recordType) {
        throw new IllegalStateException();
    }

    @Override
    public void registerOnTelInfoListener(TelInfoListener listener) {
        throw new IllegalStateException();
    }

    @Override
    public void unregisterOnTelInfoListener(TelInfoListener listener) {
        throw new IllegalStateException();
    }

    /**
     * Throws for every contactIndex, in range or not, and returns neither a RecentContact nor
     * null.
     */
    @Override
    public RecentContact getRecentContact(int contactIndex) {
        throw new IllegalStateException();
    }
}
