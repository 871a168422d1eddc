/*
 * Caches the child views of a directory row or of the header, looked up by id in the given view;
 * pos defaults to -1, which the click listener treats as the header.
 */
package cn.zenrevik.ui.mine.scan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

class ViewHolder {
	ImageView dirIcon;
	CheckBox isSeleted;
	TextView dirName;
	TextView backToParent;
	int pos = -1;

	static ViewHolder getHolder(View v) {
		ViewHolder holder = new ViewHolder();
		// On a null view every field stays null.
		if (v != null) {
			holder.dirIcon = (ImageView) v.findViewById(R.id.dir_icon);
			holder.isSeleted = (CheckBox) v.findViewById(R.id.isSelected);
			holder.dirName = (TextView) v.findViewById(R.id.dir_name);
			holder.backToParent = (TextView) v.findViewById(R.id.tip);
		}
		return holder;
	}
}
