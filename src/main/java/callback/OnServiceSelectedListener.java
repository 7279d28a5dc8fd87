package callback;

/**
 * The row chosen in a services dialog.
 */
public interface OnServiceSelectedListener {
    void onServiceSelected(int position);
}
