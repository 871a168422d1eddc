/*
 * Wraps the native TAA client through taaJNI and adds setup for the whole process. Static
 * g-prefixed methods set paths, initialize and clean up the native library, and gClient returns
 * one shared instance that Holder builds on first use. Instance methods pass the native pointer to
 * configure certificates, timeouts, hosts and parameters, and to create TAHTTP_Request objects.
 * The shared instance throws when released, while instances from create can be released once,
 * either directly or by the finalizer.
 */
package com.tencent.lib.taacc;

public class TaaClient {
    /**
     * Raised by every gInitialize before its native call and lowered by every gCleanup after its
     * native call, whatever the native result; for example, two initializations and one cleanup
     * leave it at 1.
     */
    public static int __initCounter = 0;

    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected TaaClient(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(TaaClient obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        release();
    }

    /**
     * The lock and the zero check let release reach internal_release at most once per instance,
     * including the call from finalize.
     */
    public synchronized void release() {
        if (swigCPtr != 0) {
            internal_release();
            swigCPtr = 0;
        }
    }

    public static TaaClient create() {
        long cPtr = taaJNI.TaaClient_create();
        return (cPtr == 0) ? null : new TaaClient(cPtr, false);
    }

    /**
     * Wraps the native global client in an anonymous subclass whose release throws, so neither
     * callers nor finalize, which calls release, free the shared native object; returns null when
     * native returns 0.
     */
    private static TaaClient _internal_gClient() {
        long cPtr = taaJNI.TaaClient_internal_gClient();
        return (cPtr == 0) ? null : new TaaClient(cPtr, false) {
            @Override
            public synchronized void release() {
                throw new UnsupportedOperationException("gClient.release() should not be called");
            }
        };
    }

    public static void gCleanup() {
        internal_gCleanup();
        __initCounter--;
    }

    /**
     * Holder is initialized on the first call, so the native global client is fetched then and
     * reused afterwards; if native returned 0 at that moment, this stays null from then on.
     */
    public static TaaClient gClient() {
        return Holder.instance;
    }

    public static String gGetVersion() {
        return taaJNI.TaaClient_gGetVersion();
    }

    public static int gInitialize() {
        ++__initCounter;
        return internal_gInitialize();
    }

    public static void gSetConfigPath(String configFilePath) {
        taaJNI.TaaClient_gSetConfigPath(configFilePath);
    }

    public static void gSetLogPath(String logFilePath, int logSize, boolean isPrefix) {
        taaJNI.TaaClient_gSetLogPath(logFilePath, logSize, isPrefix);
    }

    public static void gSetWorkDir(String workDir) {
        taaJNI.TaaClient_gSetWorkDir(workDir);
    }

    /**
     * Looks up the text for an int error code in native code.
     */
    public static String getErrMessage(int errCode) {
        return taaJNI.TaaClient_getErrMessage(errCode);
    }

    private static void internal_gCleanup() {
        taaJNI.TaaClient_internal_gCleanup();
    }

    private static TaaClient internal_gClient() {
        long cPtr = taaJNI.TaaClient_internal_gClient();
        return (cPtr == 0) ? null : new TaaClient(cPtr, false);
    }

    private static int internal_gInitialize() {
        return taaJNI.TaaClient_internal_gInitialize();
    }

    private void internal_release() {
        taaJNI.TaaClient_internal_release(swigCPtr, this);
    }

    public int addCertificate(String certPemFilePath) {
        return taaJNI.TaaClient_addCertificate(swigCPtr, this, certPemFilePath);
    }

    public int getNetworkQuality() {
        return taaJNI.TaaClient_getNetworkQuality(swigCPtr, this);
    }

    /**
     * The no-argument overload and the url overload call different native entry points; both
     * return null for a 0 address and wrap the request without ownership.
     */
    public TAHTTP_Request newRequest() {
        long cPtr = taaJNI.TaaClient_newRequest__SWIG_1(swigCPtr, this);
        return (cPtr == 0) ? null : new TAHTTP_Request(cPtr, false);
    }

    public TAHTTP_Request newRequest(String url) {
        long cPtr = taaJNI.TaaClient_newRequest__SWIG_0(swigCPtr, this, url);
        return (cPtr == 0) ? null : new TAHTTP_Request(cPtr, false);
    }

    public void removeAllCertificates() {
        taaJNI.TaaClient_removeAllCertificates(swigCPtr, this);
    }

    public void setCacheDir(String path) {
        taaJNI.TaaClient_setCacheDir(swigCPtr, this, path);
    }

    public void setDefaultConnTimeout(long timeout) {
        taaJNI.TaaClient_setDefaultConnTimeout(swigCPtr, this, timeout);
    }

    public void setDefaultReadTimeout(long timeout) {
        taaJNI.TaaClient_setDefaultReadTimeout(swigCPtr, this, timeout);
    }

    public void setDefaultRetryInterval(long interval) {
        taaJNI.TaaClient_setDefaultRetryInterval(swigCPtr, this, interval);
    }

    public void setDefaultRetryIntervalMax(long max) {
        taaJNI.TaaClient_setDefaultRetryIntervalMax(swigCPtr, this, max);
    }

    public void setDefaultRetryMax(long retryMax) {
        taaJNI.TaaClient_setDefaultRetryMax(swigCPtr, this, retryMax);
    }

    public void setDefaultTimeout(long timeout) {
        taaJNI.TaaClient_setDefaultTimeout(swigCPtr, this, timeout);
    }

    public void setDefaultWriteTimeout(long timeout) {
        taaJNI.TaaClient_setDefaultWriteTimeout(swigCPtr, this, timeout);
    }

    public int setHost(String host, String ip) {
        return taaJNI.TaaClient_setHost(swigCPtr, this, host, ip);
    }

    public int setHostConfig(String host, String taaServerFile, String[] ips) {
        return taaJNI.TaaClient_setHostConfig(swigCPtr, this, host, taaServerFile, ips);
    }

    public void setIPv6Enabled(boolean enabled) {
        taaJNI.TaaClient_setIPv6Enabled(swigCPtr, this, enabled);
    }

    public int setParameter(String key, String value) {
        return taaJNI.TaaClient_setParameter(swigCPtr, this, key, value);
    }

    public void setSslVerityType(int type) {
        taaJNI.TaaClient_setSslVerityType(swigCPtr, this, type);
    }

    /**
     * The JVM runs this class's static initializer once, under its class-initialization lock, on
     * first access from gClient, so concurrent first calls share one instance.
     */
    private static class Holder {
        private static TaaClient instance = TaaClient._internal_gClient();
    }
}
