package net.garvotro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * About screen, opened from the drawer: the installed version, the support e-mail and the in-app
 * support, the answers page, the privacy policy and the store page to rate the app.
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.currentVersionField)
    TextView currentVersionField;
    @BindView(R.id.supportEmailField)
    TextView supportEmailField;
    @BindView(R.id.supportButton)
    AppCompatButton supportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setupToolbar(toolbar, true);

        try {
            currentVersionField.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logError(e);
        }
    }

    @OnClick(R.id.supportEmailField)
    public void supportEmailFieldClick() {
        // Any failure to open the mail chooser is ignored without feedback, as on the login screen.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@helpdesk.example"));
            startActivity(Intent.createChooser(i, getResources().getString(R.string.string_send)));
        } catch (Exception ignored) {
        }
    }

    @OnClick(R.id.supportButton)
    public void supportButtonClick() {
        startActivity(new Intent(this, SupportActivity.class));
    }

    @OnClick(R.id.answersField)
    public void answersFieldClick() {
        AppUtils.openUrlInBrowser(this, AppUtils.getAnswersUrl());
    }

    @OnClick(R.id.rateButton)
    public void rateButtonClick() {
        AppUtils.openPlayStoreListing(this);
    }

    @OnClick(R.id.privacyPolicyField)
    public void privacyPolicyFieldClick() {
        AppUtils.openUrlInBrowser(this, AppUtils.getLocalizedBaseUrl() + "page/privacy-policy");
    }
}
