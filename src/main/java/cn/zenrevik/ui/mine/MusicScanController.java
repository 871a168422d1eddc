/*
 * Drives the local-music scan UI. It opens the scan dialog, forwards the user's chosen paths to
 * the local manager, and copies the manager's progress reports into the dialog's count label,
 * percent label and progress bar. The constructor registers the object as a local-manager observer
 * and release detaches it, so release must be called once the controller is done. bScaning marks a
 * running scan and isOpen a shown dialog; scanLocalMusic uses both to choose between opening the
 * dialog and showing a busy toast.
 */
package cn.zenrevik.ui.mine;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.mine.scan.ScanDialogFragment;

import java.util.Collection;
import java.util.List;

public class MusicScanController implements ILocalMgrObserver {

    protected static final String TAG = "MusicScanController";
    private FragmentActivity mainActivity = null;
    /**
     * True while the scan dialog is shown; set in openScanDialog and cleared by closeScanDialog.
     */
    private Boolean isOpen = false;
    private View mView = null;
    private TextView mTvCount;
    /**
     * Song count at the previous progress update, used as the starting point of the label's slide
     * animation; being static, it is shared by all instances.
     */
    private static int lastCount = 0;
    /**
     * Set once paths are handed to the scanner and cleared on finish. While it is set, closing the
     * dialog leaves bScaning true, so a background scan still counts as running.
     */
    private boolean isStart = false;
    private boolean bScaning = false;
    private TextView tv_percent;
    private ProgressBar progressBar;
    public MusicList musicList = null;
    private ScanDialogFragment mScanMusicDialog;

    public MusicScanController(FragmentActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOCAL, this);
    }

    private void openScanDialog(FragmentActivity activity) {
        isOpen = true;
        // A new dialog opens only when no scan is marked running. It is made non-cancelable so the
        // user leaves through its buttons, and the dismiss listener sends every close through
        // closeScanDialog.
        if (!bScaning) {
            bScaning = true;
            
            mScanMusicDialog = DialogFragmentUtils.showScanMusicDialog(activity);
            mScanMusicDialog.setCancelable(false);
            mScanMusicDialog.setOnScanListener(mOnScanListener);
            mScanMusicDialog.setOnDismissListener(mOnDismissListener);
        }
    }
    
    private ScanDialogFragment.OnScanListener mOnScanListener= new ScanDialogFragment.OnScanListener() {
		
		@Override
		public void onScanCancel(ScanDialogFragment dialogFragment) {
			// Stops the local scanner when the user cancels from the progress page.
			ModMgr.getLocalMgr().stop();
		}
		
		@Override
		public void onScan(List<String> filePaths, ScanDialogFragment dialogFragment) {
			// isStart is set so that the dismiss after a background scan does not clear bScaning.
			// The views are looked up after the scan starts; the progress callback null-checks
			// them because they stay null until this runs.
			isStart = true;
			ModMgr.getLocalMgr().scan(filePaths, true, musicList);
			mView = dialogFragment.getView();
			mTvCount = (TextView) mView.findViewById(R.id.tv_scan_count);
			tv_percent = (TextView) mView.findViewById(R.id.tv_percent);
			progressBar = (ProgressBar) mView.findViewById(R.id.musicprogress);
			
		}
		
		@Override
		public void onBackgroundScan(ScanDialogFragment dialog) {
		}
	};
	private BaseDialogFragment.OnDismissListener mOnDismissListener = new BaseDialogFragment.OnDismissListener() {
		
		@Override
		public void onDismiss(BaseDialogFragment dialog) {
			closeScanDialog();
		}
	};
	

    private void scan(FragmentActivity activity) {
        openScanDialog(activity);
    }

    @Override
	public void ILocalMgrObserver_OnProgress(int total, int state,
			int songCount, String info) {
		
        if (mTvCount != null)
            mTvCount.setText(songCount + "");

        // A count of 1 marks the start of a new scan, so the animation origin is reset to the left
        // edge.
        if (songCount == 1)
            lastCount = 0;

        // A total of 0 is treated as completion: the bar is forced to 100% and a summary toast
        // with songCount is shown.
        if (total == 0) {
            lastCount = 0;
            if (tv_percent != null && progressBar != null) {
                tv_percent.setText("100%");
                progressBar.setProgress(100);
            }
            ToastUtil.show("\u626b\u63cf\u5b8c\u6bd5\uff0c\u6dfb\u52a0\u6b4c\u66f2" + songCount + "\u9996");

        } else {
            // Only counts that moved forward and stay within total update the views, which keeps
            // the percentage between 0 and 100. Example: with total 50, lastCount 10 and songCount
            // 20, the label slides from (barWidth - labelWidth/2)*10/50 to (barWidth -
            // labelWidth/2)*20/50 and reads 40%.
            if(tv_percent != null && progressBar != null && lastCount<=songCount&&songCount<=total){
	            if (lastCount <= songCount) {
	                // move the percent label along the progress bar
	                Animation animation = new TranslateAnimation((progressBar
	                        .getWidth() - tv_percent.getWidth() / 2)
	                        * lastCount / total, (progressBar.getWidth() - tv_percent
	                        .getWidth() / 2)
	                        * songCount / total, 0f, 0f);
	                animation.setDuration(1000);
	                // Fill-after keeps the label at its end offset, so the next animation starts
	                // where this one stopped.
	                animation.setFillAfter(true);
	                tv_percent.startAnimation(animation);
	                tv_percent.setVisibility(View.VISIBLE);
	
	                tv_percent.setText((100 * songCount / total) + "%");
	                progressBar.setProgress((100 * songCount / total));
	                lastCount = songCount;
	            }
            }

        }

    }

	
	@Override
    public void ILocalMgrObserver_OnFinished(int total, int state, int songCount, Collection<Music> gens) {
        isStart = false;
        // isStart is cleared before closeScanDialog so that call also resets bScaning. The toast
        // counts the songs in gens, the collection the scanner delivered.
        closeScanDialog();
        lastCount = 0;
        if (gens != null) {
            ToastUtil.show("\u626b\u63cf\u5b8c\u6bd5\uff0c\u6dfb\u52a0\u6b4c\u66f2" + gens.size() + "\u9996");

        }
        bScaning = false;
    }

    @Override
    public void ILocalMgrObserver_OnListChanged(Collection<Music> gens) {

    }


    /**
     * Dismisses and forgets the dialog. It clears bScaning only when no scan is running in the
     * background, and it nulls mTvCount so later progress reports no longer write the count into
     * the closed dialog.
     */
    public void closeScanDialog() {
        if (mScanMusicDialog != null) {
        	mScanMusicDialog.dismiss();
            mScanMusicDialog = null;
        }
        if (!isStart) {
            bScaning = false;
        }
        mTvCount = null;
        isOpen = false;
    }

    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LOCAL, this);
    }

    /**
     * Stores the list that onScan later hands to the scanner. With no scan and no dialog it opens
     * the dialog; with a scan running and no dialog it shows a busy toast; with the dialog open it
     * does nothing. The same check is also queued through MessageManager.syncRun.
     */
    public void scanLocalMusic(MusicList musicList) {
        this.musicList = musicList;

        if (!bScaning && !isOpen) {
            scan(mainActivity);
        } else if (bScaning && !isOpen) {
            ToastUtil.show("\u6b63\u5728\u626b\u63cf\uff0c\u8bf7\u7a0d\u5019");
        }
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {

            @Override
            public void call() {

                if (!bScaning && !isOpen) {
                    scan(mainActivity);
                } else if (bScaning && !isOpen) {
                    ToastUtil.show("\u6b63\u5728\u626b\u63cf\uff0c\u8bf7\u7a0d\u5019");
                }
            }
        });
    }
}
