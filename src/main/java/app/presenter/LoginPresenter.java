/*
 * Logs a user in through the API and, on success, turns the response into a local session before
 * opening the events screen. The network check runs before any request. The request runs through
 * requestExecutor with a loading message, and its callback either maps a failure code to a message
 * or stores the user and token. Session reset then runs on an io thread behind a progress dialog,
 * and the rest runs on the main thread, where a stored account key that differs from the response
 * ends the login.
 */
package app.presenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.TimeZone;

import net.garvotro.EventsActivity;
import net.garvotro.LoginActivity;
import net.garvotro.R;
import net.garvotro.app.App;

import rx.functions.Action1;
import api.ApiService;
import api.RequestExecutor;
import responses.LoginResponse;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Single;
import rx.SingleSubscriber;
import hirondelle.date4j.DateTime;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.EntityCache;
import app.util.ServiceRegistry;
import app.util.SessionManager;
import app.util.TimeFormatter;
import app.util.WidgetUpdater;

public class LoginPresenter {

    RequestExecutor requestExecutor;

    ApiService apiService;

    /**
     * The inject call fills requestExecutor and apiService, which login needs.
     */
    public LoginPresenter() {
        App.getComponent().inject(this);
    }

    public void login(final String email, final String password, final LoginActivity activity) {
        if (!AppUtils.isNetworkAvailable()) {
            Dialogs.showMessage(activity, R.string.retrofit_error_no_network);
            return;
        }
        // The time argument is the device's local wall clock read as UTC by date4j. At 10:00 in a
        // UTC+2 zone it gives the milliseconds of 10:00 UTC, two hours past the true instant.
        Single<LoginResponse> apiCall = apiService.login(
                email,
                password,
                287,
                DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")),
                1
        );

        // The loading text shows while the request runs; the callback receives the parsed
        // response.
        requestExecutor.execute(activity,
                activity.getResources().getString(R.string.loading_login),
                apiCall,
                new Action1<LoginResponse>() {
                    @Override
                    public void call(final LoginResponse response) {
                        // User name and token are saved first. Session setup runs only if
                        // AppPreferences then reports logged in; otherwise the cannot-login
                        // message is shown.
                        if (response.isSuccess()) {
                            AppPreferences.setUserPreferencesName(email);
                            AppPreferences.setUserToken(response.getToken());

                            if (AppPreferences.isLoggedIn()) {
                                // Rebuilds the app component and the time format before any
                                // session work.
                                App.initComponent();

                                TimeFormatter.initTimeFormat();
                                final ProgressDialog dialog = ProgressDialog.show(activity, "",
                                        activity.getResources().getString(R.string.string_loading),
                                        true);
                                // The SessionManager reset runs on an io thread, and the
                                // subscriber runs on the main thread because it dismisses dialogs
                                // and starts an activity.
                                Single.create(new Single.OnSubscribe<Boolean>() {
                                    @Override
                                    public void call(SingleSubscriber<? super Boolean> subscriber) {
                                        SessionManager.getInstance().reset();

                                        subscriber.onSuccess(true);
                                    }
                                }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean integer) {
                                                dialog.dismiss();
                                                // Caches are reset only after the session reset has
                                                // finished, and before the account check reads the
                                                // unit settings.
                                                EntityCache.getInstance().resetInstance();
                                                ServiceRegistry.getInstance().reset();

                                                String accountKey = SessionManager.getInstance().getUnitSettings().getAccountKey();
                                                // A stored key from another account clears the user
                                                // and asks for a reinstall. A null stored key or an
                                                // equal one adopts the response's ids and persists
                                                // them.
                                                if (accountKey != null && !accountKey.equals(response.getAccountKey())) {
                                                    AppPreferences.clearUser();
                                                    Dialogs.showMessage(activity, R.string.login_error_need_reinstall);
                                                } else {
                                                    SessionManager.getInstance().getUnitSettings().setAccountId(response.getUserId());
                                                    SessionManager.getInstance().getUnitSettings().setAccountKey(response.getAccountKey());
                                                    SessionManager.getInstance().getUnitSettings().setUserName(response.getUserName());
                                                    SessionManager.getInstance().persistSettings();

                                                    // With no sync time yet, only the reminder settings
                                                    // are applied and this screen stays open. Otherwise
                                                    // the visible users' reminders get send status true
                                                    // with the current time, and the events screen
                                                    // opens.
                                                    if (AppPreferences.getSyncLastUpdate() == 0) {
                                                        SessionManager.getInstance().applyReminderSettings(true, false, true);
                                                    } else {
                                                        try {
                                                            SessionManager.getInstance().getReminderRepository().setSendStatusByMasters(
                                                                    SessionManager.getInstance().getVisibleUserIds(),
                                                                    true,
                                                                    DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"))
                                                            );
                                                        } catch (Exception e) {
                                                            // A failure here is logged, and the login still
                                                            // continues.
                                                            AppUtils.logError(e);
                                                        }

                                                        SessionManager.getInstance().markSynced();
                                                        AppPreferences.setNeedSyncData(true);
                                                        // The receiver is unregistered before this activity
                                                        // finishes.
                                                        activity.unregisterSyncReceiver();

                                                        Intent nextActivity = new Intent(activity, EventsActivity.class);
                                                        activity.startActivity(nextActivity);
                                                        activity.finish();
                                                        WidgetUpdater.markWidgetsDirty();
                                                        WidgetUpdater.sendWidgetUpdates();
                                                    }
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // An error in the reset path dismisses the dialog
                                                // and shows the cannot-login message.
                                                dialog.dismiss();
                                                AppUtils.logError(throwable);
                                                Dialogs.showMessage(activity, R.string.registration_error_cannot_login);
                                            }
                                        });
                            } else {
                                Dialogs.showMessage(activity, R.string.registration_error_cannot_login);
                            }
                        } else {
                            // Each known failure code maps to one message; any other code gets the
                            // generic one.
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
                                    Dialogs.showMessage(activity, R.string.login_error_user_no_exists);
                                    break;
                                case 5:
                                    Dialogs.showMessage(activity, R.string.login_error_wrong_password);
                                    break;
                                case 6:
                                    Dialogs.showMessage(activity, R.string.login_error_user_is_blocked);
                                    break;
                                case 7:
                                    // Code 7 shows a confirm dialog whose button opens the store
                                    // listing.
                                    Dialogs.showConfirmDialog(activity, R.string.string_update,
                                            R.string.info_app_need_update, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AppUtils.openPlayStoreListing(activity);
                                                }
                                            });
                                    break;
                                case 8:
                                    Dialogs.showMessage(activity, R.string.login_error_bad_time);
                                    break;
                                default:
                                    Dialogs.showMessage(activity, R.string.login_error_unknown);
                                    break;
                            }
                        }
                    }
                });
    }
}
