/*
 * Drives a shared rotation animation for registered circular image views: a self-rescheduling
 * handler message advances a common angle and asks each live registered view to redraw. Views are
 * kept by id in a static map of weak references and removed by the id their own view type reports.
 * setAnimating starts or stops the frame loop, and while animationEnabled is false every entry
 * point returns without doing anything.
 */
package app.playback3;

import android.os.Message;
import android.widget.ImageView;

import app.log.LogManager;

import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CircleImageUtils {

    public static float rotationAngle = 0;
    public static boolean animationEnabled = true;
    public static long lastFrameTime = 0;
    public static Map<Long, WeakReference<ImageView>> circleViews = new HashMap<>();

    public static WeakCallbackHandler animHandler = new WeakCallbackHandler(message -> handleFrame(message));

    private static void handleFrame(Message message) {
        if (message.what == 0) {
            if (!animationEnabled) {
                return;
            }

            // The angle grows by 0.5 degree per frame and resets to 0 once it passes 360, so one
            // cycle is 721 frames, about 21.6 seconds at the 30 ms interval.
            rotationAngle += 0.5f;
            int angle = 360;
            if (rotationAngle > angle) {
                rotationAngle = 0;
            }

            Iterator<Map.Entry<Long, WeakReference<ImageView>>> iterator = circleViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, WeakReference<ImageView>> entry = iterator.next();
                // Entries whose view has been collected are skipped; the loop does not remove them
                // from the map.
                if (entry.getValue() != null && entry.getValue().get() != null) {
                    entry.getValue().get().postInvalidate();
                }
            }

            // 每30毫秒触发一次刷新
            long interval = 30L;
            animHandler.sendEmptyMessageDelayed(0, interval);
        }
    }

    public static synchronized void addCircleView(long id, ImageView view) {
        if (!animationEnabled) {
            return;
        }

        circleViews.put(id, new WeakReference<>(view));
        LogManager.info("CircleImageUtils", " add end CACHE_CIRCLE_MAP.size:" + circleViews.size());
    }

    public static synchronized void removeCircleView(ImageView view) {
        if (!animationEnabled) {
            return;
        }
        if (view instanceof CircleImageView) {
            circleViews.remove(((CircleImageView) view).getCircleId());
        }
        if (view instanceof CircleProgressView) {
            circleViews.remove(((CircleProgressView) view).getCircleId());

        }
        LogManager.info("CircleImageUtils", " remove end CACHE_CIRCLE_MAP.size:" + circleViews.size());

    }

    public static void setAnimating(boolean animating) {
        if (!animationEnabled) {
            return;
        }
        // Pending frames are cleared first so that repeated start calls never run two frame chains
        // at once, which would double the rotation speed.
        animHandler.removeMessages(0);
        if (animating) {
            animHandler.sendEmptyMessage(0);
        }
    }
}
