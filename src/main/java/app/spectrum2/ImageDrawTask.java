/*
 * Draws a single bitmap from the app resources, spinning it around the model's centre inside a
 * square frame 1.5961 times the cover size. adjustSize sets the first cover size. refreshLayout
 * drops the frame whenever the radius or centre Y changes. The next drawBars rebuilds the frame,
 * shrinking the model's cover size when the frame would not fit in 92% of the view. drawContent
 * then draws the bitmap scaled into that frame.
 */
package app.spectrum2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

public class ImageDrawTask extends SpectrumDrawTask {

    private Bitmap image;
    private int imageSize;
    private Rect imageRect;
    private RectF bounds2;
    /** The radius the image frame was last laid out for. */
    private float scale;

    public ImageDrawTask() {
        //特辑图大小倍率控制
        sizeRatio = 0.52f;
        // The bitmap is decoded only when the main activity is available; otherwise image and
        // imageRect stay null and drawContent draws nothing.
        AppCompatActivity app = MainActivity.getMainActivity();
        if(app != null) {
            Resources res = app.getResources();
            image = BitmapFactory.decodeResource(res, R.mipmap.lz_spectrum_img);
            imageSize = Math.min(image.getHeight(), image.getWidth());
            imageRect = new Rect(0,0,image.getWidth(),image.getHeight());
        }
    }

    @Override
    public void refreshLayout() {
        if (model == null)
            return;

        super.refreshLayout();

        //位置没变化，特辑图不重新计算
        if(scale != radius || spinOffset != model.getCenterY()) {
            // scale and spinOffset cache the last radius and centre Y.
            scale = radius;
            spinOffset = model.getCenterY();
            // Clearing bounds2 makes the next drawBars recompute the frame for the new radius and
            // centre.
            bounds2 = null;
        }
    }

    @Override
    public void drawBars(double[] amplitudes) {

        // The frame is built lazily, once per layout change; while bounds2 is set, later calls
        // leave it alone.
        if (bounds2 == null && model != null) {
            bounds2 = new RectF();
            // 框为封面的 1.5961 倍，放不下时缩小封面
            float size = model.getWidth() * 0.92f;
            float size2 = model.getHeight() * 0.92f;
            float size3 = model.getCoverSize() * 1.5961f;
            // Example: a 500 by 400 view gives limits 460 and 368, so a 300 cover needing 478.8 is
            // capped to 368, and the cover becomes (int)(368 / 1.5961) = 230, keeping the ratio.
            if (size3 > Math.min(size2, size)) {
                size3 = Math.min(size2, size);
                model.updateCoverSize((int) SafeMathUtils.safeDivideFloat(size3, 1.5961f));
            }
            try {
                bounds2.left = model.getCenterX() - size3 / 2;
                bounds2.right = model.getCenterX() + size3 / 2;
                bounds2.top = model.getCenterY() - size3 / 2;
                bounds2.bottom = model.getCenterY() + size3 / 2;
            } catch (Exception err) {

            }
        }
    }

    @Override
    public synchronized void updateSpectrum(double[] amplitudes) {

    }

    /*
        特辑图大小重设定
     */
    @Override
    public void adjustSize() {
        // Runs only while the cover size is below 1, so a laid-out cover is kept. The result is
        // the smallest of 0.52 times width, height and max height: 400, 300 and 250 give 208, 156
        // and 130, so the cover becomes 130.
        if (model != null && model.getHeight() > 0 && model.getCoverSize() < 1) {
            //原始特辑图大小
            float imgWidth = model.getWidth() * 0.52f;
            float imgHeight = model.getHeight() * 0.52f;
            //控件最大高度
            float maxSize = model.getMaxHeight() * 0.52f;
            //控件当前高度
            float size = model.getHeight() * 0.52f;

            if (maxSize < size) {
                imgHeight = maxSize;
            } else {
                imgHeight = size;
            }

            if (imgHeight < imgWidth) {
                imgWidth = imgHeight;
            }

            if (imgWidth > size) {
                imgHeight = size;
            } else {
                imgHeight = imgWidth;
            }

            model.updateCoverSize((int) (imgHeight));
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.save();

        // Rotating around the model centre spins the image in place, and save/restore keep the
        // rotation from reaching later drawing.
        canvas.rotate(rotationAngle, model.getCenterX(), model.getCenterY());

        if (image != null && imageRect != null && bounds2 != null) {
            canvas.drawBitmap(image, imageRect, bounds2, null);
        }

        canvas.restore();
    }
}
