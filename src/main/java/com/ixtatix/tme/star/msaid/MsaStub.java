/*
 * Abstract Binder base for an in-process implementation of MsaInterface.
 */
package com.ixtatix.tme.star.msaid;

import android.os.Binder;

public abstract class MsaStub extends Binder implements MsaInterface {
    public static final int defaultValue = 0;
}
