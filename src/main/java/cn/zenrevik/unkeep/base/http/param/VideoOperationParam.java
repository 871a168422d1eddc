/*
 * Holds an operation name, an operation value and a video id for a video operation request, and
 * builds log properties with the video sub-type tagged OPERATION. The fields are plain values with
 * void setters that buildProperties does not read.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

public class VideoOperationParam implements IHttpParam {

    /**
     * The two strings start null and videoId starts at 0; no setter checks its input.
     */
    private String operationName;
    private long videoId;
    private String operationValue;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // Mode OPERATION is set before the sub-type is wrapped, so the properties carry it.
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("OPERATION"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationValue() {
        return operationValue;
    }

    public long getVideoId() {
        return videoId;
    }

    /**
     * Returns void, so each of the three fields needs its own setter call.
     */
    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setOperationValue(String operationValue) {
        this.operationValue = operationValue;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
