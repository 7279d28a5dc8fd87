package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.LocaleManager;

/**
 * Base of the app's screens: toolbar set-up and keyboard hiding shared by all activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The language chosen in the app wraps each screen's context, as App wraps the application's.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.applySavedLocale(base));
    }

    /**
     * Uses the toolbar as the action bar with a back arrow.
     */
    public void setupToolbar(Toolbar toolbar) {
        setupToolbar(toolbar, true);
    }

    /**
     * Uses the toolbar as the action bar. The toolbar's own views (title text, spinner or a custom
     * view set later) replace the action bar title; with showBack the arrow closes the screen.
     */
    public void setupToolbar(Toolbar toolbar, boolean showBack) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        if (showBack) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Toolbar with a back arrow and the given title.
     */
    public void setupToolbar(Toolbar toolbar, int titleResId) {
        setupToolbarWithTitle(toolbar, getString(titleResId));
    }

    /**
     * Toolbar with the given title whose back arrow runs the given listener.
     */
    public void setupToolbar(Toolbar toolbar, int titleResId, View.OnClickListener navigationListener) {
        setupToolbar(toolbar, titleResId);
        toolbar.setNavigationOnClickListener(navigationListener);
    }

    /**
     * Toolbar with a back arrow and the given title text.
     */
    public void setupToolbarWithTitle(Toolbar toolbar, String title) {
        setupToolbar(toolbar, true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    /**
     * True while the screen is neither finishing nor destroyed, so windows may still be shown on it.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Hides the soft keyboard shown for the focused view, if any.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
