/*
 * Image span that centers its drawable vertically on the text's ascent-to-descent band instead of
 * ImageSpan's default placement; sizing stays ImageSpan's.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        try{
            Drawable drawable = getDrawable();

            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Midpoint of baseline+ascent and baseline+descent minus half the drawable height:
            // y=100, ascent=-40, descent=10 gives 85, and a 20px drawable starts at 75.
            int transy = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2 -
                    drawable.getBounds().bottom / 2;

            // save/restore keeps the translation from leaking into later drawing on the canvas.
            canvas.save();
            canvas.translate(x, transy);
            drawable.draw(canvas);
            canvas.restore();

        } catch (Exception ignored) {}
    }
}
