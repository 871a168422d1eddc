package cn.zenrevik.base.uilib;

import org.json.JSONObject;

/**
 * webview自定义事件监听器
 */
public interface KwWebActionListener {

	/**
	 * js调用原生
	 * 
	 * @return 处理了，返回true，不处理返回false
	 */
	public boolean onJsCallNative(JSONObject param, KwWebView view);
}
