/*
 * Covers the sessions area reached from the main screen, using the demo sessions under
 * lapTracker/Demo plus sessions the tests build. Loaders run as AsyncTasks on k_Worker, a
 * PausedExecutorService that openList installs. Their background work runs only when load calls
 * runAll and then idles the looper for onPostExecute. Each screen is reached through next, which
 * takes the intent the previous activity started, checks its class and builds the activity from
 * it. circuit makes sessions on a circle of 50 m radius, and save writes them with a header
 * computed by C_SessionProcessor, so lists, exports and charts see figures that match the samples.
 */
package luciano.Roby.SessionsManager;

import static org.junit.Assert.*;
import static luciano.Roby.AppStart.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import luciano.Roby.AppStart;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.SessionsCompare.ActivitySessionsCompare;
import luciano.Roby.SessionsCompare.ActivitySessionsCompareSelect;
import luciano.Roby.TimeChart.ActivityTimeChart;
import luciano.Roby.ZenbevioEvo.ActivitySessionNumbers;
import luciano.Roby.ZenbevioEvo.ActivitySessionViewer;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ViewGPSTrace;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

/** Sessions area: list, open, erase, comments, export, trace, time chart, compare. */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest
{
    /**
     * Shared by every test and static: tasks queued on it wait until load calls runAll, so a test
     * controls when loading finishes.
     */
    static final PausedExecutorService k_Worker = new PausedExecutorService ();

    @Test
    public void listShowsSessionsAndRecordsAndOpensTheLaps () throws Exception
    {
        ActivitySessionsManager list = openList (AppStart.startApp ());
        ListView rows = list.findViewById (R.id.listViewSessions);
        // The demo folder holds two sessions; each list row is a Map of display fields.
        assertEquals (2, rows.getAdapter ().getCount ());
        // Row 0 holds the later of the two demo sessions, so the list is ordered newest first.
        assertEquals ("20130907", ((Map<?, ?>) rows.getAdapter ().getItem (0)).get ("date"));
        assertEquals ("Dry track", ((Map<?, ?>) rows.getAdapter ().getItem (1)).get ("postComments"));
        // The overall best lap and top speed come from the listed sessions' headers.
        assertEquals ("1:07.000", text (list, R.id.textViewOverallBestLap));
        assertEquals ("31/08/2013", text (list, R.id.textViewOverallBestLapDate));
        assertEquals ("31/08/2013", text (list, R.id.textViewOverallTopSpeedDate));

        ListView laps = openRow (list, 1).findViewById (R.id.listViewLaps);
        // On the laps list, item 5 is lap [6] with a time after ": ", while item 6, lap [7], has
        // no time.
        assertTrue (laps.getAdapter ().getItem (5).toString ().startsWith ("[6]: "));
        assertEquals ("[7]:", laps.getAdapter ().getItem (6));
    }

    /** Rows drawn from the bottom up, as when the list scrolls back, show each day's date once and are shaded by day. */
    @Test
    public void rowsDrawnBottomUpGroupByDay ()
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // An extra session saved on the same day as the newer demo session, at a later time, so
        // rows 0 and 1 share a day and row 2 is on another day.
        save (circuit (main, 60, 0), "20130907.1500.sxn");
        ActivitySessionsManager list = openList (main);
        list.sessionsCompare (null);
        ActivitySessionsCompareSelect select = next (list, ActivitySessionsCompareSelect.class);
        for (ListView rows : new ListView[] { list.findViewById (R.id.listViewSessions), select.findViewById (R.id.listViewSelectFirst) })
        {
            View[] views = new View[3];
            // Views are built from index 2 down to 0 with no recycled view, so the adapter must
            // not depend on the order rows are drawn in to decide where a date appears.
            for (int i = 2; i >= 0; i--)
                views[i] = rows.getAdapter ().getView (i, null, rows);
            assertEquals ("15:00", ((TextView) views[0].findViewById (R.id.textViewTime)).getText ().toString ());
            // Row 0 and row 1 belong to the same day, so each is expected to show its time: row 0
            // in the time view, row 1 in the date view.
            assertEquals ("14:23", ((TextView) views[1].findViewById (R.id.textViewDate)).getText ().toString ());
            // Rows of the same day share a background colour, and the next day's row must differ.
            assertEquals (((ColorDrawable) views[0].getBackground ()).getColor (), ((ColorDrawable) views[1].getBackground ()).getColor ());
            assertNotEquals (((ColorDrawable) views[1].getBackground ()).getColor (), ((ColorDrawable) views[2].getBackground ()).getColor ());
        }
    }

    @Test
    public void eraseFromTheSessionMenuRemovesTheFile ()
    {
        ActivitySessionsManager list = openList (AppStart.startApp ());
        ListView rows = list.findViewById (R.id.listViewSessions);
        // A long click on row 0 opens the session menu as the fragment tagged "Tag".
        rows.getOnItemLongClickListener ().onItemLongClick (rows, null, 0, 0);
        idle ();
        DialogFragment menu = (DialogFragment) list.getFragmentManager ().findFragmentByTag ("Tag");
        menu.getDialog ().findViewById (R.id.buttonSessionErase).performClick ();
        // Erasing deletes the file and the list drops to the one remaining session.
        assertFalse (sessionFile ("20130907.1423.sxn").exists ());
        assertEquals (1, rows.getAdapter ().getCount ());
    }

    /** A listed file that cannot be loaded (an unreadable .sxn, an old .ssn) gives the message in both loaders. */
    @Test
    public void unloadableSessionGivesTheLoadErrorAndTheListStays () throws Exception
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // A symbolic link to a missing target is listed as a session but cannot be read; the .ssn
        // file holds only a track-name line.
        Files.createSymbolicLink (sessionFile ("20140101.1200.sxn").toPath (), new File ("missing").toPath ());
        Files.write (sessionFile ("20140102.1200.ssn").toPath (), "TN;Demo;\n".getBytes ());
        ActivitySessionsManager list = openList (main);
        ListView rows = list.findViewById (R.id.listViewSessions);
        String message = list.getString (R.string.id_errore_caricamento_sessione);

        rows.performItemClick (null, 0, 0);
        load ();
        assertTrue (ShadowToast.showedCustomToast (message, luciano.Roby.commonLibrary.R.id.textViewMessage));
        assertNull (shadowOf (list).getNextStartedActivity ());
        assertFalse (list.isFinishing ());
        // Four rows: the two demo sessions and the two unloadable files, none of them removed
        // after the failure.
        assertEquals (4, rows.getAdapter ().getCount ());

        list.sessionsCompare (null);
        ActivitySessionsCompareSelect select = next (list, ActivitySessionsCompareSelect.class);
        // The toast record is cleared, so the next check sees only the toast from the compare
        // screen's loader.
        ShadowToast.reset ();
        ((ListView) select.findViewById (R.id.listViewSelectFirst)).performItemClick (null, 1, 0);
        load ();
        assertTrue (ShadowToast.showedCustomToast (message, luciano.Roby.commonLibrary.R.id.textViewMessage));
        assertEquals (4, ((ListView) select.findViewById (R.id.listViewSelectFirst)).getAdapter ().getCount ());
    }

    /**
     * The comment edited on the numbers screen is in the file; export writes the laps, and nothing after a single pass;
     * an export file that cannot be opened for writing ends the export and the screen stays.
     */
    @Test
    public void commentIsSavedAndExportWritesTheLaps () throws Exception
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // 60 samples pass the line once, after sample 29, so this session has no complete lap; it
        // becomes row 0, the newest.
        save (circuit (main, 60, 0), "20200101.1000.sxn");
        ActivitySessionsManager list = openList (main);
        // With the new session first, row 2 is the older demo session, reloaded below by name.
        ActivitySessionNumbers numbers = openRow (list, 2);

        numbers.editPostComments (null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog ();
        ((EditText) shadowOf (dialog).getView ()).setText ("Wet after rain");
        dialog.getButton (AlertDialog.BUTTON_POSITIVE).performClick ();
        idle ();
        // A fresh C_Session reads the file back, so the comment must have been written to disk and
        // the 439 samples kept.
        C_Session reloaded = new C_Session (main);
        reloaded.quickLoadFromFile (track (), "20130831.1338.sxn");
        assertEquals ("Wet after rain", reloaded.m_PostComments);
        assertEquals (439, reloaded.m_NumberOfSamples);

        String text = export (numbers, "20130831.1338.sxn");
        assertTrue (text.contains ("Wet after rain\n"));
        assertTrue (text.contains ("[6]:   1:"));
        // The export of the demo session lists laps up to [50] and ends with an empty entry.
        assertTrue (text.endsWith ("[50]:\n"));

        numbers = openRow (list, 0);
        text = export (numbers, "20200101.1000.sxn");
        // The single-pass session exports only the laps heading with its colon, and no "null" for
        // missing values.
        assertTrue (text.endsWith (numbers.getString (R.string.id_giri_e_tempi) + ":\n"));
        assertFalse (text.contains ("null"));

        File unwritable = sessionFile ("20200101.1000.sxn.txt");
        // A directory with the export's file name makes opening the file for writing fail.
        assertTrue (unwritable.delete () && unwritable.mkdir ());
        confirmExport (numbers);
        assertFalse (numbers.isFinishing ());
    }

    @Test
    public void viewerCyclesColourModesAndTimeChartMovesTheCursor ()
    {
        ActivitySessionNumbers numbers = openRow (openList (AppStart.startApp ()), 1);
        numbers.showGPSChart (null);
        ActivitySessionViewer viewer = next (numbers, ActivitySessionViewer.class);
        Button button = viewer.findViewById (R.id.ButtonColorMode);
        ViewGPSTrace trace = viewer.findViewById (R.id.viewFirstSessionTrace);
        // Drawing after each click on a 400 x 300 bitmap checks that every colour mode draws
        // without throwing.
        Canvas canvas = new Canvas (Bitmap.createBitmap (400, 300, Bitmap.Config.ARGB_8888));
        String[] modes = { "en_ColorByAltitude", "en_ColorByLap", "en_ColorByAccuracy", "en_ColorByHeartRate", "en_ColorBySpeed" };
        int[] labels = { R.string.id_Altitudine, R.string.id_ccolore_per_giro, R.string.id_colore_accuracy,
                         R.string.id_colore_pulsazioni, R.string.id_colore_velocita };
        // Five clicks step through the modes in the listed order, each with its button label.
        for (int i = 0; i < modes.length; i++)
        {
            button.performClick ();
            assertEquals (modes[i], ReflectionHelpers.getField (trace, "m_ColorMode").toString ());
            assertEquals (viewer.getString (labels[i]), button.getText ().toString ());
            trace.draw (canvas);
        }

        numbers.showTimeChart (null);
        ActivityTimeChart chart = next (numbers, ActivityTimeChart.class);
        View timeChart = chart.findViewById (R.id.viewTimeChart1);
        trace = chart.findViewById (R.id.viewFirstSessionTrace);
        int width = timeChart.getWidth ();
        // Touches at a quarter and three quarters of the chart's width must move the trace cursor
        // forward, within the 439 samples.
        touch (timeChart, width / 4);
        int quarter = ReflectionHelpers.getField (trace, "m_CursorSampleIndex");
        touch (timeChart, width * 3 / 4);
        int threeQuarters = ReflectionHelpers.getField (trace, "m_CursorSampleIndex");
        assertTrue (0 < quarter && quarter < threeQuarters && threeQuarters < 439);
    }

    /** Heart rates stored negative (above 127 bpm) are plotted and labelled as the chart's range counts them. */
    @Test
    public void timeChartShowsNegativeHeartRatesAsItsRangeCountsThem ()
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        C_Session session = circuit (main, 60, 0);
        // -56 is a heart rate stored as a negative byte: -56 + 256 = 200 bpm.
        Arrays.fill (session.m_HeartRate, 0, 60, -56);
        save (session, "20200101.1000.sxn");
        ActivitySessionNumbers numbers = openRow (openList (main), 0);
        numbers.showTimeChart (null);
        View chart = next (numbers, ActivityTimeChart.class).findViewById (R.id.viewTimeChart1);
        List<Float> ys = new ArrayList<Float> ();
        List<String> texts = new ArrayList<String> ();
        // The Canvas subclass records the upper y of each line and every text instead of drawing
        // them.
        Canvas canvas = new Canvas ()
        {
            @Override public void drawLine (float x0, float y0, float x1, float y1, Paint paint)
            {
                ys.add (Math.min (y0, y1));
            }
            @Override public void drawText (String text, float x, float y, Paint paint)
            {
                texts.add (text);
            }
        };
        // drawBackground is called by reflection so its lines and labels are recorded along with
        // those from draw.
        ReflectionHelpers.callInstanceMethod (chart, "drawBackground", ReflectionHelpers.ClassParameter.from (Canvas.class, canvas));
        chart.draw (canvas);
        assertTrue (texts.contains ("199 bpm"));
        // No line may reach above the chart's top edge, so the large rate must not be plotted as a
        // negative value.
        assertTrue (Collections.min (ys) >= 0);
    }

    /** The second whole chart is coloured by its own laps: a session with no pass stays in the first lap colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w800dp-h480dp")
    public void compareDrawsBothSessionsWithTheirOwnLaps ()
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // 160 samples pass the line after samples 29, 89 and 149; with the offset the second
        // circle lies 200 m east and never passes it.
        save (circuit (main, 160, 0), "20200101.1000.sxn");
        save (circuit (main, 160, 200), "20200102.1000.sxn");
        ActivitySessionsManager list = openList (main);
        list.sessionsCompare (null);
        ActivitySessionsCompareSelect select = next (list, ActivitySessionsCompareSelect.class);
        ((ListView) select.findViewById (R.id.listViewSelectFirst)).performItemClick (null, 1, 0);
        load ();
        ((ListView) select.findViewById (R.id.listViewSelectSecond)).performItemClick (null, 0, 0);
        load ();
        select.goOn (null);
        ActivitySessionsCompare compare = next (select, ActivitySessionsCompare.class);
        View root = compare.getWindow ().getDecorView ();
        // Drawing the whole window into a bitmap of its size makes the compare view draw its
        // charts into its frozen background bitmap.
        root.draw (new Canvas (Bitmap.createBitmap (root.getWidth (), root.getHeight (), Bitmap.Config.ARGB_8888)));

        View view = compare.findViewById (R.id.viewSessionsCompare);
        Bitmap charts = ReflectionHelpers.getField (view, "m_BitmapFrozenBackground");
        RectF[] rects = ReflectionHelpers.getField (view, "m_RectangleCharts");
        assertTrue (redPixels (charts, rects[0]) > 0);
        // The first chart has lap 1 pixels in red, while the session that never passes the line
        // has none in its rectangle.
        assertEquals (0, redPixels (charts, rects[1]));
    }

    /** The library's trace: a slower second session is coloured by its own top speed; the scale bar is as long as the distance it names. */
    @Test
    public void libraryTraceOfASecondSessionKeepsItsOwnRanges ()
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        zenbevio.roby.luciano.laptrackerlibrary.Views.C_RunTimeInfo info =
            new zenbevio.roby.luciano.laptrackerlibrary.Views.C_RunTimeInfo (main, C_TracksStore.k_FileName);
        info.m_CurrentSession = circuit (main, 60, 0);
        info.m_SecondSession = circuit (main, 60, 0);
        // The second session's speeds are all 15, while the first runs from 20 up to about 29.8,
        // so m_MaxSpeed must come from the second session alone.
        Arrays.fill (info.m_SecondSession.m_SampleSpeed, 0, 60, 15);
        zenbevio.roby.luciano.laptrackerlibrary.Views.ViewGPSTrace trace = new zenbevio.roby.luciano.laptrackerlibrary.Views.ViewGPSTrace (main);
        trace.initialize (info, ActivityMainPNGs_2.m_Localizer, false);
        trace.showSecondSession ();
        assertEquals (15f, (float) ReflectionHelpers.getField (trace, "m_MaxSpeed"), 0);

        trace.layout (0, 0, 400, 300);
        List<Float> bars = new ArrayList<Float> ();
        trace.draw (new Canvas ()
        {
            @Override public void drawLine (float x0, float y0, float x1, float y1, Paint paint)
            {
                // The scale bar is the horizontal line starting at x 10 and y 290, 10 px in from
                // the left and bottom of the 400 x 300 layout.
                if (x0 == 10 && y0 == 290 && y1 == 290) bars.add (x1 - x0);
            }
        });
        float metre = ReflectionHelpers.getField (trace, "m_XYRatioAdapter");
        assertEquals (1, bars.size ());
        // m_XYRatioAdapter is used as pixels per metre, so a 10 m bar is ten times that value.
        assertEquals (10 * metre, bars.get (0), 0.01f);   // "10m" across a 100 m circle
    }

    //------------------------------------------------------------------ helpers

    /** Main screen, touch code 5: the sessions list. */
    public static ActivitySessionsManager openList (ActivityMainPNGs_2 main)
    {
        // overrideExecutor sends every AsyncTask to k_Worker, so loaders wait for load instead of
        // running at once.
        ShadowPausedAsyncTask.overrideExecutor (k_Worker);
        View view = main.findViewById (R.id.viewMain);
        // Laying out at 1280 x 720 gives the view a size, so m_RectSessions has screen coordinates
        // before it is touched.
        view.layout (0, 0, 1280, 720);
        RectF sessions = ReflectionHelpers.getField (view, "m_RectSessions");
        view.dispatchTouchEvent (MotionEvent.obtain (0, 0, MotionEvent.ACTION_DOWN, sessions.centerX (), sessions.centerY (), 0));
        // A down at the rectangle's centre, followed by performClick, opens the sessions list.
        view.performClick ();
        ActivitySessionsManager list = next (main, ActivitySessionsManager.class);
        // Clearing the record keeps this intent from being found again by a later next(main, ...).
        shadowOf (main).clearNextStartedActivities ();
        return list;
    }

    /** Taps a row of the list and returns the numbers screen it opens. */
    public static ActivitySessionNumbers openRow (ActivitySessionsManager list, int row)
    {
        ((ListView) list.findViewById (R.id.listViewSessions)).performItemClick (null, row, 0);
        load ();
        return next (list, ActivitySessionNumbers.class);
    }

    public static <T extends Activity> T next (Activity from, Class<T> type)
    {
        Intent intent = shadowOf (from).getNextStartedActivity ();
        // A wrong screen fails here with both class names, not later with a cast error.
        assertEquals (type.getName (), intent.getComponent ().getClassName ());
        T activity = Robolectric.buildActivity (type, intent).setup ().get ();
        idle ();
        return activity;
    }

    /** Runs the loader's background work, then its onPostExecute. */
    static void load ()
    {
        k_Worker.runAll ();
        idle ();
    }

    static C_Track track ()
    {
        return ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore.getCurrentTrack ();
    }

    /**
     * One sample a second on a 50 m circle whose west point is the Demo finish line (plus xOffset metres east):
     * from sample 0 on the far side, the line is passed after samples 29, 89, 149...
     */
    public static C_Session circuit (Context context, int samples, double xOffset)
    {
        C_Session session = new C_Session (context);
        for (int i = 0; i < samples; i++)
        {
            // The angle starts at pi, the far side, plus 0.01 and grows by 2pi/60 per sample, one
            // lap per 60 samples. It reaches 2pi + 0.01 at sample 30, just after the west point,
            // so the line is passed between samples 29 and 30.
            double angle = Math.PI + 2 * Math.PI * i / 60 + 0.01;
            session.m_SampleTime[i] = 1000L * i;
            // The centre is 50 m east of the finish line's point (plus xOffset): at angle pi, cos
            // is -1 and x is 100 m east; near 2pi, x is back on the line.
            session.m_SampleX[i] = 492415.9044481599 + xOffset + 50 - 50 * Math.cos (angle);
            session.m_SampleY[i] = 5012949.315025139 + 50 * Math.sin (angle);
            // Speed rises from 20 by 1/6 per sample, to about 29.8, and starts again at 20 on each
            // lap.
            session.m_SampleSpeed[i] = 20 + (i % 60) / 6f;
        }
        session.m_NumberOfSamples = samples;
        return session;
    }

    /** Saves as the numbers screen does, with the header true to the samples. */
    public static void save (C_Session session, String name)
    {
        C_SessionProcessor processor = new C_SessionProcessor ();
        processor.process (session, track ());
        // Date and time are parsed from a name shaped yyyymmdd.hhmm.sxn: characters 0 to 7 and 9
        // to 12.
        session.save (track (), name, Integer.parseInt (name.substring (0, 8)), Integer.parseInt (name.substring (9, 13)),
                      processor.m_BestLapTime, processor.m_TopSpeed, processor.m_TopHeartRate,
                      processor.m_NumberOfLaps, processor.m_Duration);
    }

    static File sessionFile (String name)
    {
        return new File (Environment.getExternalStorageDirectory (), "lapTracker/Demo/" + name);
    }

    static String text (Activity activity, int id)
    {
        return ((TextView) activity.findViewById (id)).getText ().toString ();
    }

    /** The numbers screen's menu: export, confirmed; returns the text file. */
    static String export (ActivitySessionNumbers numbers, String name) throws Exception
    {
        confirmExport (numbers);
        // The export is written beside the session under the same name plus ".txt".
        return new String (Files.readAllBytes (sessionFile (name + ".txt").toPath ()));
    }

    static void confirmExport (ActivitySessionNumbers numbers)
    {
        assertTrue (shadowOf (numbers).clickMenuItem (R.id.itemExportText));
        ShadowAlertDialog.getLatestAlertDialog ().getButton (AlertDialog.BUTTON_POSITIVE).performClick ();
        idle ();
    }

    static void touch (View view, float x)
    {
        // Down and up at the same x and at half the view's height make one tap at that position.
        view.dispatchTouchEvent (MotionEvent.obtain (0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight () / 2, 0));
        view.dispatchTouchEvent (MotionEvent.obtain (0, 0, MotionEvent.ACTION_UP, x, view.getHeight () / 2, 0));
    }

    /** Pixels of the lap 1 colour (red) in rect. */
    static int redPixels (Bitmap bitmap, RectF rect)
    {
        int count = 0;
        for (int y = (int) rect.top; y < (int) rect.bottom; y++)
            for (int x = 0, pixel; x < (int) rect.right; x++)
                if (Color.alpha (pixel = bitmap.getPixel (x, y)) > 100 && Color.red (pixel) > 200 && Color.green (pixel) < 60 && Color.blue (pixel) < 60) count++;
        return count;
    }
}
