/*
 * Tests the external Bluetooth GPS: NMEA text written into a shadow Bluetooth socket is read by
 * the sampler service, parsed, and becomes samples of a closed-track session. The first test sets
 * the preferences so the app uses the external receiver at k_Address, then starts a session
 * through the main screen and the dashboard service. Other tests cover C_ExternalGPS retrying its
 * connect, the sampler started without settings, and C_NMEAParser ignoring RMC before a GGA with a
 * fix. Work done on other threads is awaited by loops of 20 ms sleeps plus idling.
 */
package luciano.Roby.ExternalGPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import luciano.Roby.AppStart;
import luciano.Roby.DashboardClosedTrack.ServiceDashboardClosedTrack;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.MainPNGs_2.ViewMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ServiceSamplerBluetooth;
import luciano.Roby.lapLibrary.Sessions.C_Session;

@RunWith(RobolectricTestRunner.class)
public class ExternalGpsTest
{
    /**
     * Used both in the preferences and to reach the shadow device, so both sides name the same
     * receiver.
     */
    private static final String k_Address = "00:11:22:33:44:55";
    private final Application m_App = RuntimeEnvironment.getApplication ();

    /** At the Demo finish line, 45.27 N 8.90331872592028 E (UTM 492415.90 5012949.32), 30 knots, HDOP 0.9, 117 m. */
    private static final String k_Fix = "$GPGGA,120000,4516.2000,N,00854.1991,E,1,08,0.9,117.0,M,46.9,M,,*41\r\n"
                                      + "$GPRMC,120000,A,4516.2000,N,00854.1991,E,030.0,084.4,070913,,,A*79\r\n";

    /**
     * The same fix is written twice: the first, before any session exists, only sets the antenna
     * quality on the main screen; the second becomes the session's one sample.
     */
    @Test
    public void nmeaSentencesOnTheSocketBecomeClosedTrackSamples () throws Exception
    {
        // Internal antenna off plus a stored address selects the external receiver; the preference
        // file is named by the literal "Setup data".
        m_App.getSharedPreferences ("Setup data", Context.MODE_PRIVATE).edit ()
            .putBoolean ("keyInternalAntenna", false).putString ("keyListAntennaDevices", k_Address).commit ();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter ();
        shadowOf (adapter).setEnabled (true);
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // The main screen's HMI update thread is stopped so it does not run alongside the checks.
        AppStart.stopTimer (main, "m_ThreadUpdateHMI");
        ServiceController<ServiceSamplerBluetooth> sampler =
            Robolectric.buildService (ServiceSamplerBluetooth.class, AppStart.startedService (ServiceSamplerBluetooth.class)).create ();
        // The test plays the receiver's side by writing into the input-stream feeder of the shadow
        // socket for this device and UUID, which the sampler reads.
        OutputStream receiver = shadowOf (adapter.getRemoteDevice (k_Address)
            .createRfcommSocketToServiceRecord (UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder ();

        receiver.write (k_Fix.getBytes ("US-ASCII"));
        // Waits up to 100 x 20 ms for the sampler to read and parse the text; m_AntennaIndex stays
        // 0 until then.
        for (int i = 0; i < 100 && (int) AppStart.field (main, "m_AntennaIndex") == 0; i++)
        {
            Thread.sleep (20);
            AppStart.idle ();
        }
        assertEquals (10, AppStart.field (main, "m_AntennaIndex"));   // HDOP 0.9

        ViewMainPNGs_2 view = main.findViewById (R.id.viewMain);
        // Presses the closed-track start button in code and confirms the comment dialog with an
        // empty comment, which starts the session.
        view.m_ButtonPressed = ViewMainPNGs_2.k_ButtonStartClose;
        main.handleClick (view);
        main.onEditCommentOk ("");
        ServiceController<ServiceDashboardClosedTrack> service =
            Robolectric.buildService (ServiceDashboardClosedTrack.class, AppStart.startedService (ServiceDashboardClosedTrack.class)).create ();
        // onStartCommand is called directly with a null intent; the periodic log thread is then
        // stopped so it does not log on its own timer during the check.
        service.get ().onStartCommand (null, 0, 1);
        AppStart.stopTimer (service.get (), "m_ThreadSyncPeriodicLog");
        C_Session session = ActivityMainPNGs_2.m_RunTimeInfo.m_CurrentSession;
        receiver.write (k_Fix.getBytes ("US-ASCII"));
        for (int i = 0; i < 100 && session.m_NumberOfSamples == 0; i++)
        {
            Thread.sleep (20);
            AppStart.idle ();
        }
        // The sampler is destroyed before the asserts, once the sample is in.
        sampler.destroy ();
        assertEquals (1, session.m_NumberOfSamples);
        assertEquals (492415.90, session.m_SampleX[0], 0.1);
        assertEquals (5012949.32, session.m_SampleY[0], 0.1);
        // 30 knots x 1.852 = 55.56 km/h.
        assertEquals (55.56, session.m_SampleSpeed[0], 0.01);
        assertEquals (117.0, session.m_SampleZ[0], 0.01);
        assertEquals (0.9, session.m_SampleAccuracy[0], 0.01);
    }

    /** A receiver answering only the third connect attempt is linked; one that answers none is not, and closing it is quiet. */
    @Test
    public void initLinksWhenAConnectAttemptIsAnswered () throws Exception
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter ();
        shadowOf (adapter).setEnabled (true);
        // The subclass turns down the first two connect attempts and hands the third to the real
        // connect, so init returning true shows it tries at least three times.
        C_ExternalGPS late = new C_ExternalGPS (m_App, k_Address)
        {
            private int m_Attempts = 0;

            @Override
            public boolean socketConnecting (BluetoothSocket socket)
            {
                return ++m_Attempts == 3 && super.socketConnecting (socket);
            }
        };
        assertTrue (late.init ());
        // The shadow socket for the same device and UUID reports connected once init succeeds.
        assertTrue (adapter.getRemoteDevice (k_Address).createRfcommSocketToServiceRecord (UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB")).isConnected ());
        late.close ();   // the receiver is off from here on

        // A plain instance after close: init is expected to fail, and close after a failed init
        // must not throw.
        C_ExternalGPS off = new C_ExternalGPS (m_App, k_Address);
        assertFalse (off.init ());
        off.close ();
    }

    /** Started before the main screen has read the settings, the sampler has no receiver and stops without a crash. */
    @Test
    public void samplerWithoutSettingsStops () throws Exception
    {
        // Uncaught exceptions from any thread, the antenna thread included, are collected; the old
        // handler is put back before the assert.
        List<Throwable> crashes = new ArrayList<Throwable> ();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler ();
        Thread.setDefaultUncaughtExceptionHandler ((thread, e) -> crashes.add (e));
        // With m_PersistentInfo null the sampler finds no receiver settings.
        ActivityMainPNGs_2.m_PersistentInfo = null;
        ServiceController<ServiceSamplerBluetooth> sampler = Robolectric.buildService (ServiceSamplerBluetooth.class).create ();
        Thread antenna = (Thread) AppStart.field (sampler.get (), "m_ThreadAntenna");
        sampler.destroy ();
        // Waits up to 5 s for the antenna thread to end after destroy.
        antenna.join (5000);
        Thread.setDefaultUncaughtExceptionHandler (handler);
        // Comparing with an empty list puts any collected throwables into the failure message.
        assertEquals (new ArrayList<Throwable> (), crashes);
    }

    /** Without a fix GGA gives quality 0 and RMC is skipped whole, speed included, until a GGA with a fix. */
    @Test
    public void rmcIsIgnoredUntilGgaReportsAFix ()
    {
        C_NMEAParser parser = new C_NMEAParser ();
        // GGA with quality 0 and no position, then an RMC with status V: parseSentence still
        // returns true, but m_FlagRMCOk stays false and speed and coordinate keep 0.
        parser.parseSentence ("$GPGGA,120000,,,,,0,00,99.99,,,,,,*4B");
        assertTrue (parser.parseSentence ("$GPRMC,120000,V,,,,,030.0,,070913,,,N*71"));
        assertEquals (0, parser.m_FixQuality);
        assertTrue (parser.m_FlagGGAOk);
        assertFalse (parser.m_FlagRMCOk);
        assertEquals (0f, parser.m_Speed, 0f);
        assertEquals (0.0, parser.m_Coordinate.X (), 0.0);

        // After k_Fix's GGA with a fix, its RMC is accepted and 30 knots read as 55.56 km/h.
        parser.parseSentence (k_Fix.split ("\r\n")[0]);
        parser.parseSentence (k_Fix.split ("\r\n")[1]);
        assertTrue (parser.m_FlagRMCOk);
        assertEquals (55.56f, parser.m_Speed, 0.01f);
    }
}
