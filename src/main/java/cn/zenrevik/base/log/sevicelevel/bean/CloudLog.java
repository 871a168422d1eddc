/*
 * Names a cloud sync result record: getId() returns CLOUD_SYN_SUCCESS or CLOUD_SYN_FAIL for the
 * LogType set through setLogType(), and throws NullPointerException if none was set, while the
 * record body comes unchanged from BaseLogBean.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class CloudLog extends BaseLogBean {

    public enum LogType {
        Success {
            @Override
            public String getLogName() {
                return "CLOUD_SYN_SUCCESS";
            }
        },
        Fail {
            @Override
            public String getLogName() {
                return "CLOUD_SYN_FAIL";
            }
        };


        public abstract String getLogName();
    }


    private CloudLog.LogType logType;


    @Override
    public String getId() {
        return getLogType().getLogName();
    }

    public CloudLog.LogType getLogType() {
        return logType;
    }

    public void setLogType(CloudLog.LogType logType) {
        this.logType = logType;
    }
}
