/*
 * Holds the current domain, the current intent and a semantic JSON context string. Each is set and
 * read independently through plain accessors with no validation or link between them.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

@Keep
public class SemanticContext {
    /**
     * Kept as raw text; nothing here parses it or checks that it is valid JSON.
     */
    private String mSemanticJsonContext;
    private String mCurrentDomain;
    private String mCurrentIntent;

    public String getCurrentDomain() {
        return mCurrentDomain;
    }

    public String getCurrentIntent() {
        return mCurrentIntent;
    }

    public String getSemanticJsonContext() {
        return mSemanticJsonContext;
    }

    public void setCurrentDomain(String currentDomain) {
        this.mCurrentDomain = currentDomain;
    }

    public void setCurrentIntent(String currentIntent) {
        this.mCurrentIntent = currentIntent;
    }

    public void setSemanticJsonContext(String semanticContext) {
        this.mSemanticJsonContext = semanticContext;
    }

    @Override
    public String toString() {
        // Prints the JSON field under the label mSemanticContext rather than its field name, so
        // log searches must use that label.
        return "SemanticContext{" +
                "mCurrentDomain='" + mCurrentDomain + '\'' +
                ", mCurrentIntent='" + mCurrentIntent + '\'' +
                ", mSemanticContext='" + mSemanticJsonContext + '\'' +
                '}';
    }
}
