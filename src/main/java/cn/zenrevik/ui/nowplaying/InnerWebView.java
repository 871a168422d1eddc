/*
 * Shows a titled dialog holding a web view that loads a given URL, and lets the page inside close
 * it. loadUrl checks the network, then runs through MessageManager to open the dialog on
 * MainActivity's instance unless one is already open. The page is loaded only after the dialog's
 * view has been created. isOpen links the steps: it is set when opening and cleared by
 * closeDialog, whether closeDialog is called from dismissal or from a page message.
 */
package cn.zenrevik.ui.nowplaying;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.KwWebActionListener;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerWebView {
	private BaseDialogFragment mDialogFragment;
	private KwWebView mShareSinaWebView;
	private Button mshare_cancel;
	/**
	 * Set by openWebViewDialog and cleared by closeDialog; loadUrl checks it so that only one
	 * dialog is open at a time.
	 */
	private Boolean isOpen = false;
	protected static final String TAG = "ShareBySina";
	private View view;
	private String title = null;

	public InnerWebView(String title) {
		this.title = title;
	}

	private void load(FragmentActivity activity, String shareUrl) {
		openWebViewDialog(activity, shareUrl);
	}

	private void openWebViewDialog(FragmentActivity activity, final String shareUrl) {
		isOpen = true;
		mDialogFragment = DialogFragmentUtils.showWebviewDialog(title, activity);
		mDialogFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
			@Override
			public void onDismiss(BaseDialogFragment fragment) {
				closeDialog();
			}
		});
		// The web view exists only once the dialog inflates its view, so the JavaScript bridge and
		// the URL load are set up in this callback rather than right after the dialog is shown.
		mDialogFragment.setOnDialogViewCreateListener(new BaseDialogFragment.OnDialogViewCreateListener() {
			@Override
			public void onCreate(View view) {
				InnerWebView.this.view = view;
				mShareSinaWebView = (KwWebView) InnerWebView.this.view.findViewById(R.id.share_sina_webview);
				mShareSinaWebView.setWebActionListener(new KwWebActionListener() {
					@Override
					public boolean onJsCallNative(JSONObject data, KwWebView webView) {
						Log.d(TAG, "webview  ： " + data.toString());
						String action = null;
						// A message without an action string leaves action null, so it is logged
						// and otherwise ignored.
						try {
							action = data.getString("action");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("close_fs".equals(action)) {
							MessageManager.getInstance().syncRun(new MessageManager.Runner() {
								public void call() {
									closeDialog();
								}
							});
						}
						// Every page message is reported as handled, whether or not it was
						// close_fs.
						return true;
					}
				});
				mShareSinaWebView.loadUrl(shareUrl);
			}
		});
	}

	public void closeDialog() {
		mShareSinaWebView.loadUrl("");
		mDialogFragment.dismiss();
		isOpen = false;
	}

	public void loadUrl(final String shareUrl) {
		// When offline, only a toast saying there is no connection is shown, and no dialog is
		// created.
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.show("没有联网，暂时不能使用哦");
		} else {
			MessageManager.getInstance().syncRun(new MessageManager.Runner() {
				public void call() {
					LogMgr.d(TAG, "isOpen: " + String.valueOf(isOpen));
					// A second call while the dialog is open is ignored; it does not replace the
					// URL that is showing.
					if (!isOpen) {
						load(MainActivity.getInstance(), shareUrl);
					}
				}
			});
		}
	}
}
