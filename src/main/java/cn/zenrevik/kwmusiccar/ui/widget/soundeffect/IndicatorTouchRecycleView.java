/*
 * Turns each touch on this list into an item index by finding the child under the touch's vertical
 * position and reporting it through OnTouchIndexListener. A drag well above the top edge is
 * reported as leaving the list, and lifting or cancelling the gesture is reported as the end of
 * the touch. The view installs itself as its own touch listener and always returns true, so its
 * own onTouchEvent, which drives scrolling, is not reached.
 */
package cn.zenrevik.kwmusiccar.ui.widget.soundeffect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.kwmusiccar.ui.module.indicator.PageIndicatorItems;

import java.util.Arrays;
import java.util.List;

public class IndicatorTouchRecycleView extends RecyclerView implements View.OnTouchListener{

    private OnTouchIndexListener listener;
    private List indicators = Arrays.asList(PageIndicatorItems.INDICATORS);

    public IndicatorTouchRecycleView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public IndicatorTouchRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public IndicatorTouchRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        // Y is relative to this view, so this fires once the finger is more than 30 pixels above
        // the top, and processing still continues below.
        if(evt.getY() < -30 && listener != null){
            listener.onTouchOutside();
        }

        RecyclerView rv = (RecyclerView)view;
        // The probe x is the view's width rather than the touch x, so only the touch's height
        // picks the row.
        View childAt = rv.findChildViewUnder(view.getRight() - view.getLeft(),
                evt.getY());

        int index = -1;
        if (childAt != null) {
            index = rv.getChildViewHolder(childAt).getAdapterPosition();
        }

        // Positions past the size of the indicator list are ignored, as is -1 when no child lies
        // under the touch.
        if(index >= 0 && index < indicators.size() && listener != null){
            listener.onItemTouch(view, evt, index);
        }

        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(listener != null){
                    listener.onTouchUp();
                }
                break;
        }

        return true;
    }

    public void setOnTouchIndexListener(OnTouchIndexListener listener){
        this.listener = listener;
    }

    public interface OnTouchIndexListener{
        void onItemTouch(View view, MotionEvent evt, int index);
        void onTouchUp();
        void onTouchOutside();
    }
}
