package luciano.Roby.DashboardClosedTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import luciano.Roby.AppStart;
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
        ActivityDashboardClosedTrack dashboard = drive ("circularGauges");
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
        assertDraws (drive ("clearNumbers"));
    }

    @Test
    public void bigNumbersDrawsServiceValues () throws Exception
    {
        assertDraws (drive ("bigNumbers"));
    }

    /** START -> comments OK -> dashboard and service, then 3 laps of fixes through ServiceGPSSampler and one service tick. */
    private ActivityDashboardClosedTrack drive (String style) throws Exception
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
        for (int k = 0; k <= 3 * N; k++)
        {
            shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofMillis (k < 2 * N ? 1000 : 900));
            double a = Math.PI + (k + 0.5) * 2 * Math.PI / N;
            MainScreenGpsTest.fix (45.27 + 100 * Math.sin (a) / 111132, 8.90331872592028 + 100 * (1 + Math.cos (a)) / 78330, 4f);
        }
        app.sendBroadcast (new Intent ("PeriodicUpdate"));   // one tick of the service's timer
        shadowOf (Looper.getMainLooper ()).idle ();
        return dashboard;
    }

    /** The dashboard draws the best lap the service sends, and holds its lap count and speed. */
    private static void assertDraws (ActivityDashboardClosedTrack dashboard)
    {
        View view = dashboard.findViewById (R.id.viewDashboard1);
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
