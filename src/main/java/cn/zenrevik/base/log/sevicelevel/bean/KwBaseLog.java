package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A service log record as the sender sends it: its content goes between PREFIX and SUFFIX.
 */
public abstract class KwBaseLog {
    public static final String PREFIX = "<";
    public static final String SUFFIX = ">";

    public abstract String getContent();
}
