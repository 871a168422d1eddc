/*
 * Entry point that queues one request job on KwThreadPool under JobType.NET and returns at once,
 * with results arriving through the callback.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.util.KwThreadPool;

public class RequestUtils {
	
	public static void request(final String url,final byte[] postData, final RequestUtils$ITSNetworkCallBack callback,final boolean isRequestLocalCached,final boolean isReturnLocalData) {

		KwThreadPool.runThread(KwThreadPool.JobType.NET, new RequestUtils$1(isRequestLocalCached, url, callback, isReturnLocalData, postData));
	}

}
