package cn.zenrevik.base.uilib;

import android.graphics.Canvas;

/**
 * 文本滚动接口
 */
interface KuwoTextView$Scroller {

	/**
	 * 绘制文本
	 */
	public void draw(Canvas canvas);

	/**
	 * 执行滚动
	 * 
	 * @return 滚动结束返回false,否则返回true
	 */
	public boolean scroll();
}
