/*
 * Saves the refreshed FCM token to AppPreferences. If the default token is null, a token scoped to
 * a sender id is requested as a fallback.
 */
package net.garvotro.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import app.util.AppPreferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        if(refreshedToken == null) {
            // An IOException is swallowed and leaves the token null, so nothing gets stored.
            try {
                refreshedToken = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
            } catch (IOException e) {
            }
        }

        if(refreshedToken != null) {
            AppPreferences.setFcmId(refreshedToken);
        }

    }
}
