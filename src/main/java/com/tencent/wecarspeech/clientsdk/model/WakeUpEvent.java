/*
 * Models one wake-up registration: sets of wake words grouped under scene keys, plus the callback
 * to run when one of them is heard. Every constructor funnels into construct, which checks the
 * callback, the map and the words, and only then stores them and assigns a random UUID as the
 * event id. When a check fails, the error goes to ErrorReporter and the fields stay null, so the
 * object answers as empty: no words, no hits, and a logged warning instead of a callback. Identity
 * rests only on the event id. The nested Serializer turns an event into JSON.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.clientsdk.exceptions.DuplicatedWakeupWordException;
import com.tencent.wecarspeech.clientsdk.exceptions.ErrorReporter;
import com.tencent.wecarspeech.clientsdk.interfaces.IWakeupCallback;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 唤醒事件，持有唤醒词以及唤醒回调函数onWakeup()。
 */
@Keep
@JsonAdapter(WakeUpEvent.Serializer.class)
public class WakeUpEvent {
    /**
     * Inclusive bounds on a word's character count, enforced by isValidWord.
     */
    public static final int MAX_SCENE_WORD_LENGTH = 10;
    public static final int MIN_SCENE_WORD_LENGTH = 2;
    public final static String         TAG                               = "WakeUpEvent";
    @SerializedName("eventId")
    private       String         mEventId;
    @SerializedName("sceneWords")
    private       Map<String, Set<WakeUpWord>> mSceneWords;
    /**
     * Transient, so the callback never appears in serialized output.
     */
    private transient IWakeupCallback    mWakeupCallback;

    /**
     *
     * @param wakeupWords 唤醒词，长度必须在 2~10 之间
     * @param wakeupCallback 唤醒后的回调
     */
    public WakeUpEvent(String wakeupWords, IWakeupCallback wakeupCallback) {
        // The word doubles as its own scene key, so getIndicationByWord on this word gives back
        // the word itself.
        Map<String, Set<WakeUpWord>> wordsMap = new HashMap<>();
        Set<WakeUpWord> wakeUpWords = new HashSet<>();
        wakeUpWords.add(new WakeUpWord(wakeupWords));
        wordsMap.put(wakeupWords, wakeUpWords);
        construct(wordsMap, wakeupCallback);
    }

    public WakeUpEvent(Map<String, Set<WakeUpWord>> sceneWordsMap, IWakeupCallback iWakeupCallback) {
        construct(sceneWordsMap, iWakeupCallback);
    }

    /**
     * Checks run in a fixed order: callback, then a non-empty map, then cross-scene duplicates,
     * then word length. The first failure reports and returns before any field is set, so a
     * rejected event keeps a null id.
     */
    private void construct(Map<String, Set<WakeUpWord>> sceneWordsList, IWakeupCallback iWakeupCallback) {
        if (iWakeupCallback == null) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("wakeupCallback cannot be null"));
            return;
        }
        if (sceneWordsList == null || sceneWordsList.size() == 0) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("sceneWords cannot be empty"));
            return;
        }
        //唤醒词
        int totalWords = 0;
        // Each scene's words are already a Set, so duplicates inside one scene have collapsed
        // before this point. Only words repeated across scenes make the union smaller than the
        // summed sizes.
        Set<WakeUpWord> allWakeWordSet = new HashSet<>();
        if (sceneWordsList != null) {
            for (Map.Entry<String, Set<WakeUpWord>> entry : sceneWordsList.entrySet()) {
                Set<WakeUpWord> words = entry.getValue();
                totalWords += words.size();
                allWakeWordSet.addAll(words);
            }
        }
        // Example: scene A holds {"hello","hi"} and scene B holds {"hi"}; totalWords is 3, but the
        // union holds 2 because WakeUpWord equality compares text only, so the duplicate is
        // reported.
        if (allWakeWordSet.size() < totalWords) {
            ErrorReporter.getInstance().report(new DuplicatedWakeupWordException("duplicated wakeup word in sceneWords map"));
            return;
        }
        // Validation runs on the union, so a word shared by two scenes would be checked once, but
        // that case has already been rejected above.
        for (WakeUpWord word : allWakeWordSet) {
            if (!isValidWord(word.getWord())) {
                ErrorReporter.getInstance().report(new IllegalArgumentException("invalid sceneWord, sceneWord length should not be less than " + MIN_SCENE_WORD_LENGTH + " or more than " + MAX_SCENE_WORD_LENGTH));
                return;
            }
        }

        // The caller's map is stored as given, so later changes to it show through getWordSet,
        // hitWord and serialization.
        this.mSceneWords = sceneWordsList;
        this.mWakeupCallback = iWakeupCallback;
        this.mEventId = UUID.randomUUID().toString();
    }

    /**
     * @param sceneWords <Scene , <唤醒词>>map，长度必须在 2~10 之间
     * @param iWakeupCallback 唤醒后的回调
     */
    public WakeUpEvent(HashMap<String, Set<String>> sceneWords, IWakeupCallback iWakeupCallback) {
        // Words built here get WakeUpWord's default threshold.
        Map<String, Set<WakeUpWord>> sceneWords2 = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : sceneWords.entrySet()) {
            Set<String> value = entry.getValue();
            Set<WakeUpWord> wakeUpWordSet = new HashSet<>();
            for (String word : value) {
                wakeUpWordSet.add(new WakeUpWord(word));
            }
            sceneWords2.put(entry.getKey(), wakeUpWordSet);
        }
        construct(sceneWords2, iWakeupCallback);
    }

    /**
     * Counts UTF-16 chars: "hi" (2) and a ten-char word pass, while "a" (1) or an eleven-char word
     * fail; null and "" fail via TextUtils.isEmpty.
     */
    private boolean isValidWord(String sceneWord) {
        if (TextUtils.isEmpty(sceneWord)) {
            return false;
        }
        boolean result;
        int length = sceneWord.length();
        result = (length >= MIN_SCENE_WORD_LENGTH && length <= MAX_SCENE_WORD_LENGTH);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || WakeUpEvent.class != o.getClass()) {
            return false;
        }
        WakeUpEvent other = (WakeUpEvent) o;
        // Two events with identical words are still unequal, since each gets its own random id; an
        // event whose construction failed equals only itself.
        return null == mEventId ? false : mEventId.equals(other.mEventId);
    }

    /**
     * 获取该事件的eventId。
     * @return 当前注册的eventId。
     */
    public String getEventId() {
        return mEventId;
    }

    /**
     * Returns the scene key of the first scene whose words include an exact text match. The word
     * itself comes back when nothing matches, when the event is empty, or when the input is empty.
     */
    public String getIndicationByWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return word;
        }
        if (mSceneWords == null) {
            return word;
        }
        for (Map.Entry<String, Set<WakeUpWord>> entry : mSceneWords.entrySet()) {
            Iterator<WakeUpWord> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getWord().equals(word)) {
                    return entry.getKey();
                }
            }
        }
        return word;
    }

    /**
     * Builds a new set on each call, merging words from every scene; empty when construction
     * failed.
     */
    public Set<WakeUpWord> getWordSet() {
        Set<WakeUpWord> results = new HashSet<>();
        if (mSceneWords != null) {
            for (Map.Entry<String, Set<WakeUpWord>> entry : mSceneWords.entrySet()) {
                results.addAll(entry.getValue());
            }
        }
        return results;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id gives 31 * 17 + 0 = 527.
        int result = 17;
        result = 31 * result + (mEventId == null ? 0 : mEventId.hashCode());
        return result;
    }

    /**
     * Exact, case-sensitive text match across all scenes; thresholds play no part.
     */
    public boolean hitWord(String word) {
        boolean result = false;
        if (mSceneWords != null) {
            for (Map.Entry<String, Set<WakeUpWord>> entry : mSceneWords.entrySet()) {
                Set<WakeUpWord> words = entry.getValue();
                for (WakeUpWord wakeupWord : words) {
                    if (wakeupWord.getWord().equals(word)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 唤醒时调用。
     */
    public void onWakeupEvent(long timestamp, String wakeupWord, String extData, int keyType) {
        // With no callback (a rejected event), the wake-up is only logged.
        if (mWakeupCallback != null) {
            mWakeupCallback.onWakeup(timestamp, wakeupWord, extData, keyType);
        } else {
            ClientLog.warn(TAG, "onWakeupEvent , wakeupCallback == null ,no onWakeup");
        }
    }

    @Override
    public String toString() {
        return "WakeUpEvent{" +
                "eventId='" + mEventId + '\'' +
                ", sceneWords=" + mSceneWords +
                ", wakeupCallback=" + mWakeupCallback +
                '}';
    }

    /**
     * Writes "eventId", then "sceneWords" as an object mapping each scene key to an array of plain
     * word strings. An empty object is written when there are no scene words.
     */
    public static class Serializer implements JsonSerializer<WakeUpEvent> {
        @Override
        public JsonElement serialize(WakeUpEvent src, Type srcType, JsonSerializationContext context) {

            JsonObject result = new JsonObject();
            result.addProperty("eventId", src.mEventId);

            JsonObject sceneWords = new JsonObject();
            if (src != null) {
                if (src.mSceneWords != null) {
                    for (Map.Entry<String, Set<WakeUpWord>> sceneWord : src.mSceneWords.entrySet()) {
                        final JsonArray wordsJsonArray = new JsonArray();
                        Set<WakeUpWord> value = sceneWord.getValue();
                        for (WakeUpWord word : value) {
                            // Only the text goes into this array, so thresholds are not part of
                            // "sceneWords".
                            wordsJsonArray.add(word.getWord());
                        }
                        sceneWords.add(sceneWord.getKey(), wordsJsonArray);
                    }
                }
            }
            result.add("sceneWords", sceneWords);

            // Hands the raw map to the Gson context, so the word objects are written by whatever
            // adapter that context uses for WakeUpWord, rather than reduced to strings.
            result.add("sceneWords_v2", context.serialize(src.mSceneWords));

            return result;
        }
    }
}
