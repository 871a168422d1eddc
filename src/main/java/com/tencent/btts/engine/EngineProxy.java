/*
 * Routes SDK calls to an offline NNEngine and an online HttpEngine. The three-argument initialize
 * builds both engines, offline first; the context-only overload builds just the online one.
 * synthesize picks an engine by utterance type (0 offline, 1 online) and returns -2 for any other
 * type or an engine not yet flagged initialized. Setters and getters go to every engine present,
 * and the online engine is called last, so its result is the one returned. release does not clear
 * the fields, so a later synthesize relies on each engine's own initialized flag to refuse work.
 */
package com.tencent.btts.engine;

import android.content.Context;

import com.tencent.btts.Utterance;
import com.tencent.btts.engine.offline.NNEngine;
import com.tencent.btts.engine.online.HttpEngine;
import com.tencent.btts.util.Logger;

public class EngineProxy {
    private static final String TAG = "TTS_EngineProxy";

    private Engine engine = null; // offline
    private Engine httpEngine = null; // online

    /**
     * Returns -1 when there is no offline engine or the path is null; otherwise the offline
     * engine's own code is passed through unchanged.
     */
    public int appendOfflineSpeaker(String appendResPath) {
        if (engine != null && appendResPath != null) {
            return engine.appendSpeakers(appendResPath);
        }
        return -1;
    }

    /**
     * Only the offline engine (type 0) lists its speakers.
     */
    public String[] availableSpeakers(int type) {
        if (type == 0 && engine != null) {
            return engine.availableSpeakers();
        }
        return null;
    }

    /**
     * Both engines are queried, and the online result overwrites the offline one, so the offline
     * value is returned only when no online engine exists; -1 means neither engine exists.
     */
    public long get(int key) {
        long ret = -1L;
        if (engine != null) {
            ret = engine.get(key);
        }

        if (httpEngine != null) {
            ret = httpEngine.get(key);
        }

        Logger.d(TAG, "get: " + key + "," + ret);
        return ret;
    }

    /**
     * Same order as get: the online value wins when both engines exist, and null is returned when
     * neither exists.
     */
    public String getEx(int key) {
        String ret = null;
        if (engine != null) {
            ret = engine.getEx(key);
        }

        if (httpEngine != null) {
            ret = httpEngine.getEx(key);
        }

        Logger.d(TAG, "get: " + key + "," + ret);
        return ret;
    }

    /**
     * The offline engine must initialize first; on its failure this returns -2 before any online
     * engine is built, though the engine field already holds the new, uninitialized NNEngine.
     */
    public int initialize(Context context, String configPath, String absoluteLinPath) {
        Logger.d(TAG, "initialize: resourcePath " + configPath);
        engine = new NNEngine();
        int retVal = engine.initialize(context, configPath, absoluteLinPath);
        if (retVal != 0) {
            Logger.e(TAG, "initialize: beta offline init error " + retVal);
            return -2;
        }
        // synthesize and stop check this flag before using the engine.
        engine.setInitialized(true);
        httpEngine = new HttpEngine();
        retVal = httpEngine.initialize();
        if (retVal != 0) {
            Logger.e(TAG, "initialize: beta offline init error " + retVal);
            return -2;
        }

        httpEngine.setInitialized(true);

        return 0;
    }

    public int initialize(Context context) {
        Logger.d(TAG, "initialize: online engine:" + context.toString());
        // Clearing the offline engine makes type-0 synthesis return -2 and keeps set and get from
        // reaching an engine left by an earlier initialize.
        engine = null;
        httpEngine = new HttpEngine();
        int retVal = httpEngine.initialize();
        if (retVal != 0) {
            Logger.e(TAG, "initialize: beta offline init error " + retVal);
            return -2;
        }

        httpEngine.setInitialized(true);

        Logger.d(TAG, "initialize: beta offline init");

        return 0;
    }

    /**
     * Fields are not cleared; each engine clears its own initialized flag in its release.
     */
    public void release() {
        Logger.d(TAG, "release");

        if (engine != null) {
            engine.release();
        }

        if (httpEngine != null) {
            httpEngine.release();
        }
    }

    /**
     * Only the last engine's code decides the result, and any non-zero code becomes -1; for
     * example offline 0 then online 3 gives -1. With no engines it returns 0.
     */
    public int set(int key, long value) {
        Logger.d(TAG, "set: " + key + "->" + value);
        int retVal = 0;
        if (engine != null) {
            retVal = engine.set(key, value);
        }

        if (httpEngine != null) {
            retVal = httpEngine.set(key, value);
        }

        return retVal == 0 ? retVal : -1;
    }

    public int setEx(int key, String value) {
        Logger.d(TAG, "set: " + key + "->" + value);
        int retVal = 0;
        if (engine != null) {
            retVal = engine.setEx(key, value);
        }

        if (httpEngine != null) {
            retVal = httpEngine.setEx(key, value);
        }

        return retVal == 0 ? retVal : -1;
    }

    /**
     * Returns 0 without doing anything when there is no online engine; the offline speaker is
     * chosen through setEx instead.
     */
    public int setOnlineSpeaker(String speaker) {
        int retVal = 0;
        if (httpEngine != null) {
            // key 10 selects the speaker
            retVal = httpEngine.setEx(10, speaker);
        }

        return retVal == 0 ? retVal : -1;
    }

    /**
     * Each engine is stopped on its own, so a missing or uninitialized one only logs and does not
     * keep the other from stopping.
     */
    public void stop() {
        if (engine != null && engine.getInitialized()) {
            engine.stop();
        } else {
            Logger.e(TAG, "synthesize: engine is not initialize");
        }

        if (httpEngine != null && httpEngine.getInitialized()) {
            httpEngine.stop();
        } else {
            Logger.e(TAG, "synthesize: http engine is not initialize");
        }
    }

    public int synthesize(Utterance utterance, Object param, VoiceOutputCallback callback) {
        Logger.d(TAG, "SDK_VERSION:2.0.5");
        if (utterance.getType() == 0) {
            if (engine != null && engine.getInitialized()) {
                Logger.d(TAG, "synthesize: use offline engine");
                return engine.synthesize(utterance, param, callback);
            } else {
                Logger.e(TAG, "synthesize: engine is not initialize");
            }
        } else if (utterance.getType() == 1) {
            if (httpEngine != null && httpEngine.getInitialized()) {
                Logger.d(TAG, "synthesize: use online engine");
                return httpEngine.synthesize(utterance, param, callback);
            } else {
                Logger.e(TAG, "synthesize: engine is not initialize");
            }
        }

        return -2;
    }
}
