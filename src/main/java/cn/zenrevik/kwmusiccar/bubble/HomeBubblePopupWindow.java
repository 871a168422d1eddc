/*
 * Wraps a PopupWindow that shows a home-page bubble with text and an optional icon, using the
 * avatar or the minibar layout depending on the message location. Callers set the text and icon,
 * then show the bubble anchored to a view or at a position, optionally for a duration in seconds
 * that a Handler counts down. On timeout the bubble dismisses itself and notifies the timeout
 * listener. Each content change re-measures the view so getWidth and getHeight report the new size
 * for positioning. Any dismissal clears this window from IqtMsgBox.
 */
package cn.zenrevik.kwmusiccar.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.image.ImageLoader;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class HomeBubblePopupWindow {
    private static final String TAG = "HomeBubblePopupWindow";
    private OnClickListener mOnClickListener;
    private PopupWindow mPopupWindow;
    private TextView mTvContent;
    private ImageView mIvIcon;

    private TimeOutDismissListener mTimeOutDismissListener;
    private long mCountDownDur;//倒计时长
    /**
     * Message code shared by all countdown ticks; setCancelCountdown removes pending ticks by this
     * code.
     */
    private static int HANDLER_WHAT = 1;
    /**
     * Only stored and returned here; callers set it and read it back.
     */
    private boolean isVisibleBeforeLeaveHomePage;

    private Context mContext;
    /**
     * Bound to the looper of the thread that constructs this object. Each tick reschedules itself
     * one second later and decrements the count, so duration 3 ticks at 0 s, 1 s and 2 s (3 to 2
     * to 1 to 0), and the tick at 3 s dismisses. A duration of 0 dismisses on the first tick.
     */
    private Handler mCountDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mCountDownDur > 0) {
                mCountDownHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 1000);
                mCountDownDur--;
            } else {
                dismiss();
                if (mTimeOutDismissListener != null) {
                    mTimeOutDismissListener.onTimeOut();
                }
                return true;
            }
            return false;
        }
    });
    private View mContentPopupView;

    public HomeBubblePopupWindow(Context context, IqtMessageLocation location) {
        mContext = context;
        initView(context, location);

        initListener();
    }

    private void initListener() {
        mContentPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });

        // Fires for every dismissal, whether it comes from dismiss() or from the popup closing
        // itself.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger2.log(TAG, "onDismiss");
                IqtMsgBox.getInstance().clearHomeBubblePopupWindow();
            }
        });
    }

    private void initView(Context context, IqtMessageLocation location) {


        // Only AVATAR and the two minibar locations have a layout, so the location must be one of
        // these three.
        if (location == IqtMessageLocation.AVATAR) {
            mContentPopupView = LayoutInflater.from(context).inflate(R.layout.popwindow_home_avatar_bubble, null);
        } else if (location == IqtMessageLocation.MINIBAR_SUBSCRIBE || location == IqtMessageLocation.MINIBAR_WHOLE) {
            mContentPopupView = LayoutInflater.from(context).inflate(R.layout.popwindow_home_minibar_bubble, null);
        }

        // Measuring with unspecified specs gives the content's natural size, which getWidth and
        // getHeight return before the popup is shown.
        mContentPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow = new PopupWindow(mContentPopupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // An empty bitmap drawable gives the popup a transparent background.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(AppContext.getContext().getResources(), (Bitmap) null));
        mTvContent = mContentPopupView.findViewById(R.id.tv_content);
        mIvIcon = mContentPopupView.findViewById(R.id.iv_icon);
    }

    public void dismiss() {
        // The countdown is cancelled first, so no pending tick can dismiss again or fire the
        // timeout listener after a manual dismiss.
        setCancelCountdown();
        mPopupWindow.dismiss();
    }

    public int getHeight() {
        return mContentPopupView.getMeasuredHeight();
    }

    public int getWidth() {
        return mContentPopupView.getMeasuredWidth();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public boolean isVisibleBeforeLeaveHomePage() {
        return isVisibleBeforeLeaveHomePage;
    }

    /**
     * Hides the content without dismissing the popup; any running countdown keeps going.
     */
    public void layoutGone() {
        Logger2.log(TAG, "layoutGone");
        mContentPopupView.setVisibility(View.GONE);
    }

    public void layoutVisible() {
        Logger2.log(TAG, "layoutVisible");
        mContentPopupView.setVisibility(View.VISIBLE);
    }

    public void setCancelCountdown() {
        Logger2.log(TAG, "setCancelCountdown");
        mCountDownHandler.removeMessages(HANDLER_WHAT);
    }

    public void setIconUrl(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            mIvIcon.setVisibility(View.GONE);
        } else {
            mIvIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mContext, mIvIcon, iconUrl);
        }

        // Re-measures because showing or hiding the icon changes the bubble's size.
        mContentPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnTimeOutListener(TimeOutDismissListener listener) {
        mTimeOutDismissListener = listener;
    }

    public void setText(String text) {
        mTvContent.setText(text);
        mContentPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }


    public void setVisibleBeforeLeaveHomePage(boolean visibleBeforeLeaveHomePage) {
        isVisibleBeforeLeaveHomePage = visibleBeforeLeaveHomePage;
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * The first tick is queued before the popup is shown, and the count is in whole seconds, one
     * tick per second.
     */
    public void showAsDropDownWithDuration(View anchor, int xOff, int yOff, long duration) {
        this.mCountDownDur = duration;
        mCountDownHandler.sendEmptyMessage(HANDLER_WHAT);
        showAsDropDown(anchor, xOff, yOff);
    }

    public void showAtLocation(View anchor, int xOff, int yOff) {
        // NO_GRAVITY places the popup at the given offsets from the top-left corner of the window.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff);
    }

    public void showAtLocationWithDuration(View anchor, int xOff, int yOff, long duration) {
        this.mCountDownDur = duration;
        mCountDownHandler.sendEmptyMessage(HANDLER_WHAT);
        showAtLocation(anchor, xOff, yOff);
    }

    public interface OnClickListener {
        /**
         * 点击气泡主体事件
         */
        void onClick();
    }

    public interface TimeOutDismissListener {
        void onTimeOut();
    }
}
