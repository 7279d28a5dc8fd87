/*
 * Registers a new account over the network and, on success, stores the credentials, rebuilds the
 * app-wide component and singletons, and opens the events screen. The constructor injects the API
 * service and request executor, and register uses both. register checks connectivity first, then
 * hands the request to the executor, which shows a loading message. The callback either sets up
 * the new session or shows a message for the response code.
 */
package app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import javax.inject.Inject;

import app.ui.BaseActivity;
import responses.ApiResponse;
import api.ApiService;
import api.RequestExecutor;
import rx.functions.Action1;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.EntityCache;
import app.util.ServiceRegistry;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.EventsActivity;
import net.garvotro.R;
import net.garvotro.app.App;

public class RegistrationHelper {

    @Inject
    ApiService service;

    @Inject
    RequestExecutor repository;

    public RegistrationHelper() {
        App.getComponent().inject(this);
    }

    public void register(final String email, final String password, final String userName, final BaseActivity activity) {
        // Without a network no request is made; a dialog explains and the method returns.
        if (!AppUtils.isNetworkAvailable()) {
            Dialogs.showMessage(activity, R.string.retrofit_error_no_network);
            return;
        }

        // The executor shows the loading text while the request runs and passes the parsed
        // response to the callback below.
        repository.execute(activity,
                activity.getResources().getString(R.string.loading_registration),
                service.registerUser(email, password, 287,
                        App.getAppContext().getResources().getString(R.string.app_locale_code),
                        1),
                new Action1<ApiResponse>() {
                    @Override
                    public void call(ApiResponse response) {
                        // Email and token are stored before isLoggedIn is checked, so the check
                        // runs after the new values are written.
                        if (response.isSuccess()) {
                            //reset preferences with successfully logged in user token
                            AppPreferences.setUserPreferencesName(email);
                            AppPreferences.setUserToken(response.getToken());

                            if (AppPreferences.isLoggedIn()) {
                                // The component and session singletons are rebuilt before the
                                // account id and user name are written, so those writes follow the
                                // resets and are then persisted.
                                App.initComponent();
                                TimeFormatter.initTimeFormat();
                                SessionManager.getInstance().reset();
                                EntityCache.getInstance().resetInstance();
                                ServiceRegistry.getInstance().reset();
                                
                                SessionManager.getInstance().getUnitSettings().setAccountId(response.getUserId());
                                SessionManager.getInstance().getUnitSettings().setUserName(response.getUserName());
                                SessionManager.getInstance().persistSettings();

                                // The user name passed on is the one typed in the form, not one
                                // from the response.
                                Intent eventsIntent = new Intent(activity, EventsActivity.class);
                                eventsIntent.putExtra("isRegistration", true);
                                eventsIntent.putExtra("registrationUserName", userName);
                                activity.startActivity(eventsIntent);

                                // Reports success to the caller and closes the registration
                                // screen, so back navigation does not return to it.
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            } else {
                                Dialogs.showMessage(activity, R.string.registration_error_cannot_login);
                            }

                        } else {
                            // Known failure codes each map to one message; any other code shows
                            // nothing.
                            switch (response.getCode()) {
                                case -100:
                                    Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                    break;
                                case 2:
                                    Dialogs.showMessage(activity, R.string.registration_net_invalid_format_email);
                                    break;
                                case 3:
                                    Dialogs.showMessage(activity, R.string.registration_net_invalid_format_pass);
                                    break;
                                case 4:
                                    Dialogs.showMessage(activity, R.string.registration_error_email_exists);
                                    break;
                                case 7:
                                    // This code asks the user to update and opens the store
                                    // listing when they confirm.
                                    Dialogs.showConfirmDialog(activity,
                                            R.string.string_update,
                                            R.string.info_app_need_update,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    AppUtils.openPlayStoreListing(activity);
                                                }
                                            });
                                    break;
                            }
                        }
                    }
                });
    }

}
