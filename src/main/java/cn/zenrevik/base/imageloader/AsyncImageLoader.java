/*
 * Holds the shared state for asynchronous image loading: a map of request keys still in flight, a
 * base runnable for background work (MyRunnable) and a base runner that carries a tag, view and
 * bitmap back for delivery (MyRunner). A task fills a MyRunnable's fields, runs, then hands a
 * MyRunner on, and that runner calls removeLoading when it is done.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.HashMap;

/**
 * 图片异步加载
 * 
 */
public class AsyncImageLoader {

	/**
	 * Keys of loads in flight; removeLoading locks on this map itself before changing it.
	 */
	private final HashMap<String, String> loadingKeys = new HashMap<String, String>();

	static {
		new AsyncImageLoader();
	}

	private AsyncImageLoader() {
		// 加载图片接口实现类
		new ImageLoadImpl();
	}

	abstract class MyRunner extends MessageManager.Runner {
		public Object tag = null;
		public View view = null;
		public Bitmap bitmap = null;

		public MyRunner(Object tag, View view, Bitmap bitmap) {
			this.tag = tag;
			this.view = view;
			this.bitmap = bitmap;
		}
	}

	/**
	 * 后台加载的runnable
	 * 
	 * 
	 */
	abstract class MyRunnable implements Runnable {
		// 除去request key之外的额外数据
		public Object data;
		public Object tag;
		public View view;
		public boolean allowCache;
		public boolean allowDisk;
	}

	final Bitmap loadBitmap(MusicList listener, boolean allowCache,
			boolean allowDisk) {
		return null;
	}

	/**
	 * Called once a load ends, whether or not a bitmap arrived; removing a token that is not in
	 * the map does nothing.
	 */
	final void removeLoading(Object token) {
		synchronized (loadingKeys) {
			loadingKeys.remove(token);
		}
	}

}
