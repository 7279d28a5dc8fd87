package api;

import app.network.response.SyncResponse;
import app.request.SyncSnapshot;
import export.ExportParams;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import request.PayStatusRequest;
import request.RequestBody2;
import requests.ChangeEmailRequest;
import requests.ChangePasswordRequest;
import requests.MasterRequest;
import requests.PasswordRequest;
import response.PayStatusResponse;
import responses.ApiResponse;
import responses.LoginResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;
import rx.Single;

/**
 * Calls of the account and sync server (Retrofit; the base address is set in di.AppModule). Every
 * call except login, registration and the password reminder needs the user's token: AppModule
 * sends it in the X-Access-Token header, and the upload also carries it as its "token" part.
 * Every answer is HTTP 200 with a success flag and an error code; only a transport failure ends
 * in onError.
 */
public interface ApiService {

    /** version is the app's version code, deviceTime the device clock as UTC milliseconds. */
    @FormUrlEncoded
    @POST("api/login")
    Single<LoginResponse> login(@Field("email") String email, @Field("password") String password,
                                @Field("version") int version, @Field("device_time") long deviceTime,
                                @Field("platform") int platform);

    @FormUrlEncoded
    @POST("api/register")
    Single<ApiResponse> registerUser(@Field("email") String email, @Field("password") String password,
                                     @Field("version") int version, @Field("locale") String locale,
                                     @Field("platform") int platform);

    /** The server sends the password to the e-mail in the given language. */
    @FormUrlEncoded
    @POST("api/remind_password")
    Single<ApiResponse> remindPassword(@Field("email") String email, @Field("locale") String locale);

    @POST("api/change_email")
    Single<ApiResponse> changeEmail(@Body ChangeEmailRequest request);

    @POST("api/change_password")
    Single<ApiResponse> changePassword(@Body ChangePasswordRequest request);

    @POST("api/delete_account")
    Single<ApiResponse> deleteAccount(@Body PasswordRequest request);

    /** Child account of a master: mode 1 create, mode 2 new password. */
    @POST("api/child_account")
    Single<ApiResponse> editChildAccount(@Body MasterRequest request);

    /** Child account of a master, mode 3: delete it. */
    @POST("api/child_account")
    Single<ApiResponse> createCall(@Body MasterRequest request);

    /** Name of a master's online page. */
    @POST("api/page")
    Single<ApiResponse> updatePage(@Body RequestBody2 request);

    @POST("api/pay_status")
    Single<PayStatusResponse> getPayStatus(@Body PayStatusRequest request);

    /** The server builds the export file and mails it to the account's e-mail. */
    @POST("api/export")
    Single<ApiResponse> exportExcel(@Body ExportParams params);

    @POST("api/sync")
    Observable<SyncResponse> sync(@Body SyncSnapshot snapshot);

    /** One image: the file goes in the "uploaded_file" part. */
    @Multipart
    @POST("api/upload")
    Call<ApiResponse> upload(@Part("token") RequestBody token, @Part("type") RequestBody type,
                             @Part MultipartBody.Part file);
}
