package api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import app.util.AppUtils;
import app.util.Dialogs;
import net.garvotro.R;
import retrofit2.HttpException;
import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs a server call or a database query off the main thread (Schedulers.io()) and hands each
 * result to the callback on the main thread, showing the caller's progress (a ProgressDialog with
 * the given message, or a loading view / progress bar shown while the work runs and hidden after).
 * A failure is logged and reported: with an activity as a message dialog, with a view as a toast
 * (no network for an I/O failure, internal server error for an HTTP error status, unknown error
 * otherwise). Server-side refusals are not failures: they arrive as a result with an error code.
 * subscribe(observable, onResult, onError) is the exception: it delivers on the worker thread, for
 * background jobs (sync, uploads) that go on with blocking work.
 */
public class RequestExecutor {

    public <T> void execute(Observable<T> observable, Action1<? super T> callback) {
        run(observable, callback, null, null, null);
    }

    /** loadingView is shown while the work runs. */
    public <T> void execute(View loadingView, Observable<T> observable, Action1<? super T> callback) {
        run(observable, callback, null, null, loadingView);
    }

    public <T> void execute(Activity activity, Observable<T> observable, Action1<? super T> callback) {
        run(observable, callback, activity, null, null);
    }

    /** A progress dialog with the message stays up until the answer arrives. */
    public <T> void execute(Activity activity, String message, Single<T> single, Action1<? super T> callback) {
        run(single.toObservable(), callback, activity, message, null);
    }

    /** progressBar is shown while the work runs. */
    public <T> void executeWithProgress(Observable<T> observable, View progressBar, Action1<? super T> callback) {
        run(observable, callback, null, null, progressBar);
    }

    /** Runs on Schedulers.io() and calls onResult / onError on that worker thread. */
    public <T> void subscribe(Observable<T> observable, Action1<? super T> onResult, Action1<Throwable> onError) {
        observable.subscribeOn(Schedulers.io()).subscribe(onResult, onError);
    }

    private <T> void run(Observable<T> observable, final Action1<? super T> callback, final Activity activity,
                         String message, final View loadingView) {
        final ProgressDialog progress = (activity != null && message != null && !activity.isFinishing())
                ? ProgressDialog.show(activity, "", message, true) : null;
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T result) {
                        // The progress goes away before the callback, which may open a dialog.
                        hideProgress(progress, loadingView);
                        try {
                            callback.call(result);
                        } catch (RuntimeException e) {
                            // A fault of the callback is no failure of the request: logged only.
                            AppUtils.logError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hideProgress(progress, loadingView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress(progress, loadingView);
                        AppUtils.logError(e);
                        int message = (e instanceof IOException) ? R.string.retrofit_error_no_network
                                : (e instanceof HttpException) ? R.string.retrofit_error_server_internal_error
                                : R.string.login_error_unknown;
                        if (activity != null)
                            Dialogs.showMessage(activity, message);
                        else if (loadingView != null)
                            Toast.makeText(loadingView.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private static void hideProgress(ProgressDialog progress, View loadingView) {
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
        }
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }
}
