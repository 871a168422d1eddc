/*
 * Runs one utterance's online synthesis as a series of HTTP POSTs on the executor thread. Each
 * round builds the request JSON, signs it and posts it. The round carries the session id from the
 * previous response and a rising index. The reply's base64 speech is split into 2048-byte
 * VoiceBuffers for the callback. Rounds continue until the server reports speech_finished, output
 * is stopped or an error occurs. setUtterance, setCallback and setSynthParam must be called before
 * call(). nocallback, called from another thread, uses the atomic stop flag and the output lock to
 * halt chunk delivery.
 */
package com.tencent.btts.engine.online;

import android.util.Base64;

import com.tencent.btts.Utterance;
import com.tencent.btts.VoiceBuffer;
import com.tencent.btts.engine.SynthParam;
import com.tencent.btts.engine.VoiceOutputCallback;
import com.tencent.btts.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

/**
	HTTP合成工作者实现类，以<b>同步</b>方式（Callable）请求在线合成并回调语音数据。
	<p>当nocallback被调用后，不再回调数据。
	<p>可变参数：
	<ul>
	<li>
	ENGINE_URL 服务器地址,作为类属性，存储静态变量。
	</ul>
*/
public class HttpEngineCallableImpl implements Callable<Integer> {
	private static final String TAG = "TTS_HttpEngineImpl";
	
	/**
	 * Milliseconds, used for both the connect and read timeouts.
	 */
	private static final int DEFAULT_TIME_OUT = 15000;
	private static final String DEFAULT_ENCODE_NAME = "utf-8";
	private static final int BUFFER_SIZE = 2048;
	/**
	 * With the stop flag set, the chunk in progress and one more may still go out; output ends
	 * when the count reaches this value.
	 */
	private static final int STOP_OUTPUT_COUNT = 2;
	
	/**
	 * Shared by all tasks and read each time a connection opens, so a new URL takes effect from
	 * the next request.
	 */
	private static String ENGINE_URL= "https://tts-service.example/api/tts";
	
	public static int setUrl(String url) {
		if (url == null || url.length() <= 0)
			return -4;
		
		ENGINE_URL = url; 
		
		return 0;
	}
	
	private final Object lock = new Object();				//锁
	/**
	 * Atomic because nocallback sets it on the engine thread while onSynthesize reads it on the
	 * worker thread.
	 */
	private AtomicBoolean stop = new AtomicBoolean(false);

	private Utterance utterance = null;		//当前的句柄
	private VoiceOutputCallback callback = null;//当前任务的CB
	private SynthParam param = null;
	
	/**
	 * @brief HTTP BODY 数据
	 */
	private void httpBody(HttpURLConnection conn, JSONObject json, String authorization) throws Exception {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(DEFAULT_TIME_OUT);
		conn.setReadTimeout(DEFAULT_TIME_OUT);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

		conn.setRequestProperty("Authorization", authorization);
		conn.connect();
		
		byte[] jsonByte = json.toString().getBytes(DEFAULT_ENCODE_NAME);
		OutputStream out = conn.getOutputStream();
		out.write(jsonByte);
		out.flush();
		out.close();
	}
		
	
	/**
	 * @brief HTTP HEADER 数据
	 */
	private void httpHead(HttpURLConnection conn, String authorization) throws Exception {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(DEFAULT_TIME_OUT); 
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		
		// E. Authorization
		conn.setRequestProperty("Authorization", authorization);
	}	
	
	/**
	 * @brief HTTP 响应数据
	 */
	private String httpResponse(HttpURLConnection conn) throws Exception {
		String result = null;
		InputStream inputStream = conn.getInputStream();
		String contentEncoding = conn.getContentEncoding(); //gzip
		if(contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
			inputStream = new GZIPInputStream(inputStream);
		} else if(contentEncoding != null && contentEncoding.equalsIgnoreCase("deflate")) {
			// nowrap true expects raw deflate data with no zlib header or checksum.
			Inflater inflater = new Inflater(true);
            inputStream = new InflaterInputStream(inputStream, inflater);
		}
		result = HttpEngineUtil.is2String(inputStream);	
		
		inputStream.close();
		return result;
	}
	
	/**
	 * @brief 合成后的语音数据回调
	 */
	private int onSynthesize(Utterance utterance, VoiceOutputCallback callback, byte[] speechData, SynthParam synthParam, boolean begin, boolean end)
	{		
		synchronized(lock)
		{		
			if(this.stop.get() != true) {
				int onesize = BUFFER_SIZE;	//每包2K
				int speechSize = speechData.length;
				// Rounds up to whole 2048-byte chunks, e.g. 5000 bytes gives 3 chunks of 2048,
				// 2048 and 904. An empty array gives 0 chunks and no callback, unless it ends the
				// speech, in which case one empty chunk carries the end flag.
				int count = speechSize % onesize == 0 ? speechSize / onesize : speechSize / onesize + 1;
				if(count == 0 && end) {
					count = 1;
				}
				int stop_count = 0;
			    for(int i = 0; i < count; i++) {
			    	boolean local_begin = false;	// (http拆包处理)如果此局部声音数据是第一包数据，默认非第一包
				    boolean local_end = false;	// (http拆包处理)如果此局部数据是最后一包数据，默认非最后一包					    					    
			    	VoiceBuffer voice_buffer = null;
			    	// Counts iterations that began with the flag set; the first such chunk is
			    	// still delivered.
			    	if(stop.get()) {
					    stop_count ++;
				    }
			    	
				    if(this.stop.get() && stop_count >= STOP_OUTPUT_COUNT) {
				    	Logger.d(TAG, "onSynthesize: task canceled, return," 
			    			+ utterance.getId() + "," + this.utterance.getText()
			    			+ ",stop_count:" + stop_count);
					    return -5;
					}
					    
				    // (http拆包处理) 如果总数据是第一包数据，且拆包后为第一包数据，则为第一包数据
				    // (http拆包处理) 如果总数据是最后一包数据，且拆包后为最后一包数据，则为最后一包数据
				    if(begin == true && synthParam.isBegin() == true)
				    {
				    	if(i == 0)
				    	{
				    		local_begin = true;	// 仅第一包数据可以为第一包数据
				    	}
				    }
				    
				    if(end == true && synthParam.isEnd() == true)
				    {
				    	if(i == count - 1)
				    	{
				    		local_end = true;	// 仅最后一包数据可以为最后一包数据
				    	}
				    }
				    
				    // (http拆包处理) 切割数据
			    	byte[] data = Arrays.copyOfRange(speechData, i * onesize, Math.min((i + 1) * onesize, speechSize));
				    voice_buffer =  new VoiceBuffer(utterance.getId(), utterance.isSpeak(), local_begin, local_end); 
				    
				    voice_buffer.setMsg(utterance.getMsg());
				    voice_buffer.setData(data);
				    voice_buffer.setProgressTextIndex(synthParam.getTextProgressIdx());
				    voice_buffer.setProgressTextLength(synthParam.getTextProgressLen());
			        // The progress update is flagged on the first chunk of the first response,
			        // whatever synthParam.isBegin() returns.
			        voice_buffer.setProgressUpdate(begin && i == 0);
				    callback.voiceOutputCallback(voice_buffer);	        		        		        
			    }			    
			    
			    return 0;
			}
			else 
			{
				Logger.d(TAG, "onSynthesize: task canceled already, not need call popo noise, return,"
				        + utterance.getId() + "," + this.utterance.getText());
				// A stopped task emits nothing at all, not even an end chunk.
				return -5; // 已取消则不再组包上报
			}
		}
	}
	
	/**
		@brief 通知不再callback数据
	*/
	void nocallback()
	{
		stop.set(true);
		Logger.i(TAG, "nocallback: nocallback in...");
		
		// 等待正在进行的数据输出结束
		synchronized(lock) {
			Logger.i(TAG, "nocallback: task canceled, stop output data, id:" 
					+ utterance.getId() + ",text:" + utterance.getText());
		}
	}
	
	void setCallback(VoiceOutputCallback cb)
	{
		this.callback = cb;
	}
	
	void setSynthParam(Object param)
	{
		this.param = (SynthParam)param;
	}
	
	/**
	* @brief 设置句柄
	* @param[in] 当前的utterance
	* @return void
	*/
	void setUtterance(Utterance utterance)
	{
		this.utterance = utterance;
	}

	/**
	 * Returns 0 when the server finished the speech and every chunk was delivered. Otherwise it
	 * returns -3 for request building or signing failures, -6 for send or response failures, -5
	 * when stopped, and -7 or -8 for non-200 statuses.
	 */
	@Override
	public Integer call() {

		int ret = -6;
		
		String session_id = null;
		String authorization = null;
		
		// Only the round with index 0 marks its output as the speech beginning.
		int index = 0;	// 序号，作为请求中payload.index
		while(true) {				
			// B. 生成签名json正文
			String ssml = utterance.getText();
			JSONObject json = null;
			try {
				json = HttpEngineUtil.getJSONObject(ssml, session_id, index);
			} catch (Exception e1) {
				Logger.e(TAG, "synthesize online: assemble http json object failed");
				e1.printStackTrace();
				ret = -3;
				break;
			}
			
			// C. 签名
			try {
				// Recomputed each round because session_id, index and the timestamp change the
				// signed data.
				authorization = HttpEngineUtil.getAuthorization(json, utterance.getBotKey(), utterance.getBotSecret());
			} catch (Exception e1) {
				Logger.e(TAG, "synthesize online: sign http data error");
				e1.printStackTrace();
				ret = -3;
				break;
			}
			
			// D. 发送post请求
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection)new URL(ENGINE_URL).openConnection();
				httpHead(conn, authorization);
			} catch (Exception e1) {
				e1.printStackTrace();
				Logger.e(TAG, "synthesize online: set http head error");
				ret = -3;	
				break;
			}		
			try {
				httpBody(conn, json, authorization);
			} catch (Exception e1) {
				Logger.e(TAG, "synthesize online: set http body error");
				e1.printStackTrace();
				ret = -6;
				break;
			}	
			
			// F. 获取响应数据
			try {
				// Any 200 reply lacking header.session.session_id, speech_base64 or
				// speech_finished throws JSONException and ends with -6.
				if(conn.getResponseCode() == 200) {
					String resultData = httpResponse(conn);
					JSONObject result = new JSONObject(resultData);
					// Carried into the next request so the server continues the same session.
					session_id = result.getJSONObject("header").getJSONObject("session").getString("session_id");
					JSONObject payload = result.getJSONObject("payload");
					String base64_data = payload.getString("speech_base64");
					boolean speech_finished = payload.getBoolean("speech_finished");
					byte[] data = Base64.decode(base64_data, Base64.DEFAULT);
					boolean local_begin = false;
					if (index == 0) {
						local_begin = true;
					}
					ret = onSynthesize(utterance, callback, data, param, local_begin, speech_finished);
					Logger.i(TAG, "call: onSynthesize ret:" + ret 
							+ ",begin:" + local_begin
							+ ",end:" + speech_finished);
					// A 200 reply with speech_finished false and ret 0 starts another round, with
					// no limit on the number of rounds.
					if (speech_finished || ret != 0)
					{ 
						break;
					}
				} else {
					int responseCode = conn.getResponseCode();
					
					Logger.e(TAG, "synthesize online: response code is not 200 "
							+ ", code =  " + conn.getResponseCode());
					
					// 401, 403, 404 and 405 give -7; any other non-200 status gives -8; every one
					// ends the loop.
					if (responseCode == 401) {
						ret = -7;
					} else if (responseCode == 403) {
						ret = -7;
					} else if (responseCode == 404) {
						ret = -7;
					} else if (responseCode == 405) {
						ret = -7;
					} else {
						ret = -8;
						break;
					}
					// 上面已判断=405、403、404、401
					break;
				}
			} catch (Exception e1) {
				Logger.e(TAG, "synthesize online: parse http response error");
				e1.printStackTrace();
				ret = -6;
				break;
			}
			
			++index;
		}
		
		return ret;
	}
}
