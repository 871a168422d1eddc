package cn.zenrevik.p2p;

/**
 * 日志打印接口
 *
 */
public interface ILog {

    /**
     * 详细日志打印
     */
    public void v(String tag, String msg);

    /**
     * debug日志打印
     */
    public void d(String tag, String msg);

    /**
     * 普通日志打印
     */
    public void i(String tag, String msg);

    /**
     * 警告日志打印
     */
    public void w(String tag, String msg);

    /**
     * 错误日志打印
     */
    public void e(String tag, String msg);

}
