/*
 * Maps a pixel rectangle on screen (visibleRect, the view minus padding) onto a window of content
 * coordinates (currentRect) that stays inside bounds. In content coordinates y grows upward, so
 * top is greater than bottom. Every change to the window goes through clampRect. clampRect keeps
 * the window at least bounds/maxZoom in each dimension and inside bounds, then notifies the
 * listener. setBounds must come before setting the window, because minWidth and minHeight stay 0
 * until updateScale runs.
 */
package app.viewport;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import app.listeners.NoopListener;
import app.listeners.ViewportListener;

import app.geometry.FloatRect;

public class Viewport {
    protected int viewWidth;
    protected int viewHeight;

    protected float minWidth;
    protected float minHeight;
    /**
     * A value of 20 means the window can shrink to 1/20 of the bounds in each dimension.
     */
    protected float maxZoom = 20;

    protected Rect visibleRect = new Rect();
    protected Rect initialRect = new Rect();
    protected Rect contentRect = new Rect();
    protected FloatRect currentRect = new FloatRect();
    protected FloatRect bounds = new FloatRect();

    protected ViewportListener listener = new NoopListener();

    public Viewport() {}

    private void updateScale() {
        // With bounds 100 wide and maxZoom 20, minWidth is 5.
        minWidth = bounds.width() / maxZoom;
        minHeight = bounds.height() / maxZoom;
    }

    /**
     * Pixel size the whole bounds would take at the current zoom. For bounds 100 wide, a visible
     * width of 500 px and a window 20 wide, it is 2500 px.
     */
    public void fillScaledSize(Point outSize) {
        outSize.set(
                (int) (bounds.width() * visibleRect.width() / currentRect.width()),
                (int) (bounds.height() * visibleRect.height() / currentRect.height())
        );
    }

    public void clampRect(float left, float top, float right, float bottom) {
        float l = left;
        float r = right;
        // A window that is too narrow is widened to the right, or moved back inside if that
        // crosses a side. With bounds 0..100 and minWidth 5, the range 98..99 becomes 98..103,
        // then 95..100.
        if (r - l < minWidth) {
            r = l + minWidth;
            if (l < bounds.left) {
                l = bounds.left;
                r = l + minWidth;
            } else if (r > bounds.right) {
                r = bounds.right;
                l = r - minWidth;
            }
        }

        float t = top;
        float b = bottom;
        // Same rule for height, with y upward. With bounds bottom 0, top 50 and minHeight 2.5, a
        // top of 1 and bottom of 0.5 become top 2.5 and bottom 0.
        if (t - b < minHeight) {
            b = t - minHeight;
            if (t > bounds.top) {
                t = bounds.top;
                b = t - minHeight;
            } else if (b < bounds.bottom) {
                b = bounds.bottom;
                t = b + minHeight;
            }
        }

        // The final clamp only cuts the window to bounds and never shifts it, so a window larger
        // than bounds comes out equal to bounds on the sides it overflows.
        currentRect.left = Math.max(bounds.left, l);
        currentRect.top = Math.min(bounds.top, t);
        currentRect.right = Math.min(bounds.right, r);
        currentRect.bottom = Math.max(bounds.bottom, b);
        listener.onViewportChanged(currentRect);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public Rect getVisibleRect() {
        return visibleRect;
    }

    public FloatRect getCurrentRect() {
        return currentRect;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public FloatRect getBounds() {
        return bounds;
    }

    /**
     * Returns the same live object as getCurrentRect. Changing it directly bypasses clamping and
     * the listener.
     */
    public FloatRect getZoomedRect() {
        return currentRect;
    }

    public boolean mapToContent(float x, float y, PointF out) {
        // Points outside visibleRect return false and leave out unchanged.
        if (!visibleRect.contains((int) x, (int) y))
            return false;
        // x scales linearly. y is flipped because screen y grows downward. With visible top 0 and
        // bottom 400, and a window with bottom 0 and height 10, y = 400 maps to 0 and y = 0 maps
        // to 10.
        out.set(
                currentRect.left + (x - visibleRect.left) * currentRect.width() / visibleRect.width(),
                currentRect.bottom + (y - visibleRect.bottom) * currentRect.height() / -visibleRect.height()
        );
        return true;
    }

    public void resetRects() {
        initialRect.set(contentRect);
        this.visibleRect.set(initialRect);
    }

    public void setViewport(int width, int height,
                            int padLeft, int padTop, int padRight, int padBottom) {
        viewWidth = width;
        viewHeight = height;
        // For a 1080×800 view with 40 px padding on every side, this gives (40, 40, 1040, 760).
        contentRect.set(padLeft, padTop, width - padRight, height - padBottom);
        initialRect.set(contentRect);
        visibleRect.set(contentRect);
    }

    public void clampCurrent(float left, float top, float right, float bottom) {
        clampRect(left, top, right, bottom);
    }

    public void setCurrentRect(FloatRect rect) {
        clampRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
        updateScale();
    }

    public void setBoundsRect(FloatRect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setMaxZoom(float maxZoom) {
        // Values below 1 become 1, so the window can never be larger than bounds. The current
        // window is then clamped again, which also notifies the listener.
        this.maxZoom = maxZoom < 1 ? 1 : maxZoom;
        updateScale();
        setCurrentRect(currentRect);
    }

    public void setListener(ViewportListener listener) {
        // A null listener is replaced with a NoopListener, so clampRect can always call it.
        if (listener == null)
            this.listener = new NoopListener();
        else
            this.listener = listener;
    }

    public void panTo(float newLeft, float newTop) {
        final float w = currentRect.width();
        final float h = currentRect.height();
        final FloatRect b = bounds;

        // Keeps the window's size and clamps its left edge to bounds.left..bounds.right − w, and
        // its top to bounds.bottom + h..bounds.top. With bounds 0..100 and w = 20, a newLeft of 90
        // becomes 80.
        final float l = Math.max(b.left, Math.min(newLeft, b.right - w));
        final float t = Math.max(b.bottom + h, Math.min(newTop, b.top));

        clampRect(l, t, l + w, t - h);
    }
}
