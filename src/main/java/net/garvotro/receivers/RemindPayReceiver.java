package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b.a.a_2;

import java.util.TimeZone;

import net.garvotro.data.model.PaymentEntity;
import net.garvotro.tools.AppDataManager;
import net.garvotro.tools.MessageSender;
import net.garvotro.tools.Session;
import net.garvotro.tools.WakeLockHelper;

public class RemindPayReceiver extends BroadcastReceiver {
    public RemindPayReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Session.isLoggedIn()) {
            // The wake lock covers the scan over all payment entities.
            WakeLockHelper.acquire(context);

            Long now = a_2.c(TimeZone.getDefault()).a(TimeZone.getTimeZone("UTC"));

            for(PaymentEntity pe : AppDataManager.getInstance().getMasterData().getPaymentEntities()) {

                // Whole days left, rounded toward zero: 388,800,000 ms (4.5 days) gives 4, which
                // is even, so no reminder on that run.
                int diff = Long.valueOf((pe.getPaidUntil().longValue() - now.longValue()) / 86400000).intValue();

                // remind 5, 3 and 1 days ahead
                if(diff > 0 && diff <=5) {
                    if(diff % 2 == 1) {
                        MessageSender.sendPaymentReminder(pe);
                    }
                }
            }

            WakeLockHelper.release();
        }
    }
}
