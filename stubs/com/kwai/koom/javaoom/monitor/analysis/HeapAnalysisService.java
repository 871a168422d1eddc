// Stand-in for KOOM's HeapAnalysisService (not served): instead of KOOM's separate analysis
// process, the served LeakCanary heap analyzer (shark) reads the dump on a background thread,
// looks for leaking Android objects and writes what it finds as JSON to the report path.
package com.kwai.koom.javaoom.monitor.analysis;

import android.app.Application;
import android.util.Log;

import com.kwai.koom.javaoom.monitor.tracker.model.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import shark.AndroidMetadataExtractor;
import shark.AndroidObjectInspectors;
import shark.AndroidReferenceMatchers;
import shark.FilteringLeakingObjectFinder;
import shark.HeapAnalysis;
import shark.HeapAnalysisSuccess;
import shark.HeapAnalyzer;
import shark.Leak;
import shark.LeakTrace;
import shark.OnAnalysisProgressListener;

public final class HeapAnalysisService {
    private static final String TAG = "HeapAnalysisService";

    private HeapAnalysisService() {
    }

    public static void startAnalysisService(Application application, String hprofPath, String jsonPath,
                                            AnalysisExtraData extraData, AnalysisReceiver.ResultCallBack callBack) {
        Thread thread = new Thread(() -> {
            boolean ok;
            try {
                ok = analyze(new File(hprofPath), new File(jsonPath));
            } catch (Throwable e) {
                Log.e(TAG, "heap analysis failed: " + hprofPath, e);
                ok = false;
            }
            if (ok) {
                callBack.onSuccess();
            } else {
                callBack.onError();
            }
        }, "HeapAnalysis");
        thread.start();
    }

    private static boolean analyze(File hprof, File report) throws IOException, JSONException {
        HeapAnalysis analysis = new HeapAnalyzer(OnAnalysisProgressListener.Companion.getNO_OP()).analyze(
                hprof,
                new FilteringLeakingObjectFinder(AndroidObjectInspectors.Companion.getAppLeakingObjectFilters()),
                AndroidReferenceMatchers.Companion.getAppDefaults(),
                true,
                AndroidObjectInspectors.Companion.getAppDefaults(),
                AndroidMetadataExtractor.INSTANCE,
                null);
        if (!(analysis instanceof HeapAnalysisSuccess)) {
            Log.e(TAG, "heap analysis failed: " + analysis);
            return false;
        }
        HeapAnalysisSuccess success = (HeapAnalysisSuccess) analysis;
        JSONObject json = new JSONObject();
        json.put("analysisDurationMillis", success.getAnalysisDurationMillis());
        JSONObject systemInfo = new JSONObject();
        systemInfo.put("memTotalKb", SystemInfo.getMemTotalKb());
        systemInfo.put("memAvailableKb", SystemInfo.getMemAvailableKb());
        json.put("systemInfo", systemInfo);
        JSONObject metadata = new JSONObject();
        for (Map.Entry<String, String> entry : success.getMetadata().entrySet()) {
            metadata.put(entry.getKey(), entry.getValue());
        }
        json.put("metadata", metadata);
        json.put("applicationLeaks", toJson(success.getApplicationLeaks()));
        json.put("libraryLeaks", toJson(success.getLibraryLeaks()));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(report), StandardCharsets.UTF_8)) {
            writer.write(json.toString());
        }
        return true;
    }

    private static JSONArray toJson(List<? extends Leak> leaks) throws JSONException {
        JSONArray array = new JSONArray();
        for (Leak leak : leaks) {
            JSONObject item = new JSONObject();
            item.put("signature", leak.getSignature());
            item.put("shortDescription", leak.getShortDescription());
            item.put("retainedHeapByteSize", leak.getTotalRetainedHeapByteSize());
            item.put("retainedObjectCount", leak.getTotalRetainedObjectCount());
            JSONArray traces = new JSONArray();
            for (LeakTrace trace : leak.getLeakTraces()) {
                traces.put(trace.toString());
            }
            item.put("leakTraces", traces);
            array.put(item);
        }
        return array;
    }
}
