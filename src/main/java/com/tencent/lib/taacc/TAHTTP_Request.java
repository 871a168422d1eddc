/*
 * Wraps a native HTTP request that TAHTTP_HttpClient.newRequest or TaaClient.newRequest creates,
 * with ownership off. Headers, URL, post body, proxy, timeouts and retries are set through taaJNI
 * calls. perform then starts the request with an ICallback, whose onHeader, onRead, onWrite and
 * onStatus methods exchange data with native code. Many setters return an int result from native
 * code, and release frees the native request at most once, whether it is called directly or from
 * the finalizer.
 */
package com.tencent.lib.taacc;

public class TAHTTP_Request {
    /**
     * Native address; release zeroes it, so any later call sends 0.
     */
    private transient long swigCPtr;
    /**
     * Set by the constructor but not read by release, which frees the native request whenever the
     * pointer is non-zero.
     */
    protected transient boolean swigCMemOwn;

    protected TAHTTP_Request(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(TAHTTP_Request obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        release();
    }

    public synchronized void release() {
        if (swigCPtr != 0) {
            internal_release();
            swigCPtr = 0;
        }
    }

    private void internal_release() {
        taaJNI.TAHTTP_Request_internal_release(swigCPtr, this);
    }

    /**
     * The two addHeader overloads go to different native entry points: one takes a single string,
     * the other a name and a value.
     */
    public int addHeader(String header) {
        return taaJNI.TAHTTP_Request_addHeader__SWIG_0(swigCPtr, this, header);
    }

    public int addHeader(String name, String value) {
        return taaJNI.TAHTTP_Request_addHeader__SWIG_1(swigCPtr, this, name, value);
    }

    public int addHeaderCover(String name, String value) {
        return taaJNI.TAHTTP_Request_addHeaderCover(swigCPtr, this, name, value);
    }

    public int addHeaders(String[] headers) {
        return taaJNI.TAHTTP_Request_addHeaders(swigCPtr, this, headers);
    }

    /**
     * Sends both the native callback address and the Java callback object; a null cb sends address
     * 0.
     */
    public int perform(TAHTTP_Request.ICallback cb) {
        return taaJNI.TAHTTP_Request_perform(swigCPtr, this, ICallback.getCPtr(cb), cb);
    }

    public void resume() {
        taaJNI.TAHTTP_Request_resume(swigCPtr, this);
    }

    public void setConnTimeout(long timeout) {
        taaJNI.TAHTTP_Request_setConnTimeout(swigCPtr, this, timeout);
    }

    public void setFailOnHttpError(boolean fail) {
        taaJNI.TAHTTP_Request_setFailOnHttpError(swigCPtr, this, fail);
    }

    /**
     * The length goes to native code separately and is not derived from postData.length.
     */
    public int setPostData(byte[] postData, int postDataLen) {
        return taaJNI.TAHTTP_Request_setPostData(swigCPtr, this, postData, postDataLen);
    }

    /**
     * Sets only a long length, with no data array, unlike setPostData.
     */
    public int setPostDataLength(long postDataLen) {
        return taaJNI.TAHTTP_Request_setPostDataLength(swigCPtr, this, postDataLen);
    }

    public int setProxy(String proxyServer, String proxyPort, String proxyFile) {
        return taaJNI.TAHTTP_Request_setProxy(swigCPtr, this, proxyServer, proxyPort, proxyFile);
    }

    public void setReadTimeout(long timeout) {
        taaJNI.TAHTTP_Request_setReadTimeout(swigCPtr, this, timeout);
    }

    public void setRetryInterval(long interval) {
        taaJNI.TAHTTP_Request_setRetryInterval(swigCPtr, this, interval);
    }

    public void setRetryIntervalMax(long max) {
        taaJNI.TAHTTP_Request_setRetryIntervalMax(swigCPtr, this, max);
    }

    public void setRetryMax(long retryMax) {
        taaJNI.TAHTTP_Request_setRetryMax(swigCPtr, this, retryMax);
    }

    public void setTimeout(long timeout) {
        taaJNI.TAHTTP_Request_setTimeout(swigCPtr, this, timeout);
    }

    public int setUrl(String url) {
        return taaJNI.TAHTTP_Request_setUrl(swigCPtr, this, url);
    }

    public void setWriteTimeout(long timeout) {
        taaJNI.TAHTTP_Request_setWriteTimeout(swigCPtr, this, timeout);
    }

    /**
     * Java peer of a native request callback. The public constructor allocates the native object
     * with ownership on and connects it to this instance, so delete or finalization frees it
     * unless ownership is released.
     */
    public static class ICallback {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        protected ICallback(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        protected static long getCPtr(TAHTTP_Request.ICallback obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        @SuppressWarnings("deprecation")
        protected void finalize() {
            delete();
        }

        /**
         * Synchronized and zeroes the pointer, so the native delete runs at most once, and only
         * while ownership is held.
         */
        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    taaJNI.delete_TAHTTP_Request_ICallback(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        public void onHeader(String buffer) {
            taaJNI.TAHTTP_Request_ICallback_onHeader(swigCPtr, this, buffer);
        }

        public long onRead(byte[] buffer) {
            return taaJNI.TAHTTP_Request_ICallback_onRead(swigCPtr, this, buffer);
        }

        public int onStatus(int httpCode, int errCode) {
            return taaJNI.TAHTTP_Request_ICallback_onStatus(swigCPtr, this, httpCode, errCode);
        }

        public long onWrite(byte[] buffer) {
            return taaJNI.TAHTTP_Request_ICallback_onWrite(swigCPtr, this, buffer);
        }

        /**
         * Clears ownership before delete, so only the Java pointer is zeroed and the native object
         * is not destroyed here.
         */
        protected void swigDirectorDisconnect() {
            swigCMemOwn = false;
            delete();
        }

        /**
         * After this call, native code holds lifetime control and this wrapper will not free the
         * native callback.
         */
        public void swigReleaseOwnership() {
            swigCMemOwn = false;
            taaJNI.TAHTTP_Request_ICallback_change_ownership(this, swigCPtr, false);
        }

        /**
         * Restores ownership, so a later delete or finalization frees the native callback.
         */
        public void swigTakeOwnership() {
            swigCMemOwn = true;
            taaJNI.TAHTTP_Request_ICallback_change_ownership(this, swigCPtr, true);
        }

        public ICallback() {
            this(taaJNI.new_ICallback(), true);
            taaJNI.TAHTTP_Request_ICallback_director_connect(this, swigCPtr, true, true);
        }
    }
}
