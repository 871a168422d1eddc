package cn.zenrevik.base.uilib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog of the screens: a spinner with a message (setMessage), shown while a request
 * runs and dismissed when it ends.
 */
public class UiHelper extends ProgressDialog {

    public UiHelper(Context context) {
        super(context);
    }
}
