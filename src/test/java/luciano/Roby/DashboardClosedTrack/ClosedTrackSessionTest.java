package luciano.Roby.DashboardClosedTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import luciano.Roby.AppStart;
import luciano.Roby.Common.C_ThreadSync;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.MainPNGs_2.MainScreenGpsTest;
import luciano.Roby.ZenbevioEvo.ActivitySessionNumbers;
import luciano.Roby.ZenbevioEvo.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ClosedTrackSessionTest
{
    private static final int N = 40;          // fixes a lap, on a loop of 100 m radius whose west end is the Demo line centre
    private ServiceController<ServiceDashboardClosedTrack> m_Service;

    /** Three crossings make laps of 40 s and 36 s; stop saves the session with them, and the session numbers list both. */
    @Test
    public void sessionWithLapsIsSavedAndShown () throws Exception
    {
        ActivityDashboardClosedTrack dashboard = drive ("circularGauges", 3 * N);
        assertDraws (dashboard);
        dashboard.onBackPressed ();
        m_Service.destroy ();   // what the stopService of the back press does
        String file = ActivityMainPNGs_2.m_RunTimeInfo.m_CurrentSession.m_FileName;
        List<String> lines = Files.readAllLines (new File (Environment.getExternalStorageDirectory (), "lapTracker/Demo/" + file).toPath ());
        assertTrue (lines.contains ("Laps;3;"));
        assertTrue (lines.contains ("BtLp;36000;"));
        assertTrue (lines.contains ("Dura;115900;"));
        assertEquals (3 * N + 1, lines.stream ().filter (line -> line.startsWith ("SM;")).count ());

        dashboard.onBackPressed ();
        Intent next = shadowOf (dashboard).getNextStartedActivity ();
        ActivitySessionNumbers numbers = Robolectric.buildActivity (ActivitySessionNumbers.class, next).setup ().get ();
        ListView laps = numbers.findViewById (R.id.listViewLaps);
        assertTrue (laps.getAdapter ().getItem (0).toString ().startsWith ("[1]:   0:40.000"));
        assertTrue (laps.getAdapter ().getItem (1).toString ().startsWith ("[2]:   0:36.000"));
    }

    @Test
    public void clearNumbersDrawsServiceValues () throws Exception
    {
        assertDraws (drive ("clearNumbers", 3 * N));
    }

    /** A size change after the values came (here a smaller layout) keeps them. */
    @Test
    public void bigNumbersDrawsServiceValues () throws Exception
    {
        ActivityDashboardClosedTrack dashboard = drive ("bigNumbers", 3 * N);
        View view = dashboard.findViewById (R.id.viewDashboard1);
        view.layout (0, 0, view.getWidth () * 2 / 3, view.getHeight () * 2 / 3);
        assertDraws (dashboard);
    }

    /** The first crossing of the session starts the first lap: no lap time from the clock's zero. */
    @Test
    public void firstCrossingStartsTheFirstLap () throws Exception
    {
        View view = drive ("bigNumbers", N).findViewById (R.id.viewDashboard1);
        assertEquals (1, (int) ReflectionHelpers.getField (view, "m_LapCount"));
        assertEquals (0, (int) ReflectionHelpers.getField (view, "m_LapTime"));
    }

    /** Destroyed without the back press (rotation, system): the dashboard's receiver and blink thread end with it. */
    @Test
    public void destroyWithoutBackPressReleasesReceiverAndBlinkThread () throws Exception
    {
        ActivityMainPNGs_2 main = MainScreenGpsTest.startWithGps ();
        ActivityController<ActivityDashboardClosedTrack> dashboard =
            Robolectric.buildActivity (ActivityDashboardClosedTrack.class, new Intent (main, ActivityDashboardClosedTrack.class)).setup ();
        C_ThreadSync blink = ReflectionHelpers.getField (dashboard.get (), "m_ThreadBlink");
        dashboard.pause ().stop ().destroy ();
        blink.join (2000);
        assertFalse (blink.isAlive ());
        assertTrue (shadowOf (main.getApplication ()).getReceiversForIntent (new Intent (ServiceDashboardClosedTrack.k_IntentUpdateHMI)).isEmpty ());
    }

    /** The heart rate dial starts at 40: its red band covers 200 to 250 BPM, the last 64 of its 270 degrees. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void heartRateBandMatchesItsScale () throws Exception
    {
        View view = drive ("circularGauges", 0).findViewById (R.id.viewDashboard1);
        Bitmap dial = ReflectionHelpers.getField (view, "m_BitmapFrozenBackground");
        float unit = view.getHeight () / 2, angle = (float) Math.toRadians (-62);
        int pixel = dial.getPixel ((int) (unit + 0.68f * unit * Math.cos (angle)), (int) (unit + 0.68f * unit * Math.sin (angle)));
        assertTrue (Integer.toHexString (pixel), Color.red (pixel) > 100);
    }

    /** START -> comments OK -> dashboard and service, then fixes 0..fixes (3 * N: 3 laps) through ServiceGPSSampler and one service tick. */
    private ActivityDashboardClosedTrack drive (String style, int fixes) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication ();
        app.getSharedPreferences ("Setup data", 0).edit ().putString ("keyListDashboardStyle", style)
           .putBoolean ("keyFirstUsage", false).commit ();
        ActivityMainPNGs_2 main = MainScreenGpsTest.startWithGps ();
        MainScreenGpsTest.fix (45.27, 8.90331872592028, 4f);
        MainScreenGpsTest.pressStart (main);
        View ok = ((DialogFragment) main.getFragmentManager ().findFragmentByTag ("Tag")).getView ().findViewById (R.id.buttonOk);
        ok.performClick ();
        ActivityDashboardClosedTrack dashboard = Robolectric.buildActivity (ActivityDashboardClosedTrack.class,
                                                                            shadowOf (main).getNextStartedActivity ()).setup ().get ();
        m_Service = Robolectric.buildService (ServiceDashboardClosedTrack.class, shadowOf (app).getNextStartedService ())
                               .create ().startCommand (0, 2);
        AppStart.stopTimer (dashboard, "m_ThreadBlink");
        AppStart.stopTimer (m_Service.get (), "m_ThreadSyncPeriodicLog");
        for (int k = 0; k <= fixes; k++)
        {
            shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofMillis (k < 2 * N ? 1000 : 900));
            double a = Math.PI + (k + 0.5) * 2 * Math.PI / N;
            MainScreenGpsTest.fix (45.27 + 100 * Math.sin (a) / 111132, 8.90331872592028 + 100 * (1 + Math.cos (a)) / 78330, 4f);
        }
        app.sendBroadcast (new Intent ("PeriodicUpdate"));   // one tick of the service's timer
        shadowOf (Looper.getMainLooper ()).idle ();
        return dashboard;
    }

    /** The dashboard fits the screen's width (portrait here), draws the best lap the service sends, and holds its lap count and speed. */
    private static void assertDraws (ActivityDashboardClosedTrack dashboard)
    {
        View view = dashboard.findViewById (R.id.viewDashboard1);
        assertTrue (view.getWidth () <= ((View) view.getParent ()).getWidth ());
        Canvas canvas = new Canvas (Bitmap.createBitmap (view.getWidth (), view.getHeight (), Bitmap.Config.ARGB_8888));
        view.draw (canvas);
        String drawn = "";
        for (int i = 0; i < shadowOf (canvas).getTextHistoryCount (); i++)
        {
            drawn += shadowOf (canvas).getDrawnTextEvent (i).text + "|";
        }
        assertTrue (drawn, drawn.contains ("0:36.0"));
        assertEquals (3, (int) ReflectionHelpers.getField (view, "m_LapCount"));
        assertEquals (54f, (float) ReflectionHelpers.getField (view, "m_Speed"), 0.01f);
    }
}
