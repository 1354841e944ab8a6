/*
 * Drives the open-track feature under Robolectric on a landscape 720x360 dp screen. GPS fixes go
 * through the shadow LocationManager into the real sampler service, and the dashboard's own
 * buttons are pressed by touching their stored centres. The main looper's clock is then stepped so
 * the dashboard logs one sample per period. The first test follows one session from the main
 * screen through saving, listing and reopening, then checks that a second start writes its own
 * file. Other tests cover imperial units, early exit with an external GPS, the map's scaling and
 * the demo started cold; all of them share the helpers fix, tick and tapButton, built on
 * AppStart's field, touch and idle.
 */
package luciano.Roby.DashboardOpenTrack;

import static org.junit.Assert.*;
import static luciano.Roby.AppStart.field;
import static luciano.Roby.AppStart.idle;
import static luciano.Roby.AppStart.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import luciano.Roby.AppStart;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.SessionsManager.ActivitySessionsManager;
import luciano.Roby.ZenbevioEvo.ActivitySessionOpenTrack;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import zenbevio.roby.luciano.laptrackerlibrary.Views.GPSManagement.ServiceGPSSampler;

/** Open track: main screen button, dashboard with GPS, saved session, map, demo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rIT-w720dp-h360dp-land")
public class OpenTrackTest
{
    /**
     * The open-track button is only used after keyEnableOpenPath is set on; the dashboard then
     * goes from waiting to ready on the first fix, logs a short route and saves it, and the saved
     * file reopens with the same distance and top speed.
     */
    @Test
    public void mainButtonDashboardGpsStartRouteStopSavedAndListed () throws Exception
    {
        // Written before startApp so the main screen finds it when it starts; commit, unlike
        // apply, finishes the write before the next line runs.
        RuntimeEnvironment.getApplication ().getSharedPreferences (ActivityMainPNGs_2.k_SetupName, Context.MODE_PRIVATE)
            .edit ().putBoolean ("keyEnableOpenPath", true).commit ();
        ActivityMainPNGs_2 main = AppStart.startApp ();
        View mainView = main.findViewById (R.id.viewMain);
        // The button rectangle is read from the view, so the tap hits its centre whatever the
        // layout size.
        RectF open = (RectF) field (mainView, "m_RectStartOpen");
        touch (mainView, open.centerX (), open.centerY ());
        // The tap only asks for the dashboard. The intent is taken here and the activity built by
        // hand below, and the queue is cleared so later checks see no stale intent.
        Intent next = shadowOf (main).getNextStartedActivity ();
        assertEquals (ActivityDashboardOpenTrack.class.getName (), next.getComponent ().getClassName ());
        shadowOf (main).clearNextStartedActivities ();

        ActivityDashboardOpenTrack dash = Robolectric.buildActivity (ActivityDashboardOpenTrack.class, next).setup ().get ();
        // The sampler service must exist for simulated fixes to reach the dashboard; without a fix
        // the status shows the waiting-for-satellites text.
        Robolectric.buildService (ServiceGPSSampler.class).create ();
        TextView status = dash.findViewById (R.id.textViewStatus);
        View view = dash.findViewById (R.id.viewDashboard1);
        assertEquals (dash.getString (R.string.id_aattesa_di_aggancio_ai_satelliti), status.getText ().toString ());
        fix (45.0, 0);
        assertEquals (dash.getString (R.string.id_ppronto_per_partenza), status.getText ().toString ());

        // Start, four fixes 0.0002 deg (22.2 m) apart northwards, one log tick each, stop.
        tapButton (view, "m_ButtonStart");
        // The first tick logs the sample at the start fix, so the route's samples are counted from
        // 2 on.
        tick (dash, 1);
        float[] speeds = { 30, 45, 60, 40 };
        for (int i = 0; i < 4; i++)
        {
            // Latitude grows 0.0002 deg per step, so four steps give about 4 x 22.2 = 88.9 m, the
            // 89 m checked later; 60 is the peak of the speeds array and so the expected top
            // speed.
            fix (45.0 + 0.0002 * (i + 1), speeds[i]);
            tick (dash, i + 2);
        }
        tapButton (view, "m_ButtonStop");
        String name = (String) field (dash, "m_SessionFileName");
        // The dashboard chooses the file name; the file is read back from lapTracker/Demo on
        // external storage.
        File file = new File (Environment.getExternalStorageDirectory (), "lapTracker/Demo/" + name);
        String text = new String (Files.readAllBytes (file.toPath ()));
        // The file must carry the open-track marker, and C_Session must read 60 km/h from it as
        // top speed, within 0.1.
        assertTrue (text.contains ("TT;open;"));
        assertEquals (60, C_Session.quickTopSpeedFromFile (ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore.getCurrentTrack (), name), 0.1);

        // The sessions list opens it in the open-track screen, with the route's distance and top speed.
        ActivitySessionsManager list = Robolectric.buildActivity (ActivitySessionsManager.class).setup ().get ();
        // The list shows the names in reverse order of m_FileNames, so the file at index i sits in
        // row length - 1 - i; with three files, the last one is row 0.
        String[] names = (String[]) field (list, "m_FileNames");
        int row = names.length - 1 - java.util.Arrays.asList (names).indexOf (name);
        ListView lv = list.findViewById (R.id.listViewSessions);
        // A null view still runs the list's item-click handling for that row and id.
        lv.performItemClick (null, row, row);
        Intent shown = null;
        // Polls up to 400 rounds of 5 ms sleep plus idling, about two seconds, until the list has
        // started an activity; the click's work does not finish at once.
        for (int i = 0; i < 400 && shown == null; i++) { Thread.sleep (5); idle (); shown = shadowOf (list).getNextStartedActivity (); }
        assertEquals (ActivitySessionOpenTrack.class.getName (), shown.getComponent ().getClassName ());
        Activity session = Robolectric.buildActivity (ActivitySessionOpenTrack.class, shown).setup ().get ();
        // The distance text begins with whole metres before a space; 88.9 m passes with the 1.5
        // tolerance.
        int metres = Integer.parseInt (((TextView) session.findViewById (R.id.tvDistance)).getText ().toString ().split (" ")[0]);
        assertEquals (89, metres, 1.5);
        String top = ((TextView) session.findViewById (R.id.tvMaxSpeed)).getText ().toString ();
        // The text is the assertion message, so a wrong top speed shows itself on failure.
        assertTrue (top, top.startsWith ("60.0"));

        // A start after the stop begins a new session: the next file holds only its own samples.
        tapButton (view, "m_ButtonStart");
        // tick counts the samples of the session in progress, so reaching exactly 1 again shows
        // the count restarted with the new session.
        tick (dash, 1);
        fix (45.0, 20);
        tick (dash, 2);
        tapButton (view, "m_ButtonStop");
        file = new File (Environment.getExternalStorageDirectory (), "lapTracker/Demo/" + field (dash, "m_SessionFileName"));
        // Splitting on a newline followed by SM; gives one piece more than there are sample lines:
        // the two samples of this session give 3 pieces, and any sample kept from the first
        // session would make more.
        assertEquals (2, new String (Files.readAllBytes (file.toPath ())).split ("\nSM;").length - 1);
    }

    /** In the US the dashboard shows miles an hour for max and average speed too; half-metre steps add up to the distance. */
    @Test
    @Config(qualifiers = "en-rUS-w720dp-h360dp-land")
    public void slowStepsAndSpeedsInMiles () throws Exception
    {
        AppStart.startApp ();
        // The dashboard is built with no intent after startApp has set the shared objects it
        // reads.
        ActivityDashboardOpenTrack dash = Robolectric.buildActivity (ActivityDashboardOpenTrack.class).setup ().get ();
        Robolectric.buildService (ServiceGPSSampler.class).create ();
        View view = dash.findViewById (R.id.viewDashboard1);
        fix (45.0, 0);
        tapButton (view, "m_ButtonStart");
        tick (dash, 1);
        // Ten fixes at 60 km/h all come before the second tick, inside one logging period.
        for (int i = 1; i <= 10; i++)
            fix (45.0 + 0.0000045 * i, 60);
        tick (dash, 2);
        Thread.sleep (300);   // one more refresh of the dashboard
        idle ();
        tapButton (view, "m_ButtonStop");
        // 5 m is 0.005 km, and 0.005 x 0.6213712 = 0.0031 mi shows as "  0.003"; 60 km/h is 37.28
        // mph and shows as " 37.2".
        assertEquals ("  0.003", field (view, "m_StringDistance"));   // 5 m
        assertEquals (" 37.2", field (view, "m_StringMaxSpeed"));     // 60 km/h
        // The expected average is rebuilt from the dashboard's own distance and duration times
        // 3600, then turned into miles; the 0.11 tolerance covers the one decimal of the shown
        // string.
        double kmh = (Double) field (dash, "m_OverallDistance") * 3600 / (Integer) field (dash, "m_SessionDuration");
        assertEquals (kmh * 0.6213712, Double.parseDouble ((String) field (view, "m_StringAverageSpeed")), 0.11);
    }

    /** External GPS chosen but no antenna stored: the screen closes at once and lets go of its receivers. */
    @Test
    public void externalGpsWithoutAntennaClosesAndReleasesReceivers () throws Exception
    {
        // Internal antenna off with no antenna address stored is the case under test.
        RuntimeEnvironment.getApplication ().getSharedPreferences (ActivityMainPNGs_2.k_SetupName, Context.MODE_PRIVATE)
            .edit ().putBoolean ("keyInternalAntenna", false).commit ();
        AppStart.startApp ();
        ActivityController<ActivityDashboardOpenTrack> dash = Robolectric.buildActivity (ActivityDashboardOpenTrack.class).setup ();
        assertTrue (dash.get ().isFinishing ());
        // The activity is already finishing after setup; pause, stop and destroy still run so its
        // teardown happens, and after it no receiver for UpdateLog is left.
        dash.pause ().stop ().destroy ();
        assertTrue (shadowOf (RuntimeEnvironment.getApplication ()).getReceiversForIntent (new Intent ("UpdateLog")).isEmpty ());
    }

    @Test
    public void mapScalesRouteIntoItsRectangleNorthUp () throws Exception
    {
        // North 100 m, then east 100 m, into a 200 x 100 rectangle: scale 0.9, centred at (100, 50).
        C_Map map = new C_Map (RuntimeEnvironment.getApplication (), 0, 0, 200, 100);
        // Points are metres east, north: (1000, 5000) to (1000, 5100) to (1100, 5100). The 100 x
        // 100 m route scaled by 0.9 is 90 x 90 px centred on (100, 50), so it spans x 55..145 and
        // y 5..95 with north at the top: the first leg lies on x = 55 and the second on y = 5,
        // ending at (145, 5).
        map.addPoint (1000.0, 5000.0);
        map.addPoint (1000.0, 5100.0);
        map.addPoint (1100f, 5100f);
        // The bitmap is 20 px larger than the rectangle in each direction, so pixels outside it
        // stay transparent, value 0.
        Bitmap bitmap = Bitmap.createBitmap (220, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (bitmap);
        map.drawBackground (canvas);
        map.draw (canvas);
        // The route line is opaque cyan 0xff00ffff, the last point white and the background opaque
        // black.
        assertEquals (0xff00ffff, bitmap.getPixel (55, 50));     // northward leg, on the left
        assertEquals (0xff00ffff, bitmap.getPixel (100, 5));     // eastward leg, at the top
        assertEquals (0xffffffff, bitmap.getPixel (145, 5));     // last point, top right
        assertEquals (0xff000000, bitmap.getPixel (100, 95));    // nothing at the bottom
        assertEquals (0xff000000, bitmap.getPixel (145, 50));
        assertEquals (0, bitmap.getPixel (210, 50));             // outside the rectangle
        // reset drops the route, so after a redraw the first leg's pixel is background again.
        map.reset ();
        map.drawBackground (canvas);
        map.draw (canvas);
        assertEquals (0xff000000, bitmap.getPixel (55, 50));
    }

    /** The demo's launcher entry in a new process: the main screen's shared objects are not set. */
    @Test
    public void demoOpensColdAndRunsItsRouteUntilStop () throws Exception
    {
        AppStart.startApp ();
        // Clearing these statics gives the state of a new process, and the demo has to set up
        // without them.
        ActivityMainPNGs_2.m_RunTimeInfo = null;
        ActivityMainPNGs_2.m_PersistentInfo = null;
        ActivityMainPNGs_2.m_Localizer = null;
        ActivityMainPNGs_2.m_Vibration = null;
        ActivityDemoOpenTrack demo = Robolectric.buildActivity (ActivityDemoOpenTrack.class).setup ().get ();
        View view = demo.findViewById (R.id.viewDashboard1);
        // The not-ready button is tapped before the start button; after both, the status shows the
        // started text.
        tapButton (view, "m_ButtonStartNotReady");
        tapButton (view, "m_ButtonStart");
        assertEquals (demo.getString (R.string.id_aavviato), ((TextView) demo.findViewById (R.id.textViewStatus)).getText ().toString ());
        // No route pixel is drawn before the grip is moved.
        assertEquals (0, routePixels (view));
        // The width is split into ten units; a tap 5.7 units across at half the height hits the
        // grip.
        float unit = view.getWidth () / 10f;
        touch (view, unit * 5.7f, view.getHeight () / 2f);   // the grip slides the panels apart
        // Two seconds of looper time let the slide and the demo route run.
        shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofSeconds (2));
        assertTrue (routePixels (view) > 100);
        tapButton (view, "m_ButtonStop");
        assertTrue (demo.isFinishing ());
    }

    /**
     * Draws the view into a bitmap of its own size and counts only pixels exactly equal to
     * 0xff00ffff, the route colour the map test checks; other shades are not counted.
     */
    static int routePixels (View view)
    {
        Bitmap bitmap = Bitmap.createBitmap (view.getWidth (), view.getHeight (), Bitmap.Config.ARGB_8888);
        view.draw (new Canvas (bitmap));
        int[] pixels = new int[view.getWidth () * view.getHeight ()];
        bitmap.getPixels (pixels, 0, view.getWidth (), 0, 0, view.getWidth (), view.getHeight ());
        int n = 0;
        for (int pixel : pixels)
            if (pixel == 0xff00ffff) n++;
        return n;
    }

    /** One GPS fix through the real sampler service: north of the equator on meridian 9 E. */
    static void fix (double latitude, float kmh)
    {
        // Speed comes in km/h and is stored in m/s, e.g. 60 / 3.6 = 16.67 m/s. Accuracy is 3 m and
        // the time is the wall clock, and idle lets the sampler pass the fix on before returning.
        Location location = new Location (LocationManager.GPS_PROVIDER);
        location.setLatitude (latitude);
        location.setLongitude (9.0);
        location.setSpeed (kmh / 3.6f);
        location.setAccuracy (3);
        location.setTime (System.currentTimeMillis ());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication ().getSystemService (Context.LOCATION_SERVICE);
        shadowOf (manager).simulateLocation (location);
        idle ();
    }

    /** Moves the clock one logging period on and waits for the dashboard to hold that many samples. */
    static void tick (ActivityDashboardOpenTrack dash, int samples) throws Exception
    {
        // Each of at most 20 rounds moves the looper 1000 ms on, then polls up to 100 times at 5
        // ms for the logging to catch up.
        for (int i = 0; i < 20 && ((C_Session) field (dash, "m_CurrentSession")).m_NumberOfSamples < samples; i++)
        {
            shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofMillis (1000));
            for (int j = 0; j < 100 && ((C_Session) field (dash, "m_CurrentSession")).m_NumberOfSamples < samples; j++)
            {
                Thread.sleep (5);
                idle ();
            }
        }
        // An exact match is required, so an extra sample fails just as a missing one does.
        assertEquals (samples, ((C_Session) field (dash, "m_CurrentSession")).m_NumberOfSamples);
    }

    static void tapButton (View view, String button) throws Exception
    {
        // Looks up the named button object inside the view and touches the view at that button's
        // stored centre.
        Object b = field (view, button);
        touch (view, (Float) field (b, "m_XCenter"), (Float) field (b, "m_YCenter"));
    }
}
