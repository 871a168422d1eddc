/*
 * Applies a finished load to an ImageView passed as the tag, and only if the view still carries
 * the same request key, then always clears that key from the loader's in-flight map.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

class AsyncImageLoaderListener implements ImageLoadListener {

	AsyncImageLoader loader;

	AsyncImageLoaderListener(AsyncImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onLoaded(boolean success, String requestKey, String fileName,
			Object tag, Bitmap bitmap) {
		if (success && bitmap != null && tag != null && tag instanceof ImageView) {
			// 异步加载
			ImageView view = (ImageView) tag;
			// A recycled view whose tag now holds another key keeps its current image.
			if (view.getTag() != null && view.getTag().equals(requestKey)) {
				view.setImageBitmap(bitmap);
			}
		}
		// 移除加载
		loader.removeLoading(requestKey);
	}

}
