/*
 * Email and password are checked on the device before anything is passed to LoginPresenter.login,
 * and only the first failing field gets an error. onCreate builds syncReceiver, onStart registers
 * it on the local "net.garvotro.updateUi" action and onStop unregisters it, so sync events reach
 * this screen only while it is visible. Registration is opened for a result, and an OK result with
 * request code 1 closes this screen. The toolbar language menu lists the LocaleManager languages,
 * and a successful choice recreates the activity.
 */
package net.garvotro;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import net.garvotro.dialogs.RemindPasswordDialog;
import net.garvotro.units.CheckableEntry;

import app.presenter.LoginPresenter;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.LocaleManager;
import app.util.SessionManager;
import app.util.WidgetUpdater;

/**
 * Login screen. If sync is already ready it forwards to EventsActivity at once; otherwise it logs
 * in and follows sync progress through "net.garvotro.updateUi" broadcasts.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Matches the literal 1 that registrationClick passes, so a RESULT_OK from the registration
     * screen makes onActivityResult finish this activity.
     */
    private final int requestCode = 1;
    @BindView(R.id.fieldEmail)
    TextInputEditText fieldEmail;

    @BindView(R.id.fieldPassword)
    TextInputEditText fieldPassword;

    @BindView(R.id.supportEmailField)
    TextView supportEmailField;

    @BindView(R.id.wrapperEmail)
    TextInputLayout wrapperEmail;

    @BindView(R.id.wrapperPassword)
    TextInputLayout wrapperPassword;

    /**
     * Set by the sync-start broadcast, so it can still be null when a finish or error broadcast
     * arrives; both handlers check null and isShowing before dismissing.
     */
    private ProgressDialog progressDialog;
    private LoginPresenter authenticator;
    /**
     * Holds this activity for the anonymous receiver and popup listener, where "this" would refer
     * to the inner class.
     */
    private BaseActivity activity;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateLanguageMenuTitle checks it.
     */
    private MenuItem langMenuItem;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private BroadcastReceiver syncReceiver;

    @OnClick(R.id.answersField)
    public void answersFieldClick() {
        AppUtils.openUrlInBrowser(this, AppUtils.getAnswersUrl());
    }

    @OnClick(R.id.buttonForgotPassword)
    public void buttonForgotPasswordClick() {

        // Hands over the email text as typed, untrimmed, because trimming only happens in
        // loginClick.
        RemindPasswordDialog dialog = new RemindPasswordDialog(this, fieldEmail.getText().toString());
        dialog.showDialog();
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @OnClick(R.id.buttonLogin)
    public void loginClick() {

        String email = fieldEmail.getText().toString().trim();
        fieldEmail.setText(email);
        String password = fieldPassword.getText().toString();

        // Clears errors from the previous attempt so a field the user has corrected no longer
        // shows its message.
        wrapperEmail.setErrorEnabled(false);
        wrapperPassword.setErrorEnabled(false);

        // Returning at the first failure means a bad email hides any password error until the
        // email passes.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            wrapperEmail.setError(getResources().getString(R.string.registration_no_email));
            return;
        }

        // The password is not trimmed, and fewer than 6 characters is rejected; for example,
        // "abc12" (5) fails and "abc123" passes.
        if (password.isEmpty() || password.length() < 6) {
            wrapperPassword.setError(getResources().getString(R.string.registration_no_password));
            return;
        }

        hideKeyboard();

        // Reached only after both checks pass and the keyboard has been hidden.
        authenticator.login(email, password, this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK, and any OK result for another request code, does
        // nothing beyond the super call.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == this.requestCode)
                    finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a ready sync never inflates or binds the login layout;
        // the return skips all setup below.
        if (AppPreferences.isSyncReady()) {
            startActivity(new Intent(this, EventsActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        // Must follow setContentView, because the @BindView ids are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setupToolbar(toolbar, false);

        activity = this;
        authenticator = new LoginPresenter();

        // The three boolean extras are tested independently in the order start, finish, error, so
        // one intent carrying several of them triggers each matching branch.
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("up_ui_sync_db_start", false)) {
                    progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.loading_sync), true);
                }

                if (intent.getBooleanExtra("up_ui_sync_db_finish", false)) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // The activity moves on only if sync reports ready after finishing; otherwise
                    // the dialog is dismissed and the login form stays.
                    if (AppPreferences.isSyncReady()) {
                        Intent events = new Intent(activity, EventsActivity.class);
                        activity.startActivity(events);
                        activity.finish();
                        // Widgets are marked dirty before the updates are sent.
                        WidgetUpdater.markWidgetsDirty();
                        WidgetUpdater.sendWidgetUpdates();
                    }
                }

                if (intent.getBooleanExtra("up_ui_sync_db_error", false)) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    Dialogs.showYesNoTitled(activity, R.string.error_sync_title, R.string.error_sync_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The positive button calls applyReminderSettings with true, false,
                            // true; dismissing the dialog does nothing more.
                            SessionManager.getInstance().applyReminderSettings(true, false, true);
                        }
                    });
                }
            }
        };
        supportEmailField.setText("E-mail: support@helpdesk.example");

        // The email and password fields get different filter sets from AppUtils.
        fieldEmail.setFilters(AppUtils.defaultInputFilters);
        fieldPassword.setFilters(AppUtils.nonPrintableFilters);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.auth_menu, menu);

        // The item is cached here because the menu exists only after inflation; its title is then
        // set from the current language.
        langMenuItem = menu.findItem(R.id.top_menu_lang);
        updateLanguageMenuTitle();

        return true;
    }

    private void updateLanguageMenuTitle() {
        // The upper-cased language code is padded on each side with alternating spaces and
        // non-breaking spaces; for example, "de" is shown as "DE" with that padding.
        if (langMenuItem != null)
            langMenuItem.setTitle(" \u00A0 \u00A0" + LocaleManager.getLanguageCode().toUpperCase() + " \u00A0 \u00A0");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.top_menu_lang) {

            // Anchors the popup to the toolbar view of the language item.
            View viewForPopupInsertion = toolbar.findViewById(R.id.top_menu_lang);
            PopupMenu popupMenu = new PopupMenu(activity, viewForPopupInsertion, 0, R.attr.actionOverflowMenuStyle, 0);

            final ArrayList<CheckableEntry> languages = LocaleManager.getLanguages();

            for (int i = 0; i < languages.size(); i++) {
                // Each item id equals its list index, so the click listener maps back with
                // languages.get(itemId).
                popupMenu.getMenu().add(1, i, i, languages.get(i).getName());
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The activity is rebuilt only when setLanguage returns true.
                    if (LocaleManager.setLanguage(languages.get(item.getItemId()).getDescription()))
                        recreate();

                    return true;
                }
            });

            popupMenu.show();
        }

        // Returns true for every item, so all selections count as handled here.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        // The same action string is broadcast by MastersActivity with other extras, which this
        // receiver does not test.
        broadcastManager.registerReceiver(syncReceiver, new IntentFilter("net.garvotro.updateUi"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterSyncReceiver();
    }

    @OnClick(R.id.buttonRegistration)
    public void registrationClick() {
        Intent register = new Intent(this, RegistrationActivity.class);
        // The request code 1 is what lets onActivityResult recognise the registration result.
        startActivityForResult(register, 1);
    }

    @OnClick(R.id.supportEmailField)
    public void supportEmailFieldClick() {
        // Any exception from launching the chooser is swallowed, for example when no app can
        // handle a mailto link, so the tap simply does nothing.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@helpdesk.example"));
            startActivity(Intent.createChooser(i, getResources().getString(R.string.string_send)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Public, and called from onStop to pair with the registration in onStart.
     */
    public void unregisterSyncReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(syncReceiver);
    }
}
