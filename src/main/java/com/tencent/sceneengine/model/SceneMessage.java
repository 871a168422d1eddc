/*
 * Serializable message that carries display settings (ViewMode), priority, type and subtype codes,
 * timestamps, nested trigger and stop conditions, a JSON payload string and extra attachments.
 * Fields are set one by one through setters after the no-argument constructor, then read back by
 * getters. getMsgPayload parses the payload text on demand instead of storing a parsed copy.
 * isSameType compares two messages by type and subtype only, and toString dumps every field for
 * logging.
 */
package com.tencent.sceneengine.model;

import android.os.Bundle;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SceneMessage implements Serializable {
    /**
     * Fixed serial version, so instances serialized earlier still deserialize after compatible
     * field changes; changing it makes old serialized data unreadable.
     */
    private static final long serialVersionUID = -4672096744697031782L;
    private static final String TAG = SceneMessage.class.getSimpleName();
    private ViewMode mode;  //view显示状态
    private int protoVer;  //proto子版本
    private String payload; // 包体数据。
    private long eventTime;//事件时间
    private long msgTime;  //消息时间
    private boolean feedBack;  //是否反馈
    /**
     * Public like module, so it can be written directly as well as through setImageResId.
     */
    public int imageResId;  //图片
    /**
     * Held as a list of lists of StopCond; this class does not combine the conditions, it only
     * stores the list reference it is given and returns that same reference.
     */
    private List<List<StopCond>> stoppedCond; //停止触发条件
    private List<List<TriggerCond>> triggerCond; //触发条件
    private int viewType;  //view的类型
    private int msgPriority;   //消息优先级
    public String module;  //模块
    private long msgExpTime;  // 消息超时时间
    private String msgId;  //ID
    private int msgType;   //消息类型
    private int msgSubType;
    private int msgPriType;
    private   int msgSource;

    private Bundle bundle;
    private String bundleFile;
    private String extraJson;  // 附加数据。

    /**
     * Leaves every field at its default: object fields null, numbers 0, feedBack false.
     */
    public SceneMessage(){

    }



    public long getEventTime() {
        return eventTime;
    }

    public String getExtraJson() {
        return extraJson;
    }


    public int getImageResId() {
        return imageResId;
    }

    public ViewMode getMode() {
        return mode;
    }

    public String getModule() {
        return module;
    }

    public long getMsgExpTime() {
        return msgExpTime;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Parses payload into a new JSONObject on each call, so edits to the result never change the
     * stored text. Returns null both when payload is null and when the text is not valid JSON (the
     * stack trace is printed), so a null result does not tell the caller which case occurred; for
     * example the payload {"a":1} gives an object holding a=1, while abc gives null.
     */
    public JSONObject getMsgPayload()
    {
        if (payload == null){
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the raw text from the same field as getPayload, with no parsing or validation.
     */
    public String getMsgPayloadStr() {
        return payload;
    }

    public int getMsgPriType() {
        return msgPriType;
    }

    public int getMsgPriority() {
        return msgPriority;
    }

    public int getMsgSource() {
        return msgSource;
    }

    public int getMsgSubType() {
        return msgSubType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPayload() {
        return payload;
    }

    public int getProtoVer() {
        return protoVer;
    }

    public List<List<StopCond>> getStoppedCond() {
        return stoppedCond;
    }

    public List<List<TriggerCond>> getTriggerCond() {
        return triggerCond;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isFeedBack() {
        return feedBack;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setFeedBack(boolean feedBack) {
        this.feedBack = feedBack;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setMode(ViewMode mode) {
        this.mode = mode;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMsgExpTime(long msgExpTime) {
        this.msgExpTime = msgExpTime;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgPriType(int msgPriType) {
        this.msgPriType = msgPriType;
    }

    public void setMsgPriority(int msgPriority) {
        this.msgPriority = msgPriority;
    }

    public void setMsgSource(int msgSource) {
        this.msgSource = msgSource;
    }

    public void setMsgSubType(int msgSubType) {
        this.msgSubType = msgSubType;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setProtoVer(int protoVer) {
        this.protoVer = protoVer;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * this message.
     */
    public void setStoppedCond(List<List<StopCond>> stoppedCond) {
        this.stoppedCond = stoppedCond;
    }

    public void setTriggerCond(List<List<TriggerCond>> triggerCond) {
        this.triggerCond = triggerCond;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        return "SceneMessage{" +
                "imageResId=" + imageResId +
                ", module='" + module + '\'' +
                ", feedBack=" + feedBack +
                ", msgType=" + msgType +
                ", msgPriType=" + msgPriType +
                ", msgExpTime=" + msgExpTime +
                ", msgId='" + msgId + '\'' +
                ", msgPriority=" + msgPriority +
                ", msgSubType=" + msgSubType +
                ", mode=" + mode +
                ", protoVer=" + protoVer +
                ", payload='" + payload + '\'' +
                ", eventTime=" + eventTime +
                ", msgTime=" + msgTime +
                ", msgSource=" + msgSource +
                ", stoppedCond=" + stoppedCond +
                ", triggerCond=" + triggerCond +
                ", viewType=" + viewType +
                ", bundleFile='" + bundleFile + '\'' +
                ", bundle='" + bundle + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }

    /**
     * Matches when both msgType and msgSubType are equal, ignoring id, priority and payload; for
     * example type 3 subtype 1 against 3/1 gives true, against 3/2 gives false, and a null
     * argument always gives false.
     */
    public boolean isSameType(SceneMessage message){
        if (message == null){
            return false;
        }
        return (message.getMsgType() == this.msgType && message.getMsgSubType() == this.msgSubType);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getBundleFile() {
        return bundleFile;
    }

    public void setBundleFile(String bundleFile) {
        this.bundleFile = bundleFile;
    }
}
