/*
 * Request body reporting the state of one activity push message for a user, using the same 1 to 3
 * codes as ActivityMsgStatus; values are stored first and init() runs last to stamp and sign the
 * inherited fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.push;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class ReportActivityMsgStatusRequest extends TaaBaseRequestBean {
    private String activity_id; // 活动id
    private String msg_id; // 推送消息id
    private int status; //1.已接受执行，2.执行任务，3.放弃任务

    public ReportActivityMsgStatusRequest(String userId, String activityId, String msgId, int status) {
        this.userid = userId;
        this.activity_id = activityId;
        this.msg_id = msgId;
        this.status = status;
        // Only userid and the base fields are signed; activity_id, msg_id and status carry no
        // CheckSign.
        init();
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getStatus() {
        return status;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
