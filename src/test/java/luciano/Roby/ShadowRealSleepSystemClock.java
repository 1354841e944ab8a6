package luciano.Roby;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test shadow of SystemClock: off the main thread, sleep waits in real time as on a phone and leaves the clock
 * alone. Robolectric's sleep only moves the clock, so the app's C_ThreadSync timers would spin, flood the main
 * looper and run the clock that a test sets.
 */
@Implements(SystemClock.class)
public class ShadowRealSleepSystemClock extends ShadowPausedSystemClock
{
    @Implementation
    protected static void sleep (long millis)
    {
        if (Thread.currentThread () == Looper.getMainLooper ().getThread ())
        {
            ShadowPausedSystemClock.sleep (millis);
            return;
        }
        try
        {
            Thread.sleep (millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread ().interrupt ();
        }
    }
}
