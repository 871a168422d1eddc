/*
 * Builds a colour filter that paints every pixel with one fixed RGB tint while scaling the pixel's
 * own alpha by the tint's alpha, and applies it to image views, view backgrounds and drawables. A
 * lazily created singleton holds one ColorMatrix that each call overwrites before wrapping it in a
 * new filter. tintDrawableWithDefault takes its tint from SkinManager, so the result follows the
 * installed skin.
 */
package app.skin;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

public class ColorTintHelper {
   private static ColorTintHelper instance = null;
   private ColorMatrix colorMatrix;

   /**
    * Each output channel ignores the source colour: red, green and blue come only from the
    * constant column, and alpha is the source alpha times a. For example, tint 0x80FF0000 gives a
    * = 128/255 ≈ 0.5, so an opaque pixel becomes red at half opacity and a transparent pixel stays
    * transparent.
    */
   private ColorMatrixColorFilter createColorFilter(int tintColor) {
      if (this.colorMatrix == null) {
         this.colorMatrix = new ColorMatrix();
      }

      float a = (float)Color.alpha(tintColor) / 255.0F;
      float[] matrix = new float[]{
         0.0F, 0.0F, 0.0F, 0.0F, (float)Color.red(tintColor), 0.0F, 0.0F, 0.0F, 0.0F, (float)Color.green(tintColor), 0.0F, 0.0F, 0.0F, 0.0F, (float)Color.blue(tintColor), 0.0F, 0.0F, 0.0F, a, 0.0F
      };
      this.colorMatrix.set(matrix);
      return new ColorMatrixColorFilter(this.colorMatrix);
   }

   /**
    * The first call creates the instance under the class lock, and every later call returns that
    * same object.
    */
   public static ColorTintHelper getInstance() {
      if (instance == null) {
         synchronized (ColorTintHelper.class) {
            if (instance == null) {
               instance = new ColorTintHelper();
            }
         }
      }

      return instance;
   }

   private ColorTintHelper() {
   }

   /**
    * An ImageView gets the filter on its image and also on its background, and a TextView only on
    * its background. Null and other view types are left unchanged, and a null background is
    * skipped inside tintDrawable.
    */
   public void tintView(View view, int tintColor) {
      if (view != null) {
         if (view instanceof ImageView) {
            ColorMatrixColorFilter colorMatrixColorFilter = this.createColorFilter(tintColor);
            ((ImageView)view).setColorFilter(colorMatrixColorFilter);
            Drawable drawable = view.getBackground();
            this.tintDrawable(drawable, tintColor);
         } else {
            if (view instanceof TextView) {
               Drawable drawable = view.getBackground();
               this.tintDrawable(drawable, tintColor);
            }
         }
      }
   }

   public void tintDrawable(Drawable drawable, int tintColor) {
      if (drawable != null) {
         ColorMatrixColorFilter colorMatrixColorFilter = this.createColorFilter(tintColor);
         drawable.setColorFilter(colorMatrixColorFilter);
      }
   }

   public void tintDrawableWithDefault(Drawable drawable) {
      int tintColor = SkinManager.getInstance().getColor(R.color.skin_title_bar_bk);
      this.tintDrawable(drawable, tintColor);
   }
}
