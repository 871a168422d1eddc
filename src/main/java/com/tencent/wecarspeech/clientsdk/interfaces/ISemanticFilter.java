/*
 * Maps a session's keyword and its slots, each name tied to a set of values, into a
 * SemanticFilterResult.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.model.SemanticFilterResult;

import java.util.Map;
import java.util.Set;

@Keep
public interface ISemanticFilter {

    SemanticFilterResult mapSemanticToEvent(long sessionId, String keyword, Map<String, Set<String>> slots);
}
