/*
 * Represents a speech handler that Domain stores in a set and looks up by type; UNIVERSAL_SKILL
 * matches any capability. Equality and hash code use only the type, so a Domain holds at most one
 * skill per non-null type. Each validly built skill gets a random UUID id, and onSREvent forwards
 * events to an optional callback.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.clientsdk.enums.SkillType;
import com.tencent.wecarspeech.clientsdk.exceptions.ErrorReporter;
import com.tencent.wecarspeech.clientsdk.interfaces.ISREventCallback;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;

import java.util.UUID;

@Keep
public class Skill {

    public final static String TAG = "Skill";

    /**
     * skillType字段，当此字段为"*ALL*" 时，无论当前vrText携带的工作域是什么类型，
     * 即无论唤醒之后云端对语义解析的工作域(domain)是哪个，都会将语义结果发送给此skillType的技能处理
     */
    public static final String UNIVERSAL_SKILL = "*ALL*";

    @SerializedName("skillId")
    private String mSkillId;

    @SerializedName("skillType")
    private String mSkillType;

    /**
     * Marked transient, so Gson serialization sends only the id and type, never the callback.
     */
    private transient ISREventCallback mCallback;

    /**
     * @param skillType skill type
     */
    public Skill(String skillType) {
        // The callback can be set later with setmCallback.
        if (TextUtils.isEmpty(skillType)) {
            // Bad input is reported rather than thrown. The result is an object whose type and id
            // stay null; it equals only itself and hashes to 527.
            ErrorReporter.getInstance().report(new IllegalArgumentException("skill cannot be null"));
            return;
        }
        this.mSkillType = skillType;
        // Each instance gets a fresh random id, so two skills of the same type have different ids
        // yet are still equal.
        mSkillId = UUID.randomUUID().toString();
    }

    /**
     * @param skillType skill type
     * @param callback  callback handler for vr text
     */
    public Skill(String skillType, ISREventCallback callback) {
        if (TextUtils.isEmpty(skillType)) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("skill cannot be null"));
            return;
        }
        // This check comes after the type check, so when both arguments are invalid only the type
        // error is reported.
        if (null == callback) {
            ErrorReporter.getInstance().report(new IllegalArgumentException("callback cannot be null"));
            return;
        }
        this.mSkillType = skillType;
        this.mCallback = callback;
        mSkillId = UUID.randomUUID().toString();
    }

    /**
     * @param skillType skill type
     * @param callback  callback handler for vr text
     */
    public Skill(SkillType skillType, ISREventCallback callback) {
        // The enum constant's name becomes the type; a null enum throws NullPointerException
        // before any check runs.
        this(skillType.name(), callback);
    }


    /**
     * 是否相等
     *
     * @param o other skill
     * @return is equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Compares exact classes, so an instance of a subclass never equals a Skill, even with the
        // same type.
        if (null == o || Skill.class != o.getClass()) {
            return false;
        }
        Skill skill = (Skill) o;

        // Equal only when this type is non-null and equals the other's type; the id and callback
        // are ignored.
        return !(null == mSkillType || !mSkillType.equals(skill.mSkillType));
    }

    public String getSkillId() {
        return mSkillId;
    }

    public String getSkillType() {
        return mSkillType;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashes the type alone, consistent with equals; for example, a null type gives 31*17 + 0
        // = 527.
        result = 31 * result + (mSkillType == null ? 0 : mSkillType.hashCode());
        return result;
    }

    /**
     * 将语音事件转发给回调
     *
     * @param seseseq session sequence
     * @param event   event type
     * @param code    code of state
     */
    public void onSREvent(long seseseq, String event, int code) {
        // With no callback, the event is only logged as a warning and then dropped.
        if (null != mCallback) {
            mCallback.onSREvent(seseseq, event, code);
        } else {
            ClientLog.warn(TAG, "onSREvent , callback == null");
        }
    }

    /**
     * Lets a skill built with the one-argument constructor receive events later; passing null
     * makes onSREvent log and drop events.
     */
    public void setmCallback(ISREventCallback callback) {
        mCallback = callback;
    }


}
