/*
 * Describes one app lifecycle record. getId() turns the chosen LogType into its record name, and
 * allocateId() extends the base record with the timing field that type uses. setLogType() must run
 * before getId(), which dereferences the type.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class AppLog extends BaseLogBean {

    public enum LogType {
        UNKNOWN {
            @Override
            public String getLogName() {
                return "APP_UNKNOWN_STATUS";
            }
        }, Start {
            @Override
            public String getLogName() {
                return "APP_START";
            }
        }, Exit {
            @Override
            public String getLogName() {
                return "APP_EXIT";
            }
        }, Show {
            @Override
            public String getLogName() {
                return "APP_SHOW";
            }
        }, Hide {
            @Override
            public String getLogName() {
                return "APP_HIDE";
            }
        }, Install {
            @Override
            public String getLogName() {
                return "APP_INSTALL";
            }
        };

        public abstract String getLogName();
    }

    private LogType logType;

    /**
     * Each time value is only written for the one type that uses it; setting it for another type
     * has no effect on the output.
     */
    private long devTime;

    private long runTime;

    private long showTime;


    @Override
    public String allocateId() {
        // Start adds DEVTIME, Exit adds RUNTIME and Hide adds SHOWTIME; other types, or a null
        // type, add nothing. Example: an Exit log with runTime 1200 gives the base text followed
        // by |RUNTIME:1200.
        StringBuilder builder = new StringBuilder(super.allocateId());
        if (getLogType() == LogType.Start) {
            builder.append("|DEVTIME:").append(devTime);
        }
        if (getLogType() == LogType.Exit) {
            builder.append("|RUNTIME:").append(runTime);
        }
        if (getLogType() == LogType.Hide) {
            builder.append("|SHOWTIME:").append(showTime);
        }
        return builder.toString();
    }

    @Override
    public String getId() {
        return getLogType().getLogName();
    }

    public LogType getLogType() {
        return logType;
    }

    public void setDevTime(long devTime) {
        this.devTime = devTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }
}
