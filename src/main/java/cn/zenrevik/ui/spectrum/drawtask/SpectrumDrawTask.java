/*
 * Draws a spinning cover-art disk behind spectrum bars that subclasses render. Audio frames enter
 * through updateSpectrum. They are reduced to sampleCount bins and kept as a previous and a target
 * array. Each onModelChanged tick blends the two by elapsed time, optionally smooths the result,
 * hands it to drawBars, and advances the disk's rotation from the wall clock. draw renders
 * drawContent first and then the disk, a circle filled through a BitmapShader of the cover. The
 * disk can be turned about its vertical axis by a two-stage flip animation. updateSpectrum,
 * onModelChanged and draw are synchronized on the instance, so spectrum updates and frame ticks do
 * not interleave with drawing. draw and onModelChanged do nothing visible until the layout reports
 * a cover size of at least 1.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import app.log.LogManager;
import app.log.LogUtil;

import app.ui.facade.UiBridge;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.util.Arrays;
import java.util.Random;

import spectrum.SpectrumLayout;
import spectrum.WaveformSmoother;
import spinner.InsetRect;

/**
 * Subclasses supply drawBars and drawContent, and may override the empty hooks onSpectrumBar,
 * onPause, onReset and onColorChanged.
 */
public abstract class SpectrumDrawTask {
    protected SpectrumLayout model;
    protected float offset;
    protected float spinOffset = 0.0f;
    protected float sizeRatio = 0.66f;
    protected boolean smooth = true;
    protected boolean sampleMode = true;
    protected int sampleCount = 128;
    /**
     * Y-axis rotation of the disk in degrees, written only by the flip animators. It runs 0 to 90,
     * then 270 to 360, so the disk is edge-on halfway through.
     */
    private float flipAngle;
    protected Bitmap sourceBitmap;
    /**
     * Cover scaled to a square of getCoverSize pixels; it is the same object as sourceBitmap when
     * that already has the right size.
     */
    private Bitmap scaledBitmap;
    private volatile boolean active;
    /**
     * Set when the flip set is cancelled, so the end listeners of its two halves leave animState
     * alone.
     */
    private boolean cancelled;
    private Camera camera;
    private Matrix matrix;
    private float density;
    private Paint fillPaint;
    /**
     * Starts at -1 so the first updateRotation always copies the layout's alpha into bitmapPaint.
     */
    private int lastAlpha = -1;
    /**
     * Milliseconds per full turn of the disk: 6250 ms of play gives 90 degrees.
     */
    private float period = 25000.0f;
    protected float rotationAngle = 0.0f;
    /**
     * Zero means rotation has not started; the first playing tick only records the time, and the
     * angle moves from the next tick.
     */
    private long startTime = 0;
    private int highlightColor;
    private int shadowColor;
    private float radiusLarge;
    private float radiusMedium;
    private float radiusSmall;

    protected float innerRadius;
    protected float radius;
    private float radiusExtra;
    protected int extraSize;

    private RectF bounds;
    protected int currentColor = defaultColor;
    /**
     * extractColor returns this at once whenever it differs from defaultColor, skipping palette
     * analysis.
     */
    protected int cachedColor = defaultColor;
    /**
     * Translucent white that also marks "no extracted color"; the checks compare by value, so an
     * extracted color equal to it counts as none.
     */
    public final static int defaultColor = Color.argb(100, 255, 255, 255);

    protected Random random = new Random();
    protected double maxValue = 0;
    /**
     * targetSpectrum holds the newest sampled frame and previousSpectrum the one before;
     * computeDisplaySpectrum interpolates between them.
     */
    protected double[] spectrum, targetSpectrum, previousSpectrum, smoothedSpectrum;
    // 1 = playing, 2 = paused
    protected volatile int playState = 1;

    /**
     * Raised by updateSpectrum and lowered once updateFrame has drawn, so it tells whether a frame
     * is waiting.
     */
    protected volatile boolean dataReady;
    long lastUpdateTime;
    /**
     * Milliseconds between the last two accepted updates; it is the divisor for the interpolation
     * fraction.
     */
    long updateInterval;
    protected double limit = 2.0;

    /**
     * nextInt(10) + 30 gives 30 to 39: every resetInterval-th update is replaced by an all-zero
     * spectrum, then a new interval is drawn.
     */
    int resetInterval = random.nextInt(10) + 30;
    /**
     * Milliseconds that have passed since the current target spectrum arrived, summed across
     * frames.
     */
    float accumulatedTime = 0;
    protected long frameCount;
    protected long lastFrameCount;
    long lastFrameTime;

    private double[] rawSpectrum, displaySpectrum;
    /**
     * Zero means not paused; otherwise it holds the moment pause was first called, and
     * updateRotation shifts startTime by the time spent paused.
     */
    private long pauseTime;

    private AnimationStarter animationStarter = new AnimationStarter();
    private AnimatorSet flipAnimator;
    private AnimatorSet fadeAnimator;
    /**
     * When true, the cover's palette color is not extracted and currentColor stays at
     * defaultColor.
     */
    private volatile boolean fixedColor;

    /**
     * Phases of the flip animation; DISK is the resting state, and drawDisk holds the rotation at
     * 0 during DISK2AD90 and AD.
     */
    private enum AdAnimationState {
        DISK2AD90, AD, AD2DISK90, DISK
    }

    private AdAnimationState animState = AdAnimationState.DISK;
    private final Paint bitmapPaint = new Paint();

    {
        // Fill color used until a shader is set; once bitmapPaint has a BitmapShader the cover
        // pixels replace it.
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapPaint.setColor(Color.argb(51, 255, 255, 255));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setTextSize(30);
    }

    public SpectrumDrawTask() {
        camera = new Camera();
        matrix = new Matrix();
        // Screen density is kept for drawDisk, which divides the camera's perspective terms by it.
        density = KwApp.getInstance().getResources().getDisplayMetrics().density;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightColor = Color.argb(150, 255, 255, 255);
        shadowColor = Color.argb(100, 0, 0, 0);

        radiusLarge = DensityUtils.dpToPx(8);
        radiusMedium = DensityUtils.dpToPx(5);
        radiusSmall = DensityUtils.dpToPx(2);
        radiusExtra = DensityUtils.dpToPx(8);

        bounds = new RectF();

        UiBridge.impl.applyTheme();
    }

    /**
     * Reapplies the shader from scaledBitmap when that is usable. Otherwise it decodes the
     * resource whose id model.getOffsetX returns, scales it to the cover size, and recycles the
     * decoded original if scaling produced a new bitmap. It needs a non-null model on that path.
     */
    private void updateShader() {
        if (null == bitmapPaint) {
            return;
        }
        if (null != scaledBitmap && !scaledBitmap.isRecycled() && scaledBitmap.getWidth() > 0 && scaledBitmap.getHeight() > 0) {
            bitmapPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            int size = model.getCoverSize();
            AppCompatActivity activity = MainActivity.getMainActivity();
            if (size <= 0 || activity == null) return;
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), model.getOffsetX());
            if (bitmap != null) {
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
                if (scaleBitmap != bitmap) bitmap.recycle();
                if (scaleBitmap != null) bitmapPaint.setShader(new BitmapShader(scaleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
        }
    }

    /**
     * Two 750 ms halves play in sequence, 1.5 s in all. The first goes 0 to 90 degrees with
     * acceleration. At its end the state becomes AD2DISK90 and the shader is refreshed while the
     * disk is edge-on and unseen. The second goes 270 to 360 degrees, the same plane seen from the
     * other side, and decelerates back to flat.
     */
    private void startFlipAnimation() {
        ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 90f);
        animator1.setDuration(750);
        animator1.setInterpolator(new AccelerateInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                flipAngle = (float) animation.getAnimatedValue();
            }
        });
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // A cancelled set still delivers end callbacks, so this guard keeps them from
                // moving animState.
                if (cancelled) {
                    return;
                }
                animState = AdAnimationState.AD2DISK90;
                updateShader();
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofFloat(270f, 360f);
        animator2.setDuration(750);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                flipAngle = (float) animation.getAnimatedValue();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (cancelled) {
                    return;
                }
                animState = AdAnimationState.DISK;
            }
        });
        flipAnimator = new AnimatorSet();
        flipAnimator.playSequentially(animator1, animator2);
        // Marks the flip as cancelled; reset cancels the set this way.
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }
        });
        flipAnimator.start();
    }

    private void ensureBitmapShader() {
        // Color extraction runs only while the color is still the default and the color is not
        // fixed, and the shader is set up only while it is missing. This makes the check cheap
        // when called on every draw.
        if (null == sourceBitmap || sourceBitmap.isRecycled() || ((currentColor != defaultColor || fixedColor) && bitmapPaint.getShader() != null)) {
            return;
        }

        int oldColor = currentColor;
        if (currentColor == defaultColor && !fixedColor) currentColor = extractColor(sourceBitmap);
        if (oldColor != currentColor) {
            onColorChanged(currentColor);
        }

        if (bitmapPaint.getShader() == null) {
            int size = model.getCoverSize();
            // The cover is scaled only once; later calls reuse scaledBitmap until refreshLayout or
            // setBitmap replaces it.
            if (scaledBitmap == null && size > 0) {
                if ((sourceBitmap.getWidth() != size) || (sourceBitmap.getHeight() != size)) {
                    scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, size, size, false);
                } else {
                    scaledBitmap = sourceBitmap;
                }
            }
            bitmapPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Bitmap alpha is pushed to the paint only when the layout's alpha changes; rotation advances
     * only while playState is 1.
     */
    private void updateRotation() {

        if (model != null && lastAlpha != model.getAlpha()) {
            lastAlpha = model.getAlpha();
            bitmapPaint.setAlpha(model.getAlpha());
        }
        if (this.playState == 1) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                if (pauseTime > 1) {
                    //pause过,更新下startTime
                    startTime += (System.currentTimeMillis() - pauseTime);
                    pauseTime = 0;
                }
                rotationAngle = computeRotation();
            }
        }
    }

    /**
     * One frame tick. While playing it blends and draws the bars and clears dataReady. For any
     * other state it calls onPause on each tick instead.
     */
    private void updateFrame() {
        adjustSize();
        if (model == null || model.getCoverSize() < 1) return;
        if (this.playState == 1) {
            double[] bins = computeDisplaySpectrum();
            drawBars(bins);
            dataReady = false;
        } else {
            onPause();
        }
    }

    /**
     * A rotation override from UiBridge wins. Otherwise elapsed time modulo period maps to 0 to
     * 360 degrees: 30000 ms elapsed leaves 5000, which gives 72 degrees.
     */
    private float computeRotation() {
        Float override = UiBridge.impl.getRotationOverride();
        if (override != null) {
            return override;
        } else if (startTime > 0) {
            return 360 * SafeMathUtils.safeDivideFloat(SafeMathUtils.safeRemainderFloat(System.currentTimeMillis() - startTime, period), period);
        }
        return 0;
    }

    /**
     * Keeps the hue and replaces saturation and value, each on the 0 to 1 HSV scale.
     */
    public static int adjustColor(int color, float saturation, float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = saturation;
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    /**
     * Copies nothing when either array is null or the lengths differ, so a length change leaves
     * the destination unchanged.
     */
    private void copyArray(double[] src, double[] dst) {
        if (src != null && dst != null && src.length == dst.length) System.arraycopy(src, 0, dst, 0, dst.length);
    }

    /**
     * Clears the size-changed flag and zeroes the cover size so adjustSize recomputes it. It then
     * sets radius to half the cover plus extraSize, and rescales the cover only when the existing
     * scaled copy no longer matches.
     */
    public void refreshLayout() {
        if (null == model) {
            return;
        }
        model.resetSizeChanged();
        model.updateCoverSize(0);
        adjustSize();
        radius = model.getCoverHalfSize() + extraSize;
        int size = model.getCoverSize();
        if (null != sourceBitmap && null != scaledBitmap && !sourceBitmap.isRecycled() && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0 && size > 0 && (scaledBitmap.getWidth() != size || scaledBitmap.getHeight() != size)) {
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, size, size, false);
            bitmapPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Repeated calls keep the earliest pause time, so a long pause is measured from its start.
     */
    public void pause() {
        if (pauseTime < 1) {
            pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Any state other than 1 stops bar drawing and rotation, but updateSpectrum ignores input only
     * for state 2.
     */
    public void changePlayState(final int newState) {
        LogUtil.logInfo("SpectrumDrawTask",   playState + "----->" + newState + " , this is " + this);
        this.playState = newState;
    }

    /**
     * fixedColor is stored even when the bitmap is rejected. Without a model or cover size only
     * sourceBitmap is kept, and ensureBitmapShader finishes the color and shader on a later draw.
     */
    public void setBitmap(Bitmap bmp, boolean fixedColor) {
        this.fixedColor = fixedColor;

        if (bmp == null || bmp.isRecycled()) return;
        if (sourceBitmap == bmp) return;
        sourceBitmap = bmp;

        if (null == model) return;
        int size = model.getCoverSize();
        if (size <= 0 || sourceBitmap.getWidth() <= 0 || sourceBitmap.getHeight() <= 0) return;

        int oldColor = currentColor;
        // A fixed-color cover resets the color to defaultColor, which fires onColorChanged if a
        // palette color was active.
        if (!fixedColor) {
            currentColor = extractColor(sourceBitmap);
        } else {
            currentColor = defaultColor;
        }
        if (oldColor != currentColor) {
            onColorChanged(currentColor);
        }

        if (sourceBitmap.getWidth() == size && sourceBitmap.getHeight() == size) {
            scaledBitmap = sourceBitmap;
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, size, size, false);
        }
        if (null == scaledBitmap) return;

        if (null != bitmapPaint) bitmapPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * The model must be non-null because getTag is read at once; an empty tag with a positive
     * getOffsetX loads that resource as a fixed-color cover.
     */
    public void setModel(SpectrumLayout model) {
        this.model = model;
        if (TextUtils.isEmpty(model.getTag())) {
            AppCompatActivity activity = MainActivity.getMainActivity();
            if (model.getOffsetX() > 0 && activity != null) {
                setBitmap(BitmapFactory.decodeResource(activity.getResources(), model.getOffsetX()), true);
            }
        }
    }

    public void setPlayState(final int newState) {
        LogUtil.logInfo("SpectrumDrawTask",   playState + "--setPlayState-->" + newState + " , this is " + this);
        this.playState = newState;
    }

    public void setOffset(float offset) {
        if (offset != this.offset) this.offset = offset;
    }

    /**
     * Each accepted call increments frameCount, which tells computeDisplaySpectrum that a new
     * target arrived. With resetInterval 34, update 34 becomes all zeros. The first frame goes
     * into both target and previous so blending starts flat. dataReady is raised even if sampling
     * yields nothing.
     */
    public synchronized void updateSpectrum(double[] data) {
        if (this.playState == 2) return;

        frameCount++;
        long currentTime = System.currentTimeMillis();
        if (SafeMathUtils.safeRemainderLong(frameCount,resetInterval) == 0) {
            spectrum = getZeroSpectrum();
            resetInterval = random.nextInt(10) + 30;
        } else spectrum = sampleSpectrum(data);
        if ((spectrum != null) && (spectrum.length > 0)) {
            // Measured only for non-empty spectra, so updateInterval is the spacing of usable
            // frames.
            updateInterval = currentTime - lastUpdateTime;
            lastUpdateTime = currentTime;

            if (targetSpectrum == null) {
                targetSpectrum = new double[spectrum.length];
                copyArray(spectrum, targetSpectrum);
                if (previousSpectrum == null) previousSpectrum = new double[spectrum.length];
                copyArray(targetSpectrum, previousSpectrum);
            } else {
                copyArray(targetSpectrum, previousSpectrum);
                copyArray(spectrum, targetSpectrum);
            }
        }
        dataReady = true;
    }

    /**
     * Converts polar to screen coordinates around the layout center with the angle in degrees.
     * Because screen y points down, angle 90 and length 10 give (centerX, centerY + 10). Only the
     * right and bottom of the rect are written.
     */
    protected void positionPoint(InsetRect array, double length, float angle) {
        float offsetX = (float) (model.getCenterX() + length * Math.cos(angle * Math.PI / 180));
        float offsetY = (float) (model.getCenterY() + length * Math.sin(angle * Math.PI / 180));

        array.setRight(offsetX);
        array.setBottom(offsetY);
    }

    /**
     * Returns the shared rawSpectrum buffer, so the array is overwritten by the next
     * sampleSpectrum or getZeroSpectrum call.
     */
    protected double[] getZeroSpectrum() {
        if (rawSpectrum == null || rawSpectrum.length != sampleCount) rawSpectrum = new double[sampleCount];

        for (int i = 0; i < sampleCount; i++) {
            rawSpectrum[i] = 0;
        }
        return rawSpectrum;
    }

    /**
     * Per-frame tick: layout refresh if needed, then bars, then rotation, in that order, so bars
     * use the refreshed size.
     */
    public synchronized void onModelChanged(SpectrumLayout model) {
        this.model = model;
        if (model != null && model.isSizeChanged()) refreshLayout();
        updateFrame();
        updateRotation();
    }

    public abstract void drawBars(double[] spectrum);

    /**
     * Runs only while the cover size is unset and takes the smallest of 0.66 x maxHeight, 0.85 x
     * height and 0.66 x width. Width 1000, height 600 and maxHeight 800 give 528, 510 and 660, so
     * 510.
     */
    public void adjustSize() {
        if (model != null && model.getHeight() > 0 && model.getCoverSize() < 1) {
            float widthSize = model.getWidth() * 0.66f;

            float heightSize = model.getHeight();
            float realSize1 = model.getMaxHeight() * 0.66f;
            float realSize2 = heightSize * 0.85F;

            if (realSize1 > realSize2) realSize1 = realSize2;
            if (realSize1 > widthSize) realSize1 = widthSize;
            if (realSize1 > realSize2) realSize1 = realSize2;
            model.updateCoverSize((int) realSize1);
        }
    }

    /**
     * Drops any pending flip start, cancels both animator sets, and returns to a flat resting disk
     * before reapplying the shader.
     */
    public void reset() {
        active = false;

        animState = AdAnimationState.DISK;
        flipAngle = 0f;

        if (animationStarter != null) App.getMainHandler().removeCallbacks(animationStarter);

        if (fadeAnimator != null) {
            if (fadeAnimator.isRunning()) fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (flipAnimator != null) {
            if (flipAnimator.isRunning()) flipAnimator.cancel();
            flipAnimator = null;
        }

        updateShader();
    }

    public void onReset() {
    }

    /**
     * Blends linearly with fraction = time since the target arrived / updateInterval, capped at 1.
     * With a 40 ms interval and 20 ms elapsed, a bin going from 2 to 6 shows 4. The result is all
     * zeros before the first spectrum arrives.
     */
    protected double[] computeDisplaySpectrum() {
        if (displaySpectrum == null) displaySpectrum = new double[sampleCount];
        else Arrays.fill(displaySpectrum, 0);

        if (targetSpectrum == null || previousSpectrum == null) return displaySpectrum;

        long currentTime = System.currentTimeMillis();
        // A changed frameCount means a new target arrived, so the blend restarts from the previous
        // spectrum.
        if (lastFrameCount != 0 && lastFrameCount == frameCount) accumulatedTime += (float) (currentTime - lastFrameTime);
        else {
            accumulatedTime = 0;
            lastFrameCount = frameCount;
        }
        lastFrameTime = currentTime;

        float delta = SafeMathUtils.safeDivideFloat(accumulatedTime, updateInterval);
        if (delta > 1.0f) delta = 1.0f;
        try {
            for (int i = 0; i < sampleCount; i++) {
                displaySpectrum[i] = previousSpectrum[i] + (targetSpectrum[i] - previousSpectrum[i]) * delta;
            }
        } catch (Exception e) {
            // the stored spectra may be shorter than sampleCount
        }

        if (smooth) {
            // Smoothing writes into its own buffer so the blended values stay available as input.
            if ((smoothedSpectrum == null) || (smoothedSpectrum.length != sampleCount)) smoothedSpectrum = new double[sampleCount];
            WaveformSmoother.smooth(displaySpectrum, smoothedSpectrum, displaySpectrum.length);
            return smoothedSpectrum;
        }
        return displaySpectrum;
    }

    /**
     * In sample mode it picks sampleCount bins, stepping by divide through longer input, and takes
     * the largest value in a window of about divide around each pick. The value is scaled by
     * getMarginRadius when above 1 and capped at maxValue when that is positive. Bins past the
     * input stay 0. Otherwise the whole array is multiplied by the margin radius, with the cap
     * applied to that factor.
     */
    protected double[] sampleSpectrum(double[] spectrum) {
        if (sampleMode) {
            if ((rawSpectrum == null) || (rawSpectrum.length != sampleCount)) rawSpectrum = new double[sampleCount];

            double divide = 1;
            if (spectrum.length > sampleCount) divide = SafeMathUtils.safeDivideInt(spectrum.length, sampleCount);

            int arrayLength = spectrum.length;
            for (int i = 0; i < sampleCount; i++) {
                int sampleIndex = (int) (i * divide);

                int start = (int) Math.round(sampleIndex - divide / 2.0);
                if (start < 0) start = 0;
                int end = (int) Math.round(sampleIndex + divide / 2.0);
                // With divide 4, bin 10 picks index 40 and scans 38 up to 41.
                if (end > sampleCount - 1) end = sampleCount - 1;

                if (sampleIndex < arrayLength) {
                    double value = spectrum[sampleIndex];
                    for (int j = start; j < end; j++) {
                        if (spectrum[j] > value) value = spectrum[j];
                    }
                    if (model != null && model.getMarginRadius() > 1) value = model.getMarginRadius() * value;
                    if (maxValue > 0) value = Math.min(maxValue, value);

                    rawSpectrum[i] = value;
                } else {
                    rawSpectrum[i] = 0;
                }

                // Called after each bin is written, so a subclass sees the buffer filled only up
                // to index.
                onSpectrumBar(i, rawSpectrum);
            }
            return rawSpectrum;
        } else {
            if (model != null) {
                if (model.getMarginRadius() > 1) {
                    if ((rawSpectrum == null) || (rawSpectrum.length != spectrum.length)) rawSpectrum = new double[spectrum.length];

                    double marginRadius = model.getMarginRadius();
                    if (maxValue > 0) marginRadius = Math.min(maxValue, marginRadius);

                    for (int i = 0; i < spectrum.length; i++) {
                        rawSpectrum[i] = spectrum[i] * marginRadius;
                    }
                    return rawSpectrum;
                }
            }
        }
        return spectrum;
    }

    //for subclass
    protected void onSpectrumBar(int index, double[] spectrum) {
    }

    protected void onPause() {
    }

    /**
     * The cover color and shader are made ready before painting; the disk is drawn after
     * drawContent and so sits on top.
     */
    public final synchronized void draw(Canvas canvas, SpectrumLayout model) {
        this.model = model;
        if (model != null && model.isSizeChanged()) refreshLayout();
        if ((this.model == null) || (this.model.getCoverSize() < 1)) return;

        ensureBitmapShader();

        drawContent(canvas);
        drawDisk(canvas);
    }

    public abstract void drawContent(Canvas canvas);

    /**
     * Tilts the canvas by the camera's Y rotation about the cover's center. It then moves the
     * origin to the cover's top-left, spins by rotationAngle, and fills a circle of the cover's
     * radius with the shader so the square art shows as a round disk.
     */
    protected void drawDisk(Canvas canvas) {
        if (matrix == null) matrix = new Matrix();

        float halfSize = model.getCoverHalfSize();

        canvas.save();
        {
            // Flip
            camera.save();
            camera.rotateY(flipAngle);
            camera.getMatrix(matrix);
            camera.restore();

            float[] values = new float[9];
            matrix.getValues(values);
            // Dividing the perspective terms by density keeps the flip's depth effect the same
            // across screen densities.
            values[6] = values[6] / density;
            values[7] /= density;
            matrix.setValues(values);
            // The pre and post translations make the camera rotation pivot on the cover's center
            // instead of the canvas origin.
            matrix.preTranslate(-model.getCenterX(), -model.getCenterY());
            matrix.postTranslate(model.getCenterX(), model.getCenterY());
            canvas.concat(matrix);

            canvas.translate(model.getCenterX() - halfSize, model.getCenterY() - halfSize);

            // Rotate and draw bitmap
            if (animState == AdAnimationState.DISK2AD90 || animState == AdAnimationState.AD) canvas.rotate(0, halfSize, halfSize);
            else canvas.rotate(rotationAngle, halfSize, halfSize);
            canvas.drawCircle(halfSize, halfSize, halfSize, bitmapPaint);

            // UI Overlay
            drawOverlay(canvas);
        }
        canvas.restore();
    }

    /**
     * Swatches are tried in this order: dominant, muted, vibrant, then the first non-null.
     * Saturation below 0.02 becomes 0 so grey stays grey; otherwise it maps to s x 0.63 + 0.08.
     * Value maps to 0.65 + v x 0.22. A swatch with s 1 and v 0.5 gives s 0.71 and v 0.76.
     */
    public int extractColor(Bitmap bmp) {
        if (cachedColor != defaultColor) return cachedColor;
        if (bmp == null || bmp.isRecycled()) {
            LogUtil.logInfo("getColor", "--getColor---bmp is " + (bmp == null ? "null" : " Recycled:" + bmp.isRecycled()));
            return defaultColor;
        }
        try {
            Palette palette = Palette.from(bmp).generate();
            if (palette == null) return defaultColor;
            Palette.Swatch swatch = palette.getDominantSwatch();
            if (swatch == null) swatch = palette.getMutedSwatch();
            if (swatch == null) swatch = palette.getVibrantSwatch();
            if (swatch == null) {
                for (Palette.Swatch sw : palette.getSwatches()) {
                    if (sw != null) {
                        swatch = sw;
                        break;
                    }
                }
            }
            if (swatch == null) {
                LogUtil.logInfo("getColor", "--getColor---swatch is null");
                return defaultColor;
            }

            float[] hsv = new float[3];
            Color.colorToHSV(swatch.getRgb(), hsv);
            if (hsv[1] < 0.02f) {
                hsv[1] = 0f;
            } else {
                hsv[1] = hsv[1] * 0.63f + 0.08f;
            }
            hsv[2] = 0.65f + hsv[2] * 0.22f;

            int color = Color.HSVToColor(hsv);

            return color;
        } catch (Exception e) {
            LogManager.errorWithThrowable("SpectrumDrawTask", " m:getColor ", e);
            return defaultColor;
        }
    }

    /**
     * Both ends lie on the same ray from the center: angle 0, length 100 and size 120 give a
     * segment from (centerX + 100, centerY) to (centerX + 120, centerY).
     */
    protected InsetRect createLinePoints(double length, double size, float angle) {
        float startX = (float) (model.getCenterX() + length * Math.cos(angle * Math.PI / 180));
        float startY = (float) (model.getCenterY() + length * Math.sin(angle * Math.PI / 180));
        float stopX = (float) (model.getCenterX() + size * Math.cos(angle * Math.PI / 180));
        float stopY = (float) (model.getCenterY() + size * Math.sin(angle * Math.PI / 180));
        return new InsetRect(startX, startY, stopX, stopY);
    }

    private void drawOverlay(Canvas canvas) {
        if ((animState == AdAnimationState.AD) || (animState == AdAnimationState.DISK2AD90)) {
        }
    }

    /**
     * alpha x 255 is clamped to 0 to 255 and replaces the top byte; 0.5 gives 127, and the color's
     * RGB bytes are kept.
     */
    public static int withAlpha(float alpha, int color) {
        int alphaValue = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (alphaValue << 24) + (color & 0x00ffffff);
    }

    public boolean isActive() {
        return active;
    }

    public void onColorChanged(int color) {
    }

    /**
     * Starts the flip when run; reset removes any pending post of it from the main handler.
     */
    private class AnimationStarter implements Runnable {
        @Override
        public void run() {
            startFlipAnimation();
        }
    }

    public int getPlayState() {
        return playState;
    }
}
