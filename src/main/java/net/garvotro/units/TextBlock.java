/*
 * Holds a block of text keyed by a Long: the bounds given at construction, plus measured bounds,
 * cached bounds and a StaticLayout that callers set afterwards and read back.
 */
package net.garvotro.units;

import android.graphics.RectF;
import android.text.StaticLayout;

public class TextBlock {
    private RectF bounds;

    /**
     * Marked transient, so Java serialization and Gson skip cachedBounds and layout, while bounds,
     * measuredBounds and key are kept.
     */
    private transient RectF cachedBounds = null;
    private transient StaticLayout layout = null;
    private RectF measuredBounds;
    private Long key;

    public TextBlock(Long key, RectF bounds) {
        this.key = key;
        this.bounds = bounds;
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getCachedBounds() {
        return cachedBounds;
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public Long getKey() {
        return key;
    }

    public RectF getMeasuredBounds() {
        return measuredBounds;
    }

    public void setCachedBounds(RectF cachedBounds) {
        this.cachedBounds = cachedBounds;
    }

    public void setLayout(StaticLayout layout) {
        this.layout = layout;
    }

    public void setMeasuredBounds(RectF measuredBounds) {
        this.measuredBounds = measuredBounds;
    }
}
