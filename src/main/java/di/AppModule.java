/*
 * Builds the whole HTTP stack on each provideApiService call. An OkHttp client with an interceptor
 * that adds the saved user token is wrapped by Retrofit, using Gson for bodies and RxJava call
 * adapters, and turned into an ApiService. The base URL is resolved at that moment, so a later
 * change to the system property only affects services built afterwards.
 */
package di;

import java.io.IOException;

import api.ApiService;
import api.RequestExecutor;
import app.util.AppPreferences;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the server client and the request executor. The server address is a setting: the
 * system property garvotro.server when set, else http://localhost:8080/.
 */
public class AppModule {

    public static final String SERVER_PROPERTY = "garvotro.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080/";
    /** Header that carries the user's token on every call. */
    public static final String TOKEN_HEADER = "X-Access-Token";

    public static String getServerAddress() {
        String address = System.getProperty(SERVER_PROPERTY);
        // A value that is empty or only whitespace counts as unset.
        if (address == null || address.trim().isEmpty())
            address = DEFAULT_SERVER;
        address = address.trim();
        // Retrofit rejects a base URL that does not end in a slash, so a trimmed value without one
        // gets it appended, and a value that has one is returned as it is.
        return address.endsWith("/") ? address : address + "/";
    }

    public ApiService provideApiService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read on each request rather than when the client is built,
                        // so a login or logout takes effect on the next call without rebuilding
                        // the service.
                        String token = AppPreferences.getUserToken();
                        // With a null or empty token the request goes out unchanged, with no token
                        // header.
                        if (token != null && !token.isEmpty())
                            request = request.newBuilder().header(TOKEN_HEADER, token).build();
                        return chain.proceed(request);
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(getServerAddress())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Returns a new RequestExecutor on each call.
     */
    public RequestExecutor provideRequestExecutor() {
        return new RequestExecutor();
    }
}
