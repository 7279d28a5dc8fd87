/*
 * Holds a set of profile settings as one object that Gson turns into JSON and back under short
 * keys. Most settings are nullable, and null stands for a default: getters substitute the default,
 * and many setters store null when given that default. On/off settings use one of two codings: an
 * explicit 0 or 1, where unset reads as a fixed default, or 1 versus null, where has-methods test
 * presence. Template getters fall back to string resources through App.getAppContext(). sameAs
 * compares two profiles through these defaulted getters, so a null field equals one set to its
 * default.
 */
package net.garvotro.units;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import app.util.AppUtils;
import app.util.TimeFormatter;
import net.garvotro.R;
import net.garvotro.app.App;

public class Profile {
    @SerializedName("1")
    private String lastName;
    @SerializedName("2")
    private String firstName;
    @SerializedName("3")
    private String memo;
    @SerializedName("4")
    private String email;
    /**
     * The constructor starts this as an empty list. getExcludedDates hands out this same list, so
     * callers that add or remove dates change the profile directly.
     */
    @SerializedName("5")
    private List<String> excludedDates;
    @SerializedName("6")
    private String newTemplate;
    @SerializedName("7")
    private String remindTemplate;
    @SerializedName("8")
    private String afterEventTemplate;
    @SerializedName("9")
    private String onlineTemplate;
    @SerializedName("a")
    private String missingTemplate;
    /**
     * A run of ReminderSetting.toString() texts joined end to end by appendFlag. removeFlag cuts
     * them out again, and stripZeroFlags drops entries that start with "0:". The constructor
     * starts it as "".
     */
    @SerializedName("b")
    private String flagString;
    @SerializedName("c")
    private Integer groupSize;
    @SerializedName("d")
    private Integer maxAdvance;
    @SerializedName("e")
    private Integer slotLength;
    @SerializedName("f")
    private Integer colorFree;
    @SerializedName("g")
    private Integer colorBooked;
    /**
     * Null means visible and 1 means hidden. setVisible writes it, and isVisible tests only for
     * null.
     */
    @SerializedName("h")
    private Integer hiddenFlag;
    @SerializedName("i")
    private Integer slotsPerDay;
    @SerializedName("j")
    private String description;
    @SerializedName("k")
    private Integer autoCancel;
    @SerializedName("l")
    private Integer reminderEnabled;
    @SerializedName("m")
    private Integer confirmationRequired;
    @SerializedName("n")
    private Integer rebookable;
    @SerializedName("o")
    private Integer favorite;
    @SerializedName("p")
    private Integer firstDayOfWeek;
    /**
     * Offset from UTC in minutes, taken from the device time zone at construction.
     * getTimezoneOffsetValue returns it without a default, so it can come back null.
     */
    @SerializedName("q")
    private Integer timezoneOffset;
    @SerializedName("r")
    private Integer durationMinutes;
    /**
     * Built the same way as flagString, through appendExtraFlag and removeExtraFlag. The
     * constructor also sets it to "".
     */
    @SerializedName("s")
    private String extraFlags;
    @SerializedName("t")
    private Integer colorBusy;
    @SerializedName("u")
    private String name;
    @SerializedName("v")
    private Integer pendingCount;
    @SerializedName("w")
    private Integer retentionDays;
    @SerializedName("x")
    private Integer excluded;
    @SerializedName("y")
    private Integer autoRenew;
    @SerializedName("z")
    private Integer notify;
    @SerializedName("1a")
    private Integer sortOrder;
    @SerializedName("1b")
    private Integer colorHeader;
    @SerializedName("1c")
    private String cancelTemplate;
    @SerializedName("1d")
    private Integer weight;
    @SerializedName("1e")
    private Integer bonus;
    @SerializedName("1f")
    private Integer penalty;
    @SerializedName("1h")
    private String subtitle;
    @SerializedName("1i")
    private Integer counter;
    /**
     * Text that getParsedSlotsValue turns into integers with AppUtils.parseIntList. Change it
     * through setHeader so the cached list is dropped.
     */
    @SerializedName("1j")
    private String header;
    @SerializedName("1k")
    private Integer limit;
    @SerializedName("1l")
    private Integer sequence;
    @SerializedName("1m")
    private Integer level;
    @SerializedName("1n")
    private String eventTemplate;
    /**
     * Maps a day of the month to a slot length. getSlotLengthFor uses getSlotLength for any day
     * that has no entry here.
     */
    @SerializedName("1o")
    private Map<Integer, Integer> slotOverrides;
    @SerializedName("1p")
    private Integer breakMinutes;
    @SerializedName("1q")
    private Integer greeted;
    @SerializedName("1r")
    private Integer selectedIndex;
    @SerializedName("1s")
    private Long lastSeen;
    @SerializedName("1t")
    private String waitingTemplate;
    @SerializedName("1u")
    private Integer noShowCount;
    @SerializedName("1v")
    private Integer checkins;
    @SerializedName("1w")
    private Integer extraSeats;
    @SerializedName("1x")
    private Integer active;
    /**
     * Reads as 0 when null. setEnrolled writes 1 or null, and setConfirmed writes 2 or 1.
     */
    @SerializedName("1y")
    private Integer status;
    @SerializedName("1z")
    private String clientComment;
    @SerializedName("2a")
    private Integer vipOnly;
    // a key "1".."8" is stored here while the matching option is switched off
    @SerializedName("2b")
    private Map<String, Integer> flags;
    @SerializedName("2c")
    private Integer smsEnabled;
    @SerializedName("2d")
    private String city;
    @SerializedName("2e")
    private String address;
    @SerializedName("2f")
    private String pageName;
    @SerializedName("2g")
    private List<String> professions;
    @SerializedName("2h")
    private Integer showPhone;
    @SerializedName("2i")
    private Integer showPrice;
    @SerializedName("2j")
    private Integer showSchedule;
    @SerializedName("2k")
    private Integer onlyClients;
    @SerializedName("2l")
    private Integer disableForBlacklist;
    @SerializedName("2m")
    private Integer showAnotherMasters;
    @SerializedName("2n")
    private Integer forbidSelfTransferCancel;
    @SerializedName("2o")
    private Integer onlineTimeStick;
    @SerializedName("2p")
    private Integer onlineWithoutAuth;
    @SerializedName("2q")
    private Integer showWhatsApp;
    @SerializedName("2r")
    private Integer allowSelectCountServices;
    @SerializedName("2s")
    private Integer timeFormat12;
    @SerializedName("2t")
    private Integer showViber;
    @SerializedName("2u")
    private Integer onlineComment;
    @SerializedName("2v")
    private Integer onlineCommentRequired;
    @SerializedName("2w")
    private String onlineCommentHint;
    @SerializedName("2x")
    private String onlineStaticTimes;
    @SerializedName("2y")
    private Integer offsetStart;
    @SerializedName("2z")
    private Integer offsetEndDays;
    @SerializedName("3a")
    private Long offsetEndDate;
    @SerializedName("3b")
    private Integer smsAfterOnline;
    @SerializedName("3c")
    private String locationLink;
    @SerializedName("3d")
    private Integer newEventReminderMode;
    @SerializedName("3e")
    private Integer cancelEventReminderMode;
    @SerializedName("3f")
    private Integer pastColor;
    @SerializedName("3g")
    private Integer confirmedColor;
    @SerializedName("3h")
    private Integer hiddenColor;
    @SerializedName("3i")
    private Integer outOfRangeColor;
    @SerializedName("3j")
    private Integer todayColor;
    @SerializedName("3k")
    private Integer pendingColor;
    @SerializedName("3l")
    private Integer calendarColor;
    @SerializedName("3m")
    private Integer serviceColors;
    @SerializedName("3n")
    private Integer splitOverlaps;
    @SerializedName("3o")
    private Integer eventPadding;
    @SerializedName("3p")
    private Integer eventTextMode;
    @SerializedName("3q")
    private Integer noteSlotStart;
    @SerializedName("3r")
    private Integer noteSlotEnd;
    @SerializedName("3s")
    private Integer noteSlotStep;
    @SerializedName("3u")
    private Integer slotOverflow;
    @SerializedName("3v")
    private Integer fitWorkTime;
    @SerializedName("3w")
    private Integer calendarSync;
    @SerializedName("3x")
    private Integer hideCanceled;
    @SerializedName("3y")
    private Integer overlapAllowed;
    @SerializedName("3z")
    private Integer bufferMinutes;
    @SerializedName("4a")
    private Integer aroundEvents;

    /**
     * Cache of the integers parsed from header by getParsedSlotsValue. It is transient;
     * setHeader resets it and setParsedSlots replaces it.
     */
    private transient List<Integer> parsedSlots;

    /**
     * Sets the starting values for a new profile: autoCancel, reminderEnabled and
     * confirmationRequired are switched on, the excluded dates and both reminder strings start
     * empty, and the week start and time-zone offset come from the device.
     */
    public Profile (String firstName, String lastName) {
        this.autoCancel = 1;
        this.reminderEnabled = 1;
        this.confirmationRequired = 1;
        // getOffset returns milliseconds at this instant, daylight saving included. For a zone at
        // UTC+3 that is 10800000, and dividing by 60000 gives 180.
        this.timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000; // in minutes
        this.excludedDates = new ArrayList<>();
        this.flagString = "";
        this.extraFlags = "";
        this.firstName = firstName;
        this.lastName = lastName;
        // Calendar.getInstance uses the default locale, so the week start follows it, for example
        // Calendar.SUNDAY (1) or Calendar.MONDAY (2).
        this.firstDayOfWeek = Calendar.getInstance(TimeZone.getDefault()).getFirstDayOfWeek();
        // When TimeFormatter reports a 12-hour clock, the active field is set to 1; otherwise it
        // stays null.
        if (TimeFormatter.is12Hour()) {
            this.setActive(true);
        }
    }

    /**
     * Returns a fresh empty map instead of null without storing it, so sameAs treats a missing
     * override map and an empty one as equal.
     */
    private Map<Integer, Integer> getSlotOverridesOrEmpty() {
        return slotOverrides == null ? new HashMap<>() : slotOverrides;
    }

    /**
     * Unlike getSlotOverridesOrEmpty, this stores the new map, so once any flag reader, flag
     * writer or sameAs has run, flags is non-null.
     */
    private Map<String, Integer> ensureFlags() {
        if (flags == null) {
            flags = new HashMap<>();
        }
        return flags;
    }

    // Location and currency of the master; the country code is kept in lastName.

    /**
     * The currency shown with prices: the name set for the master, else the value the master was
     * created with.
     */
    public String getCurrency() {
        // An empty name counts as unset, so setName("") brings the first name back.
        return name != null && !name.isEmpty() ? name : getFirstName();
    }

    public String getCity() {
        // Null reads as "", so callers can concatenate or call isEmpty without a null check. Many
        // string getters below follow the same rule.
        return city == null ? "" : city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public void setLocationLink(String link) {
        this.locationLink = link;
    }

    // Online page.

    public String getPageName() {
        return pageName == null ? "" : pageName;
    }

    public void setPageName(String value) {
        this.pageName = value;
    }

    public List<String> getProfessions() {
        // Creates and stores an empty list on first use. The returned list is the profile's own,
        // so edits to it are kept.
        if (professions == null) {
            professions = new ArrayList<>();
        }
        return professions;
    }

    public boolean isShowPhone() {
        // Unset counts as shown; showPrice and showSchedule default to true the same way. The
        // switches from onlyClients through onlineCommentRequired default to false instead.
        return showPhone == null ? true : showPhone == 1;
    }

    public void setShowPhone(boolean value) {
        // Writes 0 rather than null for false, so after any call the stored value no longer falls
        // back to the default.
        this.showPhone = value ? 1 : 0;
    }

    public boolean isShowPrice() {
        return showPrice == null ? true : showPrice == 1;
    }

    public void setShowPrice(boolean value) {
        this.showPrice = value ? 1 : 0;
    }

    public boolean isShowSchedule() {
        return showSchedule == null ? true : showSchedule == 1;
    }

    public void setShowSchedule(boolean value) {
        this.showSchedule = value ? 1 : 0;
    }

    public boolean isOnlyClients() {
        // Only a stored 1 counts as on; null, 0 or any other number reads as off.
        return onlyClients == null ? false : onlyClients == 1;
    }

    public void setOnlyClients(boolean value) {
        this.onlyClients = value ? 1 : 0;
    }

    public boolean isDisableForBlacklist() {
        return disableForBlacklist == null ? false : disableForBlacklist == 1;
    }

    public void setDisableForBlacklist(boolean value) {
        this.disableForBlacklist = value ? 1 : 0;
    }

    public boolean isShowAnotherMasters() {
        return showAnotherMasters == null ? false : showAnotherMasters == 1;
    }

    public void setShowAnotherMasters(boolean value) {
        this.showAnotherMasters = value ? 1 : 0;
    }

    public boolean isForbidSelfTransferCancel() {
        return forbidSelfTransferCancel == null ? false : forbidSelfTransferCancel == 1;
    }

    public void setForbidSelfTransferCancel(boolean value) {
        this.forbidSelfTransferCancel = value ? 1 : 0;
    }

    public boolean isOnlineTimeStick() {
        return onlineTimeStick == null ? false : onlineTimeStick == 1;
    }

    public void setOnlineTimeStick(boolean value) {
        this.onlineTimeStick = value ? 1 : 0;
    }

    public boolean isOnlineWithoutAuth() {
        return onlineWithoutAuth == null ? false : onlineWithoutAuth == 1;
    }

    public void setOnlineWithoutAuth(boolean value) {
        this.onlineWithoutAuth = value ? 1 : 0;
    }

    public boolean isShowWhatsApp() {
        return showWhatsApp == null ? false : showWhatsApp == 1;
    }

    public void setShowWhatsApp(boolean value) {
        this.showWhatsApp = value ? 1 : 0;
    }

    public boolean isAllowSelectCountServices() {
        return allowSelectCountServices == null ? false : allowSelectCountServices == 1;
    }

    public void setAllowSelectCountServices(boolean value) {
        this.allowSelectCountServices = value ? 1 : 0;
    }

    public boolean isTimeFormat12() {
        return timeFormat12 == null ? false : timeFormat12 == 1;
    }

    public void setTimeFormat12(boolean value) {
        this.timeFormat12 = value ? 1 : 0;
    }

    public boolean isShowViber() {
        return showViber == null ? false : showViber == 1;
    }

    public void setShowViber(boolean value) {
        this.showViber = value ? 1 : 0;
    }

    public boolean isOnlineComment() {
        return onlineComment == null ? false : onlineComment == 1;
    }

    public void setOnlineComment(boolean value) {
        this.onlineComment = value ? 1 : 0;
    }

    public boolean isOnlineCommentRequired() {
        return onlineCommentRequired == null ? false : onlineCommentRequired == 1;
    }

    public void setOnlineCommentRequired(boolean value) {
        this.onlineCommentRequired = value ? 1 : 0;
    }

    public String getOnlineCommentHint() {
        return onlineCommentHint == null ? "" : onlineCommentHint;
    }

    public void setOnlineCommentHint(String value) {
        this.onlineCommentHint = value;
    }

    /**
     * Fixed start times of online bookings, ";"-separated; empty when any time may be booked.
     */
    public String getOnlineStaticTimes() {
        return onlineStaticTimes == null ? "" : onlineStaticTimes;
    }

    public void setOnlineStaticTimes(String value) {
        this.onlineStaticTimes = value;
    }

    /**
     * Booking window: the earliest start from now (minutes) and the last day, either a number of
     * days ahead or a fixed date (0 when none).
     */
    public Integer getOffsetStart() {
        // Null reads as 0 minutes, so an unset window starts at once.
        return offsetStart == null ? 0 : offsetStart;
    }

    /**
     * Takes an int, so it always stores a number and cannot clear the field back to null.
     * setOffsetEndDays does the same.
     */
    public void setOffsetStart(int minutes) {
        this.offsetStart = minutes;
    }

    public Integer getOffsetEndDays() {
        return offsetEndDays == null ? 0 : offsetEndDays;
    }

    public void setOffsetEndDays(int days) {
        this.offsetEndDays = days;
    }

    public Long getOffsetEndDate() {
        // 0L stands for no fixed end date. setOffsetEndDate takes a Long and may store null, which
        // reads the same.
        return offsetEndDate == null ? 0L : offsetEndDate;
    }

    public void setOffsetEndDate(Long value) {
        this.offsetEndDate = value;
    }

    /**
     * 2 sends a message to the client after an online booking; null does not.
     */
    public void setSmsAfterOnline(Integer mode) {
        this.smsAfterOnline = mode;
    }

    public boolean isSendSmsAfterOnline() {
        // Any positive mode counts: 2 or 3 give true, while null, 0 or a negative value gives
        // false.
        return smsAfterOnline != null && smsAfterOnline > 0;
    }

    /**
     * The same setting as read by the caller card (PhoneStateEngine) after a missed call: 2 sends
     * the online-booking SMS to clients only, 3 to every number, 0 (unset) sends none.
     */
    public int getAutoSmsMode() {
        // Unlike isSendSmsAfterOnline, returns the mode number itself, so callers can tell 2 from
        // 3.
        return smsAfterOnline == null ? 0 : smsAfterOnline;
    }

    public boolean isOverlapAllowed() {
        return overlapAllowed == null ? false : overlapAllowed == 1;
    }

    public Integer getBufferMinutes() {
        // Null reads as 0 here and in getAroundEvents.
        return bufferMinutes == null ? 0 : bufferMinutes;
    }

    public Integer getAroundEvents() {
        return aroundEvents == null ? 0 : aroundEvents;
    }

    public boolean isOverflowAllowed() {
        // Reads slotOverflow; only a stored 1 counts as allowed.
        return slotOverflow == null ? false : slotOverflow == 1;
    }

    // Child account: an e-mail is set for it, and eight rights kept in flags (see setFlag1).

    public boolean hasMasterChildAccount() {
        // True when an e-mail is stored. setEmail and setEmailValue turn "" into null, so an empty
        // e-mail never marks an account.
        return !getEmail().isEmpty();
    }

    public boolean getDataClientContacts() {
        // A right is granted while its key is absent from flags, so a profile with no flags map
        // grants all eight.
        return isFlag1Absent();
    }

    public void setDataClientContacts(boolean value) {
        // Delegates to setFlag1. The seven getter and setter pairs below map to keys "2" through
        // "8" in the same way.
        setFlag1(value);
    }

    public boolean getDataClientFullHistory() {
        return isFlag2Absent();
    }

    public void setDataClientFullHistory(boolean value) {
        setFlag2(value);
    }

    public boolean getEditClients() {
        return isFlag3Absent();
    }

    public void setEditClients(boolean value) {
        setFlag3(value);
    }

    public boolean getEditEvents() {
        return isFlag4Absent();
    }

    public void setEditEvents(boolean value) {
        setFlag4(value);
    }

    public boolean getEditMasterProfile() {
        return isFlag5Absent();
    }

    public void setEditMasterProfile(boolean value) {
        setFlag5(value);
    }

    public boolean getIncomeOutlays() {
        return isFlag6Absent();
    }

    public void setIncomeOutlays(boolean value) {
        setFlag6(value);
    }

    public boolean getReportsAndPlanning() {
        return isFlag7Absent();
    }

    public void setReportsAndPlanning(boolean value) {
        setFlag7(value);
    }

    public boolean getSupport() {
        return isFlag8Absent();
    }

    public void setSupport(boolean value) {
        setFlag8(value);
    }

    // Default reminders of events (flagString) and notes (extraFlags).

    /**
     * Whether the client is offered a message after a new (first) or cancelled (second) event: 0
     * never; the template is the new-event or the cancel template.
     */
    public Integer getNewEventReminderMode() {
        // Null reads as 0. The setter takes an int, so once called it always stores a number.
        return newEventReminderMode == null ? 0 : newEventReminderMode;
    }

    public void setNewEventReminderMode(int mode) {
        this.newEventReminderMode = mode;
    }

    public Integer getCancelEventReminderMode() {
        return cancelEventReminderMode == null ? 0 : cancelEventReminderMode;
    }

    public void setCancelEventReminderMode(int mode) {
        this.cancelEventReminderMode = mode;
    }

    // Message templates: before the event (remind), after it (afterEvent), a day after it
    // (event), after a cancel, for the waiting list, for online bookings (P) and the missing one (M).

    // Calendar: week start, colours, steps and the device-calendar mirror.

    public Integer getFirstWeekDay() {
        // Same value as getFirstDayOfWeekValue, which falls back to the device's week start when
        // unset.
        return getFirstDayOfWeekValue();
    }

    public Integer getPastColor() {
        // Each colour getter in this group returns a fixed ARGB constant when its field is null.
        return pastColor == null ? 0xff9e9e9e : pastColor;
    }

    public Integer getConfirmedColor() {
        return confirmedColor == null ? 0xff009933 : confirmedColor;
    }

    public Integer getHiddenColor() {
        return hiddenColor == null ? 0xffeeeeee : hiddenColor;
    }

    public Integer getOutOfRangeColor() {
        return outOfRangeColor == null ? 0xfff5f5f5 : outOfRangeColor;
    }

    public Integer getTodayColor() {
        return todayColor == null ? 0xff0099ff : todayColor;
    }

    public Integer getPendingColor() {
        return pendingColor == null ? 0xffff9800 : pendingColor;
    }

    /**
     * Colour of the events taken over from the device calendar.
     */
    public Integer getIndex() {
        // Falls back to getColorBooked, which has its own constant default, so the result is never
        // null.
        return calendarColor == null ? getColorBooked() : calendarColor;
    }

    public boolean isServiceColorsEnabled() {
        return serviceColors == null ? false : serviceColors == 1;
    }

    public boolean isSplitOverlaps() {
        return splitOverlaps == null ? false : splitOverlaps == 1;
    }

    public boolean isFitWorkTime() {
        return fitWorkTime == null ? false : fitWorkTime == 1;
    }

    public boolean hideCanceled() {
        return hideCanceled == null ? false : hideCanceled == 1;
    }

    public boolean isCalendarSync() {
        return calendarSync == null ? false : calendarSync == 1;
    }

    public boolean isCalendarEnabled() {
        // Reads the same calendarSync field as isCalendarSync, so the two always agree.
        return calendarSync == null ? false : calendarSync == 1;
    }

    public Integer getEventPadding() {
        return eventPadding == null ? 0 : eventPadding;
    }

    public Integer getEventTextMode() {
        return eventTextMode == null ? 0 : eventTextMode;
    }

    public Integer getNoteSlotStart() {
        return noteSlotStart == null ? 0 : noteSlotStart;
    }

    public Integer getNoteSlotEnd() {
        // Unset note slots run from 0 to 1440 with a step of 30.
        return noteSlotEnd == null ? 1440 : noteSlotEnd;
    }

    public Integer getNoteSlotStep() {
        return noteSlotStep == null ? 30 : noteSlotStep;
    }

    /**
     * Parts of an event's text the day widget shows: the event title template, as in the calendar.
     */
    public List<Integer> getDisplayFields() {
        // Shares the cache of getParsedSlotsValue, so a new header shows here only after setHeader
        // has dropped the old list.
        return getParsedSlotsValue();
    }

    public boolean hasStatus() {
        // True for any stored status, such as the 1 or 2 written by setEnrolled and setConfirmed.
        return getStatus() != 0;
    }

    public void setEnrolled(boolean enrolled) {
        // false clears status to null, which getStatus reads as 0 and hasStatus as false.
        status = enrolled ? 1 : null;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public boolean isCancelled() {
        // Tests getStatus() for 2; null and 1 give false.
        return getStatus() == 2;
    }

    public void setClientComment(String clientComment) {
        // The argument must be non-null. An empty comment, or one equal to the default resource
        // text, is stored as null, so getClientComment returns that default text again.
        this.clientComment =
                clientComment.isEmpty() ||
                        clientComment.equals(App.getAppContext().getResources().getString(R.string.client_profile_comment_client)) ?
                        null : clientComment;
    }

    public Integer getRetentionDays() {
        // Null reads as 365. setRetentionDays stores null for 365, so the two map onto each other
        // in both directions.
        return retentionDays == null ? 365 : retentionDays;
    }



    public boolean hasCounter() {
        // Presence flags such as counter hold 1 or null: setCounted writes them, hasCounter tests
        // for non-null, and getCounter reads null as 0.
        return counter != null;
    }

    public void setConfirmed(boolean statusConfirmed) {
        // Never clears status: false writes 1, not null, so hasStatus stays true afterwards.
        this.status = statusConfirmed ? 2 : 1;
    }

    public Long getLastSeen() {
        return lastSeen == null ? 0L : lastSeen;
    }

    public boolean hasNoShowCount() {
        return noShowCount != null;
    }

    /**
     * The child account's e-mail, which getEmail reads back. An empty string or null (the account
     * deleted) becomes null.
     */
    public void setEmail(String addressEmail) {
        this.email = addressEmail == null || addressEmail.equals("") ? null : addressEmail;
    }

    public Integer getDurationMinutes() {
        // Defaults to 120, matching setDurationMinutes, which stores null for 120.
        return durationMinutes == null ? 120 : durationMinutes;
    }

    public boolean hasRebookable() {
        return rebookable != null;
    }

    public void setCounted(boolean countThis) {
        this.counter = countThis ? 1 : null;
    }

    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public boolean hasAutoRenew() {
        return autoRenew != null;
    }

    public void setNoShowMarked(boolean marked) {
        this.noShowCount = marked ? 1 : null;
    }

    public String getClientComment() {
        return clientComment ==
                null ? App.getAppContext().getResources().getString(R.string.client_profile_comment_client) : clientComment;
    }

    public boolean hasSelectedIndex() {
        return selectedIndex != null;
    }

    public void setRebookable(boolean allow) {
        this.rebookable = allow ? 1 : null;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public boolean hasNotify() {
        return notify != null;
    }

    public void setAutoRenew(Boolean autoAccept) {
        // The Boolean is unboxed, so null throws NullPointerException. setExcluded, setNotify and
        // setSmsEnabled also take a Boolean and behave the same way.
        this.autoRenew = autoAccept ? 1 : null;
    }

    public Integer getCounter() {
        return counter == null ? 0 : counter;
    }

    public boolean hasAutoCancel() {
        return autoCancel != null;
    }

    public void setWeight(Integer weight) {
        // 0 is stored as null, and a null argument throws when it is unboxed for the comparison.
        // getWeightFlag then reports only whether a weight is set.
        this.weight = weight == 0 ? null : weight;
    }

    public Integer getNoShowCount() {
        return noShowCount == null ? 0 : noShowCount;
    }

    public boolean hasReminderEnabled() {
        return reminderEnabled != null;
    }

    public void setGroupSize(Integer groupSize) {
        // Same scheme as setWeight: 0 clears the field, and getGroupSizeFlag returns 1 only when a
        // size is stored.
        this.groupSize = groupSize == 0 ? null : groupSize;
    }

    public Integer getRebookable() {
        return rebookable == null ? 0 : rebookable;
    }

    public boolean hasConfirmationRequired() {
        return confirmationRequired != null;
    }

    public void setAfterEventTemplate(String afterEventTemplate) {
        this.afterEventTemplate = afterEventTemplate;
    }

    public List<String> getExcludedDates() {
        // Returns the stored list, not a copy, and without a null default.
        return this.excludedDates;
    }

    public boolean hasVipOnly() {
        return vipOnly != null;
    }

    public void setEventTemplate(String eventTemplate) {
        this.eventTemplate = eventTemplate;
    }

    public Integer getWeightFlag() {
        // Only presence is reported: a weight of 7 and a weight of 1 both give 1, and unset gives
        // 0.
        return weight == null ? 0 : 1;
    }

    public boolean hasCheckins() {
        return checkins != null;
    }

    public void setMissingTemplate(String missingTemplate) {
        this.missingTemplate = missingTemplate;
    }

    public Integer getGroupSizeFlag() {
        return groupSize == null ? 0 : 1;
    }

    public boolean hasSortOrder() {
        return sortOrder != null;
    }

    public void setCancelTemplate(String cancelTemplate) {
        this.cancelTemplate = cancelTemplate;
    }

    public String getAfterEventTemplate() {
        // A null template reads as the localized default from resources, so this relies on
        // App.getAppContext(). The other template getters work the same way.
        String r = afterEventTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_after_event) : afterEventTemplate;
        return r;
    }

    public boolean hasActive() {
        return active != null;
    }

    public void setNewTemplate(String templateNew) {
        this.newTemplate = templateNew;
    }

    public String getEventTemplate() {
        // Falls back to getAfterEventTemplate and so, when that is unset too, to the after-event
        // resource text.
        return eventTemplate == null ? getAfterEventTemplate() : eventTemplate;
    }

    /**
     * Rejoins the kept entries, each followed by ";". For example, "0:1;2:3;;10:4" becomes
     * "2:3;10:4;". An empty string is left as it is.
     */
    public void stripZeroFlags() {
        if (!flagString.isEmpty()) {
            // split drops trailing empty strings but keeps inner ones, such as the one between
            // ";;", and the loop filters those out.
            String flags[] = flagString.split(";");
            final StringBuilder result = new StringBuilder();
            for (String flag : flags) {
                // keep only non-empty entries that do not start with "0:"
                if (!flag.startsWith("0:") && !flag.isEmpty()) {
                    result.append(flag).append(";");
                }
            }
            // Every kept entry now ends in ";". If all entries are dropped, the string becomes "".
            flagString = result.toString();
        }
    }

    public void setOnlineTemplate(String templateOnline) {
        this.onlineTemplate = templateOnline;
    }

    public String getMissingTemplate() {
        String r = missingTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_after_missing) : missingTemplate;
        return r;
    }

    public void removeFlag(ReminderSetting reminder) {
        // String.replace removes every occurrence of the reminder's text, not just the first, so a
        // reminder appended twice loses both copies.
        flagString = flagString.replace(reminder.toString(),"");
    }

    public void setRemindTemplate(String templateRemind) {
        this.remindTemplate = templateRemind;
    }

    public void removeExtraFlag(ReminderSetting reminder) {
        // Same as removeFlag, applied to extraFlags.
        extraFlags = extraFlags.replace(reminder.toString(), "");
    }

    public void setWaitingTemplate(String templateWaiting) {
        this.waitingTemplate = templateWaiting;
    }

    public String getCancelTemplate() {
        String r = cancelTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_cancel) : cancelTemplate;
        return r;
    }

    public String getNewTemplate() {
        String r = newTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_new) : newTemplate;
        return r;
    }

    public void setEmailValue(String emailValue) {
        // Unlike setEmail, this calls isEmpty directly, so a null argument throws; "" still
        // becomes null.
        email = emailValue.isEmpty() ? null : emailValue;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setExcluded(Boolean excluded) {
        this.excluded = excluded ? 1 : null;
    }

    public void setNotify(Boolean notify) {
        this.notify = notify ? 1 : null;
    }

    public void setExtraSeatsFlag(boolean useExtraSeat) {
        this.extraSeats = useExtraSeat ? 1 : null;
    }

    public void setAutoCancel(boolean cancelLateArrival) {
        this.autoCancel = cancelLateArrival ? 1 : null;
    }

    public String getOnlineTemplate() {
        String r = onlineTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_online) : onlineTemplate;
        return r;
    }

    public String getRemindTemplate() {
        String r = remindTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_remind) : remindTemplate;
        return r;
    }

    public String getWaitingTemplate() {
        String r = waitingTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_waiting_list) : waitingTemplate;
        return r;
    }

    public void setName(String nickName) {
        this.name = nickName;
    }

    public void setReminderEnabled(boolean send) {
        this.reminderEnabled = send ? 1 : null;
    }

    public Integer getSlotsPerDay() {
        return slotsPerDay == null ? 1 : slotsPerDay;
    }

    public void setMemo(String memo) {
        // Requires a non-null memo. "" is stored as null, and getMemo reads it back as "".
        // setDescription follows the same rule.
        this.memo = memo.isEmpty() ? null : memo;
    }

    public int getSelectedIndexValue() {
        // Null reads as -1, so 0 remains a real index.
        return selectedIndex == null ? -1 : selectedIndex;
    }

    public void setConfirmationRequired(boolean needToConfirmZoomRegistration) {
        this.confirmationRequired = needToConfirmZoomRegistration ? 1 : null;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly ? 1 : null;
    }

    public Integer getAutoCancel() {
        return autoCancel == null ? 0 : autoCancel;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCheckinsFlag(boolean checkinAllowed) {
        this.checkins = checkinAllowed ? 1 : null;
    }

    public Integer getReminderEnabled() {
        return reminderEnabled == null ? 0 : reminderEnabled;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void appendFlag(ReminderSetting reminder) {
        // Concatenates without adding a separator; any delimiter comes from
        // ReminderSetting.toString().
        flagString += reminder.toString();
    }

    public Integer getConfirmationRequired() {
        return confirmationRequired == null ? 0 : confirmationRequired;
    }

    public void setColorFree(Integer color) {
        // Example: setColorFree(0xff3333ff) stores null, and getColorFreeValue still returns
        // 0xff3333ff. A colour reset to the default is then stored the same as one never set.
        this.colorFree = color == 0xff3333ff ? null : color;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void appendExtraFlag(ReminderSetting reminder) {
        // Same concatenation as appendFlag, applied to extraFlags.
        this.extraFlags += reminder.toString();
    }

    public Integer getVipOnly() {
        return vipOnly == null ? 0 : vipOnly;
    }

    public void setColorBooked(Integer color) {
        this.colorBooked = color == 0xff009933 ? null : color;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * Compares field by field through the getters, so nulls and defaults match: a profile with
     * slotLength null equals one set to 15. The && chain stops at the first difference.
     */
    public boolean sameAs(Profile p) {
        try {
            // Presence-only fields are compared through their has-methods, and the flags map
            // through ensureFlags, which stores an empty map on either profile that had none.
            // Settings not in this chain, such as city or showPhone, do not affect the result.
            return
                    this.getFirstName().equals(p.getFirstName()) &&
                    this.getLastName().equals(p.getLastName()) &&
                    this.getMemo().equals(p.getMemo()) &&
                    this.getEmail().equals(p.getEmail()) &&
                    this.getExcludedDates().equals(p.getExcludedDates()) &&
                    this.getNewTemplate().equals(p.getNewTemplate()) &&
                    this.getCancelTemplate().equals(p.getCancelTemplate()) &&
                    this.getRemindTemplate().equals(p.getRemindTemplate()) &&
                    this.getAfterEventTemplate().equals(p.getAfterEventTemplate()) &&
                    this.getEventTemplate().equals(p.getEventTemplate()) &&
                    this.getOnlineTemplate().equals(p.getOnlineTemplate()) &&
                    this.getMissingTemplate().equals(p.getMissingTemplate()) &&
                    this.getWaitingTemplate().equals(p.getWaitingTemplate()) &&
                    this.getFlagString().equals(p.getFlagString()) &&
                    this.getDescription().equals(p.getDescription()) &&
                    this.getExtraFlags().equals(p.getExtraFlags()) &&
                    this.getGroupSizeFlag().equals(p.getGroupSizeFlag()) &&
                    this.getWeightFlag().equals(p.getWeightFlag()) &&
                    this.getMaxAdvance().equals(p.getMaxAdvance()) &&
                    this.getBreakMinutes().equals(p.getBreakMinutes()) &&
                    this.getSlotLength().equals(p.getSlotLength()) &&
                    this.getColorFreeValue().equals(p.getColorFreeValue()) &&
                    this.getColorBooked().equals(p.getColorBooked()) &&
                    this.getBonus().equals(p.getBonus()) &&
                    this.getPenalty().equals(p.getPenalty()) &&
                    this.getHiddenFlag().equals(p.getHiddenFlag()) &&
                    this.getSlotsPerDay().equals(p.getSlotsPerDay()) &&
                    this.getAutoCancel().equals(p.getAutoCancel()) &&
                    this.getReminderEnabled().equals(p.getReminderEnabled()) &&
                    this.getConfirmationRequired().equals(p.getConfirmationRequired()) &&
                    this.getRebookable().equals(p.getRebookable()) &&
                    this.getFavoriteValue().equals(p.getFavoriteValue()) &&
                    this.getFirstDayOfWeekValue().equals(p.getFirstDayOfWeekValue()) &&
                    this.getTimezoneOffsetValue().equals(p.getTimezoneOffsetValue()) &&
                    this.getDurationMinutes().equals(p.getDurationMinutes()) &&
                    this.getColorBusy().equals(p.getColorBusy()) &&
                    this.getPendingCountValue().equals(p.getPendingCountValue()) &&
                    this.getName().equals(p.getName()) &&
                    this.getColorHeader().equals(p.getColorHeader()) &&
                    this.getSortOrderValue().equals(p.getSortOrderValue()) &&
                    this.getCounter().equals(p.getCounter()) &&
                    this.getSubtitle().equals(p.getSubtitle()) &&
                    this.getHeaderValue().equals(p.getHeaderValue()) &&
                    this.getLimit().equals(p.getLimit()) &&
                    this.getSequence().equals(p.getSequence()) &&
                    this.getLevel().equals(p.getLevel()) &&
                    this.getSlotOverridesOrEmpty().equals(p.getSlotOverridesOrEmpty()) &&
                    this.getStatus().equals(p.getStatus()) &&
                    this.ensureFlags().equals(p.ensureFlags()) &&
                    this.hasExcluded() == p.hasExcluded() &&
                    this.hasSmsEnabled() == p.hasSmsEnabled() &&
                    this.hasGreeted() == p.hasGreeted() &&
                    this.getSelectedIndexValue() == p.getSelectedIndexValue() &&
                    this.hasAutoRenew() == p.hasAutoRenew() &&
                    this.hasNotify() == p.hasNotify() &&
                    this.hasActive() == p.hasActive() &&
                    this.getLastSeen().equals(p.getLastSeen()) &&
                    this.getRetentionDays().equals(p.getRetentionDays()) &&
                    this.getNoShowCount().equals(p.getNoShowCount()) &&
                    this.getCheckins().equals(p.getCheckins()) &&
                    this.getClientComment().equals(p.getClientComment()) &&
                    this.getExtraSeats().equals(p.getExtraSeats()) &&
                    this.getVipOnly().equals(p.getVipOnly())
                    ;
        } catch (Exception e) {
            // Any exception in the chain, for example from a null p or from a getter that returns
            // a null without a default, is logged, and the profiles are reported as different.
            AppUtils.logError(e);
            return false;
        }
    }

    public Integer getCheckins() {
        return checkins == null ? 0 : checkins;
    }

    public void setColorBusy(Integer color) {
        this.colorBusy = color == 0xffff6600 ? null : color;
    }

    public void setBreakMinutes(Integer breakMinutes) {
        // 60 is the default: it is stored here as null and returned for null by getBreakMinutes.
        this.breakMinutes = breakMinutes == 60 ? null : breakMinutes;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public Integer getLimit() {
        return limit == null ? 0 : limit;
    }

    public void setPenalty(Integer penalty) {
        this.penalty = penalty;
    }

    public void setMaxAdvance(Integer maxAdvance) {
        // 5 is stored as null, and getMaxAdvance returns 5 for null.
        this.maxAdvance = maxAdvance == 5 ? null : maxAdvance;
    }

    public Integer getExtraSeats() {
        return extraSeats == null ? 0 : extraSeats;
    }

    public Integer getLevel() {
        return level == null ? 0 : level;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite ? 1 : null;
    }

    public void setColorHeader(Integer color) {
        this.colorHeader = color == 0xff0099ff ? null : color;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public Integer getSequence() {
        return sequence == null ? 0 : sequence;
    }

    public void setPendingCount(Integer pendingCount) {
        this.pendingCount = pendingCount == 0 ? null : pendingCount;
    }

    public void setSortOrder(Integer sortOrder) {
        // -1 is the unset marker. It is kept as null, read back as -1 by getSortOrderValue, and
        // hasSortOrder reports false for it.
        this.sortOrder = sortOrder == -1 ? null : sortOrder;
    }

    public Integer getBreakMinutes() {
        return breakMinutes == null ? 60 : breakMinutes;
    }

    public void setParsedSlots(List<Integer> parsedSlots) {
        // Replaces the cache directly without touching header. Until setHeader is called, the list
        // can differ from what parsing header would give.
        this.parsedSlots = parsedSlots;
    }

    public void setActive(boolean appointActive) {
        this.active = appointActive ? 1 : null;
    }

    public String getMemo() {
        return memo == null ? "" : memo;
    }

    public Integer getMaxAdvance() {
        return maxAdvance == null ? 5 : maxAdvance;
    }

    public void setHeader(String header) {
        this.header = header;
        // Drops the cached list so the next getParsedSlotsValue parses the new header; without
        // this, the old list would keep being returned.
        this.parsedSlots = null;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public Integer  getColorHeader() {
        return colorHeader == null ? 0xff0099ff : colorHeader;
    }

    public void setFirstDayOfWeek(Integer firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public Integer getSortOrderValue() {
        return sortOrder == null ? -1 : sortOrder;
    }

    public void setVisible(boolean visible) {
        // The coding is inverted: true clears hiddenFlag to null and false stores 1. getHiddenFlag
        // reads null as 0.
        this.hiddenFlag = visible ? null : 1;
    }

    public Integer getBonus() {
        return bonus == null ? 0 : bonus;
    }

    public Integer getTimezoneOffsetValue() {
        // Has no default and returns null if no offset was set or loaded.
        return timezoneOffset;
    }

    public void setGreeted(boolean greeted) {
        this.greeted = greeted ? 1 : null;
    }

    public Integer getColorFreeValue() {
        return colorFree == null ? 0xff3333ff : colorFree;
    }

    public boolean hasName() {
        return name != null;
    }

    public void setFlag1(boolean silentFlag1) {
        // The parameter marks the right as granted: true removes key "1", and false stores 1,
        // which isFlag1Absent then reports as false.
        if (silentFlag1) {
            ensureFlags().remove("1");
        } else {
            ensureFlags().put("1", 1);
        }
    }

    public Integer getColorBooked() {
        return colorBooked == null ? 0xff009933 : colorBooked;
    }

    public boolean isFlag1Absent() {
        // ensureFlags may create and store an empty map here, so even this read leaves flags
        // non-null.
        return (ensureFlags().get("1") == null);
    }

    public void setFlag8(boolean silentFlag8) {
        if (silentFlag8) {
            ensureFlags().remove("8");
        } else {
            ensureFlags().put("8", 1);
        }
    }

    public Integer getColorBusy() {
        return colorBusy == null ? 0xffff6600 : colorBusy;
    }

    public boolean isFlag8Absent() {
        return (ensureFlags().get("8") == null);
    }

    public void setFlag2(boolean silentFlag2) {
        if (silentFlag2) {
            ensureFlags().remove("2");
        } else {
            ensureFlags().put("2", 1);
        }
    }

    public Integer getPenalty() {
        return penalty == null ? 0 : penalty;
    }

    public boolean isFlag2Absent() {
        return (ensureFlags().get("2") == null);
    }

    public void setFlag3(boolean silentFlag3) {
        if (silentFlag3) {
            ensureFlags().remove("3");
        } else {
            ensureFlags().put("3", 1);
        }
    }

    public String getFlagString() {
        // Returned as stored, without a "" default; the constructor sets it to "".
        return flagString;
    }

    public boolean isFlag3Absent() {
        return (ensureFlags().get("3") == null);
    }

    public void setFlag4(boolean silentFlag4) {
        if (silentFlag4) {
            ensureFlags().remove("4");
        } else {
            ensureFlags().put("4", 1);
        }
    }

    public String getExtraFlags() {
        return extraFlags;
    }

    public boolean isFlag4Absent() {
        return (ensureFlags().get("4") == null);
    }

    public void setFlag5(boolean silentFlag5) {
        if (silentFlag5) {
            ensureFlags().remove("5");
        } else {
            ensureFlags().put("5", 1);
        }
    }

    public Integer getFavoriteValue() {
        return favorite == null ? 0 : favorite;
    }

    public boolean isFlag5Absent() {
        return (ensureFlags().get("5") == null);
    }

    public void setFlag6(boolean silentFlag6) {
        if (silentFlag6) {
            ensureFlags().remove("6");
        } else {
            ensureFlags().put("6", 1);
        }
    }

    public Integer getPendingCountValue() {
        return pendingCount == null ? 0 : pendingCount;
    }

    public boolean isFlag6Absent() {
        return (ensureFlags().get("6") == null);
    }

    public void setFlag7(boolean silentFlag7) {
        if (silentFlag7) {
            ensureFlags().remove("7");
        } else {
            ensureFlags().put("7", 1);
        }
    }

    public boolean isFlag7Absent() {
        return (ensureFlags().get("7") == null);
    }

    /**
     * Parses header on the first call and returns the cached list afterwards, until setHeader
     * resets it.
     */
    public List<Integer> getParsedSlotsValue() {
        if (parsedSlots == null) {
            // Parses once for each cache; an unset header is passed as "".
            parsedSlots = AppUtils.parseIntList(getHeaderValue());
        }
        return parsedSlots;
    }

    public void setSmsEnabled(Boolean smsEnabled) {
        this.smsEnabled = smsEnabled ? 1 : null;
    }

    public String getHeaderValue() {
        return header == null ? "" : header;
    }

    public boolean hasExcluded() {
        return excluded != null;
    }

    public void setSlotLength(Integer slotLength) {
        // 15 is stored as null, and getSlotLength returns 15 for null.
        this.slotLength = slotLength == 15 ? null : slotLength;
    }

    public Integer getFirstDayOfWeekValue() {
        // While unset, the value is recomputed from the device locale on every call, so it can
        // differ between devices until a value is stored.
        return firstDayOfWeek == null ? Calendar.getInstance(TimeZone.getDefault()).getFirstDayOfWeek() : firstDayOfWeek;
    }

    public boolean hasExtraSeats() {
        return extraSeats != null;
    }

    public void setSlotOverrides(Map<Integer, Integer> slotOverrides) {
        this.slotOverrides = slotOverrides;
    }

    public Integer getHiddenFlag() {
        return hiddenFlag == null ? 0 : hiddenFlag;
    }

    public boolean hasFavorite() {
        return favorite != null;
    }

    public void setDescription(String profileDescription) {
        this.description = profileDescription.isEmpty() ? null : profileDescription;
    }

    public Integer getSlotLength() {
        return slotLength == null ? 15 : slotLength;
    }

    public boolean isVisible() {
        // True only while hiddenFlag is null; any stored number, even 0, reads as hidden.
        return hiddenFlag == null;
    }

    public void setRetentionDays(Integer retentionDays) {
        this.retentionDays = retentionDays == 365 ? null : retentionDays;
    }

    public Integer getSlotLengthFor(int dayOfMonth) {
        // Example: with overrides {5=30}, day 5 gives 30 and day 6 gives getSlotLength(), which is
        // 15 when unset. A key mapped to null returns null.
        return (slotOverrides == null || !slotOverrides.containsKey(dayOfMonth)) ?
                getSlotLength() : slotOverrides.get(dayOfMonth);
    }

    public boolean hasGreeted() {
        return greeted != null;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Map<Integer, Integer> getSlotOverrides() {
        // Returns the stored map, which may be null, unlike the private getSlotOverridesOrEmpty.
        return slotOverrides;
    }

    public boolean hasSmsEnabled() {
        return smsEnabled != null;
    }

    public void setDurationMinutes(Integer durationMinutes) {
        // 120 is kept as null, matching the default in getDurationMinutes.
        this.durationMinutes = durationMinutes == 120 ? null: durationMinutes;
    }
}
