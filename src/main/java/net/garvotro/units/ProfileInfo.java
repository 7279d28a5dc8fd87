package net.garvotro.units;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;
import net.garvotro.app.App;

public class ProfileInfo {

    @SerializedName("a")
    private String accountId;
    @SerializedName("b")
    private String name;
    @SerializedName("c")
    private String country;
    @SerializedName("d")
    private String currency;
    @SerializedName("e")
    private List<String> whitelist;
    @SerializedName("f")
    private List<String> blacklist;
    @SerializedName("g")
    private Integer mode;
    @SerializedName("h")
    private Integer flags;
    @SerializedName("i")
    private Integer enabled;
    @SerializedName("j")
    private Integer rank;
    @SerializedName("k")
    private Integer consent;
    @SerializedName("l")
    private Integer locked;
    @SerializedName("m")
    private Integer score;
    @SerializedName("n")
    private Integer limit;
    @SerializedName("o")
    private List<String> tags;
    @SerializedName("p")
    private String accountKey;
    @SerializedName("q")
    private String userName;

    public ProfileInfo(boolean createLocal) {

        // Defaults
        whitelist = new ArrayList<>();
        blacklist = new ArrayList<>();
        enabled = 0;
        tags = new ArrayList<>();

        // Setup default country
        try {
            TelephonyManager tm = (TelephonyManager) App.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM ISO code comes lower-case, hence toUpperCase. A null service or code throws
            // and falls through to the RU default below.
            if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT
                    && tm.getSimCountryIso().length() == 2) // SIM country code is available
            {
                country = tm.getSimCountryIso().toUpperCase(Locale.ROOT);
            } else // SIM country code not available, use the default locale
            {
                // This country may be empty, which then fails the currency lookup below and yields
                // RUB.
                country = Locale.getDefault().getCountry();
            }
        } catch (Exception ex) {
            country = "RU";
        }

        try {
            // Throws for an unsupported country and returns null for regions without a currency;
            // both end in the RUB default.
            Currency currency = Currency.getInstance(new Locale("", country));
            this.currency = currency.getCurrencyCode();
        } catch (Exception ex) {
            this.currency = "RUB"; // Default currency
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCountry2() {
        // After the constructor, country is never null. It becomes null only through
        // setCountry(null) or an instance filled without this constructor, and then reads as US.
        return country == null ? "US" : country;
    }

    public String getCurrency() {
        // Same rule as country, falling back to USD.
        return currency == null ? "USD" : currency;
    }

    public String getName() {
        return name;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    public List<String> getTags() {

        // Only tags are created on demand. The whitelist and blacklist checks need those lists to
        // be non-null.
        if (tags == null) {
            this.tags = new ArrayList<>();
        }

        return tags;
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public Integer getMode() {
        // The constructor never sets mode, so it reads as 1 until setMode gives a value.
        return mode == null ? 1 : mode;
    }

    public boolean isInWhitelist(String s) {
        return getWhitelist().contains(s);
    }

    public boolean isInTags(String s) {
        return getTags().contains(s);
    }

    // Birthday notifications are on while consent is missing (see isBirthdayEnabled).
    public boolean isConsentMissing() {
        return consent == null;
    }

    public boolean isInBlacklist(String s) {
        return getBlacklist().contains(s);
    }

    // Week numbers in the calendars and widgets are shown while locked is set.
    public boolean isLocked() {
        // Null and any value other than 1 count as unlocked.
        return locked != null && locked == 1;
    }

    public void setAccountId(String s) {
        this.accountId = s;
    }

    public void setCountry(String country2) {
        this.country = country2;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setName(String n) {
        this.name = n;
    }

    public void setBirthdayEnabled(boolean enabled) {
        this.consent = enabled ? null : Integer.valueOf(1);
    }

    public void setMode(Integer m) {
        this.mode = m;
    }

    public void setLocked(boolean locked) {
        this.locked = locked ? 1 : 0;
    }

    public void setEnabled(int i) {
        this.enabled = i;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * The symbol of the currency in the default locale, e.g. "$" for USD; the code itself when
     * the code is unknown.
     */
    public String getCurrencySymbol() {
        try {
            return Currency.getInstance(getCurrency()).getSymbol();
        } catch (Exception e) {
            return getCurrency();
        }
    }

    /**
     * Name given to every new master (the first location value; the second is the country code,
     * getCountry2).
     */
    public String getFirstLocation() {
        return name == null ? "" : name;
    }

    // The three per-master device switches: automatic SMS (flag one, whitelist), notifications on
    // this device (flag two, tags) and manual reminders from this device (flag three, blacklist).

    public List<String> getFlagOneIds() {
        return getWhitelist();
    }

    /**
     * Birthday notifications are on until switched off (consent stays null while on).
     */
    public boolean isBirthdayEnabled() {
        return isConsentMissing();
    }

    public boolean isEnabled() {
        // The constructor sets enabled to 0. Null and any value other than 1 count as not enabled.
        return enabled != null && enabled == 1;
    }
}
