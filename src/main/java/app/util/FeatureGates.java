/*
 * Decides whether each restricted feature is available: every check returns true when sync is off
 * and otherwise returns the matching flag from the current settings. Because the ||
 * short-circuits, the settings are read only while sync is enabled.
 */
package app.util;

/**
 * Гейты для управления функционалом настройками.
 * <p>
 * Без синхронизации всё доступно, иначе решают текущие настройки.
 */
public class FeatureGates {

    /**
     * For example, with sync on and the contacts flag false this returns false; with sync off it
     * returns true whatever the flag says.
     */
    public static boolean canSeeClientContacts() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getDataClientContacts());
    }

    public static boolean canSeeClientHistory() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getDataClientFullHistory());
    }

    public static boolean canEditClients() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getEditClients());
    }

    public static boolean canEditEvents() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getEditEvents());
    }

    public static boolean canEditMasterProfile() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getEditMasterProfile());
    }

    public static boolean canSeeIncomeOutlays() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getIncomeOutlays());
    }

    public static boolean canSeeReports() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getReportsAndPlanning());
    }

    public static boolean canUseSupport() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getSupport());
    }
}
