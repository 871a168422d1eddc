/*
 * Holds one speech semantic result as Gson maps it from JSON, so callers can query it without
 * walking the JSON tree. Query, intent and domain come from the nested semantic node when it
 * exists, and otherwise from the top-level text, operation and service fields. Slot lookups scan
 * the semantic node's slot list in order. They either collect every slot of one kind into a map
 * keyed by slot type, or return a value from the first slot that matches a name or carries a
 * select result. The text getters chain fallbacks across tips, speak_tips and answer, while data
 * and common_card take whatever types the caller's parse Type names.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked") // 此处使用的是Gson解析数据，不需要检查这里的泛型转型
@Keep
public class SemanticData<T, W> {
    private static final String TAG = "SemanticData";
    @SerializedName("semantic")
    private SemanticBean mSemantic;
    @SerializedName("bCloudResult")
    private boolean mIsCloudResult; //判断数据来源于云端还是本地
    @SerializedName("is_wakeup")
    private boolean mIsWakeup = false;
    @SerializedName("common_card")
    private W mCommonCard;
    @SerializedName("data")
    private T mData;
    @SerializedName("answer") //供语音回答的文案
    private String mAnswer;
    @SerializedName("speak_tips")
    private String mSpeakTips;
    @SerializedName("tips")
    private String mTips;

    //没有semantic节点时，用作query/intent/domain的备用字段
    @SerializedName("text")
    private String mText;
    @SerializedName("operation")
    private String mOperation;
    @SerializedName("service")
    private String mService;

    //用于获取语义解析错误信息
    @SerializedName("semantic_json")
    private SemanticJson mSemanticJson;

    /**
     * 是否为语义非特定session
     *
     * @return 是否为语义非特定session
     */
    public boolean isSessionComplete() {
        // A result without a semantic node reports true, so only a semantic node whose
        // session_complete is false or absent makes this return false.
        if (mSemantic != null) {
            return mSemantic.isSessionComplete();
        }
        return true;
    }

    /**
     * 获取语义返回的domain
     *
     * @return domain
     */
    public String getDomain() {
        // Once a semantic node exists its domain is returned even when null or empty; service is
        // read only when the whole node is missing, and getIntent and getQuery follow the same
        // rule.
        if (mSemantic != null) {
            return mSemantic.getDomain();
        }
        return mService;
    }

    /**
     * 获取语义返回的intent
     *
     * @return intent
     */
    public String getIntent() {
        if (mSemantic != null) {
            return mSemantic.getIntent();
        }
        return mOperation;
    }

    /**
     * 获取语义返回的query
     *
     * @return query
     */
    public String getQuery() {
        if (mSemantic != null) {
            return mSemantic.getQuery();
        }
        return mText;
    }

    /**
     * 获取SemanticJson对象
     *
     * @return SemanticJson对象
     */
    public SemanticJson getSemanticJson() {
        //can't guarantee SemanticJson be null, need null pointer handle
        return mSemanticJson;
    }

    /**
     * 通过语义的key查找日期参数
     *
     * @return String为日期的key，Date为日期的value
     */
    public Map<String, Slot.Date> findDates() {
        // Keyed by slot type, so when two date slots share a type, the later slot in the list
        // overwrites the earlier one in the map.
        Map<String, Slot.Date> result = new HashMap<>();
        if (mSemantic != null) {
            // SemanticBean.getSlots() returns an empty list when the slots list is absent, so this
            // loop and the other find, ByName and select loops need no null check.
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isDate()) {
                    result.put(slot.getType(), slot.getDateValue());
                }
            }
        }
        // The size is logged even when the semantic node is missing, in which case it is 0 and the
        // returned map is empty rather than null.
        ClientLog.log(TAG, "findDates size = " + result.size());
        return result;
    }

    /**
     * 通过语义的key查找通用参数
     *
     * @return String为通用参数的key，Entity为通用参数的value
     */
    public Map<String, Slot.Entity> findEntities() {
        // Same scan as findDates, keeping only slots whose isEntity() is true; duplicate types
        // keep the last entity.
        Map<String, Slot.Entity> result = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isEntity()) {
                    result.put(slot.getType(), slot.getEntity());
                }
            }
        }
        ClientLog.log(TAG, "findEntities size = " + result.size());
        return result;
    }

    /**
     * 通过语义的key查找地理位置参数
     *
     * @return String为地理位置的key，location为地理位置的value
     */
    public Map<String, Slot.Location> findLocations() {
        // Same scan as findDates, keeping only slots whose isLocation() is true.
        Map<String, Slot.Location> result = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isLocation()) {
                    result.put(slot.getType(), slot.getLocation());
                }
            }
        }
        ClientLog.log(TAG, "findLocations size = " + result.size());
        return result;
    }

    /**
     * 通过语义的key查找数字参数
     *
     * @return String为数字的key，number为数字的value
     */
    public Map<String, Slot.Number> findNumbers() {
        // Same scan as findDates, keeping only slots whose isNumber() is true.
        Map<String, Slot.Number> result = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isNumber()) {
                    result.put(slot.getType(), slot.getNumber());
                }
            }
        }
        ClientLog.log(TAG, "findNumbers size = " + result.size());
        return result;
    }

    /**
     * 通过语义的key查找单位参数
     *
     * @return String为单位的key，unit为单位的value
     */
    public Map<String, Slot.Unit> findUnits() {
        // Same scan as findDates, keeping only slots whose isUnit() is true.
        Map<String, Slot.Unit> result = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isUnit()) {
                    result.put(slot.getType(), slot.getUnit());
                }
            }
        }
        ClientLog.log(TAG, "findUnits size = " + result.size());
        return result;
    }


    /**
     * 通过语义的key获取integer值
     *
     * @param name key
     * @return integer值
     */
    public String getIntegerByName(String name) {
        ClientLog.log(TAG, "getIntegerByName name = " + name);
        // A null or empty name returns "" without scanning. Otherwise the first slot for which
        // hasValue(name) is true decides the result, even if its integer is empty. For example,
        // with slots [A, B] that both match, A's integer is returned and B is never read.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getInteger();
                }
            }
            ClientLog.log(TAG, "getDateByName can't find");
        }
        return "";
    }

    /**
     * 通过语义的key获取semantic:entity节点的的value值
     *
     * @param name key
     * @return entity值
     */
    public String getEntityTextByName(String name) {
        ClientLog.log(TAG, "getEntityTextByName name = " + name);
        // Same first-match rule as getIntegerByName, returning that slot's entity text.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getEntityText();
                }
            }
            ClientLog.log(TAG, "getEntityTextByName can't find");
        }
        return "";
    }

    /**
     * 通过语义的key获取多个实体
     *
     * @param name key
     * @return 实体text列表，未找到返回null
     */
    public List<String> getAllEntityTextByName(String name) {
        ClientLog.log(TAG, "getEntityTextByName name = " + name);
        // Unlike the other ByName getters, this returns null rather than "" when nothing matches
        // or the name is empty, so callers must check for null.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getAllEntityText();
                }
            }
            ClientLog.log(TAG, "getEntityTextByName can't find");
        }
        return null;
    }


    /**
     * 通过语义的key获取城市
     *
     * @param name key
     * @return 城市text
     */
    public String getCityByName(String name) {
        ClientLog.log(TAG, "getCityByName name = " + name);
        // Same first-match rule as getIntegerByName, returning that slot's city text.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getCity();
                }
            }
            ClientLog.log(TAG, "getCityByName can't find");
        }
        return "";
    }

    /**
     * 通过key获得初始文案
     *
     * @param name key
     * @return 初始文案
     */
    public String getOriginalTextByName(String name) {
        ClientLog.log(TAG, "getOriginalTextByName name = " + name);
        // Same first-match rule as getIntegerByName, returning the slot's original text.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getOriginalText();
                }
            }
            ClientLog.log(TAG, "getOriginalTextByName can't find");
        }
        return "";
    }

    /**
     * 通过语义的key获取确认值
     *
     * @param name key
     * @return confirm值，未找到返回-1
     */
    public int getConfirmByName(String name) {
        ClientLog.log(TAG, "getConfirmByName name = " + name);
        // Returns -1 when there is no match, so callers can tell "not found" apart from a real
        // confirm value.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getConfirm().getValue();
                }
            }
            ClientLog.log(TAG, "getDateByName can't find");
        }
        return -1;
    }

    /**
     * 通过语义的key获取日期
     *
     * @param name key
     * @return 日期字符串
     */
    public String getDateByName(String name) {
        ClientLog.log(TAG, "getDateByName name = " + name);
        // Same first-match rule as getIntegerByName, returning the slot's date string.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getDate();
                }
            }
            ClientLog.log(TAG, "getDateByName can't find");
        }
        return "";
    }

    /**
     * 获取semantic:select 结果类型
     *
     * @return 结果类型，未找到返回-1
     */
    public int getSelectResultType() {
        if (mSemantic == null) {
            return -1;
        }
        // The first slot holding any select result is read here and by the other getSelectResult
        // methods, so all five read the same slot of a given result.
        for (Slot slot : mSemantic.getSlots()) {
            if (slot.getSelectResult() != null) {
                return slot.getSelectResult().getType();
            }
        }
        ClientLog.log(TAG, "getSelectResultType can't find");
        return -1;
    }

    /**
     * 获取select 下的result 下的index参数
     *
     * @return index的值，未找到返回-1
     */
    public int getSelectResultIndex() {
        // Uses the same first-select-slot scan as getSelectResultType, with -1 as the not-found
        // value.
        if (mSemantic == null) {
            return -1;
        }
        for (Slot slot : mSemantic.getSlots()) {
            if (slot.getSelectResult() != null) {
                return slot.getSelectResult().getIndex();
            }
        }
        ClientLog.log(TAG, "getSelectResultIndex can't find");
        return -1;
    }

    /**
     * 获取select 下的result 下的indexes参数
     *
     * @return indexes的值，未找到返回null
     */
    public int[] getSelectResultIndexes() {
        // Returns null both when there is no semantic node and when no slot has a select result.
        if (mSemantic == null) {
            return null;
        }
        for (Slot slot : mSemantic.getSlots()) {
            if (slot.getSelectResult() != null) {
                return slot.getSelectResult().getIndexes();
            }
        }
        ClientLog.log(TAG, "getSelectResultIndexes can't find");
        return null;
    }

    /**
     * 获取select 下的result 下的value参数
     *
     * @return value的值，未找到返回""
     */
    public String getSelectResultValue() {
        // Returns "" when nothing is found; a found select result's value is passed through as is,
        // which may itself be null.
        if (mSemantic == null) {
            return "";
        }
        for (Slot slot : mSemantic.getSlots()) {
            if (slot.getSelectResult() != null) {
                return slot.getSelectResult().getValue();
            }
        }
        ClientLog.log(TAG, "getSelectResultValue can't find");
        return "";
    }

    /**
     * 获取select 下的result 下的allno参数
     *
     * @return allno的值，未找到返回false
     */
    public boolean getSelectResultAllNo() {
        // Returns false when nothing is found, which callers cannot tell apart from a real allno
        // of false.
        if (mSemantic == null) {
            return false;
        }
        for (Slot slot : mSemantic.getSlots()) {
            if (slot.getSelectResult() != null) {
                return slot.getSelectResult().getAllNo();
            }
        }
        ClientLog.log(TAG, "getSelectResultAllNo can't find");
        return false;
    }

    /**
     * 获取UI显示文案
     *
     * @return 文案
     */
    public String getTips() {
        // Falls back to answer when tips is null or empty; for example, tips "" and answer "ok"
        // gives "ok".
        return TextUtils.isEmpty(mTips) ? mAnswer : mTips;
    }

    /**
     * 获取原始的tips文案
     *
     * @return 文案
     */
    public String getRealTips() {
        // Returns tips without the answer fallback, so it may be null or empty.
        return mTips;
    }

    /**
     * 获取TTS文本文案
     *
     * @return 文案
     */
    public String getSpeakTips() {
        // speak_tips first, then the getTips chain; for example, speak_tips "" with tips "" and
        // answer "ok" gives "ok".
        return TextUtils.isEmpty(mSpeakTips) ? getTips() : mSpeakTips;
    }

    /**
     * 获取语音播报用answer文案
     *
     * @return 文案
     */
    public String getAnswer() {
        // Order is answer, then speak_tips, then tips; for example, answer "" and speak_tips "go"
        // gives "go", and with all three empty the empty or null tips value comes back.
        String speakContent = mAnswer;
        if (TextUtils.isEmpty(speakContent)) { //没有answer时使用speak_tips文案
            speakContent = getSpeakTips();
        }
        if (TextUtils.isEmpty(speakContent)) {
            speakContent = getTips();
        }
        return speakContent;
    }

    /**
     * 获取语音识别语义结果中的slots
     *
     * @return slots结点中的list
     */
    public List<Slot> getSlots() {
        // Returns a new list holding the same Slot objects, so adding or removing entries leaves
        // the parsed slots unchanged, while changes to a Slot itself are shared.
        List<Slot> list = new ArrayList<>();
        if (mSemantic != null && mSemantic.getSlots() != null) {
            list.addAll(mSemantic.getSlots());
        }
        return list;
    }

    /**
     * 获取TSK卡片资源中的公共卡片资源
     *
     * @return 公共卡片资源
     */
    public W getCommonCard() {
        return mCommonCard;
    }

    /**
     * 获取TSK卡片资源中的私有卡片资源
     *
     * @return 私有卡片资源
     */
    public T getData() {
        // With a raw parse this is Gson's generic object for the data node, not a typed value.
        return mData;
    }

    /**
     * 语音结果是否来自云端
     *
     * @return true - 来自云端， false - 来自本地
     */
    public boolean isCloudResult() {
        // Reads bCloudResult as parsed, and is false when the key was absent.
        return mIsCloudResult;
    }

    public boolean isWakeup() {
        return mIsWakeup;
    }

    @Keep
    public static class SemanticBean {

        /**
         * Left false when the key is absent, which makes SemanticData.isSessionComplete report
         * false for such a node.
         */
        @SerializedName("session_complete")
        private boolean mSessionComplete;
        @SerializedName("domain")
        private String mDomain;
        @SerializedName("intent")
        private String mIntent;
        @SerializedName("query")
        private String mQuery;
        @SerializedName("slots")
        private List<Slot> mSlots;

        /**
         * 是否为语义非特定session
         *
         * @return 是否为语义非特定session
         */
        public boolean isSessionComplete() {
            return mSessionComplete;
        }

        public String getDomain() {
            return mDomain;
        }

        public String getIntent() {
            return mIntent;
        }

        public String getQuery() {
            return mQuery;
        }

        public List<Slot> getSlots() {
            // The fallback list is new on each call and is not stored, so anything added to it is
            // lost.
            return mSlots != null ? mSlots : new ArrayList<Slot>();
        }

    }

    @Keep
    public static class SemanticJson {
        /**
         * Null when the status key is absent, so getStatus() must be null-checked as well as
         * getSemanticJson().
         */
        @SerializedName("status")
        private Status mStatus;

        public Status getStatus() {
            return mStatus;
        }
    }

    @Keep
    public static class Status {
        /**
         * Left 0 when the code key is absent.
         */
        @SerializedName("code")
        private int mCode;
        @SerializedName("msg")
        private String mMsg;

        /**
         * 获取错误码
         *
         * @return 错误码
         */
        public int getCode() {
            return mCode;
        }

        /**
         * 获取错误信息
         *
         * @return 错误信息
         */
        public String getMsg() {
            return mMsg;
        }
    }
}
