/*
 * Tests the heart-rate strap: packets written into a shadow Bluetooth socket are read by the strap
 * service, shown on the closed-track dashboard and saved with each GPS sample. The first test
 * enables the strap at k_Address in the preferences, then starts GPS sampling, a closed-track
 * session with its dashboard and service, and the strap service. Their timer threads are stopped
 * so updates happen only when the test triggers them. It then feeds fixes, ends the session and
 * reads the saved file. Both tests check that starting the strap service again closes the first
 * link.
 */
package luciano.Roby.HRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import luciano.Roby.AppStart;
import luciano.Roby.DashboardClosedTrack.ActivityDashboardClosedTrack;
import luciano.Roby.DashboardClosedTrack.ServiceDashboardClosedTrack;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.MainPNGs_2.ViewMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZephyrHRM.ServiceZephyrHRM;
import zenbevio.roby.luciano.laptrackerlibrary.Views.GPSManagement.ServiceGPSSampler;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import zephyr.android.HxMBT.BTClient;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest
{
    /**
     * Used in the preferences and to reach the shadow strap device.
     */
    private static final String k_Address = "00:11:22:33:44:66";
    private final Application m_App = RuntimeEnvironment.getApplication ();

    /** Packet 0x26: battery 80 %, heart rate 150, beat 7, 100 m, 3 m/s, cadence 21; CRC-8/MAXIM 0xA2. */
    private static final byte[] k_Packet = { 0x02, 0x26, 9, 80, (byte) 150, 7, 0x40, 0x06, 0x00, 0x03, 0x50, 0x01, (byte) 0xA2, 0x03 };

    @Test
    public void strapPacketsShowOnDashboardAndAreSavedWithSamples () throws Exception
    {
        // HRM enabled with a stored strap address, written before startApp reads the settings.
        m_App.getSharedPreferences ("Setup data", Context.MODE_PRIVATE).edit ()
            .putBoolean ("keyEnableHRM", true).putString ("keyListHRMDevices", k_Address).commit ();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter ();
        shadowOf (adapter).setEnabled (true);
        ActivityMainPNGs_2 main = AppStart.startApp ();
        AppStart.stopTimer (main, "m_ThreadUpdateHMI");
        // The GPS sampler is started through its own start intent; the first fix comes before the
        // session starts.
        Robolectric.buildService (ServiceGPSSampler.class, AppStart.startedService (ServiceGPSSampler.class)).create ().startCommand (0, 1);
        fix (8.9000);
        ViewMainPNGs_2 view = main.findViewById (R.id.viewMain);
        view.m_ButtonPressed = ViewMainPNGs_2.k_ButtonStartClose;
        main.handleClick (view);
        main.onEditCommentOk ("");
        // The dashboard is built from the intent the main screen started, and its blink thread is
        // stopped.
        ActivityController<ActivityDashboardClosedTrack> dashboard =
            Robolectric.buildActivity (ActivityDashboardClosedTrack.class, shadowOf (main).getNextStartedActivity ()).setup ();
        AppStart.stopTimer (dashboard.get (), "m_ThreadBlink");
        ServiceController<ServiceDashboardClosedTrack> service =
            Robolectric.buildService (ServiceDashboardClosedTrack.class, AppStart.startedService (ServiceDashboardClosedTrack.class)).create ();
        service.get ().onStartCommand (null, 0, 1);
        AppStart.stopTimer (service.get (), "m_ThreadSyncPeriodicLog");
        // The strap service under test here is ServiceZephyrHRMEvo, started through its start
        // intent.
        ServiceController<ServiceZephyrHRMEvo> hrm =
            Robolectric.buildService (ServiceZephyrHRMEvo.class, AppStart.startedService (ServiceZephyrHRMEvo.class)).create ().startCommand (0, 1);

        OutputStream strap = shadowOf (adapter.getRemoteDevice (k_Address)
            .createRfcommSocketToServiceRecord (UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder ();
        // The packet is written and flushed on the strap's side; the loop waits up to 100 x 20 ms
        // until the dashboard service holds heart rate 150.
        strap.write (k_Packet);
        strap.flush ();
        for (int i = 0; i < 100 && (int) AppStart.field (service.get (), "m_HeartRate") != 150; i++)
        {
            Thread.sleep (20);
            AppStart.idle ();
        }
        // This broadcast does by hand what the stopped timer would do, pushing the values out to
        // the dashboard views.
        m_App.sendBroadcast (new Intent ("PeriodicUpdate"));   // one tick of the service's timer
        AppStart.idle ();
        Object gauges = dashboard.get ().findViewById (R.id.viewDashboard1);
        assertEquals (150, AppStart.field (gauges, "m_HeartRate"));
        assertEquals (150, AppStart.field (gauges, "m_HeartRateMax"));
        // The packet's 80 % battery is expected as level index 8 on the additional-info view.
        assertEquals (8, AppStart.field (dashboard.get ().findViewById (R.id.viewAdditionalInfo), "m_IndexHRBatteryLevel"));

        // Two more fixes 61 s apart; in Robolectric SystemClock.sleep moves the simulated clock on
        // rather than waiting.
        fix (8.9001);
        SystemClock.sleep (61000);
        fix (8.9002);
        // Back ends the dashboard. The strap service is then started again, which must close the
        // first BTClient link, before both services are destroyed and the file is read.
        dashboard.get ().onBackPressed ();
        BTClient first = (BTClient) AppStart.field (hrm.get (), "m_BTClient");
        hrm.startCommand (0, 2);   // started again while running: the first link is closed
        assertFalse (first.IsConnected ());
        hrm.destroy ();
        service.destroy ();
        C_Session session = ActivityMainPNGs_2.m_RunTimeInfo.m_CurrentSession;
        File file = new File (Environment.getExternalStorageDirectory (), "lapTracker/Demo/" + session.m_FileName);
        int samples = 0;
        List<String> lines = Files.readAllLines (file.toPath ());
        assertTrue (lines.contains ("TopHR;150;"));
        // Field 7 of each SM line, counting from 0, holds the heart rate as 150.0, and exactly two
        // such lines are expected.
        for (String line : lines)
            if (line.startsWith ("SM;"))
            {
                assertEquals ("150.0", line.split (";")[7]);
                samples++;
            }
        assertEquals (2, samples);
    }

    /** Started again while running, the strap service closes the link of the first start. */
    @Test
    public void secondStartClosesTheFirstLink () throws Exception
    {
        // Uses ServiceZephyrHRM, not the Evo service; the adapter has to be enabled for the first
        // start to connect.
        shadowOf (BluetoothAdapter.getDefaultAdapter ()).setEnabled (true);
        ServiceController<ServiceZephyrHRM> hrm = Robolectric.buildService (ServiceZephyrHRM.class).create ().startCommand (0, 1);
        BTClient first = (BTClient) AppStart.field (hrm.get (), "m_BTClient");
        assertTrue (first.IsConnected ());
        hrm.startCommand (0, 2);
        assertFalse (first.IsConnected ());
        hrm.destroy ();
    }

    /** A fix at 45.2689 N, 20 m/s, 3 m accuracy, as the phone's GPS gives it. */
    private void fix (double longitude) throws Exception
    {
        // Only the longitude changes between calls: 0.0001 deg is about 7.8 m at this latitude.
        // The speed of 20 m/s is 72 km/h.
        Location location = new Location (LocationManager.GPS_PROVIDER);
        location.setLatitude (45.2689);
        location.setLongitude (longitude);
        location.setSpeed (20);
        location.setAccuracy (3);
        location.setTime (System.currentTimeMillis ());
        shadowOf ((LocationManager) m_App.getSystemService (Context.LOCATION_SERVICE)).simulateLocation (location);
        AppStart.idle ();
    }
}
