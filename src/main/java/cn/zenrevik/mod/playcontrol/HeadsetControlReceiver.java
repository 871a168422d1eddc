/*
 * Handles headset plug, audio-becoming-noisy and media-button broadcasts, but only while the main
 * service is connected. Plug and noisy events that come within 500 ms of the last accepted one are
 * dropped as bounce. A plug-in registers this receiver for media buttons, and an unplug pauses
 * without auto-resume. Outside a call, media-button events are consumed and passed to OnKey, which
 * maps hold times of the hook or play/pause key to previous, next or play/pause, using static
 * timing fields shared across receiver instances.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import app.player5.ServiceHub;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

public class HeadsetControlReceiver extends BroadcastReceiver {

	private static final String TAG = "HeadsetControlReceiver";
	private static final int LONG_PRESS_DELAY = 500;//超过这个时间算长按
	private static final int QUICK_PRESS_DELAY = 250;//250ms，超过这个时间后点击不算是快速点击
	private static final int CONTINUOUS_QUICK_PRESS_SPAN = 500;//两次快速点击相隔时间小于这个值才属于连续快速点击
	private static final int USER_PAUSE = 127;
	private static final int USER_PLAY = 126;
	/**
	 * Static, so press timing survives across the separate receiver objects that handle each
	 * broadcast.
	 */
	private static long mLastClickTime;
	private static long mLastQuickPressTime = 0;
	private static int mQuickPressNum = 0;
	private static boolean mDown = false;
	private static long preActionTime = 0;

	private TelephonyManager telephonyManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && MainService.isConnected()) {
			String action = intent.getAction();
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) || AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				long curActionTime = System.currentTimeMillis();
				// The very first event only records its time and is then handled normally.
				if(preActionTime == 0){
					preActionTime = curActionTime;
				}else{
					long offsetTime = curActionTime - preActionTime;
					// Events at 1000 and 1300 ms give 300, so the second is dropped. Because the
					// return skips the update below, bounce is measured from the last accepted
					// event. A backwards clock is not treated as bounce.
					if(offsetTime < 500 && curActionTime > preActionTime){
						//两次事件小于500ms认为是抖动，不处理
						return;
					}
				}
				
				preActionTime = curActionTime;
				
				
				if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
					// Defaults to 4 when the extra is missing, so only an explicit 1 counts as a
					// plug-in; other states do nothing here.
					int state = intent.getIntExtra("state", 4);
					if (state == 1) {
						//耳机插入
						LogMgr.d(TAG, "耳机插入");
						if(ConfMgr.getBoolValue("", "manual_earphone_wire_control", true)){
							enable(App.getInstance().getApplicationContext());
						}
					}
				} else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
					LogMgr.d(TAG, "耳机拔出");
					MainService.getPlayProxy().setNoRecoverPause();
					ServiceHub.getNetworkInfo().pause();
					return;
				}

			} else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
				telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// During a call or ringing, the button is left to the system untouched.
				if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					LogMgr.d(TAG, "calling");
					return;
				}
				if(ConfMgr.getBoolValue("", "manual_earphone_wire_control", true)){
					try {
						// Stops lower-priority receivers from getting an ordered broadcast; any
						// error here is ignored so the key is still handled.
						abortBroadcast();
					} catch (Throwable e) {
						//PASS
					}

					KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					if (event != null) {
						OnKey(event);
					}
				}
			}
		}
	}


	private static final int MESSAGE_SEND_DELAY = 600; //延时发送消息延时，延时范围大于双击触发消息发送的时间间隔
	
	private synchronized void OnKey(KeyEvent event) {

		int caseId = event.getKeyCode();
		int action = event.getAction();
		LogMgr.d(TAG, "onKey: " + caseId + ", action: " + (action == KeyEvent.ACTION_DOWN ? "Down" : "Up"));
		// 按下时间
		long time = event.getEventTime();
		curKeyCode = caseId;

		switch (caseId) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

				if (action == KeyEvent.ACTION_DOWN) {
					// Repeated DOWN events while the key is held keep the time of the first one.
					if (!mDown) {
						mLastClickTime = time;
						mDown = true;
					}
				} else if (action == KeyEvent.ACTION_UP && mDown) {
					mDown = false;
					final long delta = time - mLastClickTime;
					// DOWN at 1000 and UP at 1600 gives 600, a long press and previous track. UP
					// at 1200 (200) is a quick press, and UP at 1400 (400) is a normal click.
					if (delta >= LONG_PRESS_DELAY) {
						//超长按事件,播放上一首
						mQuickPressNum = 0;
						LogMgr.d(TAG, "long click");
						ServiceHub.getNetworkInfo().playPre();

					} else if (delta <= QUICK_PRESS_DELAY) {
						//快速点击
						if (time - mLastQuickPressTime > CONTINUOUS_QUICK_PRESS_SPAN) {
							mQuickPressNum = 0;
						}
						++mQuickPressNum;
						mLastQuickPressTime = time;

						// The second quick press plays next at once, and the delayed runner from
						// the first press then sees a count of 2 and skips play/pause.
						if (mQuickPressNum >= 2) {
							//两次快速点击，直接播放下一首
							LogMgr.d(TAG, "double click");

							ServiceHub.getNetworkInfo().playNext();

						} else {
							//延时后执行普通点击事件
							MessageManager.getInstance().asyncRun(MESSAGE_SEND_DELAY, new MessageManager.Runner()
							{
								@Override
								public void call()
								{
									if(mQuickPressNum < 2) {
										LogMgr.d(TAG, "common click");
										playOrPause();
									}
								}
							});
						}
					} else {
						//普通click
						mQuickPressNum = 0;
						LogMgr.d(TAG, "common click");
						mLastQuickPressTime = time;

						playOrPause();
					}
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				// Other media keys act only on UP, so each press triggers one action.
				if (action == KeyEvent.ACTION_UP) {
					ServiceHub.getNetworkInfo().playNext();
				}
				break;

			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (action == KeyEvent.ACTION_UP) {
					ServiceHub.getNetworkInfo().playPre();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				if (action == KeyEvent.ACTION_UP) {
					ServiceHub.getNetworkInfo().stop();
				}
				break;


			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if (action == KeyEvent.ACTION_UP) {
					ServiceHub.getNetworkInfo().continuePlay();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (action == KeyEvent.ACTION_UP) {
					ServiceHub.getNetworkInfo().pause();
				}
				break;

		}

	}

	private void playOrPause() {
		if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING) {
			ServiceHub.getNetworkInfo().pause();
		} else {

			ServiceHub.getNetworkInfo().continuePlay();
		}
	}

	static int curKeyCode = -1;


	public static void disable(Context context) {
		toggleEnable(context, false);
	}

	public static void enable(Context context) {
		toggleEnable(context, true);
	}

	/**
	 * Calls the AudioManager register/unregister methods by name through reflection; any failure
	 * is swallowed, so the call may silently have no effect.
	 */
	public static void toggleEnable(Context context, boolean enable) {
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			ComponentName name = new ComponentName(context, HeadsetControlReceiver.class);
			if (enable) {
				AudioManager.class.getMethod("registerMediaButtonEventReceiver", ComponentName.class).invoke(am, name);
			} else {
				AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", ComponentName.class).invoke(am, name);
			}
		} catch (Throwable e) {
		}
	}




}
