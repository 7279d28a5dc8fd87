package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WakeLocksTest {

    @Test
    public void acquireHoldsTheLockUntilReleased() {
        WakeLocks.acquireWakeLock(RuntimeEnvironment.getApplication());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        WakeLocks.releaseWakeLock();
        assertFalse(lock.isHeld());
    }
}
