package luciano.Roby.ApplicationSetup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import java.util.Set;

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

//***************************************************************************
//*  ActivitySetupMain:  edits the "Setup data" preferences that
//*                      C_PersistentInfo.loadPreferences reads
//***************************************************************************
public class ActivitySetupMain extends PreferenceActivity
{
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // The file must be named before the screen is loaded, so every preference reads and
        // writes "Setup data".
        getPreferenceManager ().setSharedPreferencesName (ActivityMainPNGs_2.k_SetupName);
        addPreferencesFromResource (R.xml.setup_main);

        fillDevicesList ("keyListAntennaDevices");
        fillDevicesList ("keyListHRMDevices");
        fillDevicesList ("keyListCollectorDevices");
    }

    //-----------------------------------------------------
    //
    //  fillDevicesList ():  paired devices, names shown
    //                       and addresses stored
    //
    //-----------------------------------------------------
    private void fillDevicesList (String key)
    {
        ListPreference   list    = (ListPreference) findPreference (key);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter ();
        Set<BluetoothDevice> devices = null;

        if (adapter != null)
        {
            devices = adapter.getBondedDevices ();
        }

        // A phone without Bluetooth gets empty lists, which the list dialog still accepts.
        int size = (devices == null) ? 0 : devices.size ();
        CharSequence[] names     = new CharSequence [size];
        CharSequence[] addresses = new CharSequence [size];

        int i = 0;
        if (devices != null)
        {
            for (BluetoothDevice device : devices)
            {
                // A device that gives no name is shown by its address.
                names     [i] = (device.getName () == null) ? device.getAddress () : device.getName ();
                addresses [i] = device.getAddress ();
                i++;
            }
        }
        list.setEntries     (names);
        list.setEntryValues (addresses);
    }
}
