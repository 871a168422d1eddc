/*
 * Defines three distinct integer parent-type codes, 1 to 3, and a static method taking a view and
 * pixel count.
 */
package cn.zenrevik.ui;

import android.view.View;

public class UIutils {

	public static final int TYPE_PARENT_RELEATIVE = 1;
	public static final int TYPE_PARENT_LINEARLAYOUT = 2;
	public static final int TYPE_PARENT_FRAMELAYOUT = 3;

	public static void setLeftMargin(View v, int pixel) {

	}
}
