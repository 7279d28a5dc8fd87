/*
 * Drives MyFirebaseMessagingService directly after signing in against the stub server. A support
 * answer is stored on the server's side, so only a sync can bring it to the app. Data messages are
 * then delivered, and the test checks the unread-support count and the notification count. Finally
 * it checks that onNewToken stores the token.
 */
package net.garvotro.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.AppPreferences;
import app.util.SessionManager;
import net.garvotro.AppTestCase;
import net.garvotro.MasterTestSupport;

/** Push messages: "1" under key "1" asks for a sync, which brings what changed on the server. */
public class MyFirebaseMessagingServiceTest extends AppTestCase {

    private static RemoteMessage message(String value) {
        // Each message carries a single data entry under key "1"; its value decides whether a sync
        // starts.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("1", value).build();
    }

    @Test
    public void syncMessageBringsTheServersChangesOtherAndTooEarlyMessagesDoNot() throws Exception {
        String email = MasterTestSupport.signInSynced(server);
        JsonObject answer = new JsonObject(); // a support answer waits on the server
        answer.addProperty("0", "support.1");
        answer.addProperty("1", 1);
        answer.addProperty("2", System.currentTimeMillis());
        answer.addProperty("3", "How can we help?");
        answer.addProperty("4", 1);
        answer.addProperty("5", SessionManager.getInstance().getUserCache().getCurrentMaster().getId());
        // ServerState.put stamps the record with a time later than every earlier sync, so the next
        // sync's answer includes it.
        server.getState().put(email, "support", answer);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(message("0"));
        service.onMessageReceived(message("1")); // within 2 s of the one before
        // Waiting 2100 ms puts the next "1" outside the 2 s window after the last message, so it
        // is not ignored as too early.
        Thread.sleep(2100);
        settle();
        assertEquals(0, AppPreferences.getSupportUnreadMessages());

        service.onMessageReceived(message("1"));
        // The sync runs asynchronously, so the test polls until the answer has been counted as
        // unread.
        waitFor(() -> AppPreferences.getSupportUnreadMessages() == 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The single notification comes from that one new support answer.
        assertEquals(1, shadowOf(notifications).size());

        service.onNewToken("token-2");
        assertEquals("token-2", AppPreferences.getFcmId());
    }
}
