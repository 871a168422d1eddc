package app.widget.navigator;

import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * How an indicator line is drawn: its mode, size, offsets, colour and the interpolators of its two
 * edges. Built with the Builder; the fields stay writable.
 */
public class IndicatorConfig {
    public int mode;
    public int color;
    public boolean useTitleColor;
    public int lineWidth;
    public int lineHeight;
    public int roundRadius;
    public int xOffset;
    public int yOffset;
    public int verticalPadding;
    public int gravity;
    public Interpolator startInterpolator;
    public Interpolator endInterpolator;

    private IndicatorConfig(Builder builder) {
        mode = builder.mode;
        color = builder.color;
        useTitleColor = builder.useTitleColor;
        lineWidth = builder.lineWidth;
        lineHeight = builder.lineHeight;
        roundRadius = builder.roundRadius;
        xOffset = builder.xOffset;
        yOffset = builder.yOffset;
        verticalPadding = builder.verticalPadding;
        gravity = builder.gravity;
        startInterpolator = builder.startInterpolator == null ? new LinearInterpolator() : builder.startInterpolator;
        endInterpolator = builder.endInterpolator == null ? new LinearInterpolator() : builder.endInterpolator;
    }

    public static final class Builder {
        private int mode;
        private int color;
        private boolean useTitleColor;
        private int lineWidth;
        private int lineHeight;
        private int roundRadius;
        private int xOffset;
        private int yOffset;
        private int verticalPadding;
        private int gravity = Gravity.BOTTOM;
        private Interpolator startInterpolator;
        private Interpolator endInterpolator;

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder useTitleColor(boolean useTitleColor) {
            this.useTitleColor = useTitleColor;
            return this;
        }

        public Builder lineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder lineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder roundRadius(int roundRadius) {
            this.roundRadius = roundRadius;
            return this;
        }

        public Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder startInterpolator(Interpolator interpolator) {
            this.startInterpolator = interpolator;
            return this;
        }

        public Builder endInterpolator(Interpolator interpolator) {
            this.endInterpolator = interpolator;
            return this;
        }

        public IndicatorConfig build() {
            return new IndicatorConfig(this);
        }
    }
}
