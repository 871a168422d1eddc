package sylalia;

import app.talrotia.SylaLiaResult;
import cn.zenrevik.unkeep.service.downloader.sylalia.InvalidSidType;

/**
 * 防盗链请求结果刚开始的监听器
 * 
 * @param <T>
 *            泛型
 */
public interface SylaLiaListener<T extends SylaLiaResult> {

	/**
	 * 获取结果
	 * 
	 * @param success
	 *            true为成功
	 * @param message
	 *            提示
	 * @param result
	 *            结果
	 * @param costTime
	 *            耗时
	 */
	void onResult(SylaLiaTask task, boolean success, String message, T result, long costTime);

	/**
	 * 
	 * @param type
	 *            返回的码之外的其他类型码
	 * @param result
	 *            返回之前的result
	 * @param retry
	 *            true：重试
	 */
	void onInvalidSid(InvalidSidType type, SylaLiaResult result, boolean retry);
}
