package app.layout;

/**
 * Exposes grid values: span count, spacing, padding, item cap and scale.
 */
public interface Metrics {
    int getSpanCount();

    int getSpacing();

    int getPadding();

    int getMaxItems();

    float getScale();
}
