package luciano.Roby;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /** First start: the demo files are copied before the store loads, so Demo is current with its best lap. */
    @Test
    public void splashWithPermissionsReachesMainScreenWithDemoTrack () throws Exception
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        assertEquals ("Demo", ActivityMainPNGs_2.m_RunTimeInfo.m_TracksStore.getCurrentTrack ().Name ());
        assertEquals (67000L, AppStart.field (main, "m_BestLapTime"));
    }
}
