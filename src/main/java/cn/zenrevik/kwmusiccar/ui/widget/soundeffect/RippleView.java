/*
 * Animates expanding concentric circles centred in the view. A list of Ripple records holds each
 * circle's radius and alpha. Each onDraw paints them, grows each radius by speed pixels, drops
 * circles that pass the half-width, and starts a new circle at radius 0 once the newest one has
 * travelled past the spacing derived from density. Drawing ends with invalidate(), so the view
 * keeps redrawing while shown. Colour, speed, spacing, fill and fading come from XML attributes.
 */
package cn.zenrevik.kwmusiccar.ui.widget.soundeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.kwmusiccar.ui.R;
import unit.DensityUtil;

import com.tencent.wecar.skin.res.SkinResources;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View{

    private int color;
    private int speed;
    private int density;
    private boolean fill;
    private boolean alphaFade;
    private Context context;
    private Paint paint;
    private float width, height;
    private List<Ripple> ripples;
    /**
     * Alpha for every new ripple, and the starting point of the fade when alphaFade is on.
     */
    private int maxAlpha = 190;

    /**
     * radius is in pixels from the centre, and alpha is the 0–255 paint alpha.
     */
    class Ripple {
        int radius;
        int alpha;

        Ripple(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);

        // The attribute is read as a resource ID and resolved through SkinResources rather than as
        // a literal colour.
        int colorRes = a.getResourceId(R.styleable.RippleView_cColor, R.color.sound_effect_speaker_ripple);
        this.color = SkinResources.getColor(colorRes);

        this.speed = a.getInt(R.styleable.RippleView_cSpeed, 1);
        this.density = a.getInt(R.styleable.RippleView_cDensity, 10);
        this.fill = a.getBoolean(R.styleable.RippleView_cIsFill, false);
        this.alphaFade = a.getBoolean(R.styleable.RippleView_cIsAlpha, false);
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        this.context = getContext();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1.0F));
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        ripples = new ArrayList<>();
        // New ripples are only spawned from an existing one, so without this seed the list would
        // stay empty forever.
        Ripple ripple = new Ripple(0, maxAlpha);
        ripples.add(ripple);
        // density is turned into pixels here, and drawRipples converts it again with dip2px, so
        // the gap between rings is scaled twice.
        this.density = DensityUtil.dip2px(context, density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipples(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any size that is not exact, including an at-most bound, gets a 120 dp default. The
        // stored width and height set the centre and the removal bound.
        if (wMode == MeasureSpec.EXACTLY) width = wSize;
        else width = DensityUtil.dip2px(context, 120.0F);
        if (hMode == MeasureSpec.EXACTLY) height = hSize;
        else height = DensityUtil.dip2px(context, 120.0F);
        setMeasuredDimension((int) width, (int) height);
    }

    private void drawRipples(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < ripples.size(); i++) {
            Ripple ripple = ripples.get(i);
            paint.setAlpha(ripple.alpha);
            // The radius is reduced by the stroke width (1 dp in pixels), so a ring sits inside
            // its nominal radius.
            canvas.drawCircle(width / 2, height / 2, (ripple.radius - paint.getStrokeWidth()), paint);
            if (ripple.radius > width / 2) {
                ripples.remove(i);
            } else {
                if (alphaFade) {
                    // Alpha falls linearly from maxAlpha at the centre to 0 at the half-width,
                    // using the radius before this frame's growth. For example, width 200 and
                    // radius 50 give 190 − 50 × 1.9 = 95.
                    ripple.alpha = (int) (maxAlpha - ripple.radius * ((double) maxAlpha / (width / 2.0)));
                }
                ripple.radius += speed;
            }
        }
        // For example, if the spacing works out to 40 px and speed is 1, the newest ripple passes
        // it on its 41st frame and a new one starts at the centre.
        if (ripples.size() > 0 && ripples.get(ripples.size() - 1).radius > DensityUtil.dip2px(context, density)) {
            Ripple ripple = new Ripple(0, maxAlpha);
            ripples.add(ripple);
        }
        // Requesting another draw from inside drawing is what keeps the animation running frame
        // after frame.
        invalidate();
        canvas.restore();
    }

}
