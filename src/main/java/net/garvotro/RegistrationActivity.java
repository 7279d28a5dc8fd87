/*
 * Shows the sign-up form, checks name, email and password locally, and passes valid input to
 * RegistrationHelper.register together with this activity. onCreate decides first: when
 * AppPreferences reports sync ready it opens EventsActivity, returns RESULT_OK and finishes
 * without inflating the layout. On that path no views are bound and no click handler can fire, so
 * the form logic below runs only in the other branch. After binding, input filters from AppUtils
 * are put on the three fields.
 */
package net.garvotro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.presenter.RegistrationHelper;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;

public class RegistrationActivity extends BaseActivity {
    /**
     * Set to this in onCreate for privacyPolicyFieldClick; it stays null on the early-finish path,
     * where no click handler is bound.
     */
    private BaseActivity activity;
    private RegistrationHelper registrationHelper = new RegistrationHelper();
    @BindView(R.id.registrationFieldWrapperName)
    TextInputLayout wrapperName;
    @BindView(R.id.registrationFieldWrapperEmail)
    TextInputLayout wrapperEmail;
    @BindView(R.id.registrationFieldWrapperPassword)
    TextInputLayout wrapperPassword;
    @BindView(R.id.registrationFieldName)
    TextInputEditText fieldName;
    @BindView(R.id.registrationFieldEmail)
    TextInputEditText fieldEmail;
    @BindView(R.id.registrationFieldPassword)
    TextInputEditText fieldPassword;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Скрываем клавиатуру
     */
    public void hideKeyboard() {
        // Nothing is hidden when no view has focus, because the window token is taken from the
        // focused view.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Нажата кнопка отправки данных
     */
    @OnClick(R.id.registrationFieldButton)
    public void loginClick() {
        // Name and email are trimmed and written back, so each field shows exactly what is sent;
        // the password is taken as typed. Example: " abc " becomes "abc".
        String name = fieldName.getText().toString().trim();
        fieldName.setText(name);
        String email = fieldEmail.getText().toString().trim();
        fieldEmail.setText(email);
        String password = fieldPassword.getText().toString();
        // Errors from the previous attempt are cleared first. The checks below stop at the first
        // failure, so at most one wrapper shows an error per click, in the order name, email,
        // password, then existing account.
        wrapperEmail.setErrorEnabled(false);
        wrapperPassword.setErrorEnabled(false);
        wrapperName.setErrorEnabled(false);
        // Проверки введенных значений перед отправкой
        if (name.isEmpty()) {
            wrapperName.setError(getResources().getString(R.string.registration_no_name));
        } else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            wrapperEmail.setError(getResources().getString(R.string.registration_no_email));
        } else if (password.isEmpty() || password.length() < 6) {
            wrapperPassword.setError(getResources().getString(R.string.registration_no_password));
        } else if (getSharedPreferences(email, 0).contains("user_token")) {
            Dialogs.showMessage(this, R.string.error_exists_email_auth_when_try_registration);
        } else {
            hideKeyboard();
            registrationHelper.register(email, password, name, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.isSyncReady()) {
            startActivity(new Intent(this, EventsActivity.class));
            setResult(RESULT_OK);
            finish();
        } else {
            setContentView(R.layout.activity_registration);
            ButterKnife.bind(this);
            setupToolbar(toolbar, R.string.string_back);
            activity = this;
            fieldName.setFilters(AppUtils.defaultInputFilters);
            fieldEmail.setFilters(AppUtils.defaultInputFilters);
            fieldPassword.setFilters(AppUtils.nonPrintableFilters);
        }
    }

    /**
     * Нажата ссылка на политику конфиденциальности
     */
    @OnClick(R.id.registrationFieldPrivacyPolicy)
    public void privacyPolicyFieldClick() {
        // Appends a fixed page path to the localized base URL from AppUtils and opens it in the
        // browser.
        AppUtils.openUrlInBrowser(activity, AppUtils.getLocalizedBaseUrl() + "page/privacy-policy");
    }
}
