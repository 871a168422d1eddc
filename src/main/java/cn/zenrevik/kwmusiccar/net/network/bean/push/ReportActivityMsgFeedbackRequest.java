/*
 * Request body reporting a user's feedback value for one activity push message; the constructor
 * stores the values, then init() fills the inherited device, time and sign fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.push;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class ReportActivityMsgFeedbackRequest extends TaaBaseRequestBean {
    private String activity_id; // 活动id
    private String msg_id; // 消息id
    private int feedback; // 反馈

    public ReportActivityMsgFeedbackRequest(String userId, String activityId, String msgId, int feedback) {
        this.userid = userId;
        this.activity_id = activityId;
        this.msg_id = msgId;
        this.feedback = feedback;
        // Runs last because signing reads userid; the three fields declared here lack CheckSign,
        // so they never enter the sign.
        init();
    }

    public String getActivity_id() {
        return activity_id;
    }

    public int getFeedback() {
        return feedback;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
