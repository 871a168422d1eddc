package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

	/**
	 * Draws source onto target (of the same size) clipped to a rectangle whose flagged corners
	 * are rounded with the given radius; the other corners stay square.
	 */
	public static void drawRoundedCorners(Bitmap source, Bitmap target, int radius, boolean topLeft,
			boolean topRight, boolean bottomLeft, boolean bottomRight) {
		float r = radius;
		float[] radii = {topLeft ? r : 0, topLeft ? r : 0, topRight ? r : 0, topRight ? r : 0,
				bottomRight ? r : 0, bottomRight ? r : 0, bottomLeft ? r : 0, bottomLeft ? r : 0};
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, target.getWidth(), target.getHeight()), radii, Path.Direction.CW);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Canvas canvas = new Canvas(target);
		canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
		canvas.drawPath(path, paint);
		canvas.setBitmap(null);
	}

}
