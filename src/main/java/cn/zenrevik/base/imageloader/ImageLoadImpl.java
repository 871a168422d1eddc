package cn.zenrevik.base.imageloader;

/**
 * Image load implementation that AsyncImageLoader creates; its ObserverInfo records one waiting
 * listener of a load, which ImageNotifyRunner.DelayFinishRunner notifies when the load ends.
 */
public class ImageLoadImpl {

	public static class ObserverInfo {
		public ImageLoadListener listener;
		/** Take the bitmap from the shared cache instead of decoding a private copy. */
		public boolean useCache;
		public boolean bigImage;
		public Object tag;
	}

}
