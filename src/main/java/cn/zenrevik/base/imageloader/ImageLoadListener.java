package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;

/** 分类：控件 描述：加载图片回调接口 */
public interface ImageLoadListener {
	/**
	 * 加载完毕的回调
	 * 
	 * @param newBitmap
	 */
	void onLoaded(boolean resultFlag, String requestkey, String filePath,
			Object tag, Bitmap newBitmap);

}
