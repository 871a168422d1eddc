/*
 * Bubble message data that adds ids and a feedback field to the template; its push id is derived
 * from the activity and message ids rather than read from the stored field.
 */
package cn.zenrevik.kwmusiccar.bubble;

/**
 * @Description: 卡片弹窗数据
 */

public class IqtMessage extends IqtMessageTemplate {
    private String activityId;
    private String msgId;
    /**
     * transient keeps this field out of Java serialization, and getPushId never reads it.
     */
    private transient String pushId;    // 已弃用
    private String sourceInfo;    // 运营用反馈字段（点击、关闭）


    /**
     * 广告ID
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * 广告活动ID，须与广告ID成对出现，才可作为弹窗“唯一ID”
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * 由 Activity_ID + ”_” + Msg_ID 构成
     */
    public String getPushId() {
        // For example, activityId "a1" and msgId "m2" give "a1_m2"; a null id appears as the text
        // "null".
        return activityId + "_" + msgId;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }



    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
