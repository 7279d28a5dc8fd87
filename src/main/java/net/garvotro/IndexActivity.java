/*
 * Chooses the first screen at launch. If AppPreferences.isSyncReady() holds, a task passed to
 * AppUtils.runAsync starts EventsActivity; otherwise LoginActivity starts at once. Both paths call
 * finish, so this entry activity does not stay on the back stack.
 */
package net.garvotro;

import android.content.Intent;
import android.os.Bundle;

import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;

import task.BackgroundTask;

public class IndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (AppPreferences.isSyncReady()) {

            final BaseActivity activity = this;
            AppUtils.runAsync(new BackgroundTask() {
                @Override
                public void execute() {
                    startActivity(new Intent(activity, EventsActivity.class));
                    finish();
                }
            });

        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

}
