/*
 * Dialog page that shows R.layout.local_login_protocol, titled with the r_reg_protocol_content
 * string.
 */
package cn.zenrevik.ui.userinfo;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

public class ProtocolItem extends FragmentItem{
	public ProtocolItem(BaseMutillevelDialogFragment parent) {
		super(parent, R.layout.local_login_protocol);
		setTitle(parent.getString(R.string.r_reg_protocol_content));
	}
}
