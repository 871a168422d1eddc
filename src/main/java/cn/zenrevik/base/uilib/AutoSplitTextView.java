/*
 * A text view built on AppCompatTextView; its attribute constructor passes a fixed default style
 * value, and autoSplit starts true.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSplitTextView extends AppCompatTextView {
	private boolean autoSplit=true;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	public AutoSplitTextView(Context context, AttributeSet set) {
		super(context, set, 2131820803);
	}
}
