/*
 * Abstract base for the synthesis engines that EngineProxy drives. It keeps only an initialized
 * flag, held in an AtomicBoolean so one thread can set it while another reads it. Configuration,
 * synthesis, stopping and speaker handling are left to subclasses, which report status as int
 * codes where 0 means success.
 */
package com.tencent.btts.engine;

import android.content.Context;

import com.tencent.btts.Utterance;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Engine {
    private AtomicBoolean initialized = new AtomicBoolean(false);

    public boolean getInitialized() {
        return this.initialized.get();
    }

    public void setInitialized(boolean _initialized) {
        this.initialized.set(_initialized);
    }

    public abstract int initialize(Context context, String configPath, String absoluteLibPath);

    public abstract int initialize();

    public abstract void release();

    public abstract int set(int key, long value);

    public abstract long get(int key);

    public abstract int setEx(int key, String value);

    public abstract String getEx(int key);

    public abstract void stop();

    public abstract int synthesize(Utterance utterance, Object param, VoiceOutputCallback callback);

    public abstract String[] availableSpeakers();

    public abstract int appendSpeakers(String appendResPath);
}
