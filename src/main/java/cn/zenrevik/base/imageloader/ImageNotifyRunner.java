/*
 * Delivers image-load results to listeners through MessageManager runners and reuses those runners
 * through two pools of six slots. obtainFinishRunner and obtainDelayFinishRunner pop a pooled
 * runner or make a new one, and setTaskInfo fills it. call notifies, clears its references and
 * pushes itself back if the pool has room. FinishRunner reports to one listener with no bitmap;
 * DelayFinishRunner reads the bitmap at filePath for each observer, from the cache or by a fresh
 * decode.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.LinkedList;

public final class ImageNotifyRunner {

	/**
	 * Count of pooled runners; read without the lock as a fast path, then checked again inside it.
	 */
	private static volatile int finishPoolSize;
	private static FinishRunner[] finishPool = new FinishRunner[6];

	private static volatile int delayPoolSize;
	private static DelayFinishRunner[] delayFinishPool = new DelayFinishRunner[6];

	public static class FinishRunner extends MessageManager.Runner {
		private ImageLoadListener listener;
		private boolean success;
		private String requestKey;
		private String filePath;
		private Object tag;

		public FinishRunner setTaskInfo(ImageLoadListener listener, boolean success, String requestKey,
				String filePath, Object tag) {
			this.listener = listener;
			this.success = success;
			this.requestKey = requestKey;
			this.filePath = filePath;
			this.tag = tag;
			return this;
		}

		@Override
		public final void call() {
			// 回调通知
			listener.onLoaded(success, requestKey, filePath, tag, null);
			// References are cleared before pooling, so a pooled runner holds no listener, key,
			// path or tag.
			listener = null;
			requestKey = null;
			filePath = null;
			tag = null;
			// Unlocked fast check; the locked recheck below covers another thread taking the last
			// slot in between.
			if (ImageNotifyRunner.finishPoolSize >= ImageNotifyRunner.finishPool.length) {
				return;
			}
			synchronized (ImageNotifyRunner.finishPool) {
				if (ImageNotifyRunner.finishPoolSize >= ImageNotifyRunner.finishPool.length) {
					return;
				}
				ImageNotifyRunner.finishPool[ImageNotifyRunner.finishPoolSize] = this;
				ImageNotifyRunner.finishPoolSize++;
			}
		}

	}

	/**
	 * Pops from the top: with size 3 it takes slot 2, nulls that slot and leaves size 2.
	 */
	public static FinishRunner obtainFinishRunner() {
		if (finishPoolSize == 0) {
			return new FinishRunner();
		}
		synchronized (finishPool) {
			if (finishPoolSize == 0) {
				return new FinishRunner();
			}
			finishPoolSize--;
			FinishRunner temp = finishPool[finishPoolSize];
			finishPool[finishPoolSize] = null;
			return temp;
		}
	}

	public static class DelayFinishRunner extends MessageManager.Runner {
		private LinkedList<ImageLoadImpl.ObserverInfo> observers;
		private boolean success;
		private String requestKey;
		private String filePath;

		public DelayFinishRunner setTaskInfo(LinkedList<ImageLoadImpl.ObserverInfo> observers, boolean success, String requestKey,
				String filePath) {
			this.observers = observers;
			this.success = success;
			this.requestKey = requestKey;
			this.filePath = filePath;
			return this;
		}

		@Override
		public final void call() {
			Bitmap bitmap = null;
			for (ImageLoadImpl.ObserverInfo info : observers) {
				if (info.listener == null) {
					continue;
				}
				if (info.useCache) {
					// For observers using the cache the bitmap is fetched only while it is still
					// null, and the same object goes to each; the first such observer's bigImage
					// flag decides the decode.
					if (!TextUtils.isEmpty(filePath) && bitmap == null) {
						bitmap = ImageManager.getInstance().getBitmap(filePath, info.bigImage);
					}
				} else {
					// An observer not using the cache gets its own decode, and that bitmap is also
					// what later cache-using observers receive.
					bitmap = ImageManager.getInstance().decodeFromFile(filePath, info.bigImage);
				}
				info.listener.onLoaded(success, requestKey, filePath, info.tag, bitmap);
			}
			observers = null;
			requestKey = null;
			filePath = null;
			// Same unlocked check and locked recheck as in FinishRunner.
			if (ImageNotifyRunner.delayPoolSize >= ImageNotifyRunner.delayFinishPool.length) {
				return;
			}
			synchronized (ImageNotifyRunner.delayFinishPool) {
				if (ImageNotifyRunner.delayPoolSize >= ImageNotifyRunner.delayFinishPool.length) {
					return;
				}
				ImageNotifyRunner.delayFinishPool[ImageNotifyRunner.delayPoolSize] = this;
				ImageNotifyRunner.delayPoolSize++;
			}
		}

	}

	/**
	 * Same top-of-stack pop as obtainFinishRunner, over the delay pool.
	 */
	public static DelayFinishRunner obtainDelayFinishRunner() {
		if (delayPoolSize == 0) {
			return new DelayFinishRunner();
		}
		synchronized (delayFinishPool) {
			if (delayPoolSize == 0) {
				return new DelayFinishRunner();
			}
			delayPoolSize--;
			DelayFinishRunner temp = delayFinishPool[delayPoolSize];
			delayFinishPool[delayPoolSize] = null;
			return temp;
		}
	}

}
