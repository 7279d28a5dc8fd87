package net.garvotro;

import static net.garvotro.MasterTestSupport.click;
import static net.garvotro.MasterTestSupport.clickRow;
import static net.garvotro.MasterTestSupport.findText;
import static net.garvotro.MasterTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Currency;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.model.Order;
import app.util.AppUtils;
import app.util.SessionManager;

/**
 * Covers the master profile screen against the test server. It checks edits of name, phone,
 * country, currency and avatar followed by a save, and the save prompt shown on back after a phone
 * is typed. It also checks creating a child account and then changing its password and
 * permissions, and the pay row together with the paid-period check. open() starts
 * MasterProfileActivity for one master id, and stored() reads that master back from the repository
 * and restores it. Every test signs in with signInSynced first and opens the account's own master.
 */
public class MasterProfileActivityTest extends AppTestCase {

    private MasterProfileActivity open(String masterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterProfileActivity.class)
                .putExtra("masterEntityId", masterId);
        // visible() attaches the window, whose decor view the snackbar check searches.
        return Robolectric.buildActivity(MasterProfileActivity.class, intent).setup().visible().get();
    }

    private static Order stored(String id) {
        // Reading from the repository, not the user cache, checks what the save actually
        // persisted; restore() runs on the loaded master before callers read its fields.
        Order master = SessionManager.getInstance().getGroupRepository().findById(id);
        master.restore();
        return master;
    }

    @Test
    public void editsNamePhoneCountryCurrencyAvatarAndSaves() throws Exception {
        MasterTestSupport.signInSynced(server);
        // The master opened here is the signed-in account's own one, which the first sync brought.
        String id = AppUtils.getCurrentUser().getId();
        MasterProfileActivity profile = open(id);
        ((EditText) profile.findViewById(R.id.nameField)).setText("Nora");
        EditText phone = profile.findViewById(R.id.phoneField);

        // a number libphonenumber refuses stops the save with the code's message
        phone.setText("+1 555");
        click(profile.findViewById(R.id.fab));
        settle();
        // The snackbar must show the app's wrong-number string, and the screen must stay open.
        assertEquals(profile.getString(R.string.error_wrong_phone_number), snackbarText(profile.getWindow().getDecorView()));
        assertFalse(profile.isFinishing());

        // one master: country and currency lists open without a warning first
        click(profile.findViewById(R.id.countryField));
        // Country rows are matched by the display name in the default locale, so the expected text
        // follows the JVM's locale.
        String germany = new Locale("", "DE").getDisplayCountry();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), germany);
        click(profile.findViewById(R.id.currencyField));
        // Currency rows show the display name followed by the code in parentheses, while the field
        // shows only the code.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), Currency.getInstance("EUR").getDisplayName() + " (EUR)");
        assertEquals(germany, ((TextView) profile.findViewById(R.id.countryField)).getText().toString());
        assertEquals("EUR", ((TextView) profile.findViewById(R.id.currencyField)).getText().toString());

        // avatar picked from the gallery, stored on the mounted storage and sent to the server
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers another app's activity for ACTION_PICK with the content scheme, so the gallery
        // intent resolves to something.
        MasterTestSupport.installHandler(Intent.ACTION_PICK, "content");
        click(profile.findViewById(R.id.avatarImageView));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryImage));
        Intent pick = shadowOf(profile).getNextStartedActivity();
        // A real 600x400 JPEG is written to the cache folder, and its file URI is handed back
        // through receiveResult on the same pick intent, as a gallery would return it.
        File picture = new File(profile.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // With a number that is accepted this time, the save goes through and the activity
        // finishes with RESULT_OK.
        phone.setText("+16502530000");
        click(profile.findViewById(R.id.fab));
        waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        Order master = stored(id);
        // The saved values are read from these getters: the name from getCustomerId, the phone
        // from getAddress, and the country code from the location's getLastName.
        assertEquals("Nora", master.getCustomerId());
        assertEquals("+16502530000", master.getAddress());
        assertEquals("DE", master.getLocation().getLastName());
        assertEquals("EUR", master.getLocation().getCurrency());
        assertTrue(master.isDone());
        String userId = SessionManager.getInstance().getUnitSettings().getAccountId();
        // The avatar upload is asynchronous, so the server state is polled for an image in the
        // masters folder keyed by the master id.
        waitFor(() -> server.getState().image(userId, "masters", id) != null);
    }

    @Test
    public void phoneTypedForAMasterWithoutOneIsOfferedForSavingOnBack() throws Exception {
        MasterTestSupport.signInSynced(server);
        String id = AppUtils.getCurrentUser().getId();
        MasterProfileActivity profile = open(id);
        ((EditText) profile.findViewById(R.id.phoneField)).setText("+14155552671");
        // Going back with an unsaved phone shows a dialog, and its save button stores the number.
        profile.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.saveButton));
        settle();
        assertEquals("+14155552671", stored(id).getAddress());
    }

    @Test
    public void childAccountAddedPasswordAndPermissionsChanged() throws Exception {
        // The returned account e-mail is reused below to hit the server's already-registered case.
        String ownEmail = MasterTestSupport.signInSynced(server);
        String id = AppUtils.getCurrentUser().getId();
        MasterProfileActivity profile = open(id);
        // The info row opens a dialog whose text includes the create-child-account title.
        click(profile.findViewById(R.id.infoMasterChildAccount));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                profile.getString(R.string.child_account_create_title)));

        click(profile.findViewById(R.id.masterChildAccountField));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.passwordField)).setText("secret2");
        ((EditText) add.findViewById(R.id.passwordRepeatField)).setText("secret2");
        // the server refuses an e-mail it knows already
        ((EditText) add.findViewById(R.id.emailField)).setText(ownEmail);
        // With the taken address the dialog stays open, and the server's refusal arrives as the
        // latest dialog's message, polled because the request is asynchronous.
        click(add.getButton(DialogInterface.BUTTON_POSITIVE));
        String taken = profile.getString(R.string.registration_error_email_exists);
        waitFor(() -> taken.equals(MasterTestSupport.dialogText()));
        ((EditText) add.findViewById(R.id.emailField)).setText("helper@example.com");
        // The support switch is clicked once, which the stored location's getSupport() then
        // reports as true.
        click(add.findViewById(R.id.supportSwitch));
        click(add.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !add.isShowing());
        assertEquals("helper@example.com", ((TextView) profile.findViewById(R.id.masterChildAccountField)).getText().toString());
        assertEquals("helper@example.com", stored(id).getLocation().getEmail());
        assertTrue(stored(id).getLocation().getSupport());
        // The new account can log in at the server with its password, using the same 287 that
        // signIn passes.
        assertTrue(server.getState().login("helper@example.com", "secret2", 287, System.currentTimeMillis()).get("success").getAsBoolean());

        click(profile.findViewById(R.id.editMasterChildAccountLayout));
        // clickPopupItem finds the popup's list in the last-added window and clicks the item with
        // this id.
        MasterTestSupport.clickPopupItem(R.id.change_password);
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.newPasswordField)).setText("secret3");
        ((EditText) password.findViewById(R.id.newPasswordRepeatField)).setText("secret3");
        click(password.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !password.isShowing());
        // Once the password dialog closes, a message dialog reports the change, and the server
        // then accepts the new password.
        assertEquals(profile.getString(R.string.dialog_edit_master_child_pass_changed), MasterTestSupport.dialogText());
        assertTrue(server.getState().login("helper@example.com", "secret3", 287, System.currentTimeMillis()).get("success").getAsBoolean());

        click(profile.findViewById(R.id.editMasterChildAccountLayout));
        MasterTestSupport.clickPopupItem(R.id.change_permissions);
        AlertDialog permissions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each switch is clicked once, so support goes from on to off and income/outlays becomes
        // checked; the positive button stores both.
        click(permissions.findViewById(R.id.supportSwitch));
        click(permissions.findViewById(R.id.incomeOutlaysSwitch));
        click(permissions.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(stored(id).getLocation().getSupport());

        // the profile opened again reads the saved rights back
        click(open(id).findViewById(R.id.editMasterChildAccountLayout));
        MasterTestSupport.clickPopupItem(R.id.change_permissions);
        permissions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((CompoundButton) permissions.findViewById(R.id.incomeOutlaysSwitch)).isChecked());
        assertFalse(((CompoundButton) permissions.findViewById(R.id.supportSwitch)).isChecked());
    }

    @Test
    public void payRowOpensPaymentAndTheServerCheckGrantsNoPeriod() throws Exception {
        MasterTestSupport.signInSynced(server);
        Order master = AppUtils.getCurrentUser();
        // The due date is moved three days back (3*24*60*60*1000 = 259,200,000 ms) and the master
        // is saved before the screen opens.
        master.setDueDate(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
        SessionManager.getInstance().getGroupRepository().insert(master);
        MasterProfileActivity profile = open(master.getId());

        // An https VIEW handler lets the payment link resolve to an activity.
        MasterTestSupport.installHandler(Intent.ACTION_VIEW, "https");
        click(profile.findViewById(R.id.payLayout));
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        click(pay.getButton(DialogInterface.BUTTON_POSITIVE));
        String url = shadowOf(profile).getNextStartedActivity().getDataString();
        // The URL is also the failure message; it must contain the payment_gateway path and the
        // master id in parameter 3, followed by the fixed 4 and 5 values.
        assertTrue(url, url.contains("/payment_gateway?") && url.contains("&3=" + master.getId() + "&4=1&5=349"));

        // Opening the payment page finishes the profile screen.
        assertTrue(profile.isFinishing());

        // the pay check stays in force: the server's answer gives no paid period
        profile = open(master.getId());
        // checkNotPaid returns false here, and the latest dialog offers the pay-check button
        // clicked next.
        assertFalse(AppUtils.checkNotPaid(profile, master));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.payCheckButton));
        String paidTo = profile.getString(R.string.pay_profile_paid_to);
        // dialogText() is null until a message dialog appears, so it is null-checked before
        // startsWith; the stored master must still be unpaid afterwards.
        waitFor(() -> MasterTestSupport.dialogText() != null && MasterTestSupport.dialogText().startsWith(paidTo));
        assertTrue(stored(master.getId()).isUnpaid());
    }
}
