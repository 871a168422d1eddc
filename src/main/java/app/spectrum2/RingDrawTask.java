/*
 * Draws a radial spectrum ring: one line per sample, angleStep degrees apart. Each line starts at
 * radius and reaches outward by twice its sample value. Behind the lines is an album placeholder
 * bitmap, and a white circle sits at the cover edge. refreshLayout recomputes the radius, circle
 * and gradient, loads the bitmap once, and empties items so the next frame rebuilds them.
 * setOffset picks a target scale, and drawContent moves the bitmap's scale toward it by 0.05 per
 * frame.
 */
package app.spectrum2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.appcompat.app.AppCompatActivity;

import app.bitmap.BitmapDecoder;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.util.ArrayList;

import spinner.InsetRect;

public class RingDrawTask extends BaseDrawTask<InsetRect> {
    private Paint bitmapPaint2;
    private Paint linePaint;
    private float circleRadius;//画布中最中心的圆圈半径
    private float circleWidth;
    private float angleStep;//一次转的角度
    private Bitmap centerBitmap;//中心图片
    private float bitmapX;
    private float bitmapY;

    private float currentScale;//当前一帧的缩放比例
    private double scaleSpeed = 5.0d;
    private float targetScale;//目标缩放比例

    /**
     * 准备绘制的bitmap资源
     */
    private void prepareBitmap(){
        // The bitmap needs the model's width, so it is loaded on the first layout rather than at
        // construction, and only once.
        AppCompatActivity activity = MainActivity.getMainActivity();
        if(centerBitmap == null && activity != null){
            // The square bitmap side is about 76.27% of the view width, centred in the view. For
            // example, width 1000 gives 762 px at x = 119.
            int bitmapW = (int)(model.getWidth() * 0.762666666666f);
            Bitmap bitmap = BitmapDecoder.decodeSampledResource(activity.getResources(),
                    R.drawable.default_album_img_spectrum, bitmapW, bitmapW);
            centerBitmap = Bitmap.createScaledBitmap(bitmap, bitmapW, bitmapW, false);
            bitmapX = (model.getWidth() - bitmapW) / 2.0f;
            bitmapY = (model.getHeight() - bitmapW) / 2.0f;
        }
    }

    @Override
    public void refreshLayout() {
        if (model == null) return;

        super.refreshLayout();

        this.radius = this.model.getCoverHalfSize() + this.extraSize;
        //中间圆圈的半径
        this.circleRadius = this.model.getCoverHalfSize() + this.circleWidth / 2;

        prepareBitmap();
        //线的颜色变化
        LinearGradient linearGradient = new LinearGradient(
                model.getCenterX(), 0, model.getCenterX(),model.getHeight(),
                Color.parseColor("#C23FFA"), Color.parseColor("#548BFF"), Shader.TileMode.CLAMP);
        linePaint.setShader(linearGradient);


        synchronized(this.getClass()) {
            // An empty list fails the size match in updateItems, so the next frame rebuilds every
            // line with the new radius.
            this.items.clear();
        }
    }

    @Override
    public void setOffset(float value) {
        super.setOffset(value);
        //计算该图片下，此时的缩放比例
        targetScale = offset * 0.7f + 0.6f;
        // A zero currentScale means no scale has been set yet, so it jumps to the target instead
        // of growing from 0.
        if(Math.abs(currentScale)<0.000001f){
            currentScale = targetScale;
        }
    }

    /**
     * Runs from the base constructor, before this class's field initialisers, so it assigns
     * everything drawing needs.
     */
    @Override
    protected void initItems() {
        // safeDivideFloat guards against a sampleCount of zero.
        this.angleStep = SafeMathUtils.safeDivideFloat(360.0F, this.sampleCount);
        this.items = new ArrayList<>(this.sampleCount);
        this.extraSize = DensityUtils.dpToPx(7.0F);

        //初始化绘制线的画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setTextSize(28.0F);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(2.5F));

        //初始化中间bitmap画笔
        bitmapPaint2 = new Paint();
        bitmapPaint2.setAntiAlias(true);
        bitmapPaint2.setColor(Color.WHITE);
        bitmapPaint2.setStyle(Paint.Style.STROKE);
        bitmapPaint2.setStrokeCap(Paint.Cap.ROUND);

        //中间圆半径
        this.circleWidth = DensityUtils.dpToPx(3.5F);
        bitmapPaint2.setStrokeWidth(this.circleWidth);
    }

    @Override
    protected InsetRect createItem(double amplitude, int index) {
        // The line is made first and then repositioned through updateItem, so created and updated
        // lines share the same geometry.
        InsetRect barBitmap = this.createLinePoints(this.radius, Math.abs(amplitude) * 2.0D + this.radius, (float)index * this.angleStep);
        this.updateItem(barBitmap, amplitude, index);
        return barBitmap;
    }

    @Override
    protected void updateItem(InsetRect bar, double amplitude, int index) {
        double v = amplitude < 1.0D ? 1.0D : amplitude;
        // The line ends at radius + 2 × value. For example, value 10 at radius 200 ends at 220.
        this.positionPoint(bar, this.radius + Math.abs(v) * 2.0D, (float)index * this.angleStep);
    }

    @Override
    protected void onItemsUpdated() {
    }

    @Override
    protected void onSpectrumBar(int i, double[] value) {
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (this.centerBitmap != null) {
            //缩小的中心点为唱片的中心点
            canvas.save();//保存一下当前画布的状态
            // Scale moves at most 0.05 per frame and snaps once within 0.05. Going from 0.6 to 1.3
            // takes about 14 frames.
            if(currentScale < targetScale){//在增大的情形
                if(targetScale-currentScale > 0.05f) {
                    currentScale = currentScale + 0.05f;
                }else{
                    currentScale = targetScale;
                }
            }else{
                if(currentScale-targetScale > 0.05f) {
                    currentScale = currentScale - 0.05f;
                }else{
                    currentScale = targetScale;
                }
            }
            //将画布缩小到目标比例
            canvas.scale(currentScale, currentScale, model.getCenterX(), model.getCenterY());
            //绘制图片
            canvas.drawBitmap(this.centerBitmap, bitmapX, bitmapY, bitmapPaint2);

            // Restoring before the lines and circle keeps them unscaled.
            canvas.restore();
        }
        //绘制声波
        synchronized(this.getClass()) {
            for(int i = 0; i < items.size(); ++i) {
                InsetRect rect = items.get(i);
                canvas.drawLine(rect.getLeft(), rect.getTop(),
                         rect.getRight(), rect.getBottom(), linePaint);
            }
        }
        //绘制中间圆
        canvas.drawCircle(this.model.getCenterX(), this.model.getCenterY(), this.circleRadius,  bitmapPaint2);
    }
}
