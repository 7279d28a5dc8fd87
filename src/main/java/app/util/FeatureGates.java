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
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().m0());
    }

    public static boolean isSettingTwoEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().n0());
    }

    public static boolean isSettingThreeEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().o0());
    }

    public static boolean isSettingFourEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().p0());
    }

    public static boolean isSettingFiveEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().q0());
    }

    public static boolean isSettingSixEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().r0());
    }

    public static boolean isSettingSevenEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().s0());
    }

    public static boolean isSettingEightEnabled() {
        return (!AppUtils.isSyncEnabled() || AppUtils.getCurrentSettings().t0());
    }
}
