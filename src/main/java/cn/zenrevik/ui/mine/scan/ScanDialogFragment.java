/*
 * Two-step scan dialog. It opens on a path-selection page and, once the user confirms a non-empty
 * selection, switches to a progress page and hands the chosen absolute paths to the registered
 * OnScanListener. All button clicks go to one handler that acts on whichever page is current. On
 * the progress page the -1 button reports a background scan and the other button a cancel, and
 * both close the dialog. Without a listener set, confirming a selection does not move to the
 * progress page.
 */
package cn.zenrevik.ui.mine.scan;

import android.os.Bundle;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanDialogFragment extends  BaseMutillevelDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        new SelectScanPathItem(this).show(null);
        // The click handler tells the two buttons apart by these same ids, -1 and -2.
        setButton(-1, "\u626b\u63cf", mListener);
        setButton(-2, "\u53d6\u6d88", mListener);
        setDefualtDismiss(false);
    }

    @Override
    public void onBackClick() {
         // Back on the progress page tells the listener about a background scan and closes the
         // dialog; on other pages the base class handles it.
         if (getCurrentFragmentItem() instanceof ScanProgressItem) {
                if(onScanListener!=null){
                    onScanListener.onBackgroundScan(this);
                }
                dismiss();
         }else{
             super.onBackClick();
         }
    }

    private BaseDialogFragment.OnClickListener mListener = new BaseDialogFragment.OnClickListener() {
        @Override
        public void onClick(BaseDialogFragment dialog, int whichButton) {
            ScanDialogFragment scanDlg = (ScanDialogFragment)dialog;
            if(scanDlg.getCurrentFragmentItem() instanceof SelectScanPathItem){
                if (whichButton == -1) {
                   SelectScanPathItem item = (SelectScanPathItem) scanDlg.getCurrentFragmentItem();
                   List<File> files = item.getSelectedDirs();
                   List<String> filesStr = new ArrayList<String>();
                   // A null or empty selection shows a toast and stays on the path page.
                   if(files!=null&&files.size()>0){
                       for(File temp:files){
                           filesStr.add(temp.getAbsolutePath());
                       }
                       
                       if(onScanListener!=null){
                           // The progress page is shown and the buttons are relabelled before
                           // onScan runs, so the listener receives a dialog that is already on its
                           // progress page.
                           new ScanProgressItem(ScanDialogFragment.this).show(item);
                           setButton(-1, "\u540e\u53f0\u626b\u63cf", mListener);
                           setButton(-2, "\u53d6\u6d88", mListener);
                           onScanListener.onScan(filesStr,scanDlg);
                       }
                   }else{
                       ToastUtil.show("\u6ca1\u6709\u9009\u62e9\u4efb\u4f55\u76ee\u5f55\u6216\u6587\u4ef6");
                   }
                }else{
                    // Any button other than -1 on the path page just closes the dialog without
                    // scanning.
                    scanDlg.dismiss();
                }
            }else{
                // Progress page: -1 reports a background scan and any other button a cancel; the
                // dialog closes in both cases.
                if (whichButton == -1) {
                    if(onScanListener!=null){
                        onScanListener.onBackgroundScan(scanDlg);
                    }
                }else{
                    if(onScanListener!=null){
                        onScanListener.onScanCancel(scanDlg);
                    }
                }
                scanDlg.dismiss(); 
            }
        }
    };
    private OnScanListener onScanListener;
    public static interface OnScanListener{
        void onScanCancel(ScanDialogFragment dialogFragment);
        void onScan(List<String> filePaths,ScanDialogFragment dialogFragment);
        void onBackgroundScan(ScanDialogFragment dialog);
    }
    
    public void setOnScanListener(OnScanListener listener){
        this.onScanListener = listener;
    }
}
