package callback;

/**
 * The color (or color index) chosen in a color dialog.
 */
public interface ColorCallback {
    void onColorSelected(int color);
}
