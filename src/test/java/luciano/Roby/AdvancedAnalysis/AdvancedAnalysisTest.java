/*
 * Builds a session with three passes and planted sensor spikes, saves it, opens it through the
 * session list and the numbers screen, and checks the rows of the advanced analysis. The spikes
 * sit on the first and last sample of each lap and just outside the laps. This checks both lap
 * bounds and that each extreme is taken as an absolute value.
 */
package luciano.Roby.AdvancedAnalysis;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import luciano.Roby.AppStart;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.SessionsManager.SessionsTest;
import luciano.Roby.ZenbevioEvo.ActivitySessionNumbers;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;

/** Advanced analysis: one row a lap with the extremes of that lap's own sensor samples. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedAnalysisTest
{
    @Test
    public void eachLapListsTheExtremesOfItsOwnSamples ()
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        // Passes after samples 29, 89 and 149: lap 1 holds samples 30..89, lap 2 samples 90..149.
        C_Session session = SessionsTest.circuit (main, 160, 0);
        for (int i = 0; i < 160; i++)
        {
            // The baselines are negative for Y and roll, so the rows must show magnitudes: Y's
            // -0.5 is listed as 0.5 in lap 2.
            session.m_SampleAccelerationX[i] = 0.5f;
            session.m_SampleAccelerationY[i] = -0.5f;
            session.m_SampleAccelerationZ[i] = 9.8f;
            session.m_SampleOrientationPitch[i] = 1;
            session.m_SampleOrientationRoll[i] = -1;
        }
        session.m_SampleAccelerationX[10] = 30;          // before the first pass: in no lap
        session.m_SampleOrientationPitch[10] = 80;
        session.m_SampleAccelerationX[50] = -3.5f;       // lap 1
        // Samples 30 and 89 are the first and last of lap 1, and samples 90 and 149 are the first
        // and last of lap 2. A bound that is off by one would drop one of these spikes or move it
        // into the wrong row.
        session.m_SampleAccelerationY[89] = 4.5f;
        session.m_SampleOrientationRoll[30] = -20;
        session.m_SampleAccelerationZ[90] = 12.5f;       // lap 2
        session.m_SampleOrientationPitch[149] = -15.5f;
        session.m_SampleAccelerationY[150] = -30;        // after the last pass: in no lap
        SessionsTest.save (session, "20200101.1000.sxn");

        ActivitySessionNumbers numbers = SessionsTest.openRow (SessionsTest.openList (main), 0);
        numbers.showAdvanceAnalysis (null);
        ActivityAdvancedAnalysis analysis = SessionsTest.next (numbers, ActivityAdvancedAnalysis.class);

        ListAdapter laps = ((ListView) analysis.findViewById (R.id.listViewLaps)).getAdapter ();
        assertEquals (2, laps.getCount ());
        // In lap 1, X is 3.5 from the -3.5 spike, pitch stays at its baseline because sample 10 is
        // outside the lap, and roll is 20 from the -20 spike. The lap time of 60000 ms splits into
        // 60000/60000 = 1 minute, (60000/1000)%60 = 0 seconds and 60000%1000 = 0 milliseconds.
        assertEquals ("[1]:   1:00.000 - acc 3.5 4.5 9.8 - pitch 1.0° roll 20.0°", laps.getItem (0));
        assertEquals ("[2]:   1:00.000 - acc 0.5 0.5 12.5 - pitch 15.5° roll 1.0°", laps.getItem (1));
    }
}
