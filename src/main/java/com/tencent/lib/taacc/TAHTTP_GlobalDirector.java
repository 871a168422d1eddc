/*
 * Wraps a native HTTP director reached through taaJNI. The object keeps the native address in
 * swigCPtr, and each method passes that address, together with the object itself, to a native
 * call. create hands a GlobalDirectorCallback to native code and wraps the result without
 * ownership, or returns null when native returns 0. newRequestCb yields a long handle that perform
 * and deleteRequestCb accept, and each of the callback's four event methods takes a long request
 * value.
 */
package com.tencent.lib.taacc;

public class TAHTTP_GlobalDirector {
  /**
   * Native address; 0 means no native object is bound, or delete has already cleared it.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper is responsible for the lifetime of the native object.
   */
  protected transient boolean swigCMemOwn;

  protected TAHTTP_GlobalDirector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TAHTTP_GlobalDirector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership is dropped before the throw, so a second delete skips this branch and only
        // zeroes the pointer.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public static TAHTTP_GlobalDirector create(TAHTTP_GlobalDirector.GlobalDirectorCallback cb) {
    long cPtr = taaJNI.TAHTTP_GlobalDirector_create(GlobalDirectorCallback.getCPtr(cb), cb);
    return (cPtr == 0) ? null : new TAHTTP_GlobalDirector(cPtr, false);
  }

  public void deleteRequestCb(long cb) {
    taaJNI.TAHTTP_GlobalDirector_deleteRequestCb(swigCPtr, this, cb);
  }

  public long newRequestCb() {
    return taaJNI.TAHTTP_GlobalDirector_newRequestCb(swigCPtr, this);
  }

  public int perform(TAHTTP_Request request, long cb) {
    return taaJNI.TAHTTP_GlobalDirector_perform(swigCPtr, this, TAHTTP_Request.getCPtr(request), request, cb);
  }

  public void release() {
    taaJNI.TAHTTP_GlobalDirector_release(swigCPtr, this);
  }

  /**
   * Java peer of a native callback object; an instance made by the public constructor owns its
   * native side, so delete or finalization frees that side unless ownership has been released.
   */
  public static class GlobalDirectorCallback {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected GlobalDirectorCallback(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    protected static long getCPtr(TAHTTP_GlobalDirector.GlobalDirectorCallback obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Garbage collection frees the native callback only while this object still owns it.
     */
    @SuppressWarnings("deprecation")
    protected void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          taaJNI.delete_TAHTTP_GlobalDirector_GlobalDirectorCallback(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void onHeader(long request, String header) {
      taaJNI.TAHTTP_GlobalDirector_GlobalDirectorCallback_onHeader(swigCPtr, this, request, header);
    }

    public long onRead(long request, byte[] buffer) {
      return taaJNI.TAHTTP_GlobalDirector_GlobalDirectorCallback_onRead(swigCPtr, this, request, buffer);
    }

    public int onStatus(long request, int httpCode, int errCode) {
      return taaJNI.TAHTTP_GlobalDirector_GlobalDirectorCallback_onStatus(swigCPtr, this, request, httpCode, errCode);
    }

    public long onWrite(long request, byte[] buffer) {
      return taaJNI.TAHTTP_GlobalDirector_GlobalDirectorCallback_onWrite(swigCPtr, this, request, buffer);
    }

    /**
     * Clears ownership first, so delete only zeroes the pointer and leaves the native object
     * alive.
     */
    protected void swigDirectorDisconnect() {
      swigCMemOwn = false;
      delete();
    }

    /**
     * After this call, delete and finalization no longer free the native callback; native code is
     * told about the change as well.
     */
    public void swigReleaseOwnership() {
      swigCMemOwn = false;
      taaJNI.TAHTTP_GlobalDirector_GlobalDirectorCallback_change_ownership(this, swigCPtr, false);
    }

    /**
     * Restores ownership, so a later delete or finalization frees the native callback.
     */
    public void swigTakeOwnership() {
      swigCMemOwn = true;
      taaJNI.TAHTTP_GlobalDirector_GlobalDirectorCallback_change_ownership(this, swigCPtr, true);
    }

    /**
     * Allocates the native callback with ownership on, then connects it to this Java object
     * through taaJNI.
     */
    public GlobalDirectorCallback() {
      this(taaJNI.new_TAHTTP_GlobalDirector_GlobalDirectorCallback(), true);
      taaJNI.TAHTTP_GlobalDirector_GlobalDirectorCallback_director_connect(this, swigCPtr, true, true);
    }

  }

}
