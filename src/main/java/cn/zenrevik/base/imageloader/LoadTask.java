/*
 * Background task that loads a bitmap through the loader's loadBitmap, using the MusicList held in
 * data. It then hands a MyRunner to MessageManager.syncRun. That runner sets the bitmap on the
 * view only if the view's tag still equals the task's tag, and in every case removes the tag from
 * the loader's in-flight keys.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;

class LoadTask extends AsyncImageLoader.MyRunnable {

	AsyncImageLoader loader;

	LoadTask(AsyncImageLoader loader) {
		// MyRunnable is an inner class of AsyncImageLoader, so its enclosing instance must be
		// supplied through loader.super().
		loader.super();
		this.loader = loader;
	}

	@Override
	public void run() {
		// Fields are copied into finals so the anonymous runner captures their values at this
		// point.
		final Object tag = this.tag;
		final View view = this.view;
		final MusicList listener = (MusicList) data;
		final boolean allowCache = this.allowCache;
		final boolean allowDisk = this.allowDisk;
		final Bitmap bitmap = loader.loadBitmap(listener, allowCache, allowDisk);
		// 数据收集完成，装在到view里
		MessageManager.getInstance().syncRun(
				loader.new MyRunner(tag, view, bitmap) {

					@Override
					public void call() {
						Object tag2 = tag;
						View view2 = view;
						Bitmap bitmap2 = bitmap;
						if (bitmap2 != null) {
							// A view re-tagged for another request meanwhile keeps its image; only
							// a matching ImageView is updated.
							if (view2 != null && view2.getTag() != null
									&& view2.getTag().equals(tag2)) {
								if (view2 instanceof ImageView) {
									((ImageView) view2)
											.setImageBitmap(bitmap2);
								}
							} else {
								LogMgr.e("hascode", "不加载异步的bitmap");
							}
						}
						// Runs even when the bitmap is null, so a failed load still frees its key.
						loader.removeLoading(tag2);
					}
				});

	}

}
