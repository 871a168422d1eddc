package com.tencent.btts;

/**
 * TTS允许的参数列表。
 */
public class Settings {
	/**
	 * 合成模式：在线。
	 */
	public static final int ONLINE = 1;

	/**
	 * 合成模式：离线。
	 */
	public static final int OFFLINE = 0;

	/**
	 * 语言：中文。
	 */
	public static final int LANG_CHINESE = 0;

	/**
	 * 语言：英文。
	 */
	public static final int LANG_ENGLISH = 1;

	/**
	 * 语速级别：最慢。
	 * <p>
	 * 越小语速越慢。
	 */
	public static final int SPEED_LEVEL_SLOWEST = -2;

	/**
	 * 语速级别：慢。
	 * <p>
	 * 越小语速越慢。
	 */
	public static final int SPEED_LEVEL_SLOW = -1;

	/**
	 * 语速级别：一般。
	 * <p>
	 * 越小语速越慢。
	 */
	public static final int SPEED_LEVEL_NORMAL = 0;

	/**
	 * 语速级别：快。
	 * <p>
	 * 越小语速越慢。
	 */
	public static final int SPEED_LEVEL_FAST = 1;

	/**
	 * 语速级别：最快。
	 * <p>
	 * 越小语速越慢。
	 */
	public static final int SPEED_LEVEL_FASTEST = 2;

	/**
	 * 发音人ID：YEZI。
	 */
	public static final int SPEAKER_YEZI = 0;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_YEZI = "YEZI";

	/**
	 * 发音人ID：LIBAI。
	 */
	public static final int SPEAKER_LIBAI = 1;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_LIBAI = "LIBAI";

	/**
	 * 发音人ID：DAJI。
	 */
	public static final int SPEAKER_DAJI = 2;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_DAJI = "DAJI";

	/**
	 * 发音人ID：WY。
	 */
	public static final int SPEAKER_WY = 3;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_WY = "WY";

	/**
	 * 发音人ID：FYR。
	 */
	public static final int SPEAKER_FYR = 4;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_CHENANQI = "CHENANQI";

	/**
	 * 发音人ID：WGVYL。
	 */
	public static final int SPEAKER_WGVYL = 5;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_WGVYL = "WGVYL";

	/**
	 * 发音人ID：WGVBX。
	 */
	public static final int SPEAKER_WGVBX = 6;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_WGVBX = "WGVBX";

	/**
	 * 发音人ID：WGVNG。
	 */
	public static final int SPEAKER_WGVNG = 7;

	/**
	 * 发音人ID：WGVZW。
	 */
	public static final int SPEAKER_WGVZW = 8;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_MUZHA = "MUZHA";

	/**
	 * 发音人ID：XMINI。
	 */
	public static final int SPEAKER_XMINI = 9;
	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_NAZHA = "NAZHA";

	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_YEWAN = "YEWAN";

	/**
	 * 发音人名字。
	 */
	public static final String SPEAKER_NAME_ZHOULONGFEI = "ZHOULONGFEI";

	/**
	 * 参数：发音人。
	 */
	public static final int PARAM_SPEAKER = 0;
	/**
	 * 参数：发音人字符串。
	 */
	public static final int PARAM_SPEAKER_NAME = 10;

	/**
	 * 参数：语速。
	 * <p>
	 * 合法值：SPEED_LEVEL_SLOWEST/SPEED_LEVEL_SLOW/SPEED_LEVEL_NORMAL/SPEED_LEVEL_FAST/SPEED_LEVEL_FASTEST。
	 */
	public static final int PARAM_SPEED_LEVEL = 4;

}
