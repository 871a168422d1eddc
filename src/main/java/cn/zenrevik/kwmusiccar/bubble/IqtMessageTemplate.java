/*
 * Plain data holder for a delivered bubble: display timing, validity window, icon, text,
 * placement, and type codes. Each field has a getter and setter, and none of them checks its
 * value.
 */
package cn.zenrevik.kwmusiccar.bubble;

/**
 * @Description: 下发的气泡数据
 */


public class IqtMessageTemplate{
    /**
     * Stores the raw int; IqtMessageType defines TOAST_FLOATING as 1.
     */
    private int messageType;
    private long displayDuration; // 展示时长。单位s。
    private boolean displayForever; // 是否一直展示
    /**
     * Stores the raw int; IqtMessageDisplayOpportunity defines FIRST_PAGE as 1.
     */
    private int displayOpportunity; // 展示时机
    private long effectiveEndTime; //生效结束时间。时间戳
    /**
     * Kept apart from the start and end times, so readers must check this flag before relying on
     * those timestamps.
     */
    private boolean effectiveForever; //是否一直有效
    private long effectiveStartTime; //生效开始时间。时间戳

    private String iconUrl; //icon图标URL链接
    /**
     * Stores the raw int code, not the enum, so callers must compare it with IqtMessageLocation
     * values themselves; for example, 11 stands for MINIBAR_SUBSCRIBE.
     */
    private int location; //弹窗放置位置，参见 IqtMessageLocation

    private int templateType; //记录模板类型
    private String text; //文本内容


    public long getDisplayDuration() {
        return displayDuration;
    }

    public int getDisplayOpportunity() {
        return displayOpportunity;
    }

    public long getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public long getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLocation() {
        return location;
    }

    public int getMessageType() {
        return messageType;
    }



    public int getTemplateType() {
        return templateType;
    }

    public String getText() {
        return text;
    }

    public boolean isDisplayForever() {
        return displayForever;
    }

    public boolean isEffectiveForever() {
        return effectiveForever;
    }


    public void setDisplayDuration(long displayDuration) {
        this.displayDuration = displayDuration;
    }


    public void setDisplayForever(boolean displayForever) {
        this.displayForever = displayForever;
    }

    public void setDisplayOpportunity(int displayOpportunity) {
        this.displayOpportunity = displayOpportunity;
    }


    public void setEffectiveEndTime(long effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public void setEffectiveForever(boolean effectiveForever) {
        this.effectiveForever = effectiveForever;
    }

    public void setEffectiveStartTime(long effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLocation(int location) {
        this.location = location;
    }
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setText(String text) {
        this.text = text;
    }
}
