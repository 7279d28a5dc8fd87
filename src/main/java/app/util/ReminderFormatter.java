/*
 * Turns an item's reminder settings into fire times, notification titles and client-facing message
 * texts, and passes storage and refresh requests on to SessionManager. The settings sit in the
 * item's extras as ';'-separated tokens, each parsed into a ReminderSetting. A setting's minutes
 * are measured from the item's start when zero or negative and from its end when positive.
 * getReminderMoment and computeReminderMillis turn one setting into an instant; buildReminderList
 * keeps only the future ones; buildReminderItems turns stored Reminders into Transactions whose
 * text comes from buildReminderText. Message texts are made by fillProfileTemplate from a template
 * picked per setting from the master's location.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.model.Reminder;
import app.model.TaskSchedule;
import app.model.Transaction;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.AmountSplit;
import net.garvotro.units.NamedValue;
import net.garvotro.units.ReminderSetting;
import hirondelle.date4j.DateTime;

public class ReminderFormatter {

    /**
     * Loaded once when the class initialises, so App.getAppContext() must already be available. A
     * later change to resources is not picked up here.
     */
    public static String[] weekDayNames;
    static {
        weekDayNames = App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDay);
    }

    /**
     * Removes the stored reminders of the item (callers run it before a change or delete).
     */
    public static void scheduleReminders(ItemRecord item) {
        SessionManager.getInstance().deleteItem(item);
    }

    /**
     * Stores the reminders of the saved item and re-arms the alarm.
     */
    public static void cancelReminders(ItemRecord item) {
        SessionManager.getInstance().saveItem(item);
    }

    /**
     * Replaces the stored reminders of an item whose time changed.
     */
    public static void updateReminders(ItemRecord item) {
        // Deletion runs before saving, so the old stored reminders are removed before the new ones
        // are written and re-armed.
        scheduleReminders(item);
        cancelReminders(item);
    }

    /**
     * A setting of zero or fewer minutes counts from the item's start (getCount, minutes after
     * getTimestamp); otherwise it counts from getEnd. For example, a start of 600 with a setting
     * of -30 gives timestamp + 570 minutes, which is 09:30 on the item's day.
     */
    public static DateTime getReminderMoment(ReminderSetting reminder, ItemRecord item) {
        int eventStartOrEnd = reminder.getMinutes()<=0? item.getCount() : item.getEnd();
        // The instant is read in UTC, so the DateTime holds wall-clock fields.
        // computeReminderMillis then reads those fields in the device zone.
        return DateTime.forInstant(item.getTimestamp()+ eventStartOrEnd *60*1000L + reminder.getMinutes()*60*1000L ,TimeZone.getTimeZone("UTC"));
    }

    /**
     * Yields the type name, a comma, then the offset. For -30 minutes the duration text for 30 is
     * followed by the "before start" string in English, and the order is reversed in other
     * locales.
     */
    public static String describeReminder(ReminderSetting reminder) {
        StringBuilder rm = new StringBuilder();

        rm.append(describeReminderType(reminder.getType()));
        rm.append(", ");

        // Zero minutes falls on the "before start" side and is printed with a duration of 0.
        if(reminder.getMinutes()<=0) {
            if(AppUtils.isEnglishLocale()) {
                rm.append(TimeFormatter.formatDuration(reminder.getMinutes()*-1));
                rm.append(" ");
                rm.append(App.getAppContext().getResources().getString(R.string.dialog_reminder_before_start_event));
            } else {
                rm.append(App.getAppContext().getResources().getString(R.string.dialog_reminder_before_start_event));
                rm.append(" ");
                rm.append(TimeFormatter.formatDuration(reminder.getMinutes()*-1));
            }
        } else {
            if(AppUtils.isEnglishLocale()) {
                rm.append(TimeFormatter.formatDuration(reminder.getMinutes()));
                rm.append(" ");
                rm.append(App.getAppContext().getResources().getString(R.string.string_after_time));
            } else {
                rm.append(App.getAppContext().getResources().getString(R.string.string_after_time));
                rm.append(" ");
                rm.append(TimeFormatter.formatDuration(reminder.getMinutes()));
            }
        }
        return rm.toString();
    }

    public static List<Reminder> buildReminderList(ItemRecord item) {
        List<Reminder> list = new ArrayList<>();
        Long currentTime = System.currentTimeMillis();
        // An item with empty extras still yields one empty token, which is parsed like any other.
        String[] reminders = item.getExtras().split(";");
        for (String r : reminders) {
            ReminderSetting s = new ReminderSetting(r);
            Long time = computeReminderMillis(s,item);
            // Strictly later than now, so a reminder due at this exact millisecond or earlier is
            // dropped.
            if(time>currentTime) {
                list.add(new Reminder(time,item.getOwnerId(),item.getId(),r));
            }
        }
        return list;
    }

    /**
     * Parameter order does not follow the digits in the names. Callers pass name, day, date, time,
     * services, cost, master and page, in that order.
     */
    public static String fillProfileTemplate(String template, String fields0, String field1, String field2, String field5, String field3, String field4, String field6, String field7) {
        // Each tag is replaced in every occurrence, one after another. A value inserted by an
        // earlier replacement that contains a later tag is therefore replaced too.
        return template
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_name)    , fields0)
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_day)     , field1)
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_date)    , field2)
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_time)    , field5)
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_services), field3)
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_cost)    , field4)
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_master)  , field6)
                .replace(App.getAppContext().getResources().getString(R.string.master_profile_template_tag_page)    , field7);
    }

    public static String buildMasterProfile(String template, ItemRecord item, ClientProfile profile, Order user) {
        // Units are parsed on demand and stored on the item, which describeUnits needs just below.
        if(item.getUnits()==null) {
            item.parseUnits();
        }
        DateTime t = DateTime.forInstant(item.getTimestamp(), TimeZone.getTimeZone("UTC"));
        String date = TimeFormatter.formatCustomDate(item.getTimestamp());
        String time = TimeFormatter.formatTime(item.getCount());
        String name = profile.getNicknameOrFirstName();
        String master    = user.getCustomerId();
        String page = user.getTag();
        String services   = SessionManager.getInstance().getTimeFormatter().describeUnits(item.getUnits());
        // A whole price loses its fraction: 1500.0 becomes "1500" and 12.5 stays "12.5". The
        // currency follows after a space.
        String cost = ((item.getPrice() % 1) == 0 ? item.getPrice().intValue() + "" : item.getPrice() + "") + " " + user.getLocation().getCurrency();
        // Indexed by date4j's weekday number, 1 for Sunday to 7 for Saturday.
        String dayName=weekDayNames[t.getWeekDay()];
        // numDaysFrom counts from the item's day to today, so an item tomorrow gives -1 and one
        // the day after gives -2. Past items and later days fall back to the weekday name.
        int interval = t.numDaysFrom(DateTime.today(TimeZone.getDefault()));
        String day;
        if (interval == 0)
            day = App.getAppContext().getResources().getString(R.string.reminders_week_day_today);
        else if (interval == -1)
            day = App.getAppContext().getResources().getString(R.string.reminders_week_day_tomorrow);
        else if (interval == -2)
            day = App.getAppContext().getResources().getString(R.string.reminders_week_day_after_tomorrow);
        else
            day = dayName;

        return fillProfileTemplate(template, name, day, date, time, services, cost, master, page);
    }

    /**
     * Picks the template from the setting: unset means the online template; zero or fewer minutes
     * means the remind template; 1 to 1439 minutes means the after-event template; 1440 or more
     * means the event template.
     */
    public static String buildReminderMessage(ReminderSetting reminder, ItemRecord item, ClientProfile profile, Order user) {
        if(item.getUnits()==null) {
            item.parseUnits();
        }
        DateTime t = DateTime.forInstant(item.getTimestamp(), TimeZone.getTimeZone("UTC"));
        String date = TimeFormatter.formatCustomDate(item.getTimestamp());
        String time = TimeFormatter.formatTime(item.getCount());
        String name = profile.getNicknameOrFirstName();
        String master    = user.getCustomerId();
        String page = user.getTag();
        String services   = SessionManager.getInstance().getTimeFormatter().describeUnits(item.getUnits());
        String cost = ((item.getPrice() % 1) == 0 ? item.getPrice().intValue() + "" : item.getPrice() + "") + " " + user.getLocation().getCurrency();
        String dayName=weekDayNames[t.getWeekDay()];
        String template;
        String day;
        if (reminder.isUnset()) {
            int interval = t.numDaysFrom(DateTime.today(TimeZone.getDefault()));
            if (interval == 0)
                day = App.getAppContext().getResources().getString(R.string.reminders_week_day_today);
            else if (interval == -1)
                day = App.getAppContext().getResources().getString(R.string.reminders_week_day_tomorrow);
            else if (interval == -2)
                day = App.getAppContext().getResources().getString(R.string.reminders_week_day_after_tomorrow);
            else
                day = dayName;

            template = user.getLocation().getOnlineTemplate();
        } else if (reminder.getMinutes() <= 0) {
            // Here "today" and "tomorrow" are measured from the moment the reminder fires, not
            // from now. For an item on Friday at 10:00 with a setting of -1440, the reminder fires
            // Thursday at 10:00, giving -1 and the "tomorrow" string.
            int interval = t.numDaysFrom(DateTime.forInstant(computeReminderMillis(reminder,item), TimeZone.getDefault()));
            if (interval == 0)
                day = App.getAppContext().getResources().getString(R.string.reminders_week_day_today);
            else if (interval == -1)
                day = App.getAppContext().getResources().getString(R.string.reminders_week_day_tomorrow);
            else if (interval == -2)
                day = App.getAppContext().getResources().getString(R.string.reminders_week_day_after_tomorrow);
            else
                day = dayName;

            template = user.getLocation().getRemindTemplate();
        } else if (reminder.getMinutes() < 1440) {
            day = dayName;
            template = user.getLocation().getAfterEventTemplate();
        } else {
            day = dayName;
            template = user.getLocation().getEventTemplate();
        }
        return fillProfileTemplate(template, name, day, date, time, services, cost, master, page);
    }

    public static String buildReminderText(ReminderSetting reminder, ItemRecord item) {
        String text = "";
        // Type 5 produces a call-start line with the date, the start time and the capitalised
        // weekday name in brackets, with no template.
        if (reminder.isType5()) {
            // The start is the timestamp plus getCount minutes, read in UTC so the date matches
            // the item's wall-clock day.
            DateTime date = DateTime.forInstant(item.getTimestamp() + item.getCount() * 60 * 1000, TimeZone.getTimeZone("UTC"));
            text += App.getAppContext().getResources().getString(R.string.reminder_call_start_message) + " " +
                    TimeFormatter.formatCustomDate(date.getMilliseconds(TimeZone.getTimeZone("UTC"))) +
                    " " + TimeFormatter.formatTime(item.getCount());
            text += " (" + AppUtils.capitalize(App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDay)[date.getWeekDay()]) + ")";
        } else if (!reminder.isType1()) {
            String title = item.getTitle();
            String ownerId = item.getOwnerId();
            SessionManager session = SessionManager.getInstance();
            // The item's title is used as the client id and its owner id as the master id.
            // buildReminderMessage reads both objects, so both lookups need to find an entry.
            ClientProfile profile = session.getDepartmentCache().getClientsById().get(title);
            Order order = session.getUserCache().getMastersById().get(ownerId);
            text += buildReminderMessage(reminder, item, profile, order);
        }

        return text;
    }

    public static String buildVisitSummary(TaskSchedule item, Long issue, ClientProfile profile, Order user) {
        DateTime start = DateTime.forInstant(issue, TimeZone.getTimeZone("UTC"));
        // The date comes from the start of the issue day and the time from its hour and minute, so
        // 14:05 is passed on as 845 minutes.
        String dd = TimeFormatter.formatCustomDate(start.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
        String hh = TimeFormatter.formatTime(start.getHour()*60+start.getMinute());
        String name = profile.getNicknameOrFirstName();
        String master    = user.getCustomerId();
        String page = user.getTag();
        String services   = SessionManager.getInstance().getTimeFormatter().describeUnits(item.getUnits());
        // Sums the unit values before the discount: units of 1000 and 500 give 1500, which
        // AmountSplit then reduces by the client's discount.
        Double amount = 0.0; for(NamedValue u : item.getUnits()) amount +=u.getValue();
        String cost = AppUtils.formatDouble(new AmountSplit(amount, profile.getDiscount()).getAmount())+ " "+user.getLocation().getCurrency();
        String dayName=weekDayNames[start.getWeekDay()];
        String template = user.getLocation().getWaitingTemplate();
        String day;
        // Same day-word rule as in buildMasterProfile, measured against today in the device zone.
        int interval = start.numDaysFrom(DateTime.today(TimeZone.getDefault()));
        if (interval == 0)
            day = App.getAppContext().getResources().getString(R.string.reminders_week_day_today);
        else if (interval == -1)
            day = App.getAppContext().getResources().getString(R.string.reminders_week_day_tomorrow);
        else if (interval == -2)
            day = App.getAppContext().getResources().getString(R.string.reminders_week_day_after_tomorrow);
        else
            day = dayName;

        return fillProfileTemplate(template, name, day, dd, hh, services, cost, master, page);
    }

    public static String describeReminderType(int t) {
        return AppUtils.getStringArrayItem(R.array.reminder_spinner_type, t);
    }

    public static List<Transaction> buildReminderItems(ItemRecord item, List<Reminder> reminders, boolean flag) {
        List<Transaction> result = new ArrayList<>();
        // Builds nothing unless the item has reminder extras, is of type one, and at least one
        // stored Reminder is passed.
        if (!item.getExtras().isEmpty() && item.isTypeOne() && reminders.size() > 0) {
            for (Reminder reminder : reminders) {
                ReminderSetting settings = new ReminderSetting(reminder.getSetting());

                // Settings marked none or of type 1 get no Transaction, which matches the empty
                // text buildReminderText gives type 1.
                if (!settings.isNone() && !settings.isType1()) {
                    String text = buildReminderText(settings, item);
                    result.add(new Transaction(item, settings, flag, text));
                }
            }
        }
        return result;
    }

    public static Long computeReminderMillis(ReminderSetting reminder, ItemRecord item) {
        // Reads the UTC wall-clock fields in the device zone: 09:30 from getReminderMoment becomes
        // the instant of 09:30 local time.
        return getReminderMoment(reminder, item).getMilliseconds(TimeZone.getDefault());
    }

    public static String buildNotificationTitle(ReminderSetting reminder) {
        String title = "";
        // If none of the three checks matches, the prefix stays "" and the result begins with a
        // space before the type title.
        if(reminder.isUnset())             title = App.getAppContext().getResources().getString(R.string.reminder_notification_title_online);
        else if(reminder.isNonPositive())  title = App.getAppContext().getResources().getString(R.string.reminder_notification_title_before);
        else if(reminder.isPositive())     title = App.getAppContext().getResources().getString(R.string.reminder_notification_title_after);
        // The type part comes from the spinner title array at the setting's type index.
        return title + " " + AppUtils.getStringArrayItem(R.array.reminder_spinner_title_notification, reminder.getType());
    }

    public static void refreshAll() {
        SessionManager.getInstance().refreshAllTexts();
    }

    public static void storeAppointmentStatus(String id) {
        SessionManager.getInstance().refreshTexts(id);
    }

    public static void storeVisitStatus(String id) {
        SessionManager.getInstance().refreshTextsAsync(id);
    }

    public static void refreshStatus() {
        SessionManager.getInstance().refreshUnreadCounts();
    }
}
