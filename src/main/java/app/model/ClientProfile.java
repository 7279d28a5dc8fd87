/*
 * Client record persisted through Gson under short single-character keys, with transient fields
 * holding UI and sync state that never reach the serialized form. Tags live twice: as the tagsJson
 * string that is stored and compared, and as a tags list that code edits, kept in step only by
 * explicit packTags and unpackTags calls. The discount integer carries two meanings by its sign, a
 * percentage when zero or positive and a fixed amount when negative, which discountLabel,
 * discountValue and discountSign decode. Many accessors unbox or dereference fields directly, so
 * profiles are expected to be fully populated, as the two-argument constructor does.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import hirondelle.date4j.DateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import net.garvotro.R;
import net.garvotro.app.App;
import app.util.AppUtils;
import app.util.FeatureGates;
import app.util.SessionManager;

public class ClientProfile implements Identifiable {

    /**
     * The key strings are the serialized names, so a Java field can be renamed freely, but
     * changing a key stops stored data from being read into that field.
     */
    @SerializedName("0")
    public String recordId;

    @SerializedName("1")
    public int type;

    @SerializedName("9")
    public String address;

    @SerializedName("4")
    public Long timestamp;

    @SerializedName("2")
    public String fullName;

    @SerializedName("b")
    public String nickname;

    @SerializedName("3")
    public String phone;

    @SerializedName("d")
    public String altPhone;

    @SerializedName("5")
    public String email;

    @SerializedName("6")
    public String tagsJson;

    @SerializedName("a")
    public String comment;

    @SerializedName("7")
    public int flag;

    @SerializedName("8")
    public Integer discount;

    @SerializedName("c")
    public Double balance;

    /**
     * Starts empty; unpackTags replaces it with a list built from tagsJson, and changes made here,
     * such as through addTag, reach tagsJson only after packTags.
     */
    private transient List<String> tags = new ArrayList<>();

    /**
     * Not serialized; starts at 1 in the two-argument constructor and is raised by
     * incrementRevision.
     */
    public transient int revision;

    private transient boolean synced = false;

    private transient boolean selected = false;

    /**
     * Stored as 0 or 1 by setPinned; isPinned tests for exactly 1.
     */
    public transient int pinned;

    /**
     * Set while importing phone contacts: whether the client was found among them.
     */
    private transient boolean inPhoneContacts = false;

    // type: 0 deleted (isAnonymous), 1 regular, 2 blacklisted (isCompany). flag is the photo (1
    // when there is one), pinned marks a photo to download again; timestamp is the birthday.

    public boolean isBlocked() {
        // Same test as isCompany, type 2.
        return isCompany();
    }

    /**
     * A client with an open balance (debt or prepayment) is not deleted.
     */
    public boolean isDeletionBlocked() {
        // Unboxes for the comparison, so 0.0 and -0.0 both count as no balance; a null balance
        // does not block either.
        return balance != null && balance != 0;
    }

    /**
     * Days from today to the next birthday (0 on the day itself); Integer.MAX_VALUE when no
     * birthday is set (a timestamp of 1 or less).
     */
    public Integer getDaysUntilBirthday() {
        // A timestamp of 1L is what the two-argument constructor stores for a client without a
        // birthday.
        if (timestamp == null || timestamp <= 1) {
            return Integer.MAX_VALUE;
        }
        // The instant is taken as milliseconds and read in UTC, while today comes from the device
        // zone; only the month and day of the birthday are used afterwards.
        DateTime birthday = DateTime.forInstant(timestamp, TimeZone.getTimeZone("UTC"));
        DateTime today = DateTime.today(TimeZone.getDefault());
        // Tries this year's occurrence, then next year's. Example: today is 10 March and the
        // birthday is 5 March, so this year's date has passed and the days to next year's 5 March
        // are returned; a birthday on 10 March gives 0.
        for (int year = today.getYear(); year <= today.getYear() + 1; year++) {
            // Clamps the day to the month length, so a 29 February birthday falls on 28 February
            // in a non-leap year.
            int day = Math.min(birthday.getDay(), DateTime.forDateOnly(year, birthday.getMonth(), 1).getNumDaysInMonth());
            DateTime next = DateTime.forDateOnly(year, birthday.getMonth(), day);
            if (next.gteq(today)) {
                return today.numDaysFrom(next);
            }
        }
        return Integer.MAX_VALUE;
    }

    public boolean hasPhoto() {
        // Any positive flag counts as a photo, while isFlagged requires exactly 1.
        return flag > 0;
    }

    public void removePhoto() {
        // Clears both the photo flag and the re-download mark.
        clearFlag();
        pinned = 0;
    }

    public boolean isInPhoneContacts() {
        return inPhoneContacts;
    }

    public void setInPhoneContacts(boolean inPhoneContacts) {
        this.inPhoneContacts = inPhoneContacts;
    }

    public boolean isFlagged() {
        return 1 == flag;
    }

    public boolean hasDiscount() {
        // Unboxes discount, so it must not be null; the two-argument constructor sets 0.
        return 0 != discount;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isPinned() {
        return pinned == 1;
    }

    public boolean hasNickname() {
        // nickname must be non-null; the two-argument constructor sets it to an empty string.
        return !nickname.isEmpty();
    }

    public boolean isAnonymous() {
        return 0 == type;
    }

    public boolean isCompany() {
        return 2 == type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void incrementRevision() {
        this.revision = this.revision + 1;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void markFlagged() {
        this.flag = 1;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned ? 1 : 0;
    }

    public void clearFlag() {
        this.flag = 0;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAltPhone(String altPhone) {
        this.altPhone = altPhone;
    }

    public void markRegular() {
        this.type = 1;
    }

    public void markAnonymous() {
        this.type = 0;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    public void markCompany() {
        this.type = 2;
    }

    @Override
    public void setId(String id) {
        this.recordId = id;
    }

    public void addTag(String tag) {
        this.tags.add(tag);
    }

    public void addBalance(Double value) {
        // Both balance and value are unboxed, so neither may be null.
        this.balance = this.balance + value;
    }

    @Override
    public ClientProfile clone() {
        // Copies every serialized field plus revision and pinned through the full constructor;
        // selected, synced and inPhoneContacts are false in the copy.
        ClientProfile cloned = new ClientProfile(
                this.recordId,
                this.fullName,
                this.nickname,
                this.phone,
                this.altPhone,
                this.timestamp,
                this.email,
                this.tagsJson,
                this.flag,
                this.discount,
                this.address,
                this.comment,
                this.balance,
                this.type,
                this.revision,
                this.pinned
        );
        // The full constructor leaves tags empty, so the copy rebuilds its list from tagsJson; tag
        // edits not yet packed into tagsJson are not carried over.
        cloned.unpackTags();
        return cloned;
    }

    public void packTags() {
        // Overwrites tagsJson from the current tags list; call it before persisting or before
        // equalsProfile, which reads tagsJson rather than the list.
        this.tagsJson = AppUtils.joinWithComma(this.tags);
    }

    public void unpackTags() {
        // Replaces the tags list with one built from tagsJson, discarding edits that were never
        // packed.
        this.tags = AppUtils.splitByComma(this.tagsJson);
    }

    @Override
    public String getId() {
        return this.recordId;
    }

    public boolean equalsProfile(ClientProfile profile) {
        try {
            // Compares the stored fields one by one; nickname is compared through
            // getNicknameOrFirstName, and revision, pinned and the transient flags are ignored.
            return this.recordId.equals(profile.getId()) &&
                    this.fullName.equals(profile.getFullName()) &&
                    this.getNicknameOrFirstName().equals(profile.getNicknameOrFirstName()) &&
                    this.phone.equals(profile.getPhone()) &&
                    this.altPhone.equals(profile.getAltPhone()) &&
                    this.email.equals(profile.getEmail()) &&
                    this.tagsJson.equals(profile.getTagsJson()) &&
                    this.timestamp.equals(profile.getTimestamp()) &&
                    this.address.equals(profile.getAddress()) &&
                    this.comment.equals(profile.getComment()) &&
                    this.balance.equals(profile.getBalance()) &&
                    this.discount.equals(profile.getDiscount()) &&
                    this.flag == profile.getFlag() &&
                    this.type == profile.getType();
        } catch (Exception exception) {
            // Skip error.
            AppUtils.logError(exception);
        }
        // Reached when the comparison throws, for example when profile is null or one of this
        // profile's compared fields is null, so such a pair is reported as different.
        return false;
    }

    public String getComment() {
        return comment;
    }

    public Double getBalance() {
        return balance;
    }

    public long getTimestamp() {
        // Unboxes timestamp, so it throws when timestamp is null.
        return timestamp;
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public List<String> getTags() {
        // Returns the live list, not a copy; edits through it change this profile's tags.
        return tags;
    }

    public String getEmail() {
        return email;
    }

    public Integer getDiscount() {
        return discount;
    }

    public String discountLabel() {
        String discountLabel = "";
        // Example: discount 15 gives "15%"; discount -200 gives "200 " followed by the first
        // location from the session's unit settings.
        if (discount >= 0) {
            discountLabel = discount + "%";
        } else {
            discountLabel = (discount * -1) + " " + SessionManager.getInstance().getUnitSettings().getFirstLocation();
        }
        return discountLabel;
    }

    public String discountValue() {
        String discountValue = "";
        // Yields the magnitude as text, so 15 and -15 both give "15"; discountSign tells them
        // apart.
        if (discount >= 0) {
            discountValue += discount;
        } else {
            discountValue += discount * -1;
        }
        return discountValue;
    }

    public int discountSign() {
        // 0 for a percentage (zero or positive), 1 for a fixed amount (negative).
        return discount >= 0 ? 0 : 1;
    }

    public String getAddress() {
        return address;
    }

    public int getFlag() {
        return flag;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNicknameOrFirstName() {
        // Requires non-null nickname and fullName.
        if (!nickname.isEmpty()) {
            return nickname;
        } else {
            // Splits on single spaces: "Anna Lee" gives "Anna"; a name starting with a space gives
            // an empty first element; an all-space name splits to an empty array, so the method
            // falls through to the empty string.
            String[] names = fullName.split(" ");
            if (names.length > 0) {
                return names[0];
            }
        }
        return "";
    }

    public String getPhone() {
        return phone;
    }

    public String getAltPhone() {
        return altPhone;
    }

    public String getContactLine() {
        String contactLine = "";
        // The permission check comes first, so the hidden-phone text is shown even for clients
        // that have no phone.
        boolean phoneSecured = !FeatureGates.canSeeClientContacts();
        if (phoneSecured) {
            contactLine = App.getAppContext().getResources().getString(R.string.client_profile_hidden_phone);
        } else if (getPhone().isEmpty()) {
            contactLine = App.getAppContext().getResources().getString(R.string.client_profile_no_phone);
        } else if (getAltPhone().isEmpty()) {
            contactLine = getPhone();
        } else {
            contactLine = getPhone() + ", " + getAltPhone();
        }
        return contactLine;
    }

    public int getType() {
        return type;
    }

    /**
     * Empty client, filled field by field (a row of the Clients table).
     */
    public ClientProfile() {
    }

    /**
     * Used by clone; leaves the tags list empty, so callers that need tags must call unpackTags.
     */
    public ClientProfile(
            String recordId,
            String fullName,
            String nickname,
            String phone,
            String altPhone,
            Long timestamp,
            String email,
            String tagsJson,
            int flag,
            int discount,
            String address,
            String comment,
            Double balance,
            int type,
            int revision,
            int pinned
    ) {
        this.recordId = recordId;
        this.fullName = fullName;
        this.nickname = nickname;
        this.phone = phone;
        this.altPhone = altPhone;
        this.timestamp = timestamp;
        this.email = email;
        this.tagsJson = tagsJson;
        this.flag = flag;
        this.discount = discount;
        this.address = address;
        this.comment = comment;
        this.balance = balance;
        this.type = type;
        this.revision = revision;
        this.pinned = pinned;
    }

    /**
     * Defaults for a new regular client: empty strings for optional text, zero balance and
     * discount, and a timestamp of 1 meaning no birthday.
     */
    public ClientProfile(String fullName, String phone) {
        this.fullName = fullName;
        this.nickname = "";
        this.phone = phone;
        this.altPhone = "";
        this.timestamp = 1L;
        this.email = "";
        this.tagsJson = "";
        this.flag = 0;
        this.discount = 0;
        this.address = "";
        this.comment = "";
        this.balance = 0.0;
        this.type = 1;
        this.revision = 1;
        this.pinned = 0;
    }
}
