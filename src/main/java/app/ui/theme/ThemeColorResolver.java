package app.ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * Reads theme attributes and produces blended colors.
 */
public class ThemeColorResolver {

    /** An integer theme attribute, or {@code defaultValue} if it cannot be resolved. */
    public static int resolveThemeInt(Context context, int attr, int defaultValue) {
        TypedValue value = d3.b_2.a(context, attr);
        // TypedValue.data is returned as is, whatever type the attribute holds.
        return value != null ? value.data : defaultValue;
    }

    /** Resolves the given theme attribute; {@code message} is passed on to the lookup. */
    public static int resolveThemeColor(Context context, int attr, String message) {
        return d3.b_2.c(context, attr, message);
    }

    /** Resolves the given theme attribute from a view. */
    public static int resolveViewColor(View view, int attr) {
        return d3.b_2.d(view, attr);
    }

    /** An integer theme attribute from a view's context. */
    public static int resolveViewThemeInt(View view, int attr, int defaultValue) {
        return resolveThemeInt(view.getContext(), attr, defaultValue);
    }

    /**
     * Composites {@code overlay} over {@code base} as if {@code overlay} sat on top.
     */
    public static int blendColors(int base, int overlay) {
        // The order is swapped: y.a_2.b receives overlay first and base second.
        return y.a_2.b(overlay, base);
    }

    /**
     * Composites a color at a given {@code opacity} over {@code base}: the color's alpha is
     * scaled by {@code opacity} before blending.
     */
    public static int fadeColor(int base, int color, float opacity) {
        // Example: alpha 255 at opacity 0.3 gives Math.round(76.5) = 77, and opacity 0.5 on alpha
        // 200 gives 100.
        int alpha = Math.round(Color.alpha(color) * opacity);
        return blendColors(base, y.a_2.d(color, alpha));
    }

    /** Blends the overlay attribute's color at {@code opacity} over the base attribute's color. */
    public static int blendViewColors(View view, int baseAttr, int overlayAttr, float opacity) {
        // Both attributes are resolved from the same view.
        return fadeColor(resolveViewColor(view, baseAttr), resolveViewColor(view, overlayAttr), opacity);
    }

}
