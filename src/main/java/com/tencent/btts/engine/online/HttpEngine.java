/*
 * Adapts the online service to the Engine interface. synthesize builds one HttpEngineCallableImpl
 * per utterance, submits it to a single-thread executor and blocks until it returns a status code;
 * on failure it sends the callback one empty end buffer. Speaker and speed live in static fields
 * of HttpEngineUtil, and set/get translate them to and from integer codes. initialize must run
 * first, since it creates the executor and sets the initialized flag that synthesize checks. stop
 * cancels the pending future from another thread, and lock makes set, release and stop wait for
 * any synthesis in progress.
 */
package com.tencent.btts.engine.online;

import android.content.Context;

import com.tencent.btts.Utterance;
import com.tencent.btts.VoiceBuffer;
import com.tencent.btts.engine.Engine;
import com.tencent.btts.engine.SynthParam;
import com.tencent.btts.engine.VoiceOutputCallback;
import com.tencent.btts.util.Logger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpEngine extends Engine {
	private final static String TAG = "TTS_HTTPEngine";
	
	/**
	 * Returns -4 for a null or empty URL and 0 otherwise; the URL is static, so it applies to
	 * every engine instance.
	 */
	public static int setUrl(String url) {
		return HttpEngineCallableImpl.setUrl(url);
	}
	/**
	 * Held by synthesize for the whole blocking wait on the task, so set, release and the end of
	 * stop run only between syntheses.
	 */
	private final Object lock = new Object();				//锁
	
	private ExecutorService excutor = null;
	/**
	 * Read by stop without taking lock, because synthesize holds lock while waiting on it; cleared
	 * after each synthesis.
	 */
	private Future<Integer> future = null;
	
	public String[] availableSpeakers()
    {    	
    	Logger.d(TAG, "availableSpeakers unsupport");
    	return new String[0];
    }

	/**
	 * Key 0 turns the stored person string back into its speaker code, and key 4 turns the stored
	 * speed into a speed code (speed 50 gives 0); any other key, or a value not listed, gives -1.
	 */
	public long get(int key) {
		if (key == 0) {
			if (HttpEngineUtil.getPerson().equals("YEZI"))
				return 0;
			else if (HttpEngineUtil.getPerson().equals("LIBAI"))
				return 1;
			else if (HttpEngineUtil.getPerson().equals("DAJI"))
				return 2;
			else if (HttpEngineUtil.getPerson().equals("WY"))
				return 3;
			else if (HttpEngineUtil.getPerson().equals("FYR"))
				return 4;
			else if (HttpEngineUtil.getPerson().equals("WGVYL"))
				return 5;
			else if (HttpEngineUtil.getPerson().equals("WGVBX"))
				return 6;
			else if (HttpEngineUtil.getPerson().equals("WGVNG"))
				return 7;
			else if (HttpEngineUtil.getPerson().equals("WGVZW"))
				return 8;
		}
		else if (key == 4) {
			if (HttpEngineUtil.getSpeed() == 30)
				return -2;
			else if (HttpEngineUtil.getSpeed() == 40)
				return -1;
			else if (HttpEngineUtil.getSpeed() == 50)
				return 0;
			else if (HttpEngineUtil.getSpeed() == 60)
				return 1;
			else if (HttpEngineUtil.getSpeed() == 70)
				return 1;
		}
		return -1;
	}

	public String getEx(int key) {
		if (key == 10) {
			return HttpEngineUtil.getPerson();
		}
		Logger.d(TAG, "getEx unsupport key:" + key);
		return null;
	}

	public int initialize(Context context, String strAbbrsFile,
			String strSpeakers) {
		return 0;
	}

	@Override
	public int initialize() {
		// Each call replaces the executor with a new single-thread one.
		setInitialized(false);
		excutor = Executors.newSingleThreadExecutor();
		
		setInitialized(true);
		
		return 0;
	}

	public int appendSpeakers(String DataAndLibsPath) {
		return 0;
	}

	/**
	 * Only clears the initialized flag, after any running synthesis releases lock; later
	 * synthesize calls then return -2.
	 */
	public void release() {
		Logger.i(TAG, "release: in...");
		
		synchronized (lock) {
			Logger.i(TAG, "release current synthesize");
			setInitialized(false);
		}
	}

	/**
	 * Key 0 takes speaker codes 0 to 8 and key 4 takes speed codes -2 to 2 (-1 stores speed 40);
	 * any other key or code returns -1 and leaves the setting unchanged.
	 */
	public int set(int key, long value) {
		synchronized (lock) {
			if (key == 0) {
				// Narrowing wraps values outside int range, e.g. 4294967296L becomes 0 and selects
				// "YEZI".
				int tag_speaker = (int)value;	      // 参数是long, 取int
			      if (tag_speaker == 0)
			    	  HttpEngineUtil.setPerson("YEZI");
			      else if (tag_speaker == 1)
			    	  HttpEngineUtil.setPerson("LIBAI");
			      else if (tag_speaker == 2)
			    	  HttpEngineUtil.setPerson("DAJI");
			      else if (tag_speaker == 3)
			    	  HttpEngineUtil.setPerson("WY");
			      else if (tag_speaker == 4)
			    	  HttpEngineUtil.setPerson("FYR");
			      else if (tag_speaker == 5)
			    	  HttpEngineUtil.setPerson("WGVYL");
			      else if (tag_speaker == 6)
			    	  HttpEngineUtil.setPerson("WGVBX");
			      else if (tag_speaker == 7)
			    	  HttpEngineUtil.setPerson("WGVNG");
			      else if (tag_speaker == 8)
			    	  HttpEngineUtil.setPerson("WGVZW");
			    else
			    	return -1;
		    }
			else if (key == 4) {
				  int tag_speed = (int) value;
				  if (tag_speed == -2)
					  HttpEngineUtil.setSpeed(30);
				  else if(tag_speed == -1)
					  HttpEngineUtil.setSpeed(40);
				  else if(tag_speed == 0)
					  HttpEngineUtil.setSpeed(50);
				  else if(tag_speed == 1)
					  HttpEngineUtil.setSpeed(60);
				  else if(tag_speed == 2)
					  HttpEngineUtil.setSpeed(70);
				  else
						return -1;
			    }
			else
				return -1;
		}
		
		return 0;
	}

	/**
	 * Stores any string as the person without checking it; unsupported keys are only logged and
	 * still return 0.
	 */
	public int setEx(int key, String value) {
		if (key == 10) {
			HttpEngineUtil.setPerson(value);
			return 0;
		}
		Logger.d(TAG, "setEx unsupport key:" + key + ", value:" + value);
		return 0;
	}

	/**
	 * The future is copied to a local so a concurrent clear in synthesize cannot null it between
	 * the check and cancel; cancel(true) makes synthesize's future.get throw
	 * CancellationException, giving -5. The synchronized block then waits until synthesize has
	 * released lock.
	 */
	public void stop() {
		Logger.i(TAG, "stop: in...");
		
		// 取消当前提交的任务
		Future<Integer> future = this.future;
		if(future != null && !future.isCancelled()) {
			Logger.i(TAG, "stop: future cancel " + future.cancel(true));
		}
		
		synchronized (lock) {
			Logger.i(TAG, "stop current synthesize");
		}
	}

	@Override
	public int synthesize(Utterance utter, Object synthParam, VoiceOutputCallback callback) {
		int result = 0;
		
		if (!getInitialized()) {
			Logger.e(TAG, "synthesize online: initialize error,please check it");
			return -2;
		}
		
		synchronized (lock) {
			// The same parameters are needed again below to fill the empty buffer's progress
			// fields.
			final SynthParam objSynthParam = (SynthParam) synthParam;
			HttpEngineCallableImpl impl = new HttpEngineCallableImpl();
			
			// 初始化时赋值
			impl.setUtterance(utter);
			impl.setCallback(callback);	
			impl.setSynthParam(synthParam);
			
			// 任务提交到线程池中
			future = excutor.submit(impl);
			try {
				// Blocks until call() returns: 0 on success, a negative code otherwise.
				result = future.get().intValue();
				
				Logger.i(TAG, "synthesize: future ret:" + result);
			}catch(CancellationException e) {
				Logger.e(TAG, "synthesize: executor cancelled");
				e.printStackTrace();
				result = -5;
			}catch(Exception e) {
				Logger.e(TAG, "synthesize: executor pool error");					
				e.printStackTrace();
				// Any other failure, such as an ExecutionException or an interrupted wait, is
				// reported as -3.
				result = -3;
			}
			
			// 不成功时，需要立即回调一个空包
			if (result != 0) {
				// Sets the task's stop flag and waits for its output lock, so no more speech
				// chunks reach the callback after the empty buffer below.
				impl.nocallback();

				// Begin false and end true with no data, so the consumer still sees this utterance
				// end.
				VoiceBuffer voice_buffer = new VoiceBuffer(utter.getId(), utter.isSpeak(),
	        			false, true);	// 空包
		        voice_buffer.setProgressTextIndex(objSynthParam.getTextProgressIdx());
		        voice_buffer.setProgressTextLength(objSynthParam.getTextProgressLen());
		        voice_buffer.setProgressUpdate(false);
		        voice_buffer.setMsg(utter.getMsg());
		        voice_buffer.setData(null);
	        	callback.voiceOutputCallback(voice_buffer);
	        	
	        	future = null;
				
				return result;
			}
			
			// 清空future
			future = null;		
			
			return result;
		}

	}
}
