/*
 * Holds an indicator's look as public fields, filled once from a Builder. build() passes the
 * builder to the constructor, which copies each builder value and substitutes a new
 * LinearInterpolator for either interpolator left null. Builder setters return the builder so
 * calls can chain. Gravity defaults to Gravity.BOTTOM, and the other builder values start at
 * Java's zero, false or null defaults.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IndicatorParameter {
    public int mode;
    public int color;
    public int lineWidth;
    public int strokeWidth;
    public int roundRadius;
    public int gravity;
    public int lineHeight;
    public boolean dashed;
    public int yOffset;
    public int horizontalPadding;
    /**
     * Not read from the builder, so it stays 0 after construction.
     */
    public int verticalPadding;
    public boolean useHighlightColor;
    public Interpolator startInterpolator;
    public Interpolator endInterpolator;

    /**
     * Because of the substitution below, startInterpolator and endInterpolator are never null on a
     * constructed instance, so callers can use them without checks.
     */
    public IndicatorParameter(Builder builder) {
        this.mode = builder.mode;
        color = builder.color;
        lineWidth = builder.lineWidth;
        strokeWidth = builder.strokeWidth;
        roundRadius = builder.roundRadius;
        gravity = builder.gravity;
        lineHeight = builder.lineHeight;
        dashed = builder.dashed;
        yOffset = builder.yOffset;
        horizontalPadding = builder.horizontalPadding;
        useHighlightColor = builder.useHighlightColor;
        startInterpolator = builder.startInterpolator == null ? new LinearInterpolator() : builder.startInterpolator;
        endInterpolator = builder.endInterpolator == null ? new LinearInterpolator() : builder.endInterpolator;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final class Builder {
        private int mode;
        private int color;
        private int lineWidth;
        private int strokeWidth;
        private int roundRadius;
        /**
         * Bottom is the starting gravity; the other builder fields begin at zero, false or null.
         */
        private int gravity = Gravity.BOTTOM;
        private int lineHeight;
        private boolean dashed;
        private int yOffset;
        private int horizontalPadding;
        private boolean useHighlightColor;
        private Interpolator startInterpolator;
        private Interpolator endInterpolator;

        /**
         * Each call returns a new instance built from the builder's current values; interpolators
         * that were set are shared by reference between instances built from the same builder.
         */
        public IndicatorParameter build() {
            return new IndicatorParameter(this);
        }

        public Builder setEndInterpolator(Interpolator endInterpolator) {
            this.endInterpolator = endInterpolator;
            return this;
        }

        public Builder setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setMode(@Mode int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setRoundRadius(int roundRadius) {
            this.roundRadius = roundRadius;
            return this;
        }

        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder setStartInterpolator(Interpolator startInterpolator) {
            this.startInterpolator = startInterpolator;
            return this;
        }

        public Builder setDashed(boolean dashed) {
            this.dashed = dashed;
            return this;
        }

        public Builder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            return this;
        }

        public Builder setUseHighlightColor(boolean useHighlightColor) {
            this.useHighlightColor = useHighlightColor;
            return this;
        }
    }
}
