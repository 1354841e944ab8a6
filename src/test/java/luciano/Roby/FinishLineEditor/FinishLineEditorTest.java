package luciano.Roby.FinishLineEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import luciano.Roby.AppStart;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.ActivitySessionViewer;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Tracks.C_Coordinate;
import luciano.Roby.lapLibrary.Tracks.C_CoordinateConverter;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

@RunWith(RobolectricTestRunner.class)
public class FinishLineEditorTest
{
    /** Demo session opened (as the sessions list does), viewer -> Edit finish line -> touch -> OK. */
    @Test
    public void movedLineIsStoredAndTheSessionFileTellsItsLaps ()
    {
        AppStart.startApp ();
        C_Track demo = ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore.getCurrentTrack ();
        String file = "20130831.1338.sxn";
        ActivityMainPNGs_2.m_RunTimeInfo.m_CurrentSession.quickLoadFromFile (demo, file);
        ActivitySessionViewer viewer = Robolectric.buildActivity (ActivitySessionViewer.class).setup ().get ();
        viewer.goEditTrack (null);
        ActivityFinishLineEditor editor = Robolectric.buildActivity (ActivityFinishLineEditor.class,
                                                                     shadowOf (viewer).getNextStartedActivity ()).setup ().get ();
        ViewEditorFinishLine2 view = editor.findViewById (R.id.editingView);
        // The 180x470 view maps the trace's west bend, where it runs south, to about (1, 233)
        view.dispatchTouchEvent (MotionEvent.obtain (0, 0, MotionEvent.ACTION_DOWN, 1, 233, 0));
        editor.confirmEditing (null);
        assertTrue (editor.isFinishing ());

        C_TracksStore store = new C_TracksStore (RuntimeEnvironment.getApplication ());
        store.loadFromFileNew ();
        assertEquals (491898.2, store.getCurrentTrack ().intermediateX (0), 1);
        assertEquals (5012948.1, store.getCurrentTrack ().intermediateY (0), 1);
        // its latitude and longitude are those of the trace where the line now stands
        C_Coordinate at = new C_Coordinate ();
        new C_CoordinateConverter ().convertLatLonToUTM (store.getCurrentTrack ().m_FinishLineLatitude,
                                                         store.getCurrentTrack ().m_FinishLineLongitude, at);
        assertEquals (491898.2, at.X (), 10);
        assertEquals (5012948.1, at.Y (), 10);
        // there the line is crossed 6 times (7 at the old line), with the same best lap
        assertEquals (6, C_Session.quickNumberOfLaps (demo, file));
        assertEquals (67000, C_Session.quickBestLapFromFile (demo, file));
    }

    /** Without run-time info both editor views have nothing to edit, yet take a touch. */
    @Test
    public void viewsWithoutRunTimeInfoTakeATouch ()
    {
        ActivityMainPNGs_2.m_RunTimeInfo = null;
        Context context = RuntimeEnvironment.getApplication ();
        for (View view : new View[] { new ViewEditorFinishLine (context, null), new ViewEditorFinishLine2 (context, null) })
        {
            view.layout (0, 0, 180, 470);
            assertTrue (view.dispatchTouchEvent (MotionEvent.obtain (0, 0, MotionEvent.ACTION_DOWN, 1, 233, 0)));
        }
    }
}
