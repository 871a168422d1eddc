/*
 * Keeps a registry of image views keyed by a long cache key and, while refreshing is on, runs a
 * handler loop that bumps the shared rotationAngle and invalidates every registered view. Views
 * are added by key and removed through the key they report themselves.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Message;
import android.widget.ImageView;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CircleImageUtils {
	/**
	 * A second add under the same key replaces the earlier view, so each key redraws at most one
	 * view.
	 */
	public static Map<Long,ImageView> circleViewCache=new HashMap<>();
	public static float rotationAngle=0f;
	public static long lastTick;

	public static synchronized void addCircleView(long key,ImageView imageView) {
		circleViewCache.put(key,imageView);
		KwLog.info("CircleImageUtils"," add end CACHE_CIRCLE_MAP.size:"+circleViewCache.size());
	}

	public static synchronized void removeCircleView(ImageView imageView) {
		if(imageView instanceof CircleImageView) {
			circleViewCache.remove(((CircleImageView)imageView).getCacheKey());
		}
		// Only these two view types expose a key; any other ImageView passed in stays registered.
		if(imageView instanceof CircleProgressView) {
			circleViewCache.remove(((CircleProgressView)imageView).getCacheKey());
		}
		KwLog.info("CircleImageUtils"," remove end CACHE_CIRCLE_MAP.size:"+circleViewCache.size());
	}

	public static void setRefreshing(boolean refreshing) {
		// Dropping any queued tick first keeps a single loop alive, so calling with true twice
		// does not double the rotation speed.
		refreshHandler.removeMessages(0);
		if(refreshing) {
			refreshHandler.sendEmptyMessage(0);
		}
	}

	// Advances the rotation angle and redraws all cached views every 30 ms
	public static CommonHandler refreshHandler=new CommonHandler(new CommonHandler.MessageHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					rotationAngle += 0.5;
					// At 0.5 per tick the angle passes 360 on tick 721 (360.5) and restarts at 0,
					// about 21.6 s per turn at 30 ms.
					if (rotationAngle > 360F) {
						rotationAngle = 0;
					}
					for(Iterator<Map.Entry<Long,ImageView> > it = circleViewCache.entrySet().iterator(); it.hasNext();){
						Map.Entry<Long,ImageView> entry=it.next();
						entry.getValue().invalidate();
					}
					refreshHandler.sendEmptyMessageDelayed(0,30);
					break;
				default:
					break;
			}
		}
	});
}
