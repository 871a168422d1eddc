/*
 * Gives every IHttpNotify callback an empty body, so a subclass overrides only the events it
 * handles.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;

/**
 * 简易的http通知接口，直接继承该类，覆盖处理以下四个中任意方法
 */
public class HttpNotify implements IHttpNotify
{

    /**
     * Because the bodies are empty, an event the subclass does not override reaches no code, so
     * failures pass silently unless IHttpNotifyFailed is overridden.
     */
    @Override
    public void IHttpNotifyStart(HttpSession session, int total,
            HttpResult result)
    {
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int completed,
            int total, byte[] content, int length)
    {
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result)
    {
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result)
    {
    }
}
