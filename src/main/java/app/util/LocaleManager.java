/*
 * Keeps the chosen UI language code in a static field, where an empty string means no custom
 * language was chosen. In that case the code falls back to the app_locale_code resource, or "en"
 * when there is no app context. applySavedLocale loads the stored code when a context is created
 * and returns a context with that locale. setLanguage stores a new code and refreshes the app
 * context, the date format and the widgets. languageNames is insertion-ordered, so getLanguages
 * always lists ru, uk, en in that order.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.CheckableEntry;

public class LocaleManager {

    public static String currentLanguage = "";
    /**
     * LinkedHashMap keeps put order, and that order is the order of the language list shown to the
     * user.
     */
    public static Map<String, String> languageNames = new LinkedHashMap<String, String>() {{
        put("ru", "Русский");
        put("uk", "Українська");
        put("en", "English");
    }};

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static String getLanguageCode(){
        if (!currentLanguage.isEmpty()) return currentLanguage;
        return App.getAppContext() != null ? App.getAppContext().getString(R.string.app_locale_code) : "en";
    }

    public static String getLanguageName(){
        // A code missing from the map, such as "de", returns "Not defined".
        if (languageNames.containsKey(getLanguageCode())) {
            return languageNames.get(getLanguageCode());
        } else {
            return "Not defined";
        }
    }

    public static ArrayList<CheckableEntry> getLanguages(){
        ArrayList<CheckableEntry> encodedItems = new ArrayList<>();
        String current = getLanguageCode();
        for (Map.Entry<String, String> entry : languageNames.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each entry is built from the display name, the code, and whether that code equals
            // the current one. At most one entry is checked, and none when the current code is not
            // in the map.
            encodedItems.add(new CheckableEntry(value, key, key.equals(current)));
        }
        return encodedItems;
    }

    public static boolean setLanguage(String code) {
        // Selecting the language that is already current returns false with no side effects. A
        // null code throws NullPointerException here.
        if (!code.equals(currentLanguage)) {
            AppPreferences.setMainCustomLang(code);
            currentLanguage = code;
            App.refreshAppContext();

            // reloadDateFormat reads app_locale_code through App.getAppContext(), so it runs only
            // after refreshAppContext.
            TimeFormatter.reloadDateFormat();
            WidgetUpdater.markWidgetsDirty();
            WidgetUpdater.sendWidgetUpdates();

            return true;
        }
        return false;
    }

    public static void applyLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        // Changes the configuration of the given context's existing Resources in place. This is
        // the path used before API 24.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static Context applySavedLocale(Context context) {
        try {
            // currentLanguage is overwritten from preferences before the empty check, so an empty
            // stored value resets it to "no custom language".
            currentLanguage = AppPreferences.getMainCustomLang(context);
            if (!currentLanguage.isEmpty()) {
                Locale locale = new Locale(currentLanguage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 a new context is created, so callers must use the returned
                    // context, not the one they passed in.
                    context = createLocaleContext(context, locale);
                } else {
                    applyLocale(context, locale);
                }
            }
        } catch (Exception ex) {
            // On any failure the error is logged and the incoming context is returned unchanged.
            AppUtils.logError(ex);
        }
        return context;
    }

}
