/*
 * A RelativeLayout that inflates the default_refresh_view layout into itself on construction; the
 * one- and two-argument constructors both delegate to the three-argument one, passing -1 as the
 * default style attribute.
 */
package cn.zenrevik.kwmusiccar.ui.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccar.ui.R;

public class RefreshView extends RelativeLayout {

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.default_refresh_view, this, true);
    }


}
