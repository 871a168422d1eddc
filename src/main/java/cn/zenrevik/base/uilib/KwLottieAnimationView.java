/*
 * Wraps a Lottie animation view so that loading, playing, cancelling, composition and
 * accessibility calls don't throw out of the view. Each override forwards to the base class inside
 * a try block and drops the error. The constructor turns on safe mode and installs a failure
 * listener that discards load errors.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

public class KwLottieAnimationView extends LottieAnimationView {

    public KwLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLottie(context);
    }

    private void setupLottie(Context context) {
        setSafeMode(true);
        // 忽略加载失败，避免抛出异常
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
            }
        });
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnimation(String animationName) {
        try {
            super.setAnimation(animationName);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void setAnimationFromUrl(String url) {
        try {
            super.setAnimationFromUrl(url);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void cancelAnimation() {
        try {
            super.cancelAnimation();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public boolean isShown() {
        // Only this view's own visibility counts, so hidden ancestors or a detached window no
        // longer make this return false: callers see the view as shown whenever it is VISIBLE.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void playAnimation() {
        try {
            super.playAnimation();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        try {
            // Only Exception is caught here, unlike the Throwable catches above, so an Error
            // thrown while applying the composition still reaches the caller.
            super.setComposition(composition);
        } catch (Exception e) {
        }
    }
}
