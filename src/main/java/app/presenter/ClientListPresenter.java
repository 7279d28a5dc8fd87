/*
 * Keeps the client lists behind a client screen and rebuilds them on request, either from the
 * repository (all, black list, one tag) or from the device address book. Each filter fills
 * visibleClients and copies it into allClients, and search then narrows visibleClients from that
 * copy, so a filter call must come before searching. refreshLabels builds the group picker text
 * from per-tag counts and the cached group items. Callers read the live lists through the getters,
 * and saveClients writes new profiles to both the store and the repository.
 */
package app.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import app.data.ClientStorage;
import app.db.provider.ClientRepository;
import app.model.CheckableItem;
import app.model.ClientProfile;
import api.RequestExecutor;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.FeatureGates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvotro.R;
import net.garvotro.app.App;

public class ClientListPresenter {

    ClientStorage clientStore;
    ClientRepository clientRepository;
    RequestExecutor settingsStore;
    /**
     * The list the screen shows; filters and search replace its contents in place, except
     * reloadFromPhoneContacts, which swaps in a new list.
     */
    private List<ClientProfile> visibleClients = new ArrayList<>();
    /**
     * Snapshot of the last filter result; search always starts from it, so repeated searches never
     * compound.
     */
    private List<ClientProfile> allClients = new ArrayList<>();
    private List<CheckableItem> groups = new ArrayList<>();
    private List<String> groupLabels = new ArrayList<>();
    private List<String> groupKeys = new ArrayList<>();
    /**
     * Shared by the contact loaders and search to classify and reformat raw numbers.
     */
    private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private BaseActivity view;


    public ClientListPresenter(BaseActivity view) {
        // Injection must run first, because refreshLabels below reads clientRepository.
        App.getComponent().inject(this);
        this.view = view;
        refreshLabels();
    }

    // Counts clients per group id; the "-1" key holds the black-listed clients.
    private Map<String, Integer> countByTag() {
        Map<String, Integer> map = new HashMap<>();
        map.put("-1", 0);
        for (ClientProfile client : clientRepository.getAll()) {
            if (client.isCompany()) {
                map.put("-1", map.get("-1") + 1);
            }

            // A client is counted once per tag entry, so a tag listed twice on one client adds 2.
            for (String s : client.getTags()) {
                if (!map.containsKey(s)) {
                    map.put(s, 1);
                } else {
                    map.put(s, map.get(s) + 1);
                }
            }
        }
        return map;
    }


    /**
     * Returns an empty list when READ_CONTACTS is missing on Android 6 or later, or when the query
     * gives no cursor; after an exception it returns whatever was built so far.
     */
    public List<ClientProfile> loadPhoneContacts() {
        List<ClientProfile> clients = new ArrayList<>();
        Map<String, ClientProfile> unified = new HashMap<>();
        try {
            List<String> uniNumbers = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    return clients;
                }
            }
            // Rows come one per phone number, ordered by display name, so a contact with several
            // numbers yields several rows sharing CONTACT_ID.
            Cursor phones = App.getAppContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");


            if (phones != null) {
                try {
                    while (phones.moveToNext()) {
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String phoneNumberID = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                        if (phoneNumber == null || phoneNumber.isEmpty())
                            continue;
                        name = name != null && !name.isEmpty() ? name : phoneNumber;

                        // Numbers with status 2 or 3 are dropped and status 4 is rewritten to
                        // E.164, so duplicates are compared in that form.
                        int phoneStatus = AppUtils.validatePhoneStatus(phoneNumber, phoneUtil);
                        if (phoneStatus == 2 || phoneStatus == 3) {
                            continue;
                        }
                        if (phoneStatus == 4) {
                            phoneNumber = AppUtils.formatPhoneE164(phoneNumber, phoneUtil);
                        }
                        ClientProfile client;
                        // uniNumbers remembers every number already handled, so a repeated number
                        // is skipped whichever branch consumed it first.
                        if (!uniNumbers.contains(phoneNumber)) {
                            // A number already known to the repository reuses that stored profile,
                            // ignoring the contact's name; if that profile is already listed, the
                            // number is only marked as seen.
                            if (clientRepository.findByPhone(phoneNumber) != null) {
                                client = clientRepository.findByPhone(phoneNumber);
                                if (clients.contains(client)) {
                                    uniNumbers.add(phoneNumber);
                                    continue;
                                }
                            } else if (unified.containsKey(phoneNumberID) && unified.get(phoneNumberID).getAltPhone().isEmpty()) {
                                unified.get(phoneNumberID).setAltPhone(phoneNumber);
                                uniNumbers.add(phoneNumber);
                                continue;
                            } else {
                                client = new ClientProfile(name, phoneNumber);
                                // The map entry now points to the newest profile for this contact,
                                // so later numbers attach to it.
                                unified.put(phoneNumberID, client);
                            }

                            clients.add(client);
                            uniNumbers.add(phoneNumber);
                        }
                    }
                } finally {
                    phones.close();
                }
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return clients;
    }


    /**
     * Reads every usable address-book number into uniNumbers, then flags and returns the currently
     * visible clients that have a primary phone; it changes those shared profile objects rather
     * than copies.
     */
    public List<ClientProfile> loadMatchedClients() {
        List<ClientProfile> clients = new ArrayList<>();
        try {
            List<String> uniNumbers = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    return clients;
                }
            }
            Cursor phones = App.getAppContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            if (phones != null) {
                try {
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (phoneNumber == null || phoneNumber.isEmpty())
                            continue;


                        int phoneStatus = AppUtils.validatePhoneStatus(phoneNumber, phoneUtil);
                        if (phoneStatus == 2 || phoneStatus == 3) {
                            continue;
                        }
                        if (phoneStatus == 4) {
                            phoneNumber = AppUtils.formatPhoneE164(phoneNumber, phoneUtil);
                        }
                        // Only the set of normalized numbers matters here; names and contact ids
                        // are not read.
                        if (!uniNumbers.contains(phoneNumber)) {

                            uniNumbers.add(phoneNumber);
                        }
                    }
                } finally {
                    phones.close();
                }
                for (ClientProfile client : visibleClients) {
                    if (!client.getPhone().isEmpty()) {
                        // A client counts as matched only if its primary phone is in the contacts
                        // and its second phone is either empty or also there. Matched clients
                        // come back selected, which the export reads as already in the contacts.
                        boolean matched = uniNumbers.contains(client.getPhone()) && (client.getAltPhone().isEmpty() || uniNumbers.contains(client.getAltPhone()));
                        client.setInPhoneContacts(matched);
                        client.setSelected(matched);
                        clients.add(client);
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return clients;
    }


    public void resetToAll() {
        visibleClients.clear();
        visibleClients.addAll(clientRepository.getAll());
        allClients.clear();
        allClients.addAll(visibleClients);
    }

    /**
     * Fills the black list view with clients for which isCompany is true, the same test countByTag
     * uses for its -1 count.
     */
    public void filterBlocked() {
        visibleClients.clear();
        for (ClientProfile c : clientRepository.getAll()) {
            if (c.isCompany()) {
                visibleClients.add(c);
            }
        }
        allClients.clear();
        allClients.addAll(visibleClients);
    }

    /**
     * Matches the given value against each client's tag list exactly.
     */
    public void filterByTag(String groupname) {

        visibleClients.clear();
        for (ClientProfile c : clientRepository.getAll()) {
            if (c.getTags().contains(groupname)) {
                visibleClients.add(c);
            }
        }
        allClients.clear();
        allClients.addAll(visibleClients);

    }


    /**
     * visibleClients is cleared and then replaced by a new list object, so a reference taken
     * earlier from getVisibleClients is left empty and must be fetched again.
     */
    public void reloadFromPhoneContacts() {
        visibleClients.clear();
        visibleClients = loadPhoneContacts();
        allClients.clear();
        allClients.addAll(visibleClients);
    }

    /**
     * Matching is case-insensitive on name and comment, and on phone fields only when
     * FeatureGates.canSeeClientContacts allows it.
     */
    public void search(String s) {
        visibleClients.clear();
        String term = s.toLowerCase();
        // Keeps only digits and plus signs; for example "call 555 0100" gives "5550100", which is
        // 7 characters and therefore discarded, leaving only the raw term to match.
        String phone_term = term.replaceAll("[^0-9+]", "");
        phone_term = phone_term.length() > 7 && AppUtils.validatePhoneStatus(phone_term, phoneUtil) == 1
                ? phone_term : "";
        for (ClientProfile c : allClients) {
            // The cleaned number lets a query typed with spaces or dashes still match the stored
            // phone and alt phone.
            boolean sq = !phone_term.isEmpty() && (c.getPhone().contains(phone_term) || c.getAltPhone().contains(phone_term));
            if (FeatureGates.canSeeClientContacts()) {
                if (c.getFullName().toLowerCase().contains(term) || sq || c.getPhone().contains(term) || c.getAltPhone().contains(term) || c.getComment().toLowerCase().contains(term)) {
                    visibleClients.add(c);
                }
            } else {
                if (c.getFullName().toLowerCase().contains(term) || c.getComment().toLowerCase().contains(term)) {
                    visibleClients.add(c);
                }
            }
        }
    }


    /**
     * Rebuilds the picker lists from scratch on every call, so it can be called again after
     * clients or groups change.
     */
    public void refreshLabels() {
        Map<String, Integer> map = countByTag();
        groups.clear();
        // Group definitions come from the shared EntityCache, while counts come from the
        // repository.
        groups.addAll(EntityCache.getInstance().getItems());
        groupLabels.clear();
        groupKeys.clear();
        // Labels always start with two entries, all clients and black list, and keys start with
        // all clients plus contacts only when both gates pass, so the two lists can differ in
        // length and position.
        groupLabels.add(App.getAppContext().getResources().getString(R.string.string_all_clients) + " (" + clientRepository.getAll().size() + ")");
        groupLabels.add(App.getAppContext().getResources().getString(R.string.string_black_list) + " (" + map.get("-1") + ")");
        groupKeys.add(App.getAppContext().getResources().getString(R.string.string_all_clients));
        if (FeatureGates.canEditClients() && FeatureGates.canSeeClientContacts()) {
            groupKeys.add(App.getAppContext().getResources().getString(R.string.string_contacts));
        }

        for (int i = 0; i < groups.size(); i++) {
            // Counts are looked up by group id but labels and keys use the group name; groups with
            // no clients show 0.
            int count = map.containsKey(groups.get(i).getId()) ? map.get(groups.get(i).getId()) : 0;
            groupLabels.add(groups.get(i).getName() + " (" + count + ")");
            groupKeys.add(groups.get(i).getName());
        }
    }

    /**
     * The getters return the live internal lists, so changes by callers affect this presenter.
     */
    public List<CheckableItem> getGroups() {
        return groups;
    }

    public ClientStorage getClientStore() {
        return clientStore;
    }

    public ClientRepository getClientRepository() {
        return clientRepository;
    }

    public List<ClientProfile> getVisibleClients() {
        return visibleClients;
    }

    public List<String> getGroupLabels() {
        return groupLabels;
    }

    public List<String> getGroupKeys() {
        return groupKeys;
    }

    /**
     * Saves the whole batch to the store first, then adds each profile to the repository one by
     * one.
     */
    public void saveClients(List<ClientProfile> clients) {
        clientStore.saveAll(clients);
        for (ClientProfile client : clients) {
            clientRepository.add(client);
        }
    }
}
