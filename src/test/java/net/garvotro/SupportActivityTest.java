/*
 * Checks the support chat against the test server. A typed message is trimmed, sent and stored on
 * the server. An answer placed on the server arrives with the next sync, shows as an unread badge
 * on the events screen, and the badge clears once the chat is opened. A picked photo is uploaded
 * as a message and opens full screen. Sending and syncing complete after the click returns, so
 * each step waits with waitFor on server or view state before asserting.
 */
package net.garvotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.util.AppPreferences;
import app.util.PhotoManager;
import app.util.SessionManager;

public class SupportActivityTest extends AppTestCase {

    @Test
    public void messageReachesSupportAndTheAnswerShowsWithItsUnreadCount() throws Exception {
        String email = MasterTestSupport.signIn(server);
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // The chat is opened only after the first sync has recorded a last-update time.
        waitFor(() -> AppPreferences.getSyncLastUpdate() > 0); // the first sync

        ActivityController<SupportActivity> chat = Robolectric.buildActivity(SupportActivity.class).setup();
        ((EditText) chat.get().findViewById(R.id.messageField)).setText(" Hello ");
        chat.get().findViewById(R.id.sendMessage).performClick();
        waitFor(() -> server.getState().stored(email, "support").size() == 1);
        JsonObject sent = server.getState().stored(email, "support").get(0);
        // The spaces around " Hello " are dropped before sending, and key "3" of the stored row
        // holds the text.
        assertEquals("Hello", sent.get("3").getAsString());
        // The first chat screen is torn down, so the second one is built from what was stored.
        chat.pause().stop().destroy();

        // The answer is a copy of the sent row, so every key the row carries is present. A new
        // value under key "0", the key the image test reads as the id, keeps it apart from the
        // sent message.
        JsonObject answer = sent.deepCopy(); // a support person answers on the server
        answer.addProperty("0", "support.1");
        answer.addProperty("2", sent.get("2").getAsLong() + 60000);
        answer.addProperty("3", "How can we help?");
        answer.addProperty("4", 1);
        server.getState().put(email, "support", answer);
        // The badge is polled because it turns visible only once the manual sync has brought the
        // answer.
        events.findViewById(R.id.navigationSyncLayout).performClick();
        TextView badge = events.findViewById(R.id.navigationSupportUnreadMessagesField);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        chat = Robolectric.buildActivity(SupportActivity.class).setup();
        // Opening the chat must show both messages in order and reset the unread count to 0.
        // settle then lets the events screen hide its badge.
        assertEquals(List.of("Hello", "How can we help?"), texts(chat.get()));
        assertEquals(0, AppPreferences.getSupportUnreadMessages());
        settle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void imageMessageIsUploadedAndOpensFullScreen() throws Exception {
        String email = MasterTestSupport.signInSynced(server);
        SupportActivity chat = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // An 80 x 60 photo is picked through the app's chooser, which shows the preview area.
        TestData.pickPhoto(chat, chat.findViewById(R.id.addImage), 80, 60);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sendImageArea).getVisibility());
        chat.findViewById(R.id.sendImage).performClick();
        // The preview area is hidden at once, before the upload finishes.
        assertEquals(View.GONE, chat.findViewById(R.id.sendImageArea).getVisibility());
        waitFor(() -> server.getState().stored(email, "support").size() == 1);
        // The row's id under key "0" is also the name under which the server keeps the image for
        // this account.
        String id = server.getState().stored(email, "support").get(0).get("0").getAsString();
        String userId = SessionManager.getInstance().getUnitSettings().getAccountId();
        waitFor(() -> server.getState().image(userId, "support", id) != null);

        // The image in the first row must start ShowImageActivity, with the local path for the
        // same id in its "img" extra.
        row(chat, 0).findViewById(R.id.imageView).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(PhotoManager.getInstance().getImagePath("support", id), show.getStringExtra("img"));
    }

    private static View row(SupportActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Measuring and laying the list out at 1000 x 4000 creates its view holders.
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects each row's message text in adapter order.
     */
    private static List<String> texts(SupportActivity chat) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(chat, i).findViewById(R.id.messageField)).getText().toString());
        return texts;
    }
}
