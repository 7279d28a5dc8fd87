package app.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.WindowManager;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import hirondelle.date4j.DateTime;
import app.db.provider.ClientRepository;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.NotPaidMasterDialog;
import net.garvotro.units.NameValue;
import net.garvotro.units.Profile;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import task.BackgroundTask;
import app.ui.BaseActivity;

public class AppUtils {





    public static int lastDayOfWeek() {
        int lastDay = getFirstDayOfWeek2() + 6;
        return lastDay > 7 ? lastDay - 7 : lastDay;
    }

    private static Integer firstDayOverride;
    private static Gson gson = new Gson();

    public static int addFlagIfS(int flags, int flag) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | flag : flag;
    }

    public static int flagOrDefault(int value, int defaultValue) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? value : defaultValue;
    }

    public static long lastShownTime = 0;






    public static String getLocalizedBaseUrl() {
        return "https://planexa.example" + App.getAppContext().getResources().getString(R.string.app_path_locale);
    }

    public static String getStringArrayItem(int res, int idx) {
        String[] array = App.getAppContext().getResources().getStringArray(res);
        return idx < array.length ? array[idx] : "";
    }

    public static String getString2(int resId) {
        return App.getAppContext().getResources().getString(resId);
    }

    public static String stripUnsupportedChars(String s) {
        return s.replaceAll("[^\\u0000-\\uFFFF]", "");
    }

    // Week number of the date, with weeks starting on the configured first day of the week.
    public static int weekOfYear(DateTime date) {
        int firstDay = getFirstDayOfWeek2();
        int dayOfWeek = date.getWeekDay();
        DateTime shifted = date.minusDays(firstDay != dayOfWeek
                ? getFirstDayOfWeek2() < 6
                        ? getFirstDayOfWeek2() > date.getWeekDay() ? 7 - date.getWeekDay() : date.getWeekDay() - getFirstDayOfWeek2()
                        : 7 - getFirstDayOfWeek2() + date.getWeekDay()
                : 0);
        int daysAhead = getFirstDayOfWeek2() < 6 ? 5 - getFirstDayOfWeek2() : 7 - getFirstDayOfWeek2() + 5;
        int yearShift = shifted.getYear().intValue() == shifted.plusDays(daysAhead).getYear().intValue()
                ? shifted.getYear()
                : shifted.plusDays(daysAhead).getYear();
        DateTime yearStart = DateTime.forDateOnly(yearShift, 1, 1);
        int yearStartShift = getFirstDayOfWeek2() != yearStart.getWeekDay()
                ? yearStart.getWeekDay() > 5
                        ? getFirstDayOfWeek2() < 6 ? 7 - yearStart.getWeekDay() + getFirstDayOfWeek2() : 7 - yearStart.getWeekDay()
                        : getFirstDayOfWeek2() < 6 ? getFirstDayOfWeek2() - yearStart.getWeekDay() : (7 - getFirstDayOfWeek2() + yearStart.getWeekDay()) * -1
                : 0;
        double days = yearStart.plusDays(yearStartShift).numDaysFrom(shifted);
        return Double.valueOf(days / 7.0D).intValue() + 1;
    }

    public static boolean hasCalendarPermissions() {
        return hasPermission(Manifest.permission.WRITE_CALENDAR) && hasPermission(Manifest.permission.READ_CALENDAR);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable() {
        Context context = App.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && activeNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.BLOCKED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static <T> boolean valuesEqual(T value1, T value2) {
        return value1 == null ? value2 == null : value1.equals(value2);
    }

    public static boolean checkNotPaid(BaseActivity activity, Order user) {
        if (user.isUnpaid()) {
            new NotPaidMasterDialog(activity, user).showDialog();
            return false;
        }
        return true;
    }

    public static boolean hasPermission(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(App.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean stringsEqual(String value1, String value2) {
        return value1 == null ? value2 == null : value1.equals(value2);
    }

    public static boolean isEnglishLocale() {
        return App.getAppContext().getResources().getString(R.string.app_locale_code).equals("en");
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static void log(String msg) {

    }

    public static InputFilter[] defaultInputFilters;
    public static InputFilter[] nonPrintableFilters;


    // Rejects input that contains surrogate or "other symbol" characters, such as emoji.
    public static InputFilter nonPrintableFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    private static String notificationChannelId = "GarvotroNotifyId";

    private static boolean channelCreated = false;

    public static InputFilter angleBracketFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c == '<' || c == '>') {
                    return "";
                }
            }
            return null;
        }
    };

    static {
        defaultInputFilters = new InputFilter[]{nonPrintableFilter, angleBracketFilter};
        nonPrintableFilters = new InputFilter[]{nonPrintableFilter};
    }

    public static String lastMessage = "";

    public static boolean canSyncCalendar(Order user) {
        return user.getLocation().hasSortOrder() && hasCalendarPermissions() && FeatureGates.canEditMasterProfile();
    }

    public static boolean objectsEqual(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null && b != null) {
            return false;
        }
        if (a != null && b == null) {
            return false;
        }
        return a.equals(b);
    }

    public static void openPlayStoreListing(AppCompatActivity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            openUrlInBrowser(activity,
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }

    public static boolean openUrlInBrowser(AppCompatActivity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if(intent.resolveActivity(activity.getPackageManager()) != null){
            activity.startActivity(intent);
            return true;
        } else {
            Dialogs.showMessage(activity, R.string.error_no_browser);
            return false;
        }
    }

    public static Double roundTo2Decimals(Double value) {
        return (double) Math.round(value * 100) / 100;
    }

    public static Double roundTo1Decimal(Double value) {
        return (double) Math.round(value * 10) / 10;
    }

    private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

    public static void runAsync(final BackgroundTask task) {
        Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(SingleSubscriber<? super Boolean> subscriber) {
                SessionManager.getInstance();
                subscriber.onSuccess(Boolean.TRUE);
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    task.execute();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    logError(throwable);
                }
            });
    }

    private static Integer selectedColorIndex = -1;
    public static void setSelectedColorIndex(Integer index) {
        selectedColorIndex = index;
    }

    public static String joinWithComma(List<String> list){
        return TextUtils.join(",", list);
    }

    public static List<String> splitByComma(String s) {
        return !s.isEmpty() ? new ArrayList<>(Arrays.asList(s.split(","))) : new ArrayList<String>();
    }

    public static void setFirstDayOverride(int dayOfWeek) {
        firstDayOverride = dayOfWeek;
    }

    public static final ArrayList<Integer> colorPalette = new ArrayList<>(Arrays.asList(
            -16777086, -16777012, -16776961, -13421569, -16750900, -16750849, -16737793,
            -10092340, -10092289, -6749953, -6750004, -3407617, -3381505, -10092442,
            -6736999, -3407719, -3394663, -6737050, -16751104, -10053376,
            -16737997, -12798600, -13382605, -16724890, -16737895, -6750157,
            -3407872, -3407770, -65536, -65434, -52480, -44976,
            -39424, -26368, -20382, -10079488, -8388608, -6737101,
            -3394816, -6724096, -3368704, -3355648, -10066279, -10053223,
            -6710887, -8355712, -10066330, -13421773));

    public static String[] capitalizeAll(String[] sArray) {
        for (int i = 0; i < sArray.length; i++) {
            sArray[i] = capitalize(sArray[i]);
        }
        return sArray;
    }
    public static void makeMenuItemBold(MenuItem item) {
        if (item == null) {
            return;
        }
        try {
            CharSequence itemTitle = item.getTitle();
            SpannableString newTitle = new SpannableString(itemTitle);
            newTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, itemTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(newTitle);
        } catch (Exception e) {
            logError(e);
        }
    }


    public static List<Integer> parseIntList(String notificationString) {
        List<Integer> result = new ArrayList<>();
        if (notificationString != null && !notificationString.isEmpty()) {
            for (String s : notificationString.split(";")) {
                result.add(Integer.parseInt(s));
            }
        } else {
            result = Arrays.asList(0, 1, 2, 3, 4);
        }
        return result;
    }

    public static void showOverLockscreen(AppCompatActivity activity) {
        try {
            KeyguardManager myKM = (KeyguardManager) App.getAppContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            if (myKM.inKeyguardRestrictedInputMode()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        } catch (Exception ignore) {}
    }

    public static int getFirstDayOfWeek2() {
        return firstDayOverride == null ? Calendar.getInstance(TimeZone.getDefault()).getFirstDayOfWeek() : firstDayOverride;
    }

    public static List<NameValue> parseUnits(String units) {
        List<NameValue> result = new ArrayList<>();
        if (units != null && !units.isEmpty()) {
            String[] split = units.split(",");
            for (String s : split) {
                String[] keyValue = s.split(":");
                NameValue entry = new NameValue(keyValue[0], Double.parseDouble(keyValue[1]));
                result.add(entry);
            }
        }
        return result;
    }

    public static void shareText(AppCompatActivity activity, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.string_share)));
    }

    public static String joinUnitNames(List<NameValue> units) {
        String result = "";
        for (NameValue u : units) {
            result += u.toKeyValueString() + ",";
        }
        return removeLastChar(result);
    }

    public static String getAnswersUrl() {
        return "https://planexa.example" + removeLastChar(App.getAppContext().getResources().getString(R.string.app_path_locale)) + "/page/answers";
    }

    public static String getCabinetUrl() {
        return "https://planexa.example/cabinet" + removeLastChar(App.getAppContext().getResources().getString(R.string.app_path_locale));
    }

    public static String ensureNotificationChannel() {
        if (channelCreated || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return notificationChannelId;
        }
        try {
            NotificationManager notificationManager = (NotificationManager)
                    App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(notificationChannelId);
            if (channel == null) {
                channel = new NotificationChannel(notificationChannelId, "Planexa", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            channelCreated = true;
        } catch (Exception ignore) {}
        return notificationChannelId;
    }

    public static String removeLastChar(String msg) {
        return msg.isEmpty() ? msg : msg.substring(0, msg.length() - 1);
    }

    public static String formatNumber(Double value) {
        return String.format(Locale.US, value % 1 == 0 ? "%.0f" : "%.2f", value);
    }

    public static void syncCalendarEvent(Order user, ItemRecord transaction, ClientRepository repository) {
        if (canSyncCalendar(user)) {
            try {
                if (transaction.isTypeOne()) {
                    Long startTime = DateTime.forInstant(transaction.getTimestamp() + transaction.getCount() * 60 * 1000,
                            TimeZone.getTimeZone("UTC")).getMilliseconds(TimeZone.getDefault());
                    Long endTime = DateTime.forInstant(transaction.getTimestamp() + transaction.getEnd() * 60 * 1000,
                            TimeZone.getTimeZone("UTC")).getMilliseconds(TimeZone.getDefault());

                    String title = transaction.isTitleEmpty() ? transaction.getLabel()
                            : repository.getClientsById().get(transaction.getTitle()).getFullName();
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.DTSTART, startTime);
                    values.put(CalendarContract.Events.DTEND, endTime);
                    values.put(CalendarContract.Events.TITLE, "Planexa: " + title);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    values.put(CalendarContract.Events.CALENDAR_ID, user.getLocation().getSortOrderValue());
                    if (transaction.getCreated() == null) {
                        Uri uri = App.getAppContext().getContentResolver()
                                .insert(CalendarContract.Events.CONTENT_URI, values);
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        transaction.setCreated(eventID);
                    } else {
                        App.getAppContext().getContentResolver()
                                .update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                                        transaction.getCreated()),
                                        values, null, null);
                    }
                } else if (transaction.getCreated() != null) {
                    App.getAppContext().getContentResolver().delete(
                            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                                    transaction.getCreated()), null, null);
                    transaction.setCreated(null);
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    public static String formatDouble(Double value) {
        return formatNumber(value);
    }

    public static String formatMoney(Double value) {
        return numberFormat.format(roundTo2Decimals(value));
    }

    public static String capitalize(String s) {
        return s.length() > 0 ? s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase() : s;
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                App.getAppContext().getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                App.getAppContext().getResources().getDisplayMetrics());
    }

    public static int validatePhoneStatus(String phoneNumber, PhoneNumberUtil formatter) {
        try {
            Phonenumber.PhoneNumber parsed = formatter.parse(phoneNumber, SessionManager.getInstance().getUnitSettings().getCountry2());
            if (!formatter.isValidNumber(parsed)) {
                return 3;
            }
            return phoneNumber.equals(formatter.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164)) ? 1 : 4;
        } catch (Exception e) {
            return 2;
        }
    }

    public static String formatPhoneE164(String phoneNumber, PhoneNumberUtil formatter) {
        try {
            return formatter.format(formatter.parse(phoneNumber, SessionManager.getInstance().getUnitSettings().getCountry2()), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException ignore) {
            return "";
        }
    }

    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static int getTransactionColor(ClientProfile c) {
        return c.isFlagged() ? 0xFFDD3902 : 0xFF000000;
    }

    public static int getAmountColorRes(Double total) {
        return total == 0 ? R.color.defaultTextColorGreyHarder :
                total < 0 ? R.color.colorOutlay : R.color.colorIncome;
    }

    public static String stripNonPhoneChars(String s) {
        return s.replaceAll("[^0-9+]", "");
    }


    public static Integer getSelectedColorIndex() {
        return selectedColorIndex;
    }

    public static Spanned fromHtmlCompat(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static Order getCurrentUser() {
        return SessionManager.getInstance().getUserCache().getCurrentMaster();
    }

    public static Profile getCurrentSettings() {
        return SessionManager.getInstance().getUserCache().getCurrentMaster().getLocation();
    }

    public static Double applyPercent(Double value, Integer percent) {
        if (percent > 0) {
            return value * roundTo2Decimals(percent / 100D);
        } else if (percent < 0) {
            return percent * -1D;
        } else {
            return 0D;
        }
    }

    public static boolean isSyncEnabled() {
        return SessionManager.getInstance().getUnitSettings().isEnabled();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

}
