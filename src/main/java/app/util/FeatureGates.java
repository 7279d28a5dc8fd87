package app.util;

/**
 * Гейты для управления функционалом настройками.
 * <p>
 * Без синхронизации всё доступно, иначе решают текущие настройки.
 */
public class FeatureGates {

    /**
     * When sync is off, every gate is true and getCurrentSettings() is never called, since ||
     * short-circuits. With sync on, each gate returns one flag of the current settings.
     */
    public static boolean isSettingOneEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getDataClientContacts());
    }

    public static boolean isSettingTwoEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getDataClientFullHistory());
    }

    public static boolean isSettingThreeEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getEditClients());
    }

    public static boolean isSettingFourEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getEditEvents());
    }

    public static boolean isSettingFiveEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getEditMasterProfile());
    }

    public static boolean isSettingSixEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getIncomeOutlays());
    }

    public static boolean isSettingSevenEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getReportsAndPlanning());
    }

    public static boolean isSettingEightEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().getSupport());
    }
}
