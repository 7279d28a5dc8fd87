/*
 * Checks that acquireWakeLock takes a lock that stays held until releaseWakeLock is called,
 * reading the lock back through Robolectric's record of the latest wake lock created.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import net.garvotro.AppTestCase;

public class WakeLocksTest extends AppTestCase {

    @Test
    public void acquireHoldsTheLockUntilReleased() {
        WakeLocks.acquireWakeLock(RuntimeEnvironment.getApplication());
        // The lock object is kept, so its state can still be checked after release.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        WakeLocks.releaseWakeLock();
        assertFalse(lock.isHeld());
    }
}
