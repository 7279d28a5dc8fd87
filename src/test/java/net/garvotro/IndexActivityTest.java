package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * With nothing written to AppPreferences by the test, IndexActivity must start LoginActivity; the
 * started intent is read once, without polling.
 */
public class IndexActivityTest extends AppTestCase {

    @Test
    public void freshInstallRoutesToLogin() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
