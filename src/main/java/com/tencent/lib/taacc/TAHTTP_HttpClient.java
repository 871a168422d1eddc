/*
 * Wraps a native HTTP client through taaJNI. create yields a client, newRequest yields
 * TAHTTP_Request objects, and the setters pass defaults, certificates, host settings, the cache
 * directory and the IPv6 flag to the native side. create and newRequest both return null when
 * native code returns a 0 address. release does not check swigCMemOwn: an instance with a non-zero
 * pointer frees its native object on release or finalization, and only once, because the pointer
 * is zeroed afterwards.
 */
package com.tencent.lib.taacc;

public class TAHTTP_HttpClient {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TAHTTP_HttpClient(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TAHTTP_HttpClient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    release();
  }

  /**
   * The lock and the zero check together make concurrent or repeated calls, including the one from
   * finalize, reach internal_release at most once.
   */
  public synchronized void release() {
    if (swigCPtr != 0) {
      internal_release();
      swigCPtr = 0;
    }
  }

  public static TAHTTP_HttpClient create() {
    long cPtr = taaJNI.TAHTTP_HttpClient_create();
    return (cPtr == 0) ? null : new TAHTTP_HttpClient(cPtr, false);
  }

  private void internal_release() {
    taaJNI.TAHTTP_HttpClient_internal_release(swigCPtr, this);
  }

  public TAHTTP_Request newRequest() {
    long cPtr = taaJNI.TAHTTP_HttpClient_newRequest(swigCPtr, this);
    return (cPtr == 0) ? null : new TAHTTP_Request(cPtr, false);
  }

  public int addCertificate(String certPemFilePath) {
    return taaJNI.TAHTTP_HttpClient_addCertificate(swigCPtr, this, certPemFilePath);
  }

  public void removeAllCertificates() {
    taaJNI.TAHTTP_HttpClient_removeAllCertificates(swigCPtr, this);
  }

  public void setCacheDir(String path) {
    taaJNI.TAHTTP_HttpClient_setCacheDir(swigCPtr, this, path);
  }

  /**
   * Timeout and retry values go through unchanged as longs; their units are set by the native
   * side.
   */
  public void setDefaultConnTimeout(long timeout) {
    taaJNI.TAHTTP_HttpClient_setDefaultConnTimeout(swigCPtr, this, timeout);
  }

  public void setDefaultReadTimeout(long timeout) {
    taaJNI.TAHTTP_HttpClient_setDefaultReadTimeout(swigCPtr, this, timeout);
  }

  public void setDefaultRetryInterval(long interval) {
    taaJNI.TAHTTP_HttpClient_setDefaultRetryInterval(swigCPtr, this, interval);
  }

  public void setDefaultRetryIntervalMax(long max) {
    taaJNI.TAHTTP_HttpClient_setDefaultRetryIntervalMax(swigCPtr, this, max);
  }

  public void setDefaultRetryMax(long retryMax) {
    taaJNI.TAHTTP_HttpClient_setDefaultRetryMax(swigCPtr, this, retryMax);
  }

  public void setDefaultTimeout(long timeout) {
    taaJNI.TAHTTP_HttpClient_setDefaultTimeout(swigCPtr, this, timeout);
  }

  public void setDefaultWriteTimeout(long timeout) {
    taaJNI.TAHTTP_HttpClient_setDefaultWriteTimeout(swigCPtr, this, timeout);
  }

  /**
   * The ips array and the int result are passed between Java and native code as they are.
   */
  public int setHostConfig(String host, String taaServerFile, String[] ips) {
    return taaJNI.TAHTTP_HttpClient_setHostConfig(swigCPtr, this, host, taaServerFile, ips);
  }

  public void setIPv6Enabled(boolean enabled) {
    taaJNI.TAHTTP_HttpClient_setIPv6Enabled(swigCPtr, this, enabled);
  }

  public void setSslVerityType(int type) {
    taaJNI.TAHTTP_HttpClient_setSslVerityType(swigCPtr, this, type);
  }

}
