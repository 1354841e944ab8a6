/*
 * Checks that the GPS sampler service, with fine location granted, turns a location fix into a
 * "GPSData" broadcast with UTM coordinates, speed and accuracy. It is created and started twice,
 * fixes are fed through MainScreenGpsTest.fix, and the app's recorded broadcasts are filtered by
 * action and counted. Exactly one broadcast for one fix shows that the second start added no
 * listener, and the count staying at one after destroy shows that a later fix sends nothing.
 */
package zenbevio.roby.luciano.laptrackerlibrary.Views.GPSManagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import luciano.Roby.MainPNGs_2.MainScreenGpsTest;

@RunWith(RobolectricTestRunner.class)
public class ServiceGPSSamplerTest
{
    /**
     * A fix at the Demo finish line's latitude/longitude (TracksStore.trk) gives that line's UTM x/y and 15 m/s
     * gives 54 km/h; a second start adds no second listener, and after destruction nothing is sent.
     */
    @Test
    public void fixIsBroadcastWithUtmAndKmhWhileCreated ()
    {
        Application app = RuntimeEnvironment.getApplication ();
        shadowOf (app).grantPermissions (Manifest.permission.ACCESS_FINE_LOCATION);
        // Two start commands with start ids 1 and 2 on a single instance.
        ServiceController<ServiceGPSSampler> service = Robolectric.buildService (ServiceGPSSampler.class)
                                                                   .create ().startCommand (0, 1).startCommand (0, 2);
        MainScreenGpsTest.fix (45.27, 8.90331872592028, 4f);

        List<Intent> sent = gpsData (app);
        assertEquals (1, sent.size ());
        Intent data = sent.get (0);
        // The fix's UTM easting and northing must match the Demo finish line to within 0.01 m.
        assertEquals (492415.904, data.getDoubleExtra ("x", 0), 0.01);
        assertEquals (5012949.315, data.getDoubleExtra ("y", 0), 0.01);
        // Speed is sent in km/h: 15 m/s × 3.6 = 54.
        assertEquals (54f, data.getFloatExtra ("spd", 0), 0.001f);
        assertEquals (4f, data.getFloatExtra ("ac", 0), 0);
        assertEquals (45.27, data.getDoubleExtra ("latitude", 0), 0);

        service.destroy ();
        MainScreenGpsTest.fix (45.27, 8.9033, 4f);
        // Runs any queued work, so that a late broadcast would also be counted.
        shadowOf (Looper.getMainLooper ()).idle ();
        assertEquals (1, gpsData (app).size ());
    }

    private static List<Intent> gpsData (Application app)
    {
        // Other broadcasts are recorded too, so only those with the "GPSData" action are kept.
        return shadowOf (app).getBroadcastIntents ().stream ().filter (i -> "GPSData".equals (i.getAction ())).collect (Collectors.toList ());
    }
}
