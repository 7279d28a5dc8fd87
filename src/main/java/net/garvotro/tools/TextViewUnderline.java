package net.garvotro.tools;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * AppCompatTextView that always renders with an underline decoration.
 */
public class TextViewUnderline extends AppCompatTextView {

    /**
     * Constructs the view and immediately sets the
     * {@link android.graphics.Paint#UNDERLINE_TEXT_FLAG} paint flag so any text
     * subsequently set on this view is underlined automatically.
     *
     * @param context      the context used to access theme resources
     * @param attributeSet XML attributes from the layout resource
     */
    public TextViewUnderline(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // OR keeps the existing paint flags. A later setPaintFlags call without this flag removes
        // the underline.
        this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
