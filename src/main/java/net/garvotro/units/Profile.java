package net.garvotro.units;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import annotation.FieldIndex;
import app.util.Helpers;
import app.util.TimeFormatter;
import net.garvotro.R;
import net.garvotro.app.App;

/**
 * Settings record whose fields are keyed by FieldIndex codes. Most setters store null instead of
 * the default value, and the matching getter substitutes that default, so a null field and one
 * holding the default read the same. Flag-like Integer fields hold 1 when on and null when off.
 */
public class Profile {
    @FieldIndex("1")
    private String lastName;
    @FieldIndex("2")
    private String firstName;
    @FieldIndex("3")
    private String memo;
    @FieldIndex("4")
    private String email;
    @FieldIndex("5")
    private List<String> excludedDates;
    @FieldIndex("6")
    private String newTemplate;
    @FieldIndex("7")
    private String remindTemplate;
    @FieldIndex("8")
    private String afterEventTemplate;
    @FieldIndex("9")
    private String onlineTemplate;
    @FieldIndex("a")
    private String missingTemplate;
    @FieldIndex("b")
    private String flagString;
    @FieldIndex("c")
    private Integer groupSize;
    @FieldIndex("d")
    private Integer maxAdvance;
    @FieldIndex("e")
    private Integer slotLength;
    @FieldIndex("f")
    private Integer colorFree;
    @FieldIndex("g")
    private Integer colorBooked;
    @FieldIndex("h")
    private Integer hiddenFlag;
    @FieldIndex("i")
    private Integer slotsPerDay;
    @FieldIndex("j")
    private String description;
    @FieldIndex("k")
    private Integer autoCancel;
    @FieldIndex("l")
    private Integer reminderEnabled;
    @FieldIndex("m")
    private Integer confirmationRequired;
    @FieldIndex("n")
    private Integer rebookable;
    @FieldIndex("o")
    private Integer favorite;
    @FieldIndex("p")
    private Integer firstDayOfWeek;
    @FieldIndex("q")
    private Integer timezoneOffset;
    @FieldIndex("r")
    private Integer durationMinutes;
    @FieldIndex("s")
    private String extraFlags;
    @FieldIndex("t")
    private Integer colorBusy;
    @FieldIndex("u")
    private String name;
    @FieldIndex("v")
    private Integer pendingCount;
    @FieldIndex("w")
    private Integer retentionDays;
    @FieldIndex("x")
    private Integer excluded;
    @FieldIndex("y")
    private Integer autoRenew;
    @FieldIndex("z")
    private Integer notify;
    @FieldIndex("1a")
    private Integer sortOrder;
    @FieldIndex("1b")
    private Integer colorHeader;
    @FieldIndex("1c")
    private String cancelTemplate;
    @FieldIndex("1d")
    private Integer weight;
    @FieldIndex("1e")
    private Integer bonus;
    @FieldIndex("1f")
    private Integer penalty;
    @FieldIndex("1h")
    private String subtitle;
    @FieldIndex("1i")
    private Integer counter;
    @FieldIndex("1j")
    private String header;
    @FieldIndex("1k")
    private Integer limit;
    @FieldIndex("1l")
    private Integer sequence;
    @FieldIndex("1m")
    private Integer level;
    @FieldIndex("1n")
    private String eventTemplate;
    @FieldIndex("1o")
    private Map<Integer, Integer> slotOverrides;
    @FieldIndex("1p")
    private Integer breakMinutes;
    @FieldIndex("1q")
    private Integer greeted;
    @FieldIndex("1r")
    private Integer selectedIndex;
    @FieldIndex("1s")
    private Long lastSeen;
    @FieldIndex("1t")
    private String waitingTemplate;
    @FieldIndex("1u")
    private Integer noShowCount;
    @FieldIndex("1v")
    private Integer checkins;
    @FieldIndex("1w")
    private Integer extraSeats;
    @FieldIndex("1x")
    private Integer active;
    @FieldIndex("1y")
    private Integer status;
    @FieldIndex("1z")
    private String clientComment;
    @FieldIndex("2a")
    private Integer vipOnly;
    // a key "1".."8" is stored here while the matching option is switched off
    @FieldIndex("2b")
    private Map<String, Integer> flags;
    @FieldIndex("2c")
    private Integer smsEnabled;

    /**
     * Cache of the integers parsed from header by getParsedSlotsValue. It is transient and
     * setHeader does not reset it; only setParsedSlots replaces it.
     */
    private transient List<Integer> parsedSlots;

    /**
     * Starts with auto-cancel, reminders and confirmation on, and with the device's current zone
     * offset and first day of week.
     */
    public Profile (String firstName, String lastName) {
        this.autoCancel = 1;
        this.reminderEnabled = 1;
        this.confirmationRequired = 1;
        // This is the offset at this moment, so daylight saving is included. Milliseconds divided
        // by 60000: UTC+3 gives 10800000 / 60000 = 180.
        this.timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000; // in minutes
        this.excludedDates = new ArrayList<>();
        this.flagString = "";
        this.extraFlags = "";
        this.firstName = firstName;
        this.lastName = lastName;
        this.firstDayOfWeek = Calendar.getInstance(TimeZone.getDefault()).getFirstDayOfWeek();
        // active is set only for a 24-hour clock; otherwise it stays null.
        if (TimeFormatter.is24Hour()) {
            this.setActive(true);
        }
    }

    /**
     * A null map reads as a fresh empty one, so sameAs treats null and empty alike. Writes to the
     * returned map are lost while the field is null.
     */
    private Map<Integer, Integer> getSlotOverridesOrEmpty() {
        return slotOverrides == null ? new HashMap<>() : slotOverrides;
    }

    /**
     * Creates the map on first use and keeps it. Read-only calls such as isFlag1Absent or sameAs
     * therefore leave a non-null map behind.
     */
    private Map<String, Integer> ensureFlags() {
        if (flags == null) {
            flags = new HashMap<>();
        }
        return flags;
    }

    public boolean hasStatus() {
        return getStatus() != 0;
    }

    /**
     * false clears status to null, which getStatus reads as 0.
     */
    public void setEnrolled(boolean enrolled) {
        status = enrolled ? 1 : null;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public boolean isCancelled() {
        return getStatus() == 2;
    }

    /**
     * An empty comment, or one equal to the localized default, is stored as null, and
     * getClientComment returns that default again. A null argument throws.
     */
    public void setClientComment(String clientComment) {
        this.clientComment =
                clientComment.isEmpty() ||
                        clientComment.equals(App.getAppContext().getResources().getString(R.string.client_profile_comment_client)) ?
                        null : clientComment;
    }

    public Integer getRetentionDays() {
        return retentionDays == null ? 365 : retentionDays;
    }



    public boolean hasCounter() {
        return counter != null;
    }

    public void setConfirmed(boolean statusConfirmed) {
        this.status = statusConfirmed ? 2 : 1;
    }

    public Long getLastSeen() {
        return lastSeen == null ? 0L : lastSeen;
    }

    public boolean hasNoShowCount() {
        return noShowCount != null;
    }

    /**
     * Writes subtitle, which getSubtitle reads back; the email field is set by setEmailValue. An
     * empty string becomes null.
     */
    public void setEmail(String addressEmail) {
        this.subtitle = addressEmail.equals("") ? null : addressEmail;
    }

    public Integer getDurationMinutes() {
        return durationMinutes == null ? 120 : durationMinutes;
    }

    public boolean hasRebookable() {
        return rebookable != null;
    }

    public void setCounted(boolean countThis) {
        this.counter = countThis ? 1 : null;
    }

    /**
     * null reads as 0. setEnrolled writes 1 or null, setConfirmed writes 2 or 1, and isCancelled
     * tests for 2.
     */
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

    /**
     * Takes a boxed Boolean, so a null argument throws on unboxing. The same holds for
     * setExcluded, setNotify and setSmsEnabled.
     */
    public void setAutoRenew(Boolean autoAccept) {
        this.autoRenew = autoAccept ? 1 : null;
    }

    public Integer getCounter() {
        return counter == null ? 0 : counter;
    }

    public boolean hasAutoCancel() {
        return autoCancel != null;
    }

    /**
     * 0 is stored as null. Only presence is read back, through getWeightFlag, so any two non-zero
     * weights compare equal in sameAs.
     */
    public void setWeight(Integer weight) {
        this.weight = weight == 0 ? null : weight;
    }

    public Integer getNoShowCount() {
        return noShowCount == null ? 0 : noShowCount;
    }

    public boolean hasReminderEnabled() {
        return reminderEnabled != null;
    }

    /**
     * Works like setWeight: 0 becomes null, and only getGroupSizeFlag reads it.
     */
    public void setGroupSize(Integer groupSize) {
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

    /**
     * Returns the stored list itself, so changes made by the caller change this profile.
     */
    public List<String> getExcludedDates() {
        return this.excludedDates;
    }

    public boolean hasVipOnly() {
        return vipOnly != null;
    }

    public void setEventTemplate(String eventTemplate) {
        this.eventTemplate = eventTemplate;
    }

    public Integer getWeightFlag() {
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

    /**
     * An unset template falls back to a localized default string. A text equal to that default is
     * still stored as given, not folded back to null.
     */
    public String getAfterEventTemplate() {
        String r = afterEventTemplate == null ? App.getAppContext().getResources().getString(R.string.master_profile_template_default_after_event) : afterEventTemplate;
        return r;
    }

    public boolean hasActive() {
        return active != null;
    }

    public void setNewTemplate(String templateNew) {
        this.newTemplate = templateNew;
    }

    /**
     * With no event template of its own, this reads the after-event template, which may itself be
     * the localized default.
     */
    public String getEventTemplate() {
        return eventTemplate == null ? getAfterEventTemplate() : eventTemplate;
    }

    /**
     * Rejoins the kept entries, each followed by ";". For example, "0:1;2:3;;10:4" becomes "2:3;",
     * because "10:4" also contains "0:". An empty string is left as it is.
     */
    public void stripZeroFlags() {
        if (!flagString.isEmpty()) {
            String flags[] = flagString.split(";");
            final StringBuilder result = new StringBuilder();
            for (String flag : flags) {
                // keep only non-empty entries that do not contain "0:"
                if (!flag.contains("0:") && !flag.isEmpty()) {
                    result.append(flag).append(";");
                }
            }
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

    /**
     * Removes every occurrence of the setting's text, so a setting appended twice goes in one
     * call.
     */
    public void removeFlag(ReminderSetting reminder) {
        flagString = flagString.replace(reminder.toString(),"");
    }

    public void setRemindTemplate(String templateRemind) {
        this.remindTemplate = templateRemind;
    }

    public void removeExtraFlag(ReminderSetting reminder) {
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
        this.memo = memo.isEmpty() ? null : memo;
    }

    /**
     * -1 stands for no selection.
     */
    public int getSelectedIndexValue() {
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

    /**
     * Appends the setting's text as it is, with no separator added and no duplicate check.
     */
    public void appendFlag(ReminderSetting reminder) {
        flagString += reminder.toString();
    }

    public Integer getConfirmationRequired() {
        return confirmationRequired == null ? 0 : confirmationRequired;
    }

    /**
     * The default ARGB colour is stored as null and the getter returns it again; the other colour
     * setters follow the same rule. A null argument throws on unboxing.
     */
    public void setColorFree(Integer color) {
        this.colorFree = color == 0xff3333ff ? null : color;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void appendExtraFlag(ReminderSetting reminder) {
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
     * Compares through the getters, so a null field equals one holding its default. Weight, group
     * size and several flags are compared only by presence. A field not listed here is ignored.
     * Also calls ensureFlags on both profiles, which creates empty maps.
     */
    public boolean sameAs(Profile p) {
        try {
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
            // Any exception is logged and the profiles count as different, for example a null
            // passed through by getTimezoneOffsetValue, getFlagString, getExtraFlags or
            // getExcludedDates.
            Helpers.logError(e);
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
        // 60 is the default and is stored as null. maxAdvance 5, slotLength 15, retentionDays 365
        // and durationMinutes 120 follow the same rule.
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
        // -1 means unset and is stored as null; getSortOrderValue returns -1 again.
        this.sortOrder = sortOrder == -1 ? null : sortOrder;
    }

    public Integer getBreakMinutes() {
        return breakMinutes == null ? 60 : breakMinutes;
    }

    public void setParsedSlots(List<Integer> parsedSlots) {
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

    /**
     * Inverted: a visible profile holds null in hiddenFlag and a hidden one holds 1.
     */
    public void setVisible(boolean visible) {
        this.hiddenFlag = visible ? null : 1;
    }

    public Integer getBonus() {
        return bonus == null ? 0 : bonus;
    }

    /**
     * There is no fallback here: a null field is returned as null.
     */
    public Integer getTimezoneOffsetValue() {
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

    /**
     * true removes key "1" and false puts it, so isFlag1Absent is true while the option is on.
     * setFlag2 to setFlag8 follow the same rule.
     */
    public void setFlag1(boolean silentFlag1) {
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
     * Parses header on the first call and returns the cached list afterwards, even if header has
     * changed since.
     */
    public List<Integer> getParsedSlotsValue() {
        if (parsedSlots == null) {
            parsedSlots = Helpers.parseIntList(getHeaderValue());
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
        this.slotLength = slotLength == 15 ? null : slotLength;
    }

    /**
     * When unset, this falls back to the default locale's first day, as a Calendar constant such
     * as Calendar.MONDAY (2).
     */
    public Integer getFirstDayOfWeekValue() {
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
        return hiddenFlag == null;
    }

    public void setRetentionDays(Integer retentionDays) {
        this.retentionDays = retentionDays == 365 ? null : retentionDays;
    }

    /**
     * Uses the override for this day of the month if there is one, else the general slot length.
     * With overrides {15: 30}, day 15 gives 30 and day 16 gives getSlotLength(), 15 by default. A
     * key mapped to null returns null.
     */
    public Integer getSlotLengthFor(int dayOfMonth) {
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
        return slotOverrides;
    }

    public boolean hasSmsEnabled() {
        return smsEnabled != null;
    }

    public void setDurationMinutes(Integer durationMinutes) {
        this.durationMinutes = durationMinutes == 120 ? null: durationMinutes;
    }
}
