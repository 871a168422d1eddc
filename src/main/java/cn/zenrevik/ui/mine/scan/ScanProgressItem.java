/*
 * Progress page of the scan dialog; it shows a frame animation while a scan runs. The constructor
 * inflates its layout, takes the image's drawable as an AnimationDrawable and schedules its start
 * after a delay of 200 through MessageManager. onDestrory stops the animation and drops the
 * reference.
 */
package cn.zenrevik.ui.mine.scan;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

public class ScanProgressItem extends FragmentItem {
    private ImageView mProgressImage = null;
    private AnimationDrawable mProgressAd;

    public ScanProgressItem(BaseMutillevelDialogFragment parent) {
        super(parent, R.layout.music_scaning);
        setTitle("\u6b63\u5728\u626b\u63cf");
        mProgressImage = (ImageView) getView().findViewById(R.id.progress_image);
        try {
            // The cast expects the layout's image drawable to be a frame animation.
            mProgressAd = (AnimationDrawable) mProgressImage.getDrawable();
            mProgressImage.setImageDrawable(mProgressAd);
            if (!mProgressAd.isRunning()) {
                MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                    @Override
                    public void call() {
                        mProgressAd.start();
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while loading the frames is logged, and the page is still shown
            // without the animation.
            LogMgr.e("ajh.ScanProgressItem", "" + e);
        }
    }
        
    @Override
    public void onDestrory() {
        super.onDestrory();
        // The null check covers a constructor that failed before assigning mProgressAd. The
        // reference is dropped only when the animation was still running.
        if (mProgressAd != null && mProgressAd.isRunning()) {
            mProgressAd.stop();
            mProgressAd = null;
        }
    }
}
