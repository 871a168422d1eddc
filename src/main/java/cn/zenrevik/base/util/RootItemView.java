/*
 * Custom view that paints itself as a vertical gradient of one color, clipped to a rounded
 * rectangle whose top corners are square and bottom corners use the px20 dimension by default.
 * setBackgroundColor stores the color and setRadius replaces the corner radii; both trigger a
 * redraw, and onDraw rebuilds the clip path and gradient from them on each pass.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.kwmusiccar.R;

import java.util.Random;

/**
 * description: recycleView item 布局
 */

public class RootItemView extends View {
    private Paint paint;
    private Rect rect;

    private Path path;
    private RectF rectF;
    private float radius;

    private int color;
    /**
     * Eight values, an x and y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects.
     */
    private float[] radiusArray;

    public RootItemView(Context context) {
        super(context);
        radius = context.getResources().getDimension(R.dimen.px20);
        radiusArray=new float[]{0,0,0,0,radius,radius,radius,radius};
    }

    public RootItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = context.getResources().getDimension(R.dimen.px20);
        radiusArray=new float[]{0,0,0,0,radius,radius,radius,radius};
    }

    public RootItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = context.getResources().getDimension(R.dimen.px20);
        radiusArray=new float[]{0,0,0,0,radius,radius,radius,radius};
    }



    public static int getColor(){
        String[] colors = {"#3E73A7", "#D2A3CC", "#A19790", "#919AA9", "#E0C489", "#E8CB63", "#A1B8B1"};
        Random random = new Random();
        // nextInt(7) yields 0 to 6, one index per entry in the array.
        return Color.parseColor(colors[random.nextInt(7)]);
    }

    /**
     * Keeps the RGB bits and scales the color's own alpha by alpha/256; shifting left then
     * unsigned-right by 8 clears the top byte. E.g. opaque white with alpha 255 gives 255*255>>8 =
     * 254, and alpha 0 gives a fully transparent color.
     */
    private int getColorTouming(int color, int alpha) {
        int baseCol = color << 8 >>> 8;
        int newColor = (((color >>> 24) * alpha >> 8) << 24) | baseCol;
        return newColor;
    }

    public int getDefoutColor(){
        return Color.parseColor("#ffffff");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Path, rectangles and paint are kept across draws and reset instead of being allocated
        // each frame.
        if (this.path == null) {
            this.path = new Path();
        } else {
            path.reset();
        }
        if (this.rectF == null) {
            float right=getWidth();
            float bottom=getHeight();
            rectF = new RectF(0, 0, right, bottom);
        } else {

            rectF.set(0, 0, getWidth(), getHeight());
        }
        path.addRoundRect(rectF,radiusArray, Path.Direction.CW);
        // Clipping before drawing confines the gradient to the rounded shape.
        canvas.clipPath(path);

        if (rect == null) {
            int right=getWidth();
            int bottom=getHeight();
            rect = new Rect(0, 0, right, bottom);
        } else {
            rect.set(0, 0, getWidth(), getHeight());
        }

        // A color of 0, which is also what setBackgroundColor(Color.TRANSPARENT) stores, is drawn
        // as white.
        if (color == 0) {
            color=getDefoutColor();
        }
        float x0 = getX();
        float y0 = getY();
        float x1 = getX();
        float y1 = getY() + getHeight();
        // Stops run from fully transparent at the top, through almost opaque at 75% of the height,
        // to the unmodified color at the bottom.
        LinearGradient linearGradient = new LinearGradient(x0, y0, x1, y1,
                new int[]{getColorTouming(color, 0), getColorTouming(color, 255), color}, new float[]{0f, 0.75f, 1f}, Shader.TileMode.CLAMP);
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        paint.setShader(linearGradient);
        canvas.drawRect(rect, paint);
    }

    /**
     * Does nothing, so any drawable passed here is dropped and only setBackgroundColor changes the
     * look.
     */
    @Override
    public void setBackground(Drawable background) {

    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Each corner's value is used for both its x and y radius.
     */
    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        radiusArray[0]=leftTop;
        radiusArray[1]=leftTop;
        radiusArray[2]=rightTop;
        radiusArray[3]=rightTop;
        radiusArray[4]=rightBottom;
        radiusArray[5]=rightBottom;
        radiusArray[6]=leftBottom;
        radiusArray[7]=leftBottom;
        invalidate();
    }



}
