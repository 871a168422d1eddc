package cn.zenrevik.ui.fragment.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the older pages' dialog fragments, shown from their support FragmentActivity.
 */
public class KwDialogFragment extends DialogFragment {
}
