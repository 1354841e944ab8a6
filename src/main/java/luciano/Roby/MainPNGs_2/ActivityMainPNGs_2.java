/*
 * Runs the application's start screen. On creation it copies demo track data to external storage
 * when the app folder is absent, loads the track store and preferences, and sends a first-time
 * user to the tracks manager. Each resume reloads preferences, checks Bluetooth and the internal
 * GPS provider (either check may call startSampling to start the sampling services), and
 * recomputes the current track's best lap from its session files. One BroadcastReceiver handles
 * two actions: GPSData broadcasts set the antenna index through getSatelliteIndex, and the
 * UpdateHMI intent given to the C_ThreadSync thread repaints the view. handleClick starts a
 * closed-track session only once the antenna index reaches k_MinAntennaQuality; the comment dialog
 * then calls back onEditCommentOk, which creates the session, opens the dashboard and starts its
 * service.
 */
package luciano.Roby.MainPNGs_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import luciano.Roby.ApplicationSetup.ActivitySetupMain;
import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_CustomToast;
import luciano.Roby.Common.C_Log;
import luciano.Roby.Common.C_ThreadSync;
import luciano.Roby.DashboardClosedTrack.ActivityDashboardClosedTrack;
import luciano.Roby.DashboardClosedTrack.ServiceDashboardClosedTrack;
import luciano.Roby.DashboardOpenTrack.ActivityDashboardOpenTrack;
import luciano.Roby.HourCounter.ActivityHourCounter;
import luciano.Roby.Login.ActivityLogin;
import luciano.Roby.SessionsManager.ActivitySessionsManager;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ServiceSamplerBluetooth;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.tracksManagement.ActivityTracksManager;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Vibration;
import zenbevio.roby.luciano.laptrackerlibrary.Views.GPSManagement.ServiceGPSSampler;

//*********************************************************************
//*                                                                   *
//*  Form principal                                                   *
//*                                                                   *
//*********************************************************************

public class ActivityMainPNGs_2 extends Activity
{

    // Debugging
    public static final String k_Tag = "lapTracker";
    
    public static final String k_SetupName = "Setup data";

    // HMI refresh
    private final int     k_HMIRefreshTime = 500;
    /**
     * Action string used both to build m_IntentUpdateHMI and as a receiver filter, so the sync
     * thread's intent and the receiver's refresh branch are matched by this one value.
     */
    private static final String k_IntentUpdateHMI = "UpdateHMI";

    // Returning codes from external activities
    private static final int REQUEST_ENABLE_BT = 1;

    // Tracks Store widgets
    public  static C_PersistentInfo  m_PersistentInfo;
    /**
     * These are static, so each onCreate replaces them and the static helpers below can reach them
     * without an instance.
     */
    public  static C_RunTimeInfo     m_RunTimeInfo;
    public  static C_Localizer       m_Localizer;
    public  static C_Vibration       m_Vibration;
    /**
     * vibrationAndToneOK and vibrationAndToneKO are static and use this generator and m_Vibration,
     * so they need onCreate to have run first.
     */
    private static ToneGenerator     m_ToneGenerator;
    private boolean             flagDemoDashboard = false;

    
    // Main Activity's widgets 
    private ViewMainPNGs_2         m_View;
    C_DialogMenuMain            m_DialogMenuMain;
    private C_DialogEditComments   m_DialogEditComments;
    private TextView               m_TextViewRestingTimeValue;
    private C_ThreadSync           m_ThreadUpdateHMI;
    /**
     * Starts at 0, below k_MinAntennaQuality, so Start Close is refused until a GPSData broadcast
     * raises it.
     */
    private int                    m_AntennaIndex = 0;
    private Intent                 m_IntentUpdateHMI = new Intent(k_IntentUpdateHMI);
    /**
     * Stays Long.MAX_VALUE when no session of the current track has more than one lap; it is set
     * in updateBestLapTime and read by updateHMI.
     */
    private long                   m_BestLapTime;
    /**
     * Re-read from the persistent info on every UpdateHMI tick, just before the repaint.
     */
    private long                   m_RestingTime;
    /**
     * Lowest antenna index that allows a closed-track start: through getSatelliteIndex, any 'ac'
     * value up to 15 gives an index of 3 or more and passes, while 15.5 gives 1 and fails.
     */
    public  static int             k_MinAntennaQuality  = 2;
    /**
     * Latched true the first time the index reaches the minimum, so the OK tone plays only once;
     * no shown code sets it back to false.
     */
    private Boolean                m_FlagAntennaQuality = false;
    /**
     * Set by onSetupVarious and cleared by the next onResume after it has stopped the sampling
     * services.
     */
    private boolean                m_FlagComingFromSetup = false;
    
    // Bluetooth widgets
    private BluetoothAdapter       m_BluetoothAdapter;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        //-----------------------------------------------------
        //
        //  Basic views initialization
        //
        //-----------------------------------------------------
        super.onCreate (savedInstanceState);
        C_Log.i (k_Tag, "ActivityMainPNGs_2.onCreate ()");
        // The demo files are copied before the track store is loaded from them.
        storeDemoInfoIfNecessary ();
        // The run-time info holds the track store, read after the demo copy above; preferences are
        // loaded before any of their flags are read below.
        m_RunTimeInfo = new C_RunTimeInfo (this);
        m_PersistentInfo = new C_PersistentInfo (this);
        m_PersistentInfo.loadPreferences ();

        setContentView (R.layout.layout_main_png);
        m_View                     = (ViewMainPNGs_2) findViewById (R.id.viewMain);
        m_TextViewRestingTimeValue = (TextView)      findViewById (R.id.textViewRestingTimeValue);

        // enable / disable debug statements 
        C_Log.enable ();
        
        //-----------------------------------------------------
        //
        //  Support classes initialization
        //
        //-----------------------------------------------------
        m_Localizer = new C_Localizer (this);
        m_Vibration = new C_Vibration (this);
        m_ToneGenerator = new ToneGenerator (AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);

        //-----------------------------------------------------
        //
        //  Screen initialization
        //
        //-----------------------------------------------------
        C_Track currentTrack = m_RunTimeInfo.m_TracksStore.getCurrentTrack ();
        m_View.setTrackName (currentTrack.Name ());
        m_View.setEnableOpenTrack (m_PersistentInfo.m_FlagEnableOpenPath);

        //-----------------------------------------------------
        //
        //  Check if Track Store is defined
        //
        //-----------------------------------------------------
        if (m_RunTimeInfo.m_TracksStore.m_NumberOfTracks == 0)
        {
            // With no tracks defined, the tracks manager opens on top of this screen so the user
            // can create one.
            startActivity (new Intent (this, ActivityTracksManager.class));
        }
        else
        {
           // -----------------------------------------------------
           //  First usage: DEMO is shown
           //-----------------------------------------------------
           if ((m_RunTimeInfo.m_TracksStore.m_NumberOfTracks == 1) &&
               (currentTrack.Name ().equalsIgnoreCase ("Demo"))&&
                m_PersistentInfo.getFirstUsage ())
           {
               // A store holding only the Demo track (name compared ignoring case) on first usage
               // also sends the user to the tracks manager.
               startActivity (new Intent (this, ActivityTracksManager.class));
           }
        }
        
        //-----------------------------------------------------
        //
        //  Updating info to be displayed after RESTING time
        //
        //-----------------------------------------------------
        registerReceiver (m_IntentsReceiver, new IntentFilter (k_IntentUpdateHMI));
        // One receiver serves both actions and onReceive tells them apart by action; the single
        // unregisterReceiver call in onDestroy removes both filters.
        registerReceiver (m_IntentsReceiver, new IntentFilter ("GPSData"));
        // The sync thread is only built here; it is started in onResume when resting time is
        // shown, or in startSampling, and it is ended in onDestroy.
        m_ThreadUpdateHMI = new C_ThreadSync (this, k_HMIRefreshTime, m_IntentUpdateHMI);
        
    }

    @Override
    public void onPause ()
    {
        super.onPause ();
        C_Log.i (k_Tag, "ActivityMainPNGs_2.onPause ()");
    }

    @Override
    public void onResume ()
    {  
        super.onResume ();
        C_Log.i (k_Tag, "ActivityMainPNGs_2.onResume ()");

        //-----------------------------------------
        // Stopping BT and GPS upon return from
        // Setup screen
        //-----------------------------------------
        if (m_FlagComingFromSetup)
        {
           // Stopping BT
           try
           {
               // On return from the setup screen, both services are stopped first so that
               // checkBluetooth and checkInternalGPS below restart them with the settings just
               // saved; a failure to stop is only logged.
               stopService (new Intent (this, ServiceSamplerBluetooth.class));
           }
           catch (Exception e)
           {
              C_Log.i (k_Tag, "Errors stopping ServiceSamplerBluetooth");
           }
           
           // Stopping GPS
           try
           {
              stopService (new Intent (this, ServiceGPSSampler.class));
           }
           catch (Exception e)
           {
              C_Log.i (k_Tag, "Errors stopping ServiceGPSSampler");
           }
           
           // Reset flag
           m_FlagComingFromSetup = false;
        }
        
        C_Track currentTrack = m_RunTimeInfo.m_TracksStore.getCurrentTrack ();
        m_View.setTrackName (currentTrack.Name ());
        // Preferences are reloaded because the setup screen may have changed the open-track and
        // resting-time flags read next.
        m_PersistentInfo.loadPreferences ();
        m_View.setEnableOpenTrack (m_PersistentInfo.m_FlagEnableOpenPath);
        
        // Resting time most be displayed
        if (m_PersistentInfo.m_FlagShowRestingTime)
        {
           // Checking if Thread is running yet
           if ((m_ThreadUpdateHMI.getState () != Thread.State.RUNNABLE)       &&
               (m_ThreadUpdateHMI.getState () != Thread.State.WAITING)        &&
               (m_ThreadUpdateHMI.getState () != Thread.State.TIMED_WAITING))
           {
              // The thread is started only when it is not already runnable or waiting, so a
              // running refresh is not started twice.
              m_ThreadUpdateHMI.start ();
           }
        }
        
        // Each check may call startSampling, so both run after the services have been stopped
        // above; updateBestLapTime rescans the session files because the current track may have
        // changed.
        checkBluetooth  ();
        checkInternalGPS ();
        updateBestLapTime ();

    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy ();
        C_Log.i (k_Tag, "ActivityMainPNGs_2.onDestroy ()");
        
        //-----------------------------------------------------
        //
        //  Terminating BT and GPS
        //
        //-----------------------------------------------------

        if ((m_PersistentInfo.m_FlagEnableHeartRate)|| (m_PersistentInfo.getExternalGPS ()))
        {
            // Bluetooth sampling starts only when heart rate or the external GPS is enabled, so it
            // is stopped under the same condition.
            try
            {
                stopService (new Intent (this, ServiceSamplerBluetooth.class));
            }
            catch (Exception e)
            {
               C_Log.i (k_Tag, "Errors stopping ServiceSamplerBluetooth");
            }
        }

        // Stop Internal GPS
        if (m_PersistentInfo.getInternalGPS ())
        {
             try
             {
                stopService (new Intent (this, ServiceGPSSampler.class));
             }
             catch (Exception e)
             {
                C_Log.i (k_Tag, "Errors stopping ServiceGPSSampler");
             }
        }
        
        // The sync thread is ended, then the one unregister call drops both registrations made in
        // onCreate.
        m_ThreadUpdateHMI.end ();
        unregisterReceiver (m_IntentsReceiver);

    }

    //-----------------------------------------------------
    //
    //  Handles buttons click
    //
    //-----------------------------------------------------
    public void handleClick (View v)
    {
        
        // The choice comes from m_ButtonPressed, which the view records, not from the View passed
        // in.
        switch (m_View.m_ButtonPressed)
        {
            case ViewMainPNGs_2.k_ButtonTracks:
                 goTracksManagement ();
                 break;
            case ViewMainPNGs_2.k_ButtonSessions:
                 goSessionsManagement ();
                 break;
            case ViewMainPNGs_2.k_ButtonHourCounter:
                 goHourCounter ();
                 break;
            case ViewMainPNGs_2.k_ButtonExit:
                 finish ();
                 break;
            case ViewMainPNGs_2.k_ButtonStartClose:
            {
                // Example: an 'ac' of 18 gives index 1, below 2, so the KO tone and the waiting
                // toast are shown; an 'ac' of 8 gives index 5 and the comment dialog opens.
                if (m_AntennaIndex < k_MinAntennaQuality)
                {
                   vibrationAndToneKO ();
                   new C_CustomToast (this, 
                                      getString (R.string.id_Wait_for_satellites_connection), 
                                      R.drawable.toast_wait).show ();
                }
                else
                {
                   vibrationAndToneOK ();
                   startSessionClosedTrack ();
                }
                break;
            }
            case ViewMainPNGs_2.k_ButtonStartOpen:
                // The open-track dashboard waits for the satellites itself.
                m_RunTimeInfo.m_CurrentSession = new C_Session (this);
                startActivity (new Intent (this, ActivityDashboardOpenTrack.class));
                break;
            case ViewMainPNGs_2.k_ButtonSetup:
                 // Opens the menu dialog; its buttons call back onSetupVarious, onSetupAccount or
                 // onSetupExit.
                 goSetup (v);
                 break;
            default:
                 break;
        }
    }

    //-----------------------------------------------------
    //
    //  goSetup ()
    //
    //-----------------------------------------------------
    private void goSetup (View v)
    {
        // Kept in a field because each menu callback below dismisses the dialog through this
        // reference.
        m_DialogMenuMain = C_DialogMenuMain.newInstance ();
        m_DialogMenuMain.show (getFragmentManager (), "Tag");
    }

    // --------------------------------------------------------
    //
    //   Callbacks for DialogMenuMain
    //
    // --------------------------------------------------------
    
    public void onSetupVarious ()
    {
       m_DialogMenuMain.dismiss ();
       startActivity (new Intent (this, ActivitySetupMain.class));
       // The next onResume runs when the user comes back from setup, and this flag makes it stop
       // the sampling services so they restart with the new settings.
       m_FlagComingFromSetup = true;
    }
    
    public void onSetupAccount ()
    {
       m_DialogMenuMain.dismiss ();
       startActivity (new Intent (this, ActivityLogin.class));
    }
    
    public void onSetupExit ()
    {
       m_DialogMenuMain.dismiss ();
    }

    
    //-----------------------------------------------------
    //
    //  goTracksManagement ()
    //
    //-----------------------------------------------------
    private void goTracksManagement ()
    {
        Intent intent;
        intent = new Intent (this, ActivityTracksManager.class);
        startActivity (intent);
    }

    //-----------------------------------------------------
    //
    //  goSessionsManagement ()
    //
    //-----------------------------------------------------
    private void goSessionsManagement ()
    {
        Intent intent;
        intent = new Intent (this, ActivitySessionsManager.class);
        startActivity (intent);
    }

    //-----------------------------------------------------
    //
    //  goHourCounter ()
    //
    //-----------------------------------------------------
    private void goHourCounter ()
    {
        Intent intent;
        intent = new Intent (this, ActivityHourCounter.class);
        startActivity (intent);
    }

    //-----------------------------------------------------
    //
    //  File la sessione di Closed Path ()
    //
    //-----------------------------------------------------
    private void startSessionClosedTrack ()
    {
        // The comment dialog opens with empty text; OK leads to onEditCommentOk and the
        // closed-track dashboard, while Cancel only closes it.
        m_DialogEditComments = C_DialogEditComments.newInstance (R.string.id_ccommenti_prima_della_sessione, 
                                                                 R.string.id_esempio_pre_comments,
                                                                 "");
        m_DialogEditComments.show (getFragmentManager (), "Tag");
    }

    // --------------------------------------------------------
    //
    //   Callbacks from DialogEditComments
    //
    // --------------------------------------------------------
    public void onEditCommentOk (String s)
    {
        m_DialogEditComments.dismiss ();
        // The entered text becomes the pre-session comments of the new session.
        switchToClosedTrackDashboard (s);
    }

    public void onEditCommentCancel ()
    {
        m_DialogEditComments.dismiss ();
    }
 
    //-----------------------------------------------------
    //
    //  Switch in Closed Path activity
    //
    //-----------------------------------------------------
    private void switchToClosedTrackDashboard (String comments)
    {
       
        //-----------------------------------------
        // Heart rate connected: data transmission
        // will take time...
        //-----------------------------------------
        if (m_PersistentInfo.m_FlagEnableHeartRate)
        {
            Toast.makeText (this, R.string.id_aattendere_prego, Toast.LENGTH_LONG).show ();
        }
        
        // Creating session info
        m_RunTimeInfo.m_CurrentSession = new C_Session (this);
        // The session is created and stored in the shared run-time info before the dashboard
        // activity and its service are started, so both find it already set.
        m_RunTimeInfo.m_CurrentSession.m_PreComments = comments;
        
        // Tone to alert rider
        m_Vibration.tenthOfSec ();

        // Starting Activity
        Intent intent;
        intent = new Intent (ActivityMainPNGs_2.this, ActivityDashboardClosedTrack.class);
        startActivity (intent);
        
        // Starting Track acquisition
        Intent DashboardServiceIntent = new Intent (this, ServiceDashboardClosedTrack.class);
        try
        {
            // A failure to start the acquisition service is ignored, and the dashboard activity
            // stays open.
            startService (DashboardServiceIntent);
        }
        catch (Exception e)
        {
        }
    }

    //-----------------------------------------------------
    //
    //  storeDemoInfoIfNecessary ()
    //
    //-----------------------------------------------------
    private boolean storeDemoInfoIfNecessary ()
    {
        // Application home directory already present: nothing to do
        File homeDirectory = new File (Environment.getExternalStorageDirectory () + "/lapTracker/");
        // When the home folder already exists nothing is copied, so tracks and sessions already
        // there are not overwritten.
        if (homeDirectory.isDirectory ())
        {
            return true;
        }

        // mkdirs creates both lapTracker and its Demo subfolder, which the session files copied
        // below need.
        new File (Environment.getExternalStorageDirectory () + "/lapTracker/Demo").mkdirs ();

        // The three assets are copied in order and the first failure skips the rest.
        if (!copyFileFromAsset ("lapTracker/TracksStore.trk"))
        {
            return false;
        }
        if (!copyFileFromAsset ("lapTracker/Demo/20130831.1338.sxn"))
        {
            return false;
        }
        if (!copyFileFromAsset ("lapTracker/Demo/20130907.1423.sxn"))
        {
            return false;
        }
        return true;
    }

    //-----------------------------------------------------
    //
    //  copyFileFromAsset ()
    //
    //-----------------------------------------------------
    private boolean copyFileFromAsset (String fileName)
    {
        InputStream inputStream;
        try
        {
            // The asset name is also the destination path under external storage, so the asset and
            // the file it produces share one relative path.
            inputStream = getAssets ().open (fileName);
        }
        catch (IOException e)
        {
            C_Log.e (k_Tag, "Cannot open " + fileName);
            return false;
        }

        File outputFile = new File (Environment.getExternalStorageDirectory () + "/" + fileName);
        try
        {
            // The result of createNewFile is not checked; the FileOutputStream opened next
            // truncates any existing file.
            outputFile.createNewFile ();
        }
        catch (IOException e)
        {
            C_Log.e (k_Tag, "Cannot create " + fileName);
            return false;
        }

        OutputStream outputStream;
        try
        {
            outputStream = new FileOutputStream (outputFile);
        }
        catch (FileNotFoundException e)
        {
            C_Log.e (k_Tag, "Cannot create " + fileName);
            return false;
        }

        // Copies in 1024-byte chunks until read returns -1 at end of stream; only the count
        // actually read is written, so a last read of 300 bytes writes 300 bytes.
        byte[] buffer = new byte[1024];
        while (true)
        {
            int read;
            try
            {
                read = inputStream.read (buffer);
            }
            catch (IOException e)
            {
                return false;
            }

            if (read == -1)
            {
                break;
            }

            try
            {
                outputStream.write (buffer, 0, read);
            }
            catch (IOException e)
            {
                return false;
            }
        }

        try
        {
            inputStream.close ();
            outputStream.flush ();
        }
        catch (IOException e)
        {
            return false;
        }

        try
        {
            // A failure to close after a successful flush is ignored, and the copy still counts as
            // done.
            outputStream.close ();
        }
        catch (IOException e)
        {
        }
        return true;
    }
    
    //-----------------------------------------------------
    //
    //  checkInternalGPS ()
    //
    //-----------------------------------------------------
    private void checkInternalGPS ()
    {
        //-----------------------------------------
        // External GPS
        //-----------------------------------------
        if (!m_PersistentInfo.getInternalGPS ())
        {
            // Nothing to check when the internal GPS is not the selected source.
            return;
        }
        
        AlertDialog.Builder    builder;
        
        LocationManager locationManager = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
        Boolean gpsEnabled = locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
        
        if (gpsEnabled)
        {
           // With the provider already on, sampling starts at once.
           startSampling ();
           return;
        }
       
        builder = new AlertDialog.Builder (this);
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable (false);
        builder.setMessage    (getString (R.string.id_vvuoi_abilitare_il_gps));
        builder.setPositiveButton (getString (R.string.id_vvai_alla_schermata_di_abilitazione_gps),
                                   new DialogInterface.OnClickListener ()
        {
            public void onClick (DialogInterface dialog, int id)
             {
                Intent intent = new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Sampling is not started on this path; the next onResume, which runs when the
                // user comes back from the location settings, repeats this check.
                startActivity (intent);
                dialog.dismiss ();
             }
        });
        builder.setNegativeButton (getString (R.string.id_aannulla),
                                  new DialogInterface.OnClickListener ()
        {
            public void onClick (DialogInterface dialog, int id)
            {
                dialog.cancel ();
            }
        });
        final AlertDialog alert = builder.create ();
        alert.show ();
    }
    
    //-----------------------------------------------------
    //
    //  checkBluetooth ()
    //
    //-----------------------------------------------------
    private void checkBluetooth ()
    {
        //--------------------------------------------------- 
        // Early exit if anything to do with bluetooth 
        //--------------------------------------------------- 
        if (!m_PersistentInfo.m_FlagEnableHeartRate && !m_PersistentInfo.getExternalGPS ())
        {
           // Bluetooth is needed only for the heart-rate sensor or the external GPS antenna.
           return;
        }
        
        m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter ();
        
        if (m_BluetoothAdapter.isEnabled ())
        {
           startSampling ();
        }
        else
        {
            Intent enableBtIntent = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The system asks the user to turn Bluetooth on, and the answer comes back to
            // onActivityResult with REQUEST_ENABLE_BT.
            startActivityForResult (enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    //-----------------------------------------------------
    //
    //  onActivityResult ()
    //
    //-----------------------------------------------------
    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent data)
    { 
        // Only a positive answer to the Bluetooth request starts sampling; a refusal leaves the
        // services stopped.
        if ((requestCode == REQUEST_ENABLE_BT) && (resultCode == RESULT_OK))
        {
           m_BluetoothAdapter.enable ();
           startSampling ();
        } 
    }
    
    //-----------------------------------------------------
    //
    //  m_IntentsReceiver ()
    //
    //-----------------------------------------------------
    private final BroadcastReceiver m_IntentsReceiver = new BroadcastReceiver ()
    {
        @Override
        public void onReceive (Context context, Intent intent)
        {
           String action = intent.getAction ();
 
           if (action.equals ("GPSData"))
           {
               // A missing extra reads as 0.0, which getSatelliteIndex maps to the highest index,
               // 10.
               float ac = intent.getFloatExtra ("ac", 0.0f);
               m_AntennaIndex = getSatelliteIndex (ac);
           }
           else if (action.equals (k_IntentUpdateHMI))
           {
                // Each UpdateHMI tick re-reads the elapsed resting time and repaints.
                m_RestingTime = m_PersistentInfo.getElapsedRestingTime ();
                updateHMI ();
           }
        }
    };
 
    //-----------------------------------------------------
    //
    //  updateHMI ()
    //
    //-----------------------------------------------------
    private void updateHMI ()
    {
        // Every displayed value is set from the fields first, and the view is invalidated once at
        // the end so it redraws them together.
        m_View.setBlink ();
        m_View.setAntennaIndex (m_AntennaIndex);
        
        // Example: the index rising from 1 to 3 sets the flag and plays the OK tone; later ticks
        // at 3 or more stay silent, and a drop below 2 does not re-arm it.
        if ((m_AntennaIndex >= k_MinAntennaQuality) && 
            (m_FlagAntennaQuality == false))
        {
           m_FlagAntennaQuality = true;
           vibrationAndToneOK     ();
        }

        // Long.MAX_VALUE is passed through unchanged when no session qualified.
        m_View.setBestLapTime  (m_BestLapTime);
        m_View.setRestingTime  (m_RestingTime);
        
        m_View.invalidate  ();
    }
    
    //-----------------------------------------------------
    //
    //  startSampling ()
    //
    //-----------------------------------------------------
    private void startSampling ()
    {

        // The thread exists from onCreate; it is started here unless onResume has started it.
        if (m_ThreadUpdateHMI.getState () == Thread.State.NEW)
        {
            // A thread that was never started is replaced by a fresh one and started, so the HMI
            // refresh runs whenever sampling begins, even when resting time is not shown.
            m_ThreadUpdateHMI = new C_ThreadSync (this, k_HMIRefreshTime, m_IntentUpdateHMI);
            m_ThreadUpdateHMI.start ();
        }

        //-----------------------------------------
        // External GPS
        //-----------------------------------------
        if (m_PersistentInfo.getExternalGPS ())
        {
            // An external antenna with no stored device address cannot be sampled, so the screen
            // is closed after the toast.
            if (m_PersistentInfo.m_AntennaDeviceAddress.length () == 0)
            {
                 Toast.makeText 
                      (ActivityMainPNGs_2.this,
                       "id_antenna gps abilitata, ma non configurata", 
                       Toast.LENGTH_LONG).show ();
                 finish ();
                 return;
            }
            C_Log.i (k_Tag, "Start ServiceGPSSampler External GPS");
            try
            {
               // The external GPS takes priority: when it is enabled the Bluetooth sampler service
               // is started and the internal GPS branch is skipped.
               startService (new Intent (this, ServiceSamplerBluetooth.class));
            }
            catch (Exception e)
            {
                C_Log.e (k_Tag, e.toString ());
            }
        }
        //-----------------------------------------
        // Internal GPS
        //-----------------------------------------
        else if (m_PersistentInfo.getInternalGPS ())
        {
            C_Log.i (k_Tag, "Start ServiceGPSSampler Internal GPS");
            try
            {
                startService (new Intent (this, ServiceGPSSampler.class));
            }
            catch (Exception e)
            {
                C_Log.e (k_Tag, e.toString ());
            }
        }
    }
    
    //-----------------------------------------------------
    //
    //  updateBestLapTime ()
    //
    //-----------------------------------------------------
    private void updateBestLapTime ()
    {
        C_Track currentTrack = m_RunTimeInfo.m_TracksStore.getCurrentTrack (); 
        
        //--------------------------------------------------
        //
        // Browsing files in selected track's home directory
        //
        //--------------------------------------------------
        String trackName = currentTrack.Name ();
        // A track's session files live in a folder named after the track under lapTracker.
        File trackDirectory = new File (Environment.getExternalStorageDirectory () +
                                        "/lapTracker/" + 
                                        trackName + "/");
            
        FilenameFilter filter = new FilenameFilter ()
        {
            public boolean accept (File dir, String name)
            {
                return name.endsWith (".sxn");
            }
        };
            
        // list returns null when the folder does not exist or cannot be read, and the best lap
        // then stays at Long.MAX_VALUE.
        String sessionFiles[] = trackDirectory.list (filter);
        m_BestLapTime = Long.MAX_VALUE;
        
        if (sessionFiles != null)
        {
           for (int i = 0 ; i < sessionFiles.length ; i++)
           {
              String sessionFileName = sessionFiles [i];
              long bestLapTimeOfThisSession = C_Session.quickBestLapFromFile (currentTrack, sessionFileName);
              long numberOfLaps = C_Session.quickNumberOfLaps (currentTrack, sessionFileName);
              // Only sessions with more than one lap count. Example: sessions with best laps of
              // 92000 and 89500 and two laps each give 89500, while a one-lap session with 80000
              // is skipped.
              if (numberOfLaps > 1)
              {
                 m_BestLapTime = Math.min (bestLapTimeOfThisSession, m_BestLapTime);
             }
           }
           
        }
    }
    
    //-----------------------------------------------------
    //
    //  vibrationAndToneOK ()
    //
    //-----------------------------------------------------
    public static void vibrationAndToneOK ()
    {
        // A short DTMF tone plus a vibration as positive feedback.
        m_ToneGenerator.startTone (ToneGenerator.TONE_DTMF_D, 200);
        m_Vibration.tenthOfSec ();
    }
    
    //-----------------------------------------------------
    //
    //  vibrationAndToneKO ()
    //
    //-----------------------------------------------------
    public static void vibrationAndToneKO ()
    {
        // A longer, different tone marks a refusal, with the same vibration.
        m_ToneGenerator.startTone (ToneGenerator.TONE_CDMA_DIAL_TONE_LITE, 500);
        m_Vibration.tenthOfSec ();
    }
    
    //-----------------------------------------------------
    //
    //  getSatelliteIndex ()
    //
    //-----------------------------------------------------
    public static int getSatelliteIndex (float value)
    {
        // Lower values give higher indexes. Example: 4.2 gives 9, and 15 gives 3, which still
        // passes the minimum of 2. A NaN fails every comparison and falls through to 0.
        if (value < 3)
        {
           return (10);
        }
        else if (value <= 5)
        {
           return (9);
        }
        else if (value <= 7)
        {
           return (8);
        }
        else if (value <= 10)
        {
           return (5);
        }
        else if (value <= 15)
        {
           return (3);
        }
        else if (value <= 20)
        {
           return (1);
        }
        else
        {
           return (0);
        }
    }
    
}
