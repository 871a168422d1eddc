/*
 * Contract shared by the anti-hotlinking resolvers. A caller sets a listener and calls request
 * with a RequestParam, then gets the outcome through the listener, getHttpResult, getRequestUrl
 * and isRunning, or stops the work with cancel.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.SylaLiaResult;

public interface ISylaLia<T extends SylaLiaResult> {

	/**
	 * 请求参数
	 */
	static class RequestParam {
		/** 		 * 音乐对象 */
		public Music music;
		/** 		 * 音质 */
		public int quality;
		/** 		 * 下载类型 */
		public int type;
		/** 		 * 防盗链参数sig */
		public String sig;

		/**
		 * Returns the track rid, or -1 when no Music is set.
		 */
		public long getId() {
			if (music != null) {
				return music.rid;
			}
			return -1;
		}
		@Override
		public String toString() {
			return "RequestParam{" +
					"music=" + music +
					", quality=" + quality +
					", type=" + type +
					", sig='" + sig + '\'' +
					'}';
		}
	}

	/**
	 * 取消请求
	 */
	void cancel();
	/**
	 * 获取http请求结果
	 * @return
	 */
	HttpResult getHttpResult();
	/**
	 * 请求的url地址
	 * @return
	 */
	String getRequestUrl();
	/**
	 * 是否正在运行
	 * @return
	 */
	boolean isRunning();
	/**
	 * 请求防盗链
	 * @param info
	 */
	void request(RequestParam info);
	/**
	 * 设置监听器
	 * @param listener
	 */
	void setListener(SylaLiaListener<T> listener);
}
