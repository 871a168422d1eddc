// Stand-in for KOOM's AnalysisReceiver (not served): only its result callback is used.
package com.kwai.koom.javaoom.monitor.analysis;

public final class AnalysisReceiver {
    private AnalysisReceiver() {
    }

    /**
     * Told once per analysis, from the analysis thread.
     */
    public interface ResultCallBack {
        void onError();

        void onSuccess();
    }
}
