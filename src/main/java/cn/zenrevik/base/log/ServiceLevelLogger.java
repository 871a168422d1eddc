package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;

/**
 * 用于在服务质量专栏 中 打印服务信息 日志
 */
public class ServiceLevelLogger {

	/**
	 * 记录一条 用户操作的 新增 服务日志
	 * @param actionName 服务行为名称
	 * @param ret HttpResult类
	 * @param music Music类
	 * @return LogMgr.logServiceResult(actionName, ret, music)
	 */
	public static boolean logServiceResult(String actionName, HttpResult ret, Music music) {
		// Thin wrapper that returns LogMgr's result unchanged.
		return LogMgr.logServiceResult(actionName, ret, music);
	}

	/**
	 *记录一条 用户操作的 新增 服务日志
	 * @param actionName 服务行为名称
	 * @param extraContent 服务补充内容
	 * @param status 状态码
	 * @return LogMgr.logServiceLevel(actionName, extraContent, status)
	 */
	public static boolean logServiceLevel(String actionName, String extraContent, int status) {
		// Thin wrapper; ToLogObj calls this with status 999 for timed-out events.
		return LogMgr.logServiceLevel(actionName, extraContent, status);
	}
}
