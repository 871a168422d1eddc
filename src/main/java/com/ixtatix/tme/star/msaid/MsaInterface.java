/*
 * Marker binder interface for the MSA identifier service, implemented by both MsaProxy and
 * MsaStub.
 */
package com.ixtatix.tme.star.msaid;

import android.os.IInterface;

public interface MsaInterface extends IInterface {
}
