/*
 * Shows short toasts centred on screen, using one view that is inflated once. The first makeText
 * call builds the single instance from its context, and later calls only replace the text in the
 * shared TextView before show() displays the same toast.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.kwmusiccar.R;

/**
 * 自定义Toast
 *
 */
public class CenterIndexToast {

	private static CenterIndexToast instance;

	private static TextView textView;

	private Toast toast;

	private CenterIndexToast() {

	}

	/**
	 * The TextView is kept static so that makeText can change its text on the instance it already
	 * holds.
	 */
	private CenterIndexToast(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_text_index, null);
		textView = view.findViewById(com.airbnb.lottie.R.id.content);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);

	}


	public static CenterIndexToast makeText(Context context, CharSequence text) {
			if (instance == null) {
			instance = new CenterIndexToast(context);
		}
		textView.setText(text);
		return instance;
	}

	public void show() {
		if (toast != null) {
			toast.show();
		}
	}

}
