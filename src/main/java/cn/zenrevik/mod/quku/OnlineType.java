/*
 * Enumerates the online data types, each with a name and a cache time in hours; RECOMMEND
 * overrides the twelve-hour default with one hour.
 */
package cn.zenrevik.mod.quku;

/**
 * 在线数据类型
 * 
 */
public enum OnlineType {
	RECOMMEND {

		@Override
		public String getTypeName() {
			return "recommend";
		}

		@Override
		public int getCacheHours() {
			return 1; // 一个小时
		}

	};

	/**
	 * 获取当前类型名
	 */
	public abstract String getTypeName();

	/**
	 * 获取该类型的缓存时长，单位为小时
	 */
	public int getCacheHours() {
		return 12; // 默认缓存12小时
	}

}
