/*
 * Shows help about child accounts in one of two modes chosen by the constructor flag. With
 * accessDetails set, showChildAccess hides the title and shows eight permission icons, each a
 * check or cancel drawable picked by iconFor from a FeatureGates check. Otherwise
 * showChildAccountCreate sets the account-creation texts and hides all eight icons. The dialog has
 * no buttons of its own: closeButtonClick closes it. showDialog shows it full width with a custom
 * background, and only while Dialogs.isActive reports the activity as active.
 */
package net.garvotro.dialogs;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.garvotro.R;
import app.ui.BaseActivity;
import app.util.Dialogs;
import app.util.FeatureGates;

public class HelpChildPermissionsDialog extends BaseDialog {

    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.restrictionsTitleField)
    TextView restrictionsTitleField;
    @BindView(R.id.configurableAccessField)
    TextView configurableAccessField;
    @BindView(R.id.dataClientContactsIcon)
    ImageView dataClientContactsIcon;
    @BindView(R.id.dataClientFullHistoryIcon)
    ImageView dataClientFullHistoryIcon;
    @BindView(R.id.incomeOutlaysIcon)
    ImageView incomeOutlaysIcon;
    @BindView(R.id.editClientsIcon)
    ImageView editClientsIcon;
    @BindView(R.id.editEventsIcon)
    ImageView editEventsIcon;
    @BindView(R.id.editMasterProfileIcon)
    ImageView editMasterProfileIcon;
    @BindView(R.id.reportsAndPlanningIcon)
    ImageView reportsAndPlanningIcon;
    @BindView(R.id.supportIcon)
    ImageView supportIcon;

    /**
     * Field initialisers run after the BaseDialog constructor, so they read activity as it stands
     * then; both drawables are loaded once and shared by all the icons.
     */
    private Drawable checkedIcon = ContextCompat.getDrawable(activity, R.drawable.ic_check_circle_light_green_24dp);
    private Drawable cancelIcon = ContextCompat.getDrawable(activity, R.drawable.ic_cancel_light_red_24dp);

    public HelpChildPermissionsDialog(BaseActivity activity, boolean accessDetails) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_help_child_permissions, null);
        ButterKnife.bind(this, contentView);
        if (accessDetails) {
            showChildAccess();
        } else {
            showChildAccountCreate();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.setView(contentView)
                .create();
    }

    private void showChildAccess() {
        titleField.setText(R.string.child_access_rights);
        // The title text is set and then hidden, so in this mode only the restrictions and access
        // texts appear above the icons.
        titleField.setVisibility(View.GONE);
        restrictionsTitleField.setText(R.string.child_account_restrictions_title);
        configurableAccessField.setText(R.string.child_access_rights);
        dataClientContactsIcon.setVisibility(View.VISIBLE);
        editClientsIcon.setVisibility(View.VISIBLE);
        editEventsIcon.setVisibility(View.VISIBLE);
        editMasterProfileIcon.setVisibility(View.VISIBLE);
        incomeOutlaysIcon.setVisibility(View.VISIBLE);
        reportsAndPlanningIcon.setVisibility(View.VISIBLE);
        supportIcon.setVisibility(View.VISIBLE);
        dataClientFullHistoryIcon.setVisibility(View.VISIBLE);

        // The icons reflect FeatureGates values read once, when the dialog is built; showDialog
        // does not refresh them.
        dataClientContactsIcon.setImageDrawable(iconFor(FeatureGates.canSeeClientContacts()));
        editClientsIcon.setImageDrawable(iconFor(FeatureGates.canEditClients()));
        editEventsIcon.setImageDrawable(iconFor(FeatureGates.canEditEvents()));
        editMasterProfileIcon.setImageDrawable(iconFor(FeatureGates.canEditMasterProfile()));
        incomeOutlaysIcon.setImageDrawable(iconFor(FeatureGates.canSeeIncomeOutlays()));
        reportsAndPlanningIcon.setImageDrawable(iconFor(FeatureGates.canSeeReports()));
        supportIcon.setImageDrawable(iconFor(FeatureGates.canUseSupport()));
        dataClientFullHistoryIcon.setImageDrawable(iconFor(FeatureGates.canSeeClientHistory()));
    }

    private void showChildAccountCreate() {
        titleField.setText(R.string.master_profile_child_account);
        restrictionsTitleField.setText(R.string.child_account_create_title);
        configurableAccessField.setText(R.string.child_account_customizable_access);
        // Create mode only hides the icons and leaves their drawables unset.
        dataClientContactsIcon.setVisibility(View.GONE);
        editClientsIcon.setVisibility(View.GONE);
        editEventsIcon.setVisibility(View.GONE);
        editMasterProfileIcon.setVisibility(View.GONE);
        incomeOutlaysIcon.setVisibility(View.GONE);
        reportsAndPlanningIcon.setVisibility(View.GONE);
        supportIcon.setVisibility(View.GONE);
        dataClientFullHistoryIcon.setVisibility(View.GONE);
    }

    private Drawable iconFor(boolean isEnabled) {
        return isEnabled ? checkedIcon : cancelIcon;
    }

    @OnClick
    void closeButtonClick(View view) {
        close();
    }

    @Override
    public void showDialog() {
        // Returns without showing anything when the activity is not active.
        if (!Dialogs.isActive(activity)) {
            return;
        }
        dialog.show();
        try {
            // The width is set after show(); any exception here is ignored, and the background is
            // still applied.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_background_zero));
    }
}
