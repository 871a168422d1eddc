/*
 * Lets the user drag the desk lyric window by touch and treats a short tap as a click. On down it
 * records the finger's offset inside the view and its starting screen position. Each move sets the
 * controller's window layout x and y and pushes them through the WindowManager. Once the finger
 * has moved more than 5 px vertically, it also removes the control view. On up, under 5 px of
 * vertical travel counts as a click, and anything more saves the y position.
 */
package cn.zenrevik.ui.desklyric;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 描述：控制桌面歌词窗口移动的OnTouchListener
 */
final class LrcOnTouchListener implements View.OnTouchListener {
    private static final String TAG = "LrcOnTouchListener";

    private DeskLyricController mController;
    private DeskLyricView mDeskLyricView;

    private float mTouchX;
    private float mTouchY;
    private float x;
    private float y;
    private float mStartX;
    private float mStartY;
    private RelativeLayout mLyricViweLayout;

    public LrcOnTouchListener(DeskLyricController controller, DeskLyricView deskLyricView) {
        mController = controller;
        mDeskLyricView = deskLyricView;
    }

    private void updatePosition() {
        // Screen position minus the offset inside the view keeps the finger on the same spot; for
        // example, raw x 300 with touch x 40 puts the window at 260.
        mController.getLayoutParams().x = (int) (x - mTouchX);
        mController.getLayoutParams().y = (int) (y - mTouchY);
        // 取得桌面歌词布局
        mLyricViweLayout = mController.getDeskLrcView();
        // 更新桌面歌词布局的位置
        if (mLyricViweLayout != null) {
            mController.getWindowManager().updateViewLayout(mLyricViweLayout, mController.getLayoutParams());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按压时发生变化
                mTouchX = event.getX();
                mTouchY = event.getY();
                mStartX = x;
                mStartY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                if (Math.abs(y - mStartY) > 5) {
                    mController.removeLrcControlView();
                }
                break;
            case MotionEvent.ACTION_UP: // 手指离开屏幕时发生变化
                // Only vertical travel is checked; exactly 5 px counts as a drag and saves the
                // position.
                if (Math.abs(y - mStartY) < 5) {
                    mController.onClick(mDeskLyricView);
                } else {
                    mController.saveLocationY();
                }
                break;
        }
        // Returns false, so the touched view's own touch handling still runs.
        return false;
    }
}
