/*
 * Shows a round-capped circular progress spinner as the image of an image view, with its stroke
 * width taken from a layout attribute or, failing that, a dimension resource. The spinner starts
 * stopped and is stopped again if still running when the view leaves its window.
 */
package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import cn.zenrevik.kwmusiccar.R;

public class LoadView extends AppCompatImageView {

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default stroke width, kept when the layout gives no value.
        int strokeWidth = context.getResources().getDimensionPixelSize(2131100999);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadView);
        try {
            // Index 0 is the first LoadView styleable attribute; any read error is swallowed, so
            // the default stays.
            strokeWidth = typedArray.getDimensionPixelSize(0, strokeWidth);
        }catch (Exception e){
        }finally {
            // Recycled in finally so the array is returned even if reading fails.
            typedArray.recycle();
        }
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setStrokeWidth(strokeWidth);
        progressDrawable.setStrokeCap(Paint.Cap.ROUND);
        // Left stopped, so nothing spins until start is called on the drawable.
        progressDrawable.stop();
        setImageDrawable(progressDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        Drawable d = getDrawable();
        // Stops a running animation before the base detach so it does not keep animating once off
        // the window.
        if (d instanceof Animatable) {
            if(((Animatable) d).isRunning()){
                ((Animatable) d).stop();
            }
        }
        super.onDetachedFromWindow();
    }
}
