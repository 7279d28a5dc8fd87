/*
 * Drives the export dialog on a freshly built clients screen with three passwords and checks each
 * outcome: a mailed link to a file the server built, a local refusal of a short password, and a
 * server refusal of a wrong one. Each test seeds a test account on the stub server, then send
 * opens the dialog, types the password, presses OK and waits for a result, and message reads the
 * text of whatever dialog is then on top.
 */
package net.garvotro.dialogs;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.ClientProfile;
import app.util.SessionManager;
import export.ExportParams;
import net.garvotro.AppTestCase;
import net.garvotro.ClientsActivity;
import net.garvotro.MoneyTestData;
import net.garvotro.R;
import stubs.server.ServerState;

public class ExportToExcelDialogTest extends AppTestCase {

    @Test
    public void exportAsksTheServerWhichBuildsTheFileFromTheSyncedClients() throws Exception {
        MoneyTestData.account(server, false);
        SessionManager.getInstance().getDepartmentCache().put(new ClientProfile("Olga", "+15550100"));
        SessionManager.getInstance().applyReminderSettings(true, false, true);
        // Waits until the account repository reports no changed records, so the client put above
        // is on the server before the export runs, as the file is built from the synced clients.
        waitFor(() -> SessionManager.getInstance().getAccountRepository().findChanged() == null);

        ClientsActivity screen = send("secret1");
        assertEquals(screen.getString(R.string.export_to_excel_done), message());
        List<ServerState.Mail> mails = server.getState().getOutbox();
        // Keeps only the token of the last mail's link: for text ending in .../api/export/ab12.csv
        // the replacement leaves ab12, which exportFile then looks up on the stub server.
        String link = mails.get(mails.size() - 1).text.replaceAll(".*/api/export/(\\w+)\\.csv", "$1");
        assertTrue(server.getState().exportFile(link).contains("Olga"));
    }

    @Test
    public void shortPasswordIsRefusedBeforeAsking() throws Exception {
        MoneyTestData.account(server, false);
        ClientsActivity screen = send("12345");
        // The short password never leaves the dialog: its error shows as a snackbar on the
        // password field of the still-open export dialog.
        assertEquals(screen.getString(R.string.registration_no_password),
                MoneyTestData.snackbar(ShadowDialog.getLatestDialog().findViewById(R.id.currentPasswordField)));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() throws Exception {
        MoneyTestData.account(server, false);
        ClientsActivity screen = send("wrong-password");
        assertEquals(screen.getString(R.string.dialog_change_pass_error_current_pass_wrong), message());
    }

    private static ClientsActivity send(String password) throws InterruptedException {
        ClientsActivity screen = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        new ExportToExcelDialog(screen, new ExportParams()).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.currentPasswordField)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Since && binds tighter than ||, the wait ends when a dialog other than the export one
        // and not a progress dialog is on top (the server's answer), or when a snackbar appears on
        // the password field (a local refusal).
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || MoneyTestData.snackbar(dialog.findViewById(R.id.currentPasswordField)) != null);
        return screen;
    }

    private static String message() {
        // Expects the topmost dialog to be a message dialog with an android.R.id.message text
        // view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
