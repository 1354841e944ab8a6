package luciano.Roby.AdvancedAnalysis;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

//***************************************************************************
//*  ActivityAdvancedAnalysis:  one row a lap of the current session, with
//*                             the extremes of the recorded acceleration
//*                             and orientation over that lap
//***************************************************************************
public class ActivityAdvancedAnalysis extends Activity
{
    private C_Session           m_Session;
    private C_Track             m_Track;
    private C_SessionProcessor  m_SessionProcessor;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.layout_advanced_analysis);

        // Same session and track as the sibling screens: the ones current in the main activity.
        m_Session = ActivityMainPNGs_2.m_RunTimeInfo.m_CurrentSession;
        m_Track   = ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore.getCurrentTrack ();

        m_SessionProcessor = new C_SessionProcessor ();
        m_SessionProcessor.process (m_Session, m_Track);

        TextView tv = (TextView) findViewById (R.id.tvTrackName);
        tv.setText (m_Session.m_FileName);

        ListView listViewLaps = (ListView) findViewById (R.id.listViewLaps);
        listViewLaps.setAdapter (new ArrayAdapter<String> (this, R.layout.listview_laps, fillLapList ()));
    }

    //-----------------------------------------------------
    //
    //  fillLapList ()
    //
    //-----------------------------------------------------
    private String[] fillLapList ()
    {
        // Lap n runs from pass n-1 to pass n, so fewer than two passes give no row.
        int      numberOfLaps = Math.max (0, m_SessionProcessor.m_NumberOfLaps - 1);
        String[] list         = new String [numberOfLaps];

        for (int lap = 1; lap <= numberOfLaps; lap++)
        {
            C_SessionProcessor.C_Lap previous = m_SessionProcessor.m_Laps [lap - 1];
            C_SessionProcessor.C_Lap current  = m_SessionProcessor.m_Laps [lap];
            long  lapTime = current.m_SplitTime0 - previous.m_SplitTime0;
            float maxAccelerationX = 0, maxAccelerationY = 0, maxAccelerationZ = 0;
            float maxPitch = 0, maxRoll = 0;

            // A pass is marked on the last sample before the line, so the lap holds the samples
            // after the previous pass up to that one. Every extreme is the largest absolute
            // value, as braking, one side's bends and leaning give negative readings.
            for (int s = previous.m_SplitSample0 + 1; s <= current.m_SplitSample0; s++)
            {
                maxAccelerationX = Math.max (maxAccelerationX, Math.abs (m_Session.m_SampleAccelerationX [s]));
                maxAccelerationY = Math.max (maxAccelerationY, Math.abs (m_Session.m_SampleAccelerationY [s]));
                maxAccelerationZ = Math.max (maxAccelerationZ, Math.abs (m_Session.m_SampleAccelerationZ [s]));
                maxPitch         = Math.max (maxPitch,         Math.abs (m_Session.m_SampleOrientationPitch [s]));
                maxRoll          = Math.max (maxRoll,          Math.abs (m_Session.m_SampleOrientationRoll [s]));
            }

            list [lap - 1] = getString (R.string.analysis_lap_row,
                                        lap,
                                        lapTime / 60000, (lapTime / 1000) % 60, lapTime % 1000,
                                        maxAccelerationX, maxAccelerationY, maxAccelerationZ,
                                        maxPitch, maxRoll);
        }
        return list;
    }
}
