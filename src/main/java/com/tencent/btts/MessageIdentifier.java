/*
 * Integer codes used as Message.what; CallbackHandler posts and handles ERROR, VOICE, STATUS and
 * PROGRESS.
 */
package com.tencent.btts;

public class MessageIdentifier {

	/**
	 * 错误消息
	 */
	public final static int MSG_ERROR = 1;

	/**
	 * 合成播放的文本信息
	 */
	public final static int MSG_TEXT = 2;

	/**
	 * 合成语音、播放语音
	 */
	public final static int MSG_VOICE = 3;

	/**
	 * 合成播放状态改变
	 */
	public final static int MSG_STATUS = 4;

	/**
	 * 合成播放文本的进度
	 */
	public final static int MSG_PROGRESS = 5;

}
