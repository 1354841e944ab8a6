/*
 * Opens the setup screen from the main screen's menu and checks that the values it writes to
 * "Setup data" reach C_PersistentInfo and the next closed-track dashboard. The first test pairs
 * one Bluetooth device and changes the style and idle speed. It then pauses and resumes the main
 * screen so that the screen reloads. The second test checks that an idle speed that is not a
 * number loads as 10.
 */
package luciano.Roby.ApplicationSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static luciano.Roby.AppStart.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import luciano.Roby.AppStart;
import luciano.Roby.DashboardClearNumbers.ViewDashboardClearNumbers;
import luciano.Roby.DashboardClosedTrack.ActivityDashboardClosedTrack;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SetupTest
{
    /** Main screen -> setup area (top right) -> menu -> Setup: the setup screen opens. */
    static ActivitySetupMain openSetup (ActivityMainPNGs_2 main)
    {
        View view = main.findViewById (R.id.viewMain);
        // The touch lands at 97% of the width and 5% of the height. This depends on the view
        // already being laid out, because before layout its width and height are zero.
        touch (view, view.getWidth () * 0.97f, view.getHeight () * 0.05f);
        DialogFragment menu = (DialogFragment) main.getFragmentManager ().findFragmentByTag ("Tag");
        menu.getDialog ().findViewById (R.id.buttonSetupVarious).performClick ();
        // Idling runs the work the click posted. The next lines check that the menu is gone and
        // take the intent that the click started.
        shadowOf (Looper.getMainLooper ()).idle ();
        assertTrue (menu.getDialog () == null || !menu.getDialog ().isShowing ());
        Intent intent = shadowOf (main).getNextStartedActivity ();
        return Robolectric.buildActivity (ActivitySetupMain.class, intent).setup ().get ();
    }

    @Test
    public void setupFromMenuChangesStyleAndIdleSpeedOfNextDashboard () throws Exception
    {
        ActivityMainPNGs_2 main = AppStart.startApp ();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter ();
        // With one paired device, fillDevicesList gives each device list a single entry whose
        // stored value is the device address. The next assertion checks that value.
        shadowOf (adapter).setBondedDevices (Collections.singleton (adapter.getRemoteDevice ("00:11:22:33:44:55")));
        ActivitySetupMain setup = openSetup (main);
        assertEquals ("00:11:22:33:44:55", ((ListPreference) setup.findPreference ("keyListAntennaDevices")).getEntryValues ()[0]);
        ((ListPreference) setup.findPreference ("keyListDashboardStyle")).setValue ("clearNumbers");
        ((EditTextPreference) setup.findPreference ("keyIdleSpeed")).setText ("20");
        // ListPreference.setValue and EditTextPreference.setText persist their values when they
        // are called, so finish only closes the screen.
        setup.finish ();

        // Back on the main screen: onResume stops the samplers and reloads the preferences.
        InstrumentationRegistry.getInstrumentation ().callActivityOnPause (main);
        InstrumentationRegistry.getInstrumentation ().callActivityOnResume (main);
        // Only the first stopped service is read here, which is enough to show that the resume
        // stopped a sampler.
        assertNotNull (shadowOf (main).getNextStoppedService ());
        assertEquals ("clearNumbers", ActivityMainPNGs_2.m_PersistentInfo.m_DashboardStyle);
        assertEquals (20.0, ActivityMainPNGs_2.m_PersistentInfo.m_IdleSpeed, 0.0);

        // switchToClosedTrackDashboard is private, so it is called through reflection, here with
        // an empty string.
        Method start = ActivityMainPNGs_2.class.getDeclaredMethod ("switchToClosedTrackDashboard", String.class);
        start.setAccessible (true);
        start.invoke (main, "");
        Intent intent = shadowOf (main).getNextStartedActivity ();
        ActivityDashboardClosedTrack dashboard = Robolectric.buildActivity (ActivityDashboardClosedTrack.class, intent).setup ().get ();
        assertTrue (dashboard.findViewById (R.id.viewDashboard1) instanceof ViewDashboardClearNumbers);
    }

    @Test
    public void nonNumericIdleSpeedFallsBackToDefault ()
    {
        // This screen is built without an intent, but onCreate still points it at "Setup data". So
        // the text set on it is what loadPreferences reads.
        ActivitySetupMain setup = Robolectric.buildActivity (ActivitySetupMain.class).setup ().get ();
        ((EditTextPreference) setup.findPreference ("keyIdleSpeed")).setText ("fast");
        C_PersistentInfo info = new C_PersistentInfo (RuntimeEnvironment.getApplication ());
        info.loadPreferences ();
        // "fast" cannot be parsed as a number, and loadPreferences falls back to an idle speed of
        // 10 instead of failing.
        assertEquals (10.0, info.m_IdleSpeed, 0.0);
    }
}
