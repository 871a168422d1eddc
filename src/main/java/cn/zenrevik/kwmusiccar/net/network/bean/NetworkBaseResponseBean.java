/*
 * Generic envelope whose data field holds the typed payload T; of its status, message, timing,
 * trace and host fields, only data has a getter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class NetworkBaseResponseBean<T> {

    //状态
    private int status;
    //提示信息
    private String message;
    //数据对象
    private T data;
    //服务器当前时间
    private String timestamp;
    //分布式调用链
    private String traceId;
    //当前接口的接口响应时间
    private int acrossTime;
    //主机
    private String host;


    public T getData() {
        return data;
    }

}
