/*
 * Checks how the accuracy of GPS fixes decides whether START on the main screen may begin a
 * session. startWithGps stops the HMI update thread, so screen updates happen only when tick
 * broadcasts "UpdateHMI". It then creates and starts by hand the ServiceGPSSampler the main screen
 * asked to start. fix pushes a location through the LocationManager shadow, pressStart sends a
 * down and an up at the centre of the START rectangle, and tones counts played tones of one type.
 * The antenna index and blink flag are private view fields, read by reflection.
 */
package luciano.Roby.MainPNGs_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import luciano.Roby.AppStart;
import luciano.Roby.ZenbevioEvo.R;
import zenbevio.roby.luciano.laptrackerlibrary.Views.GPSManagement.ServiceGPSSampler;

@RunWith(RobolectricTestRunner.class)
public class MainScreenGpsTest
{
    /** Fixes of 4 m accuracy: antenna index 9 shown, the OK tone once, START opens the comments dialog; a tick flips the blink once. */
    @Test
    public void goodFixesLetStartOpenComments ()
    {
        ActivityMainPNGs_2 main = startWithGps ();
        View view = main.findViewById (R.id.viewMain);
        // The blink flag is read before the first tick, so the check holds whatever its starting
        // value is.
        boolean blink = ReflectionHelpers.getField (view, "m_FlagBlinkOn");
        fix (45.27, 8.9033, 4f);
        tick (main);
        // With 4 m accuracy a single fix and tick bring the antenna index to 9.
        assertEquals (9, (int) ReflectionHelpers.getField (view, "m_AntennaIndex"));
        assertEquals (!blink, ReflectionHelpers.getField (view, "m_FlagBlinkOn"));
        fix (45.27, 8.9033, 4f);
        tick (main);
        // A second good fix and tick still leave exactly one tone of type 15, so the tone is not
        // repeated for each fix.
        assertEquals (1, tones (15));

        pressStart (main);
        // The comments dialog is the fragment tagged "Tag"; its presence means START accepted the
        // fixes.
        assertTrue (main.getFragmentManager ().findFragmentByTag ("Tag") instanceof C_DialogEditComments);
    }

    /** Fixes of 30 m accuracy: START gives the KO tone and the wait toast, no dialog. */
    @Test
    public void poorFixesKeepStartWaiting ()
    {
        ActivityMainPNGs_2 main = startWithGps ();
        // A single fix of 30 m accuracy is expected to be refused: no dialog, one tone of type 34
        // and a toast.
        fix (45.27, 8.9033, 30f);
        pressStart (main);
        assertNull (main.getFragmentManager ().findFragmentByTag ("Tag"));
        assertEquals (1, tones (34));
        assertNotNull (ShadowToast.getLatestToast ());
    }

    /** Starts the app and the ServiceGPSSampler that the main screen asked for; the test then gives the HMI ticks. */
    public static ActivityMainPNGs_2 startWithGps ()
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // Without stopping the timer thread, updates could run between the test's reads and flip
        // the blink flag more than once.
        AppStart.stopTimer (main, "m_ThreadUpdateHMI");
        Intent gps = shadowOf (main.getApplication ()).getNextStartedService ();
        // The class check makes sure the next started service is the GPS sampler before it is
        // built from that intent.
        assertEquals (ServiceGPSSampler.class.getName (), gps.getComponent ().getClassName ());
        // create comes before startCommand (flags 0, start id 1), so the service is running before
        // fix sends any location.
        Robolectric.buildService (ServiceGPSSampler.class, gps).create ().startCommand (0, 1);
        return main;
    }

    /** A GPS fix at 15 m/s from Robolectric's location manager, delivered. */
    public static void fix (double latitude, double longitude, float accuracy)
    {
        Location location = new Location (LocationManager.GPS_PROVIDER);
        location.setLatitude (latitude);
        location.setLongitude (longitude);
        location.setAccuracy (accuracy);
        // Each fix moves at 15 m/s and is stamped with the current wall-clock and elapsed-realtime
        // times.
        location.setSpeed (15f);
        location.setTime (System.currentTimeMillis ());
        location.setElapsedRealtimeNanos (SystemClock.elapsedRealtimeNanos ());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication ().getSystemService (Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the manager's registered listeners; idling runs the
        // work this posts on the main looper.
        shadowOf (manager).simulateLocation (location);
        shadowOf (Looper.getMainLooper ()).idle ();
    }

    /** Touches the START area of the main view. */
    public static void pressStart (ActivityMainPNGs_2 main)
    {
        View view = main.findViewById (R.id.viewMain);
        RectF start = ReflectionHelpers.getField (view, "m_RectSTART");
        long t = SystemClock.uptimeMillis ();
        // Both events carry the same time t; a down without its up would not complete the press.
        view.dispatchTouchEvent (MotionEvent.obtain (t, t, MotionEvent.ACTION_DOWN, start.centerX (), start.centerY (), 0));
        view.dispatchTouchEvent (MotionEvent.obtain (t, t, MotionEvent.ACTION_UP, start.centerX (), start.centerY (), 0));
        shadowOf (Looper.getMainLooper ()).idle ();
    }

    /** One tick of the main screen's HMI timer. */
    private static void tick (ActivityMainPNGs_2 main)
    {
        // The broadcast is delivered on the main looper, so the idle that follows runs the update
        // before the caller asserts.
        main.sendBroadcast (new Intent ("UpdateHMI"));
        shadowOf (Looper.getMainLooper ()).idle ();
    }

    private static long tones (int type)
    {
        // getPlayedTones holds the tones played since the test began; filtering by type counts
        // only one kind.
        return ShadowToneGenerator.getPlayedTones ().stream ().filter (tone -> tone.type () == type).count ();
    }
}
