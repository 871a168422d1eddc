package cn.zenrevik.base.log;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类对用户操作服务所耗时做 详细记录
 * 该类中存在一个map  存放key是String（代表某一类的service信息）和value是一个子map
 * 子map中含有key为Long 代表某一个操作本身， value是 对应操作的 详细信息
 */
public class ServiceLevelToLog {
	/**
	 * 500 * 10 = 5000 ms; the other three thresholds are all 10 000 ms.
	 */
	public static long quickThreshold = 500 * 10;
	public static long normalThreshold = 1000 * 10;
	public static long slowThreshold = 1000 * 10;
	public static long verySlowThreshold = 1000 * 10;
	/**
	 * Keyed first by actionName and then by createTime. This map is static, so all instances share
	 * it.
	 */
	private static Map<String, Map<Long, ToLogObj>> eventMap = new HashMap<String, Map<Long, ToLogObj>>();

	/**
	 * 单个服务事件的计时信息
	 */
	public class ToLogObj {
		private long startTime = 0;
		private long timeoutMs = 0;
		private String type = null;
		private String extraContent = null;

		public ToLogObj(String actionName, String extraContent,
						long expectedMaxTimeUsage) {
			this.type = actionName;
			this.timeoutMs = expectedMaxTimeUsage;
			this.extraContent = extraContent;
		}

		public void recordStart() {
			this.startTime = System.currentTimeMillis();
		}

		/**
		 * Logs only when start was recorded, the timeout is positive, and the elapsed time is at
		 * least timeoutMs. For example, a 5000 ms limit started at t=1000 is logged if it ends at
		 * t>=6000.
		 */
		public void logIfTimedOut() {
			long endTime = System.currentTimeMillis();

			// 若 开始时间大于0 且 最大激活时间大于0
			// 且 结束时间与开始时间的差大于最大激活时间
			if (this.startTime > 0 && this.timeoutMs > 0
					&& ((endTime - this.startTime) >= this.timeoutMs)) {

				LogMgr.debug("ServiceLevelLog", "log service level type=" + this.type
						+ " mExtraContent=" + this.extraContent + " outTime="
						+ (endTime - this.startTime));

				// 记录超时的服务日志
				ServiceLevelLogger.logServiceLevel(this.type, this.extraContent, 999);
			}
		}
	}

	private static ServiceLevelToLog instance = new ServiceLevelToLog();

	public static ServiceLevelToLog getInstance() {
		return instance;
	}

	/**
	 * 新增一个服务事例
	 * @param actionName 服务名称代号
	 * @param object 操作对象
	 * @param expectedMaxTimeUsage 完成最大激活时间
	 * @param createTime 时间戳
	 */
	public synchronized void startEvent(String actionName, String object,
										long expectedMaxTimeUsage, long createTime) {
		//记录
		LogMgr.debug("ServiceLevelLog", "start event obj=" + createTime + " type="
				+ actionName + " extraContent=" + object);

		//根据字符串key 获取对应的 内层子map
		Map<Long, ToLogObj> tmp = eventMap
				.get(actionName);
		if (tmp == null) {
			//若不存在，新建一个
			tmp = new HashMap<Long, ToLogObj>();
			eventMap.put(actionName, tmp);
		}

		//继而在自定义对象 ToLogObj中 对输入的 服务信息进行 详细填充
		ToLogObj toLogObj = new ToLogObj(actionName, object, expectedMaxTimeUsage);
		toLogObj.recordStart();

		//再将ToLogObj的 实例存放到 内层子map中  以便 查询
		tmp.put(createTime, toLogObj);
	}

	/**
	 * 移除一条服务记录
	 * @param actionName ： 在服务记录时提供的 服务名称
	 * @param createTime 时间戳
	 */
	public synchronized void removeEvent(String actionName, long createTime) {
		//记录
		LogMgr.debug("ServiceLevelLog", "remove event obj=" + createTime + " type="
				+ actionName);

		Map<Long, ToLogObj> tmp = eventMap
				.get(actionName);

		//若为空，则直接返回 否则执行删除
		if (tmp == null || tmp.size() == 0) {
			return;
		}

		// Removes the event without any timeout check, unlike endEvent.
		tmp.remove(createTime);
	}

	/**
	 * 通知本类 的 eventMap  有服务实例 结束
	 * @param actionName ： 服务名称的标示
	 * @param createTime 时间戳
	 */
	public synchronized void endEvent(String actionName, long createTime) {
		LogMgr.debug("ServiceLevelLog", "end event obj=" + createTime + " type="
				+ actionName);

		// 当子map内容为空的时候 就直接退出
		Map<Long, ToLogObj> tmp = eventMap
				.get(actionName);
		if (tmp == null || tmp.size() == 0) {
			return;
		}

		// 当子 map不为空时 使用  相应的time时间值取得实例 ToLogObj
		ToLogObj info = tmp.get(createTime);
		// An unknown createTime is ignored, and the remove below is then a no-op.
		if (info != null) {
			info.logIfTimedOut();
		}

		// 调用remove操作 将其从里层map中删除
		tmp.remove(createTime);
	}
}
