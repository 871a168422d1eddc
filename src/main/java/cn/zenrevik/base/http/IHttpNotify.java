/*
 * Callbacks over an HttpSession's life: start with a result code, then each package with its total
 * and current sizes, then finish or failure.
 */
package cn.zenrevik.base.http;

public interface IHttpNotify {
	public void IHttpNotifyStart(HttpSession session, int nResultOk, HttpResult httpResult);

	public void IHttpNotifyProgress(HttpSession session, int nTotalSize, int nCurrentSize, byte[] bPkg, int nPkgCount);

	public void IHttpNotifyFinish(HttpSession session, HttpResult httpResult);

	public void IHttpNotifyFailed(HttpSession session, HttpResult httpResult);

}
