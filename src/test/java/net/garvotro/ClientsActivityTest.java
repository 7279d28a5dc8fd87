/*
 * Robolectric tests of the client list screen and the dialogs built on it: opening a tapped
 * client, adding one, searching in the picker dialog, importing phone contacts as clients and
 * exporting clients to the phone book. Each test seeds clients through the inherited helpers,
 * builds a visible ClientsActivity, then drives it by clicks and checks what the screen and the
 * store hold. Contacts traffic goes to the provider that phoneBook registers under the contacts
 * authority. That provider answers every query with the given rows and records each insert in the
 * static written list, which the export test reads.
 */
package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import app.model.ClientProfile;
import app.presenter.ClientListPresenter;
import net.garvotro.dialogs.ClientsDialog;
import net.garvotro.dialogs.ExportContactsDialog;

public class ClientsActivityTest extends ClientScreens {

    @Test
    public void listOpensTappedClientAndAddsNewOne() throws Exception {
        ClientProfile olga = seed("Olga", "+12025550143");
        ClientsActivity list = Robolectric.buildActivity(ClientsActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // With one seeded client the first row is Olga, so the started intent must carry her id
        // under "clientsEntityId".
        click(rows.getChildAt(0));
        assertEquals(olga.getId(), shadowOf(list).getNextStartedActivity().getStringExtra("clientsEntityId"));

        click(list.findViewById(R.id.fab));
        Intent add = shadowOf(list).getNextStartedActivity();
        // The add intent from the list button drives a real profile screen, and its result is
        // handed back to the list with receiveResult, since the two activities are separate
        // Robolectric instances.
        ClientProfileActivity profile = open(ClientProfileActivity.class, add);
        ((EditText) profile.findViewById(R.id.nameField)).setText("Vera");
        click(profile.findViewById(R.id.fab));
        shadowOf(list).receiveResult(add, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        settle();
        // Two rows are expected: the seeded Olga plus the newly saved Vera.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).contains("Vera"));
    }

    @Test
    public void dialogSearchFiltersOnSubmitAndPicksTheClient() throws Exception {
        seed("Olga", "+12025550143");
        ClientProfile boris = seed("Boris", "+12125551234");
        ClientsActivity screen = Robolectric.buildActivity(ClientsActivity.class).setup().visible().get();
        ClientProfile[] picked = new ClientProfile[1];
        new ClientsDialog(screen, client -> picked[0] = client).showDialog();
        settle();
        RecyclerView rows = find(dialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals(2, rows.getAdapter().getItemCount());

        SearchView search = dialog().findViewById(R.id.searchView);
        // Setting the query without submitting must leave both clients listed. Only the submitted
        // query at 75 narrows the list, so filtering happens on submit and not on each typed
        // character.
        search.setQuery("bor", false);
        assertEquals(2, rows.getAdapter().getItemCount());
        search.setQuery("bor", true);
        settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // After filtering, the only row is Boris. The callback writes into a one-element array
        // because a lambda can only capture effectively final locals.
        click(rows.getChildAt(0));
        assertEquals(boris.getId(), picked[0].getId());
    }

    @Test
    public void importsNewPhoneContactsAsClients() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Rows are name, number and contact id. Anna Lee has two numbers under the same contact
        // id, Boris is already a client with the same number, and a fourth row has a short number.
        phoneBook(new String[]{"Anna Lee", "+14155552671", "1"}, new String[]{"Anna Lee", "+12015550123", "1"},
                new String[]{"Boris", "+12125551234", "2"}, new String[]{"Wrong", "12345", "3"});
        seed("Boris", "+12125551234");
        ClientsActivity screen = Robolectric.buildActivity(ClientsActivity.class).setup().visible().get();
        new ClientsDialog(screen, client -> { }).showDialog();
        settle();
        click(dialog().findViewById(R.id.addNewClientLayout));
        clickPopupItem(screen.getString(R.string.clients_add_clients_from_address_book));
        settle();
        RecyclerView contacts = find(dialog().getWindow().getDecorView(), RecyclerView.class);
        // Two entries are expected in the import list. Only the first is selected before
        // confirming.
        assertEquals(2, contacts.getAdapter().getItemCount());
        click(contacts.getChildAt(0).findViewById(R.id.rootLayout));
        clickButton(DialogInterface.BUTTON_POSITIVE);

        // The store ends with the seeded Boris plus Anna only, so Boris is not imported again.
        // Anna's second number, from the same contact id, becomes her alternate phone.
        assertEquals(2, store().getClientStore().findAll().size());
        ClientProfile anna = store().getClientRepository().findByPhone("+14155552671");
        assertEquals("Anna Lee", anna.getFullName());
        assertEquals("+12015550123", anna.getAltPhone());
        assertEquals(anna.getId(), stored(anna.getId()).getId());
    }

    @Test
    public void exportsToThePhoneBookOnlyTheClientsMissingThere() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // written is static and filled by every registered provider, so clearing it keeps inserts
        // from an earlier test out of this assertion.
        written.clear();
        phoneBook(new String[]{"Boris Ivanov", "+12125551234", "2"});
        seed("Boris Ivanov", "+12125551234");
        seed("Katya", "+14155552671");
        ClientsActivity screen = Robolectric.buildActivity(ClientsActivity.class).setup().visible().get();
        // The presenter, reset to all clients, is the list the export dialog offers.
        ClientListPresenter clients = new ClientListPresenter(screen);
        clients.resetToAll();
        new ExportContactsDialog(screen, R.string.string_export, clients).showDialog();
        settle();
        RecyclerView rows = find(dialog().getWindow().getDecorView(), RecyclerView.class);
        // Every visible row is selected. Boris is already in the phone book with the same number,
        // so only Katya should be written.
        for (int i = 0; i < rows.getChildCount(); i++)
            click(rows.getChildAt(i).findViewById(R.id.rootLayout));
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // The assertion waits until the provider has received at least one insert.
        waitFor(() -> !written.isEmpty());
        settle();
        // One exported contact can write several rows with different mime types. Keeping only the
        // structured-name rows and mapping them to display names gives one name per contact, so
        // "[Katya]" means exactly one contact was exported.
        assertEquals("[Katya]", written.stream().filter(v -> StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString(StructuredName.MIMETYPE)))
                .map(v -> v.getAsString(StructuredName.DISPLAY_NAME)).collect(Collectors.toList()).toString());
    }

    /** The rows the app wrote to the phone's contacts. */
    private static final List<ContentValues> written = new ArrayList<>();

    /** The phone's contacts, as the contacts provider answers a query of its phone numbers. */
    private static void phoneBook(String[]... rows) {
        // Registering under ContactsContract.AUTHORITY routes every contacts URI the app uses, for
        // phones or raw contacts, to this one provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Uri, projection, selection and order are ignored. Each query gets the same three
                // columns and every row, so any lookup the app makes sees the whole phone book.
                MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID});
                for (String[] row : rows) cursor.addRow(row);
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                written.add(values);
                // The returned id is the count of inserts so far (1 for the first, 2 for the
                // second), so each insert gets a distinct, non-null URI.
                return ContentUris.withAppendedId(uri, written.size());
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
