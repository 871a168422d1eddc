package cn.zenrevik.base.log.sevicelevel.bean;

public abstract class LogFormat {

    /**
     * Same opening and closing marks that LogManager writes around each record it builds.
     */
    public static String prefix = "2%09<";

    public static String suffix = ">";


    public abstract String allocateId();

    /** The record's content, without the prefix and suffix; same as allocateId(). */
    public String build() {
        return allocateId();
    }
}
