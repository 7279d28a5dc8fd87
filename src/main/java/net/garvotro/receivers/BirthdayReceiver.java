package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b.a.a_2;

import java.util.List;
import java.util.TimeZone;

import net.garvotro.data.model.ClientEntity;
import net.garvotro.tools.AppDataManager;
import net.garvotro.tools.MessageSender;
import net.garvotro.tools.Session;
import net.garvotro.tools.WakeLockHelper;

public class BirthdayReceiver extends BroadcastReceiver {
    public BirthdayReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing runs when logged out, not even the wake lock.
        if(Session.isLoggedIn()) {
            // The wake lock is held for the whole client scan and released at the end of this
            // block.
            WakeLockHelper.acquire(context);

            if (AppDataManager.getInstance().getSettings().isBirthdayGreetingEnabled()) {
                a_2 a = a_2.c(TimeZone.getDefault());

                List<ClientEntity> clientEntities = AppDataManager.getInstance().getClientRepository().getAll();
                for(ClientEntity ce : clientEntities) {

                    // Clients whose birthday equals 1L are skipped without building a date.
                    if(ce.getBirthday() != 1L) {

                        // The stored birthday is paired with UTC, while today's value uses the
                        // device default zone.
                        a_2 clientDate = a_2.a(
                                ce.getBirthday(),
                                TimeZone.getTimeZone("UTC")
                        );

                        // same month and day as today
                        if(a.b().equals(clientDate.b()) &&
                           a.c().equals(clientDate.c())) {
                            MessageSender.sendBirthdayMessage(ce);
                        }
                    }
                }
            }

            WakeLockHelper.release();
        }
    }
}
