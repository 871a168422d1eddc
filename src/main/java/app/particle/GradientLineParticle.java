/*
 * Particle drawn as a short line whose colour fades from near-transparent white at its tail to the
 * paint's colour at its head. Its length is baseLength plus a random extra below 7 dp, and each
 * reset draws a new one. The gradient shader is cached and rebuilt only when the paint colour
 * changes.
 */
package app.particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import cn.zenrevik.base.util.DensityUtils;

public class GradientLineParticle extends Particle {

    /**
     * Converted to pixels once at class load; nextInt(BASE_LENGTH) then adds 0 to BASE_LENGTH - 1
     * pixels.
     */
    private static final int BASE_LENGTH = DensityUtils.dpToPx(7f);

    private LinearGradient gradient;
    private int lastColor = -1;
    private int lineLength = 10;
    private int baseLength = 10;
    private int startColor = Color.argb(1, 255, 255, 255);

    public GradientLineParticle(int baseLength) {
        this.baseLength = baseLength;
        lineLength = baseLength + RANDOM.nextInt(BASE_LENGTH);
        // The first spawn uses a maximum alpha of 51–229; each reset picks 153–254 instead.
        maxAlpha = RANDOM.nextInt(179) + 51;
    }

    @Override
    protected void reset(float baseRotation, float yOffset, float previewTrackStart) {
        super.reset(baseRotation, yOffset, previewTrackStart);
        maxAlpha = RANDOM.nextInt(102) + 153;
        lineLength = baseLength + RANDOM.nextInt(BASE_LENGTH);
    }

    @Override
    protected void onDraw(Canvas canvas, Paint model) {
        // The shader is built on the first draw and rebuilt only when the paint colour differs
        // from lastColor, which avoids allocating a new shader every frame.
        if (gradient == null) {
            gradient = new LinearGradient(0f, 0f, lineLength, 0f, startColor, model.getColor(), Shader.TileMode.CLAMP);
            lastColor = model.getColor();
        } else if (lastColor != model.getColor()) {
            gradient = new LinearGradient(0f, 0f, lineLength, 0f, startColor, model.getColor(), Shader.TileMode.CLAMP);
            lastColor = model.getColor();
        }
        model.setShader(gradient);
        // Alpha is set after the shader and still scales the gradient's output.
        model.setAlpha(getCurrentAlpha());
        model.setStrokeWidth(3f);
        canvas.drawLine(0f, 0f, lineLength, 0f, model);
        // Clearing the shader keeps later draws with the same Paint from picking up this gradient.
        // The stroke width of 3 does stay on the paint.
        model.setShader(null);
    }

    @Override
    protected float getStartOffset() {
        return lineLength;
    }
}
