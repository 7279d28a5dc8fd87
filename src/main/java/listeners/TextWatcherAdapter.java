package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * TextWatcher for one field that reports only the finished change, together with the field it
 * watches.
 */
public abstract class TextWatcherAdapter<V extends TextView> implements TextWatcher {
    private final V view;

    public TextWatcherAdapter(V view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onChanged(view, s);
    }

    public abstract void onChanged(V view, Editable s);
}
