/*
 * Declares one call that checks a url and reports the outcome through a listener.
 */
package cn.zenrevik.base.download.sylalia;

/**
 * 类描述：防盗链接口
 */
public interface ISylaLia {
    public void checkSylaLia(String url, OnSylaLiaFinishListener listener);
}
