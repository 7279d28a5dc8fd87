// Stand-in for the app's account and sync server, written from the app's calls (api.ApiService):
// not the real service. All state lives in memory for the life of the process.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Accounts, child accounts, tokens, online page names, synced records, uploaded images, export
 * files and the mails the server would send. Every public method is one server call and answers
 * with the JSON the app reads (success + code, or the sync answer). Error codes are the ones the
 * app's screens show for that call.
 */
public class ServerState {

    /** App version code the server knows as newest (the app asks for an update when it is higher). */
    public static final int LATEST_APP_VERSION = 287;
    /** Oldest app version code the server still serves (login/registration answer code 7 below). */
    public static final int MIN_APP_VERSION = 1;
    /**
     * The app sends its wall clock as if it were UTC, so it differs from the server's UTC time by the
     * device's zone offset (at most 14 hours); more than this is a wrong device clock (code 8).
     */
    public static final long MAX_CLOCK_DIFFERENCE = 15L * 60 * 60 * 1000;
    /** Master due date that means "no paid period, test period" in the app's data. */
    public static final long DUE_NEVER = 9999999999999L;

    /**
     * Collections the sync call carries and the JSON fields that identify one record in each. The
     * models key their fields by index: "0" is the id; special schedules are one per master ("3")
     * and day ("2"); reviews one per master ("2") and event ("3").
     */
    static final Map<String, String[]> COLLECTIONS = new LinkedHashMap<>();

    static {
        for (String name : new String[]{"clients", "services", "events", "client_categories",
                "service_categories", "support", "money_categories", "money", "masters",
                "client_balance", "waiting_list"})
            COLLECTIONS.put(name, new String[]{"0"});
        COLLECTIONS.put("special_schedules", new String[]{"3", "2"});
        COLLECTIONS.put("reviews", new String[]{"2", "3"});
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PAGE_NAME = Pattern.compile("^[a-z0-9.]+$");

    /** One synced record and the server time it was last stored at. */
    static class Stored {
        final JsonObject item;
        final long time;

        Stored(JsonObject item, long time) {
            this.item = item;
            this.time = time;
        }
    }

    static class Account {
        final String key;
        final String userId;
        String email;
        String password;
        String locale;
        boolean blocked;
        /** child accounts by the master they belong to */
        final Map<String, Child> children = new HashMap<>();
        /** collection -> record key -> record */
        final Map<String, Map<String, Stored>> data = new HashMap<>();
        /** "type/file name" -> bytes */
        final Map<String, byte[]> images = new HashMap<>();

        Account(String key, String userId, String email, String password) {
            this.key = key;
            this.userId = userId;
            this.email = email;
            this.password = password;
        }
    }

    static class Child {
        final String userId;
        final String masterId;
        final Account parent;
        String email;
        String password;

        Child(String userId, String masterId, Account parent, String email, String password) {
            this.userId = userId;
            this.masterId = masterId;
            this.parent = parent;
            this.email = email;
            this.password = password;
        }
    }

    /** Who a token belongs to: the account owner (child == null) or one of its child accounts. */
    static class Session {
        final Account account;
        final Child child;

        Session(Account account, Child child) {
            this.account = account;
            this.child = child;
        }

        String userId() {
            return child == null ? account.userId : child.userId;
        }
    }

    /** A mail the server would have sent. */
    public static class Mail {
        public final String to;
        public final String subject;
        public final String text;

        Mail(String to, String subject, String text) {
            this.to = to;
            this.subject = subject;
            this.text = text;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Child> childrenByEmail = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** online page name -> "account key/master id" */
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, String> exports = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private long nextUserId = 1000;
    private long lastSyncTime = 0;

    // ---- answers -------------------------------------------------------------------------------

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("code", 0);
        return o;
    }

    static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", code);
        return o;
    }

    private static String norm(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean validEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private boolean emailTaken(String email) {
        String e = norm(email);
        return accountsByEmail.containsKey(e) || childrenByEmail.containsKey(e);
    }

    private JsonObject signedIn(Session session, String userName) {
        String token = newToken();
        sessions.put(token, session);
        JsonObject o = ok();
        o.addProperty("token", token);
        o.addProperty("user_id", session.userId());
        o.addProperty("user_name", userName);
        return o;
    }

    /** The session of a token, or null (the app shows "access denied" / logs out). */
    synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---- account calls -------------------------------------------------------------------------

    /**
     * Makes the account and its first master. Codes: 2 bad e-mail, 3 password shorter than 6,
     * 4 e-mail taken, 7 app too old.
     */
    public synchronized JsonObject register(String email, String password, int version, String locale) {
        if (!validEmail(email)) return error(2);
        if (!validPassword(password)) return error(3);
        if (version < MIN_APP_VERSION) return error(7);
        if (emailTaken(email)) return error(4);
        Account account = new Account(newToken(), String.valueOf(nextUserId++), email.trim(), password);
        account.locale = locale;
        accountsByEmail.put(norm(email), account);
        JsonObject master = firstMaster(account.userId + ".0", account.email, locale);
        records(account, "masters").put(recordKey("masters", master), new Stored(master, System.currentTimeMillis()));
        return signedIn(new Session(account, null), account.email);
    }

    /**
     * The first master of a new account, brought by its first sync: named with the account's user
     * name, with the fields a new master of the app starts with (app.model.Order: settings "5" a
     * RepeatRule, profile "6" a Profile, both as JSON text) and no paid period ("e" 0: the app's
     * pay check refuses it until a period is paid). The id's counter 0 is one the app's own ids
     * ("user id.counter", counted from 1) never take.
     */
    static JsonObject firstMaster(String id, String name, String locale) {
        String country = Locale.forLanguageTag(locale == null ? "" : locale).getCountry();
        if (country.isEmpty()) country = "US";
        String currency;
        try {
            currency = java.util.Currency.getInstance(new Locale("", country)).getCurrencyCode();
        } catch (RuntimeException e) {
            currency = "USD";
        }
        JsonObject days = new JsonObject();
        for (int day = 1; day < 8; day++)
            days.addProperty(String.valueOf(day), 0);
        JsonObject hours = new JsonObject();
        hours.addProperty("s", 540);
        hours.addProperty("e", 1080);
        JsonObject workHours = new JsonObject();
        workHours.add("0", hours);
        JsonObject schedule = new JsonObject();
        schedule.addProperty("1", 1);
        schedule.addProperty("2", java.time.LocalDate.now(java.time.ZoneOffset.UTC)
                .atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
        schedule.add("3", days);
        schedule.add("4", workHours);
        schedule.add("5", new JsonObject());
        JsonObject profile = new JsonObject();
        profile.addProperty("1", country);
        profile.addProperty("2", currency);
        profile.add("5", new JsonArray());
        profile.addProperty("b", "");
        profile.addProperty("k", 1);
        profile.addProperty("l", 1);
        profile.addProperty("m", 1);
        profile.addProperty("q", 0); // UTC: the server does not know the device's zone
        profile.addProperty("s", "");
        JsonObject master = new JsonObject();
        master.addProperty("0", id);
        master.addProperty("1", 1);
        master.addProperty("2", name);
        master.addProperty("3", "");
        master.addProperty("5", schedule.toString());
        master.addProperty("6", profile.toString());
        for (String flag : new String[]{"7", "8", "9", "a", "d"})
            master.addProperty(flag, 0);
        for (String text : new String[]{"b", "c", "f"})
            master.addProperty(text, "");
        master.addProperty("e", 0L);
        return master;
    }

    /**
     * Codes: 2 bad e-mail, 3 bad password format, 4 no such user, 5 wrong password, 6 blocked,
     * 7 app too old, 8 device clock off. A child account logs in to its parent's account.
     */
    public synchronized JsonObject login(String email, String password, int version, long deviceTime) {
        if (!validEmail(email)) return error(2);
        if (!validPassword(password)) return error(3);
        if (version < MIN_APP_VERSION) return error(7);
        if (Math.abs(deviceTime - System.currentTimeMillis()) > MAX_CLOCK_DIFFERENCE) return error(8);
        Account account = accountsByEmail.get(norm(email));
        Child child = childrenByEmail.get(norm(email));
        if (account == null && child == null) return error(4);
        String expected = account != null ? account.password : child.password;
        if (!expected.equals(password)) return error(5);
        Account owner = account != null ? account : child.parent;
        if (owner.blocked) return error(6);
        JsonObject o = signedIn(new Session(owner, child), account != null ? account.email : child.email);
        o.addProperty("account_key", owner.key);
        return o;
    }

    /** Mails the password to the owner of the e-mail. Codes: -1 no such account, -2 child account. */
    public synchronized JsonObject remindPassword(String email, String locale) {
        if (childrenByEmail.containsKey(norm(email))) return error(-2);
        Account account = accountsByEmail.get(norm(email));
        if (account == null) return error(-1);
        mail(account.email, "Password reminder", "Your password: " + account.password);
        return ok();
    }

    /** Codes: -1 bad token, 4 child account, 3 wrong password, 2 bad e-mail, 5 e-mail taken. */
    public synchronized JsonObject changeEmail(String token, String password, String email) {
        Session s = session(token);
        if (s == null) return error(-1);
        if (s.child != null) return error(4);
        if (!s.account.password.equals(password)) return error(3);
        if (!validEmail(email)) return error(2);
        if (emailTaken(email)) return error(5);
        accountsByEmail.remove(norm(s.account.email));
        s.account.email = email.trim();
        accountsByEmail.put(norm(email), s.account);
        return ok();
    }

    /** Codes: -1 bad token, 4 child account, 3 wrong current password, 2 new password too short. */
    public synchronized JsonObject changePassword(String token, String password, String newPassword) {
        Session s = session(token);
        if (s == null) return error(-1);
        if (s.child != null) return error(4);
        if (!s.account.password.equals(password)) return error(3);
        if (!validPassword(newPassword)) return error(2);
        s.account.password = newPassword;
        return ok();
    }

    /**
     * Deletes the account with its child accounts, tokens, pages and data. Codes: -1 bad token,
     * 4 child account, 3 wrong password, 2 a master still has a paid period.
     */
    public synchronized JsonObject deleteAccount(String token, String password) {
        Session s = session(token);
        if (s == null) return error(-1);
        if (s.child != null) return error(4);
        Account account = s.account;
        if (!account.password.equals(password)) return error(3);
        long now = System.currentTimeMillis();
        for (Stored master : records(account, "masters").values()) {
            long paidUntil = paidUntil(master.item);
            if (paidUntil > now && paidUntil != DUE_NEVER) return error(2);
        }
        accountsByEmail.remove(norm(account.email));
        for (Child child : account.children.values())
            childrenByEmail.remove(norm(child.email));
        sessions.values().removeIf(session -> session.account == account);
        pages.values().removeIf(owner -> owner.startsWith(account.key + "/"));
        return ok();
    }

    /**
     * Child account of one master of the caller's account. mode 1 creates it (codes 7 bad e-mail,
     * 2 password too short, 4 the master has one already, 6 e-mail taken), mode 2 sets its password
     * (5 none, 2 too short), mode 3 deletes it and its tokens (5 none). -1 bad token, 3 the caller
     * is a child account. What the child may do travels with the master's profile through sync.
     */
    public synchronized JsonObject childAccount(String token, String masterId, String email, String password, int mode) {
        Session s = session(token);
        if (s == null) return error(-1);
        if (s.child != null) return error(3);
        Account account = s.account;
        Child child = account.children.get(masterId);
        switch (mode) {
            case 1:
                if (!validEmail(email)) return error(7);
                if (!validPassword(password)) return error(2);
                if (child != null) return error(4);
                if (emailTaken(email)) return error(6);
                child = new Child(String.valueOf(nextUserId++), masterId, account, email.trim(), password);
                account.children.put(masterId, child);
                childrenByEmail.put(norm(email), child);
                return ok();
            case 2:
                if (child == null) return error(5);
                if (!validPassword(password)) return error(2);
                child.password = password;
                return ok();
            case 3:
                if (child == null) return error(5);
                account.children.remove(masterId);
                childrenByEmail.remove(norm(child.email));
                final Child removed = child;
                sessions.values().removeIf(session -> session.child == removed);
                return ok();
            default:
                return error(-100);
        }
    }

    /**
     * Name of a master's online page. Codes: -1 bad token, 4 child account, 2 characters other
     * than a-z 0-9 and dot, 3 the name belongs to another master.
     */
    public synchronized JsonObject updatePage(String token, String masterId, String name) {
        Session s = session(token);
        if (s == null) return error(-1);
        if (s.child != null) return error(4);
        if (name == null || !PAGE_NAME.matcher(name).matches()) return error(2);
        String owner = s.account.key + "/" + masterId;
        String current = pages.get(name);
        if (current != null && !current.equals(owner)) return error(3);
        pages.values().removeIf(o -> o.equals(owner));
        pages.put(name, owner);
        return ok();
    }

    /**
     * The paid period of a master as the server holds it: the due date of the master record last
     * synced, 0 if none. This stand-in takes no payments, so it never grants or extends a period.
     */
    public synchronized JsonObject payStatus(String token, String masterId) {
        Session s = session(token);
        if (s == null) return error(-1);
        Stored master = masterId == null ? null : records(s.account, "masters").get(masterId);
        JsonObject o = ok();
        o.addProperty("paid_until", master == null ? 0L : paidUntil(master.item));
        return o;
    }

    private static long paidUntil(JsonObject master) {
        JsonElement due = master.get("e");
        try {
            return due == null || due.isJsonNull() ? 0L : due.getAsLong();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /**
     * Builds a CSV file of one synced collection of the account (clients unless the call names
     * another) and mails its link to the account's e-mail. Codes: -1 bad token, 4 child account,
     * 3 wrong password, 2 unknown kind of records. The answer carries the link too.
     */
    public synchronized JsonObject export(String token, String password, String type, String baseUrl) {
        Session s = session(token);
        if (s == null) return error(-1);
        if (s.child != null) return error(4);
        if (!s.account.password.equals(password)) return error(3);
        String kind = type == null || type.isEmpty() ? "clients" : type;
        if (!COLLECTIONS.containsKey(kind)) return error(2);
        String id = newToken().substring(0, 16);
        exports.put(id, csv(records(s.account, kind).values()));
        String link = baseUrl + "api/export/" + id + ".csv";
        mail(s.account.email, "Export", "Your " + kind + " export: " + link);
        JsonObject o = ok();
        o.addProperty("link", link);
        return o;
    }

    /** The export file of that id, or null. */
    public synchronized String exportFile(String id) {
        return exports.get(id);
    }

    /** One line per record, one column per field seen in any record (fields in first-seen order). */
    static String csv(Iterable<Stored> records) {
        Set<String> columns = new LinkedHashSet<>();
        for (Stored r : records)
            columns.addAll(r.item.keySet());
        StringBuilder sb = new StringBuilder();
        sb.append(String.join(";", columns)).append("\r\n");
        for (Stored r : records) {
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                JsonElement v = r.item.get(column);
                String text = v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
                if (text.contains(";") || text.contains("\"") || text.contains("\n") || text.contains("\r"))
                    text = "\"" + text.replace("\"", "\"\"") + "\"";
                cells.add(text);
            }
            sb.append(String.join(";", cells)).append("\r\n");
        }
        return sb.toString();
    }

    // ---- sync and images -----------------------------------------------------------------------

    private static Map<String, Stored> records(Account account, String collection) {
        return account.data.computeIfAbsent(collection, c -> new LinkedHashMap<>());
    }

    static String recordKey(String collection, JsonObject item) {
        List<String> key = new ArrayList<>();
        for (String field : COLLECTIONS.get(collection)) {
            JsonElement v = item.get(field);
            if (v == null || v.isJsonNull()) return item.toString();
            key.add(v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        // a record with one key field (the id) is stored under the id itself
        return String.join("\u0001", key);
    }

    /**
     * Stores every record the request carries (a later copy of a record replaces the earlier one)
     * and answers with every record of the account stored after the request's last_update, except
     * the ones this request sent as they are stored. status 1 done, -1 bad token (the app logs out).
     */
    public synchronized JsonObject sync(String token, JsonObject request) {
        JsonObject answer = new JsonObject();
        Session s = session(token);
        if (s == null) {
            answer.addProperty("status", -1);
            return answer;
        }
        long lastUpdate = 0;
        JsonElement last = request.get("last_update");
        if (last != null && !last.isJsonNull())
            lastUpdate = last.getAsLong();
        long now = Math.max(System.currentTimeMillis(), lastSyncTime + 1);
        lastSyncTime = now;

        Map<String, Set<String>> sent = new HashMap<>();
        for (String collection : COLLECTIONS.keySet()) {
            JsonElement items = request.get(collection);
            Set<String> keys = new HashSet<>();
            sent.put(collection, keys);
            if (items == null || !items.isJsonArray())
                continue;
            for (JsonElement element : items.getAsJsonArray()) {
                if (!element.isJsonObject())
                    continue;
                JsonObject item = element.getAsJsonObject();
                String key = recordKey(collection, item);
                keys.add(key);
                if (collection.equals("masters")) {
                    // the paid-until date is the server's (0 for a master it did not hold): a
                    // client may not raise it; a corrected master goes back in the answer
                    Stored held = records(s.account, collection).get(key);
                    long paidUntil = held == null ? 0L : paidUntil(held.item);
                    if (paidUntil(item) != paidUntil || !item.has("e")) {
                        item.addProperty("e", paidUntil);
                        keys.remove(key);
                    }
                }
                records(s.account, collection).put(key, new Stored(item, now));
            }
        }

        answer.addProperty("status", 1);
        answer.addProperty("sync_time", now);
        answer.addProperty("version", LATEST_APP_VERSION);
        for (String collection : COLLECTIONS.keySet()) {
            JsonArray changed = new JsonArray();
            for (Map.Entry<String, Stored> e : records(s.account, collection).entrySet())
                if (e.getValue().time > lastUpdate && !sent.get(collection).contains(e.getKey()))
                    changed.add(e.getValue().item);
            if (changed.size() > 0)
                answer.add(collection, changed);
        }
        return answer;
    }

    /** Stores an uploaded image of the caller's account. -1 bad token. */
    public synchronized JsonObject upload(String token, String type, String fileName, byte[] content) {
        Session s = session(token);
        if (s == null) return error(-1);
        if (type == null || fileName == null || content == null) return error(2);
        s.account.images.put(type + "/" + fileName, content);
        return ok();
    }

    /** An uploaded image, looked up by the user id of any user of the account, or null. */
    public synchronized byte[] image(String userId, String type, String fileName) {
        for (Account account : accountsByEmail.values()) {
            boolean member = account.userId.equals(userId);
            for (Child child : account.children.values())
                member |= child.userId.equals(userId);
            if (member)
                return account.images.get(type + "/" + fileName);
        }
        return null;
    }

    /** The records of one synced collection of the account with that e-mail, as stored. */
    public synchronized List<JsonObject> stored(String email, String collection) {
        List<JsonObject> items = new ArrayList<>();
        for (Stored record : records(accountsByEmail.get(norm(email)), collection).values())
            items.add(record.item);
        return items;
    }

    /**
     * Stores a record in the account with that e-mail as a change made on the server's side (e.g.
     * a support person's answer): the account's next sync brings it.
     */
    public synchronized void put(String email, String collection, JsonObject item) {
        lastSyncTime = Math.max(System.currentTimeMillis(), lastSyncTime + 1);
        records(accountsByEmail.get(norm(email)), collection).put(recordKey(collection, item), new Stored(item, lastSyncTime));
    }

    // ---- mail ----------------------------------------------------------------------------------

    private void mail(String to, String subject, String text) {
        outbox.add(new Mail(to, subject, text));
        System.out.println("[stub server] mail to " + to + ": " + subject + ": " + text);
    }

    /** The mails sent so far, oldest first. */
    public synchronized List<Mail> getOutbox() {
        return new ArrayList<>(outbox);
    }
}
