/*
 * Gives empty bodies for the four IHttpNotify callbacks (start, progress, finish and failure), so
 * a subclass can override just the events it needs.
 */
package cn.zenrevik.base.http;

public class HttpNotify implements IHttpNotify {

	@Override
    public void IHttpNotifyStart(HttpSession session, int isFromCache, HttpResult result) {
	    
	}

	@Override
    public void IHttpNotifyProgress(HttpSession session, int current, int size, byte[] data, int len) {
	    
	}

	@Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
	    
	}

	@Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
	    
	}

}
