package app.ui;

import net.garvotro.R;

/**
 * Attribute ids read by CaleventView from its layout attributes (index 0: daysVisible).
 */
public final class AttrIds {
    public static final int[] attrIdsY = R.styleable.CaleventView;

    private AttrIds() {
    }
}
