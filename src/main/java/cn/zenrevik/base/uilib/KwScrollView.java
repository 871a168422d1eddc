/*
 * Saves and restores a scroll view's state, and still restores when the saved state has the wrong
 * type. Saving wraps the base state in SavedState. Restoring casts the incoming Parcelable to
 * SavedState. If the cast fails, it builds a fresh SavedState around the view's current base
 * state, then hands the inner super state to ScrollView.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

public class KwScrollView extends ScrollView {

    public KwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 记录滚动位置状态用来恢复
     */
    protected static class SavedState extends BaseSavedState {
        // 滚动的位置
        public int scrollPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public String toString() {
            return "ScrollView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " scrollPosition=" + scrollPosition + "}";
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the parent's data and read back in the same order by the Parcel
            // constructor; the two must stay in step or every later read from the parcel is
            // misaligned.
            out.writeInt(scrollPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            scrollPosition = in.readInt();
        }
    }


    /**
     * 从onSaveInstanceState方法中的savedState参数中，恢复状态
     * Viewtree遍历每一个view，把view的id和savedState作为key、value放入map
     * 获取View的时候根据id获取到对应的savedState子状态，通过onRestoreInstanceState实现状态恢复
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        View.BaseSavedState ss;
        try {
            ss = (SavedState) state;
            Log.e("devuserScro", "KwScrollView 强转");
        } catch (Exception e) {
            Log.e("devuserScro", "KwScrollView 强转异常");
            // A failed cast lands here, and the replacement wraps this view's current base state,
            // so the restore below reapplies the state the view already holds instead of the
            // incoming one.
            ss = new SavedState(super.onSaveInstanceState());
        }

        Log.e("devuserScro", "KwScrollView ss:" + (ss instanceof SavedState));
        super.onRestoreInstanceState(ss.getSuperState());
    }

    /**
     * 绑定的Activity和Fragment生命周期一旦调用onSaveInstanceState的时候就会执行onSaveInstanceState方法
     * 在这里对view进行状态保存
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState;
        superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        return ss;
    }
}
