/*
 * Draws a round download indicator: a filled inner circle, a full background ring, and an arc that
 * sweeps clockwise from twelve o'clock in step with progress, with a download icon before any
 * progress and a stop icon after. Once progress reaches 100 it draws only a delete icon filling
 * the view. The constructor reads radius, stroke width and colours from layout attributes and
 * builds the paints and bitmaps. onLayout caches the centre and measured size that onDraw relies
 * on, and setProgress changes state and asks for a redraw.
 */
package com.tencent.wecar.tts.client.ttslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wecar.tts.R;

public class DownLoadingView extends View {
    private int mTotalProgress = 100;
    /**
     * Written by setProgress and read by onDraw; it stays true until progress reaches 100, and
     * selects which of the two drawings is made.
     */
    public volatile boolean mNotFinished = true;
    private int mProgress;
    private Paint mCirclePaint;
    private Paint mRingPaint;
    private Paint mRingDefaultPaint;
    private Paint mLinePaint;
    private int mCircleColor;
    private int mRingColor;
    private int mInColor;
    private float mRadius;
    private RectF mOval;
    private float mStrokeWidth;
    private int mXCenter;
    private int mYCenter;
    private int mMeasuredWidth;
    private int mHeasuredHeight;
    private Bitmap mBitmapDown;
    private Bitmap mBitmapStop;
    private Rect mSrc;
    private Rect mDest;
    private Bitmap mBitmapDelete;
    private Rect mSrcDelete;
    private float mRingRadius;//小圆 宽是mStrokeWidth  外径是mRingRadius + mStrokeWidth /2
    public DownLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);//初始化自定义属性
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TasksCompletedView,
                        0, 0);
        // When an attribute is absent, the defaults of 80 and 10 are used as raw pixel values.
        mRadius = typeArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
        mStrokeWidth = typeArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        mCircleColor = typeArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        mRingColor = typeArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
        mInColor = typeArray.getColor(R.styleable.TasksCompletedView_inColor, 0xFFFFFFFF);
        // The stroke is centred on this radius, so its inner edge sits exactly on mRadius and
        // meets the filled circle; with the defaults 80 and 10 this gives 85, so the stroke spans
        // 80 to 90.
        mRingRadius = mRadius + mStrokeWidth / 2;
    }

    private void initVariable() {
        mOval = new RectF();
        mBitmapDown = BitmapFactory.decodeResource(getResources(), R.drawable.ic_comm_48_download_night);
        mBitmapStop = BitmapFactory.decodeResource(getResources(), R.drawable.ic_comm_48_stop_night);
        mSrc = new Rect(0, 0, mBitmapStop.getWidth()-1, mBitmapStop.getHeight()-1);
        mDest = new Rect();
        mBitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.ic_comm_72_navi_del_night);
        mSrcDelete = new Rect(0, 0, mBitmapDelete.getWidth()-1, mBitmapDelete.getHeight()-1);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mInColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mRingDefaultPaint = new Paint();
        mRingDefaultPaint.setAntiAlias(true);
        mRingDefaultPaint.setColor(mCircleColor);
        mRingDefaultPaint.setStyle(Paint.Style.STROKE);
        mRingDefaultPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.GRAY);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (mNotFinished) {
            canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
            mOval.left = mXCenter - mRingRadius; // 左上角x
            mOval.top = mYCenter - mRingRadius; // 左上角y
            mOval.right = mRingRadius * 2 + (mXCenter - mRingRadius); // 右下角x
            mOval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius); // 右下角y
            canvas.drawArc(mOval, -90, 360, false, mRingDefaultPaint); // 画底色圆环
            // The float cast avoids integer division, which would give a sweep of 0 until progress
            // hit 100; progress 25 of 100 gives a 90 degree arc ending at three o'clock.
            canvas.drawArc(mOval, -90, 360 * ((float) mProgress / mTotalProgress), false, mRingPaint); // 根据进度画圆弧

            // Progress of zero or less shows the download icon; any positive progress shows the
            // stop icon.
            Bitmap bitmapShow = mProgress <= 0? mBitmapDown : mBitmapStop;
            // The icon fills a centred box two thirds of the view's size; in a 90 by 90 view it
            // spans 15 to 75 on each axis.
            mDest.left = mXCenter - mMeasuredWidth/ 3;
            mDest.top = mYCenter - mHeasuredHeight / 3;
            mDest.right = mXCenter + mMeasuredWidth / 3;
            mDest.bottom = mYCenter + mHeasuredHeight / 3;
            canvas.drawBitmap(bitmapShow, mSrc, mDest, null);
        } else {
            // In the finished state the delete icon is stretched over the whole measured area,
            // centred on the same point.
            mDest.left = mXCenter - mMeasuredWidth/ 2;
            mDest.top = mYCenter - mHeasuredHeight / 2;
            mDest.right = mXCenter + mMeasuredWidth / 2;
            mDest.bottom = mYCenter + mHeasuredHeight / 2;
            canvas.drawBitmap(mBitmapDelete, mSrcDelete, mDest, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These values are only set here, so onDraw positions nothing correctly until a layout
        // pass has run.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        mMeasuredWidth = getMeasuredWidth();
        mHeasuredHeight = getMeasuredHeight();
    }
    /**
     * The threshold matches mTotalProgress, so the arc reaches a full circle just as the view
     * switches to the delete icon; postInvalidate lets this be called off the UI thread.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        mNotFinished = mProgress < 100;
        postInvalidate();
    }
}
