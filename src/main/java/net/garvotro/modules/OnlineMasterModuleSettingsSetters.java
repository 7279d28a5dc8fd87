/*
 * Static helpers that each assign one collaborator to a field of an OnlineMasterModuleSettings
 * instance. The fields are written directly, so they must be visible within this package. Nothing
 * is checked or returned.
 */
package net.garvotro.modules;

import api.ApiService;
import api.RequestExecutor;

import app.data.MasterDao;

import app.db.provider.MasterRepository;

public final class OnlineMasterModuleSettingsSetters {

    public static void setFirstPart(OnlineMasterModuleSettings o, MasterRepository s) {
        o.pageStore = s;
    }

    public static void setSecondPart(OnlineMasterModuleSettings o, MasterDao s) {
        o.profileRepo = s;
    }

    public static void setThirdPart(OnlineMasterModuleSettings o, RequestExecutor s) {
        o.remoteConfig = s;
    }

    public static void setFourthPart(OnlineMasterModuleSettings o, ApiService s) {
        o.tariffInfo = s;
    }
}
