/*
 * A RelativeLayout that paints a speech-bubble background behind its children. The bubble is an
 * inset rectangle plus a triangular leg placed by a matrix for the chosen side. It is drawn twice:
 * first with a shadowed paint, then slightly scaled in with the fill paint. Sizes and colors come
 * from the bubble styleable. setLeg stores the side, position and mode, and onDraw uses them on
 * the next draw.
 */
package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccar.R;

public class BubbleView extends RelativeLayout {

	@SuppressWarnings("unused")
	public enum BubbleLegOrientation {
		TOP,
		LEFT,
		RIGHT,
		BOTTOM,
		NONE;
	}

	public int padding = 30;
	public int legLength = 30;
	public float strokeWidth = 2.0F;
	public float cornerRadius = 8;
	public int shadowColor = Color.argb(100, 0, 0, 0);
	public int fillColor = 0xffffffff;

	/**
	 * Starts at 30 + 30 = 60; init recomputes it after the attributes have set padding and
	 * legLength.
	 */
	public float arrowSize = padding + legLength;
	private Paint gradientPaint = null;
	private final Path bubblePath = new Path();
	private final Path legPath = new Path();
	private final Paint bubblePaint = new Paint(Paint.DITHER_FLAG);

	private float legPosition = 0.75F;
	private int legMode = 0;

	private BubbleLegOrientation legOrientation = BubbleLegOrientation.LEFT;

	public BubbleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context ctx, AttributeSet attrs) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (attrs != null) {
			TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.bubble);
			try {
				padding = a.getDimensionPixelSize(4, padding);
				shadowColor = a.getInt(5, shadowColor);
				legLength = a.getDimensionPixelSize(3, legLength);
				arrowSize = padding + legLength;
				strokeWidth = a.getFloat(2, strokeWidth);
				cornerRadius = a.getFloat(1, cornerRadius);
				fillColor = a.getInt(0, fillColor);
			} finally {
				if (a != null) {
					a.recycle();
				}
			}
		}

		bubblePaint.setColor(shadowColor);
		bubblePaint.setStyle(Paint.Style.FILL);
		bubblePaint.setStrokeCap(Paint.Cap.BUTT);
		bubblePaint.setAntiAlias(true);
		bubblePaint.setStrokeWidth(strokeWidth);
		bubblePaint.setStrokeJoin(Paint.Join.MITER);
		bubblePaint.setPathEffect(new CornerPathEffect(cornerRadius));
		// A software layer lets the shadow layer set on bubblePaint below be drawn for the path.
		setLayerType(View.LAYER_TYPE_SOFTWARE, bubblePaint);
		// The fill paint is copied before setShadowLayer is called, so only bubblePaint casts the
		// shadow.
		gradientPaint = new Paint(bubblePaint);
		gradientPaint.setColor(fillColor);
		// Start and end colors are both fillColor, so the gradient paints a uniform fill.
		Shader linearGradient = new LinearGradient(100.f, 0.f, 100.f, 200.f, fillColor, fillColor, Shader.TileMode.CLAMP);
		gradientPaint.setShader(linearGradient);
		setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
		bubblePaint.setShadowLayer(2.f, 2.f, 5.f, shadowColor);
		// The leg path is built once here from padding; a later change to padding does not reshape
		// it.
		buildLegPath();
		setPadding(padding, padding, padding, padding);
		// ViewGroup skips onDraw by default, so drawing must be switched on for the bubble to
		// appear.
		setWillNotDraw(false);
	}

	private Matrix legMatrix(float width, float height) {
		// legPosition defaults to 0.75, so the field arrowSize usually wins; a legPosition larger
		// than it moves the leg further along the edge.
		float arrowSize = Math.max(legPosition, this.arrowSize);
		// Example: padding 30 and legLength 30 give arrowSize 60. With height 200, usableHeight is
		// 140 and maxHeight is min(60, 140) = 60, so a LEFT leg sits 60 px down.
		float usableHeight = height - this.arrowSize;
		float maxHeight = (float) Math.min(arrowSize, usableHeight);
		Matrix m = new Matrix();
		float x = 0;
		float y;
		float rotate;
		switch (legOrientation) {
			case LEFT:
				y = maxHeight;
				rotate = 0;
				break;
			case RIGHT:
				// Rotating 180 degrees makes the triangle point right, and its tip is placed on
				// the right edge.
				x = width;
				y = (float) Math.min(arrowSize, usableHeight);
				rotate = 180;
				break;
			case TOP:
				y = 0;
				// Mode 1 measures from the right edge: with width 300 and arrowSize 60, the leg
				// sits at x = 240.
				if (legMode == 1)
					x = (float) Math.min(width - arrowSize, width - this.arrowSize);
				else
					x = (float) Math.min(arrowSize, width - this.arrowSize);
				rotate = 90;
				break;
			case BOTTOM:
				y = height;
				if (legMode == 1)
					x = (float) Math.min(width - arrowSize, width - this.arrowSize);
				else
					x = (float) Math.min(arrowSize, width - this.arrowSize);
				rotate = 270;
				break;
			default:
				y = maxHeight;
				rotate = 0;
				break;
		}
		// Rotation comes before translation, so the triangle turns around its tip at the origin
		// and is then moved onto the edge.
		m.postRotate(rotate);
		m.postTranslate(x, y);
		return m;
	}

	private void buildLegPath() {
		legPath.moveTo(0, 0);
		// The tip is at the origin and the base is 1.5 * padding away: with padding 30, the base
		// runs from (45, -20) to (45, 20).
		legPath.lineTo(padding * 1.5F, -padding / 1.5F);
		legPath.lineTo(padding * 1.5F, padding / 1.5F);
		legPath.close();
	}

	public void setLeg(BubbleLegOrientation legOrientation, float legPosition, int legMode) {
		this.legPosition = legPosition;
		this.legOrientation = legOrientation;
		this.legMode = legMode;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		final float width = canvas.getWidth();
		final float height = canvas.getHeight();
		bubblePath.rewind();
		// Corner radius 0 here because rounding comes from the CornerPathEffect on both paints.
		bubblePath.addRoundRect(new RectF(padding, padding,
				width - padding, height - padding), 0, 0, Path.Direction.CW);
		bubblePath.addPath(legPath, legMatrix(width, height));
		canvas.drawPath(bubblePath, bubblePaint);
		// Shrinks about the center by strokeWidth: width 300 and stroke 2 give 298/300. The fill
		// then sits just inside the shadowed outline.
		canvas.scale((width - strokeWidth) / width, (height - strokeWidth) / height, width / 2.f, height / 2.f);
		canvas.drawPath(bubblePath, gradientPaint);
	}
}
