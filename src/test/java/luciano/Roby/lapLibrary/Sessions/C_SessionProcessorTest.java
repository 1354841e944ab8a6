package luciano.Roby.lapLibrary.Sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import luciano.Roby.lapLibrary.Tracks.C_Track;

@RunWith(RobolectricTestRunner.class)
public class C_SessionProcessorTest
{
    /** reset keeps the arrays: the slot past the last sample, left by a longer session, crosses the line but adds no lap. */
    @Test
    public void slotPastLastSampleAddsNoLap ()
    {
        C_Track track = new C_Track (RuntimeEnvironment.getApplication ());
        track.intermediateX (0, 1000);
        track.intermediateY (0, 2000);
        track.m_FinishLineWidth = 15;
        C_Session session = new C_Session (RuntimeEnvironment.getApplication ());
        for (int i = 0; i < 5; i++)
        {
            // 10 m south, then north of the line, 40 s apart: each step crosses it
            session.m_SampleX [i] = 1000;
            session.m_SampleY [i] = (i % 2 == 0) ? 1990 : 2010;
            session.m_SampleTime [i] = 40000L * i;
        }
        session.m_NumberOfSamples = 4;

        C_SessionProcessor processor = new C_SessionProcessor ();
        assertTrue (processor.process (session, track));
        assertEquals (2, processor.m_NumberOfLaps);
        assertEquals (40000, processor.m_BestLapTime);
    }
}
