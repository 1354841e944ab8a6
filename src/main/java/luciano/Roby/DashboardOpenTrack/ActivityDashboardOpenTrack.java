/*
 * Runs the live dashboard for recording a session on an open track. GPS and heart-rate services
 * send broadcast intents to one receiver, which keeps the latest readings in its own fields. Two
 * C_ThreadSync objects are built with a period and an UpdateHMI or UpdateLog intent. The receiver
 * handles those two actions by redrawing the views and by appending a sample to the current
 * session. A four-state machine decides what each event does: the first GPS fix moves it from
 * waiting to stopped, and the view's buttons then drive start, pause and stop. Stopping a started
 * or paused session processes it and saves it under the file name built at start.
 */
package luciano.Roby.DashboardOpenTrack;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_ThreadSync;
import luciano.Roby.HRM.ServiceZephyrHRMEvo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ServiceSamplerBluetooth;
import luciano.Roby.ZephyrHRM.ViewBatteryHRMHorizontal;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Vibration;
import zenbevio.roby.luciano.laptrackerlibrary.Views.GPSManagement.ServiceGPSSampler;

public class ActivityDashboardOpenTrack extends Activity {
    private static final String k_Tag = "lapTracker";

    private ViewDashboardOpenTrack       m_ViewDashboard;
    private ViewBatteryHRMHorizontal    m_ViewBatteryHRM;
    private TextView                    m_TextViewStatus;

    /**
     * The actions of these intents are the same strings as k_IntentUpdateHMI and
     * k_IntentUpdateLog, which is how the receiver recognizes the intents handed to the two sync
     * threads.
     */
    private Intent                      m_IntentUpdateHMI       = new Intent ("UpdateHMI");
    private Intent                      m_IntentUpdateLog       = new Intent ("UpdateLog");

    /**
     * Period given to the HMI C_ThreadSync; the log thread takes its period from m_PersistentInfo
     * instead.
     */
    private final int                   k_HMIRefreshTime        = 200;
    private C_ThreadSync                m_ThreadUpdateHMI;
    private C_ThreadSync                m_ThreadUpdateLog;

    /**
     * Sum of sampleDistance steps, added only while started and reset to zero by a start from
     * stopped; it is in the units of the x, y and z extras.
     */
    private double                      m_OverallDistance       = 0;

    private C_PersistentInfo            m_PersistentInfo;
    private C_RunTimeInfo               m_RunTimeInfo;
    private C_TracksStore               m_TracksStore;
    private C_SessionProcessor          m_SessionProcessor;

    private C_Track                     m_CurrentTrack;
    private C_Session                   m_CurrentSession;

    private String                      m_SessionFileName;
    /**
     * Milliseconds of started time, summed from elapsedRealtime deltas in updateHMI; paused and
     * stopped time is not added.
     */
    private int                         m_SessionDuration;

    /**
     * Changed only by toggleBacklight; start, stop and pause set full brightness directly and
     * leave it as it is.
     */
    private boolean                     m_FlagBacklightOn       = true;
    /**
     * Selects whether updateHMI refreshes the speedometer or the heart-rate figures.
     */
    private boolean                     m_FlagShowSpeed         = true;

    /**
     * The screen opens in WaitingGPS, and the first GPS fix moves it to Stopped via readyForStart.
     */
    private T_StateMachine              m_StateMachine          = T_StateMachine.en_WaitingGPS;

    private enum T_StateMachine {
        en_WaitingGPS,
        en_Stopped,
        en_Started,
        en_Paused
    }

    private C_Localizer                 m_Localizer;
    private C_Vibration                 m_Vibration;

    /**
     * Acts only when the clicked view is the dashboard, and switches on the button code that view
     * left in m_ButtonPressed. Codes not listed here do nothing.
     */
    public void handleClick (View view) {
        if (view.equals (m_ViewDashboard)) {
            switch (m_ViewDashboard.m_ButtonPressed) {
                case ViewDashboardOpenTrack.k_ButtonStart:
                    start ();
                    break;

                case ViewDashboardOpenTrack.k_ButtonPause:
                    pause ();
                    break;

                case ViewDashboardOpenTrack.k_ButtonStop:
                    stop ();
                    break;

                case ViewDashboardOpenTrack.k_ButtonNotReady:
                    Toast.makeText (this, R.string.id_aattesa_di_aggancio_ai_satelliti, Toast.LENGTH_SHORT).show ();
                    break;

                case ViewDashboardOpenTrack.k_Grip:
                    m_ViewDashboard.showMap ();
                    break;

                case ViewDashboardOpenTrack.k_ButtonShowHeartRate:
                    m_FlagShowSpeed = false;
                    m_ViewDashboard.showHeartRate ();
                    break;

                case ViewDashboardOpenTrack.k_ButtonShowSpeed:
                    m_FlagShowSpeed = true;
                    m_ViewDashboard.showSpeed ();
                    break;

                case ViewDashboardOpenTrack.k_ButtonNone:
                    m_ViewDashboard.hideMap ();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * In WaitingGPS finish is called and stop still runs. From WaitingGPS or Stopped, stop also
     * finishes. From Started or Paused it ends and saves the session and the screen stays open, so
     * a second press leaves.
     */
    @Override
    public void onBackPressed () {
        if (m_StateMachine == T_StateMachine.en_WaitingGPS)
        { finish (); }

        // any state
        stop ();
    }

    /**
     * Called only from handleGoodGPSData while waiting. Moving to Stopped is what lets start begin
     * a new session.
     */
    private void readyForStart () {
        m_StateMachine = T_StateMachine.en_Stopped;
        m_TextViewStatus.setText (getString (R.string.id_ppronto_per_partenza));
        m_Vibration.tenthOfSec ();
        m_ViewDashboard.readyForStart ();
    }

    /**
     * A start while already Started skips both branches and only repeats the feedback and status
     * text.
     */
    private void start () {
        setBacklight (1.0f);
        // Only a start from stopped begins a new session, resets duration and distance and picks
        // a new file name. A start from paused keeps them and only resumes the view.
        if (m_StateMachine == T_StateMachine.en_Stopped) {
            m_CurrentSession    = new C_Session (this);
            m_SessionDuration   = 0;
            m_OverallDistance           = 0;

            m_ViewDashboard.start ();
            buildFileName ();
        }
        else if (m_StateMachine == T_StateMachine.en_Paused) {
            m_ViewDashboard.resume ();
        }
        m_Vibration.tenthOfSec ();
        m_TextViewStatus.setText (getString (R.string.id_aavviato));
        m_TextViewStatus.setTextColor (0xff8ac227);
        m_StateMachine = T_StateMachine.en_Started;
    }

    /**
     * In WaitingGPS or Stopped it leaves the screen. In Started or Paused it moves to Stopped
     * before saving, so further log ticks stop adding samples.
     */
    private void stop () {
        setBacklight (1.0f);

        if ((m_StateMachine == T_StateMachine.en_WaitingGPS) || (m_StateMachine == T_StateMachine.en_Stopped)) { finish (); }
        else if ((m_StateMachine == T_StateMachine.en_Started) || (m_StateMachine == T_StateMachine.en_Paused)) {
            m_Vibration.tenthOfSec ();
            m_TextViewStatus.setText (getString (R.string.id_aarestato));
            m_TextViewStatus.setTextColor (0xffff0000);
            m_StateMachine = T_StateMachine.en_Stopped;
            m_ViewDashboard.stop ();

            // saveSession must run before a new start, because a start replaces m_CurrentSession.
            saveSession ();
            m_PersistentInfo.setStartRestingTime ();
        }
    }

    /**
     * Once Paused, updateHMI stops adding to the duration and keeps moving m_PreviousTimeStamp
     * forward, so the time spent paused is not counted after resume.
     */
    private void pause () {
        setBacklight (1.0f);
        m_Vibration.tenthOfSec ();
        m_TextViewStatus.setText (getString (R.string.id_ppausa));
        m_TextViewStatus.setTextColor (0xfff3ae00);
        m_StateMachine = T_StateMachine.en_Paused;
        m_ViewDashboard.pause ();
    }

    /**
     * Dims to 0.05 or restores full brightness according to the flag, then flips the flag for the
     * next long press.
     */
    private void toggleBacklight () {
        m_Vibration.tenthOfSec ();

        if (m_FlagBacklightOn) {
            setBacklight (0.05f);
        }
        else {
            setBacklight (1.0f);
        }
        m_FlagBacklightOn = !m_FlagBacklightOn;

    }

    /**
     * screenBrightness overrides brightness for this activity's window only, on a scale from 0 to
     * 1.
     */
    private void setBacklight (float brightness) {
        WindowManager.LayoutParams lp = getWindow ().getAttributes ();
        lp.screenBrightness = brightness;
        getWindow ().setAttributes (lp);
    }

    /**
     * Must equal the actions of m_IntentUpdateHMI and m_IntentUpdateLog, or the receiver would
     * ignore the ticks from the sync threads.
     */
    private static final String k_IntentUpdateHMI = "UpdateHMI";
    private static final String k_IntentUpdateLog = "UpdateLog";

    /**
     * A single instance is registered for all seven actions in onCreate. Its fields carry sensor
     * values from one broadcast to the next and are shared with the activity's state machine.
     */
    private final BroadcastReceiver m_IntentsReceiver = new BroadcastReceiver () {
        private boolean m_FlagAntennaConnectionOk   = false;
        private boolean m_FlagGoodData              = false;              // at least one good data set from sensor

        // Starting below any real speed makes the first reading, even 0, a new maximum, so the max
        // speed field is filled at once. It is not reset when a new session starts.
        private float   m_MaxSpeed                  = -100;
        private float   m_GPSSpeed;
        private float   m_GPSInaccuracy;

        // The previous values are copied from the current ones at the end of each fix, and
        // sampleDistance measures the step between the two.
        private double  m_X                         = 0;
        private double  m_PreviousX                 = 0;
        private double  m_Y                         = 0;
        private double  m_PreviousY                 = 0;
        private float   m_Z                         = 0;                                                // altitude
        private float   m_PreviousZ                 = 0;

        // The average is the integer mean of all readings received. For example, readings 60, 62
        // and 65 give a total of 187 over 3 samples, which shows as 62. None of these values is
        // reset when a new session starts.
        private int     m_HeartRate                 = 0;
        private int     m_AverageHeartRate          = 0;
        private int     m_PreviousBeatCount         = 0;
        private int     m_TotalBeatCount            = 0;
        private int     m_MaxHeartRate              = 0;
        private int     m_HeartRateSamples          = 0;

        private int     m_ZephyrBatteryCharge       = 0;

        private int     m_NumberOfSatellites;
        private int     m_DataFlowCounter;
        private int     m_AcquiringStatusCounter;
        private int     m_PreviousAlarmValue        = 0;

        // elapsedRealtime base for the next duration delta; it is refreshed on every tick that is
        // not started.
        private long    m_PreviousTimeStamp;


        @Override
        public void onReceive (Context context, Intent intent) {
            String sAction = intent.getAction ();

            if (sAction.equals ("GPSData"))             { handleGoodGPSData (intent); }

            else if (sAction.equals ("ConnectionStatus")){ m_FlagAntennaConnectionOk = intent.getBooleanExtra ("flag", false); }
            else if (sAction.equals ("DataStatus"))     { m_FlagGoodData = intent.getBooleanExtra ("flag", false); }
            else if (sAction.equals ("ConnectionFail")) { handleConnectionFailed (context); }

            else if (sAction.equals (k_IntentUpdateHMI)){ updateHMI (); }
            else if (sAction.equals (k_IntentUpdateLog)){ storeCollectedData (); }

            else if (sAction.equals ("ZephyrInfo")) {
                // The count is raised before the division, so it is already at least one when the
                // average is computed.
                m_HeartRateSamples++;

                m_HeartRate = intent.getIntExtra ("HeartRate", 0);
                m_ZephyrBatteryCharge = intent.getIntExtra ("BatteryCharge", 0);

                m_TotalBeatCount += m_HeartRate;
                if (m_HeartRateSamples != 0) {
                    m_AverageHeartRate = m_TotalBeatCount / m_HeartRateSamples;
                }
            }
        }

        // Only the external Bluetooth sampler is restarted, with a 100 ms pause between stop and
        // start. With the internal GPS a failure is ignored.
        private void handleConnectionFailed (Context context) {
            if (m_PersistentInfo.getExternalGPS ()) {
                stopService (new Intent (context, ServiceSamplerBluetooth.class));
                SystemClock.sleep (100);
                try { startService (new Intent (context, ServiceSamplerBluetooth.class)); } catch (Exception _ee) { }
            }
        }

        // Runs on each log tick. While started it writes one sample at index n and then raises the
        // count, so index n is always the next free slot.
        private void storeCollectedData () {
            String s;

            int n = m_CurrentSession.m_NumberOfSamples;
            // When the count reaches 35999 the session is stopped and saved instead of being
            // written, so no more than 35999 samples are stored, at indexes 0 to 35998.
            if (n == 35999) {
                stop ();
                return;
            }

            if (m_StateMachine == T_StateMachine.en_Started) {
                long timeStamp = SystemClock.elapsedRealtime ();

                m_CurrentSession.m_SampleX [n]         = m_X;
                m_CurrentSession.m_SampleY [n]         = m_Y;
                m_CurrentSession.m_SampleZ [n]         = m_Z;
                m_CurrentSession.m_SampleSpeed[n]      = m_GPSSpeed;
                m_CurrentSession.m_SampleTime [n]      = timeStamp;
                m_CurrentSession.m_SampleAccuracy [n]  = m_GPSInaccuracy;
                m_CurrentSession.m_HeartRate   [n]     = m_HeartRate;

                s = String.format ("T %06d X%6.2f Y%6.2f", timeStamp, m_X, m_Y);

                m_CurrentSession.m_NumberOfSamples++;
            }
            else {
                // Outside the started state this keeps the duration base current, just as
                // updateHMI does.
                m_PreviousTimeStamp    = SystemClock.elapsedRealtime ();
            }
        }

        // Any extra that is missing reads as 0. The first fix seen while waiting makes the
        // dashboard ready for start before the values are stored.
        private void handleGoodGPSData (Intent intent) {
            if (m_StateMachine == T_StateMachine.en_WaitingGPS) {
                readyForStart ();
            }
            m_GPSSpeed             = intent.getFloatExtra ("spd", 0);
            m_GPSInaccuracy        = intent.getFloatExtra ("ac", 0);
            m_X                    = intent.getDoubleExtra ("x", 0);
            m_Y                    = intent.getDoubleExtra ("y", 0);
            m_Z                    = intent.getFloatExtra ("z", 0);
            m_NumberOfSatellites   = intent.getIntExtra ("sat", 0);

            if (m_StateMachine == T_StateMachine.en_Started) {
                // Distance grows only while started. Because the previous position is stored on
                // every fix, the first started sample measures from the last fix seen, not from an
                // older point. The field is a double, so steps below one unit add up too.
                m_OverallDistance += sampleDistance ();
            }

            m_PreviousX    = m_X;
            m_PreviousY    = m_Y;
            m_PreviousZ    = m_Z;

            m_FlagGoodData = true;
        }

        // Battery level and, when heart rate is shown, the heart-rate figures are refreshed in
        // every state, even while waiting. Speed, duration and distance follow only after the
        // waiting check.
        private void updateHMI () {

            m_ViewBatteryHRM.setLevel (m_ZephyrBatteryCharge);
            m_ViewBatteryHRM.invalidate ();

            if (!m_FlagShowSpeed) {
                updateHeartRateInfo ();
                m_ViewDashboard.invalidate ();
            }

            if (m_StateMachine == T_StateMachine.en_WaitingGPS) {
                return;
            }

            if ((m_StateMachine == T_StateMachine.en_Stopped) || (m_StateMachine == T_StateMachine.en_Paused)) {
                // The localized speed is truncated to tenths: 12.37 becomes 123 and shows as
                // "12.3".
                int i = (int)(m_Localizer.getSpeedValue (m_GPSSpeed) * 10);
                String speedString = String.format ("%2d.%01d", i / 10, i % 10);
                m_ViewDashboard.setSpeed (speedString);
                m_PreviousTimeStamp = SystemClock.elapsedRealtime ();
            }

            else if (m_StateMachine == T_StateMachine.en_Started) {
                long timeStamp = SystemClock.elapsedRealtime ();
                // The delta is the wall time since the previous tick or log store. With a 200 ms
                // refresh, each tick adds about 200 ms.
                int deltaTimeStamp = (int)(timeStamp - m_PreviousTimeStamp);

                m_SessionDuration += deltaTimeStamp;
                m_PreviousTimeStamp = timeStamp;

                // For example, 3723456 ms gives 3723 s, so hours 1, minutes 2, seconds 3, and 456
                // ms gives tenths 4, shown as " 1:02:03.4".
                int hours   = m_SessionDuration / 1000 / 3600;
                int min     = m_SessionDuration / 1000 % 3600 / 60;
                int sec     = m_SessionDuration / 1000 % 60;
                int tenths  = m_SessionDuration % 1000 / 100;
                String durationString = String.format ("%2d:%02d:%02d.%01d", hours, min, sec, tenths);
                m_ViewDashboard.setDuration (durationString);

                // The localized distance is truncated to an int and split at 1000. For example,
                // 12345 shows as " 12.345".
                int distance = (int)m_Localizer.getDistanceValue ((float)m_OverallDistance);
                String distanceString = String.format ("%3d.%03d", distance / 1000, distance % 1000);
                m_ViewDashboard.setDistance (distanceString);

                // One trace point is added per started tick, so the trace density follows the HMI
                // refresh period and not the GPS rate.
                m_ViewDashboard.addTrace ((float)m_X, (float)m_Y);

                if (m_FlagShowSpeed) {
                    // speedometer
                    updateSpeedInfo ();
                }
            }
            m_ViewDashboard.invalidate ();

            m_DataFlowCounter++;
        }

        // Current speed and average speed are both compared in tenths. When the duration is still
        // zero the average counts as 0, so any movement shows green.
        private void updateSpeedInfo () {
            int speedTenths = (int)(m_Localizer.getSpeedValue (m_GPSSpeed) * 10);
            String s = String.format ("%2d.%01d", speedTenths / 10, speedTenths % 10);
            m_ViewDashboard.setSpeed (s);

            int averageSpeedTenths;
            if (m_SessionDuration > 0) {
                // Distance times 1000 over milliseconds times 36 gives tenths of km/h, then
                // localized. For example, 1000 m over 100000 ms is 10 per second, times 36 gives
                // 360, shown as "36.0" in km/h.
                averageSpeedTenths = (int)m_Localizer.getSpeedValue (m_OverallDistance * 1000.0f / m_SessionDuration * 36.0f);
                s = String.format ("%2d.%01d", averageSpeedTenths / 10, averageSpeedTenths % 10);
                m_ViewDashboard.setAverageSpeed (s);
            } else
                averageSpeedTenths = 0;

            // White means equal to the average, green means faster and red means slower.
            if (speedTenths == averageSpeedTenths) {
                m_ViewDashboard.setSpeedColor (Color.WHITE);
            }
            else if (speedTenths > averageSpeedTenths) {
                m_ViewDashboard.setSpeedColor (0xff8ac227);
            }
            else {
                m_ViewDashboard.setSpeedColor (Color.RED);
            }

            // The maximum is redrawn only when a new one is seen, and it keeps the raw GPS value
            // before localizing.
            if (m_GPSSpeed > m_MaxSpeed) {
                m_MaxSpeed = m_GPSSpeed;
                int maxSpeedTenths = (int)(m_Localizer.getSpeedValue (m_MaxSpeed) * 10);
                s = String.format ("%3d.%01d", maxSpeedTenths / 10, maxSpeedTenths % 10);
                m_ViewDashboard.setMaxSpeed (s);
            }
        }

        // m_MaxHeartRate is updated here, so it grows only while the heart-rate view is shown; the
        // average is kept by onReceive.
        private void updateHeartRateInfo () {
            String sHeartRate = String.format ("%3d", m_HeartRate);
            m_ViewDashboard.setHeartRate (sHeartRate);

            m_MaxHeartRate = Math.max (m_HeartRate, m_MaxHeartRate);
            sHeartRate = String.format ("%3d", m_MaxHeartRate);
            m_ViewDashboard.setMaxHeartRate (sHeartRate);

            sHeartRate = String.format ("%3d", m_AverageHeartRate);
            m_ViewDashboard.setAverageHeartRate (sHeartRate);
        }

        // Straight-line step in three dimensions between the last two fixes. For example, a step
        // of 3 in x, 4 in y and 0 in z gives 5. The abs calls do not change the squares.
        private double sampleDistance () {
            double deltaX = Math.abs (m_X - m_PreviousX);
            double deltaY = Math.abs (m_Y - m_PreviousY);
            float  deltaZ = Math.abs (m_Z - m_PreviousZ);

            return Math.sqrt (deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        }
    };

    /**
     * Saves only when at least one sample was logged. The processor runs first because its lap and
     * speed results are written into the saved file. After saving, the session is published in
     * m_RunTimeInfo with its file name so other screens can see it.
     */
    private void saveSession () {
        if (m_CurrentSession.m_NumberOfSamples > 0) {
            m_SessionProcessor.process (m_CurrentSession, m_CurrentTrack);

            m_CurrentSession.m_FlagOpenTrack = true;
            m_CurrentSession.save (m_CurrentTrack, m_SessionFileName, m_CurrentSession.m_SessionDate, m_CurrentSession.m_SessionHour,
                    m_SessionProcessor.m_BestLapTime,
                    m_SessionProcessor.m_TopSpeed,
                    m_SessionProcessor.m_TopHeartRate,
                    m_SessionProcessor.m_NumberOfLaps,
                    m_SessionProcessor.m_Duration
            );

            Toast.makeText (this, getString (R.string.id_sessione_salvata), Toast.LENGTH_LONG).show ();

            m_CurrentSession.m_FileName = m_SessionFileName;
            m_RunTimeInfo.m_CurrentSession  = m_CurrentSession;
        }
        else
            Toast.makeText (this, getString (R.string.id_sessione_troppo_breve), Toast.LENGTH_LONG).show ();
    }


    /**
     * Calendar.MONTH counts from zero, hence the +1. The name is the year, a two-digit month, a
     * two-digit day, a dot, the hour and minute as HHmm, and ".sxn". Two starts in the same minute
     * get the same name. This must run after start creates the new session, because it writes that
     * session's date and hour.
     */
    private void buildFileName () {
        Calendar cal = Calendar.getInstance ();
        String s;

        int year = cal.get (Calendar.YEAR);
        int month = cal.get (Calendar.MONTH);
        int day = cal.get (Calendar.DAY_OF_MONTH);
        int hour = cal.get (Calendar.HOUR_OF_DAY);
        int minute = cal.get (Calendar.MINUTE);

        s = year + String.format ("%02d", month + 1) + String.format ("%02d.", day) + String.format ("%02d", hour) + String.format ("%02d", minute) + ".sxn";
        // The header's Date record holds the same date and time, which the session loader parses.
        m_CurrentSession.m_SessionDate = year * 10000 + (month + 1) * 100 + day;
        m_CurrentSession.m_SessionHour = hour * 100 + minute;

        m_SessionFileName = s;
    }

    /**
     * Math.random()*6 yields 0 to 5, so cases 4 and 5 both fall to default and that toast is
     * picked twice as often as each of the others.
     */
    private void quickGuide () {
        Toast toast;

        int i = (int)(Math.random () * 6);
        switch (i) {
            case 0:
                toast = Toast.makeText (this, getString (R.string.id_ttocco_prolungato_per_luce), Toast.LENGTH_SHORT);
                toast.show ();
                break;

            case 1:
                toast = Toast.makeText (this, "TODO: tocca il cuore per vedere le pulsazioni", Toast.LENGTH_SHORT);
                toast.show ();
                break;

            case 2:
                toast = Toast.makeText (this, "TODO: tocca il tachimetro per vedere la velocità", Toast.LENGTH_SHORT);
                toast.show ();
                break;

            case 3:
                toast = Toast.makeText (this, "TODO: tocca il grip per vedere il percorso in tempo reale", Toast.LENGTH_SHORT);
                toast.show ();
                break;

            default:
                toast = Toast.makeText (this, "TODO: completare quickGuide ()", Toast.LENGTH_SHORT);
                toast.show ();
                break;
        }
    }

    /**
     * The shared objects are read from static fields of ActivityMainPNGs_2, so those must be set
     * before this screen opens. Receivers are registered before any sampler service starts, so
     * early broadcasts are not lost.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);

        // ToastMessage for advices...
        quickGuide ();

        setContentView (R.layout.layout_dashboard_open_track);
        m_ViewDashboard                = (ViewDashboardOpenTrack)findViewById (R.id.viewDashboard1);
        m_ViewBatteryHRM            = (ViewBatteryHRMHorizontal)findViewById (R.id.viewBatteryHRMHorizontal1);
        m_TextViewStatus            = (TextView)findViewById (R.id.textViewStatus);

        m_TextViewStatus.setText (getString (R.string.id_aattesa_di_aggancio_ai_satelliti));
        m_TextViewStatus.setTextColor (0xffcccccc);

        m_PersistentInfo    = ActivityMainPNGs_2.m_PersistentInfo;
        m_RunTimeInfo       = ActivityMainPNGs_2.m_RunTimeInfo;
        m_Localizer         = ActivityMainPNGs_2.m_Localizer;
        m_TracksStore       = m_RunTimeInfo.m_TracksStore;

        m_CurrentTrack      = m_TracksStore.getCurrentTrack ();
        // This is the session from run-time info and is only used until a start from stopped
        // replaces it.
        m_CurrentSession    = m_RunTimeInfo.m_CurrentSession;

        m_SessionProcessor  = new C_SessionProcessor ();
        m_Vibration         = ActivityMainPNGs_2.m_Vibration;

        // Returning false leaves the long click unconsumed.
        m_ViewDashboard.setOnLongClickListener (new View.OnLongClickListener () {

            public boolean onLongClick (View arg0) {
                toggleBacklight ();
                return false;
            }
        });

        // The battery bar is shown only when heart rate is enabled.
        m_ViewBatteryHRM.setLevel (0);
        if (!m_PersistentInfo.m_FlagEnableHeartRate)
        { m_ViewBatteryHRM.setVisibility (View.GONE); }

        // start Intents notifications receivers
        registerAppReceiver (new IntentFilter ("GPSData"));
        registerAppReceiver (new IntentFilter ("ConnectionStatus"));
        registerAppReceiver (new IntentFilter ("DataStatus"));
        registerAppReceiver (new IntentFilter ("ConnectionFail"));
        registerAppReceiver (new IntentFilter (k_IntentUpdateHMI));
        registerAppReceiver (new IntentFilter (k_IntentUpdateLog));
        registerAppReceiver (new IntentFilter ("ZephyrInfo"));

        // An external antenna without a device address ends the screen before any service or
        // thread starts, while the receiver is already registered for onDestroy to remove.
        if (m_PersistentInfo.getExternalGPS ()) {
            if (m_PersistentInfo.m_AntennaDeviceAddress.length () == 0) {
                Toast.makeText (this, "id_antenna gps abilitata, ma non configurata", Toast.LENGTH_LONG).show ();
                finish ();
                return;
            }
        }

        // Only one GPS source runs, and the external antenna takes priority over the internal GPS;
        // onDestroy stops the matching one.
        if (m_PersistentInfo.getExternalGPS ()) {
            try { startService (new Intent (this, ServiceSamplerBluetooth.class)); } catch (Exception _ee) { }
        }
        else if (m_PersistentInfo.getInternalGPS ()) {
            Log.i (k_Tag, "ServiceGPSSampler start");
            try { startService (new Intent (this, ServiceGPSSampler.class)); } catch (Exception _ee) { }
        }

        if (m_PersistentInfo.m_FlagEnableHeartRate) {
            try { startService (new Intent (this, ServiceZephyrHRMEvo.class)); } catch (Exception _ee) { }
        }

        m_ThreadUpdateHMI = new C_ThreadSync (this, k_HMIRefreshTime, m_IntentUpdateHMI);
        m_ThreadUpdateHMI.start ();

        // Its logging period sets the spacing of stored samples, as each UpdateLog tick stores at
        // most one.
        m_ThreadUpdateLog = new C_ThreadSync (this, m_PersistentInfo.m_LoggingPeriod, m_IntentUpdateLog);
        m_ThreadUpdateLog.start ();
    }

    /**
     * From Android 13 the not-exported flag is passed, so only broadcasts from within this app
     * reach the receiver. Each call adds one more filter to the same receiver instance.
     */
    private void registerAppReceiver (IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver (m_IntentsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver (m_IntentsReceiver, filter);
        }
    }

    @Override
    public void onResume () {
        super.onResume ();
        // The screen is kept on only while this activity is in the foreground, and onPause clears
        // it again.
        if (m_PersistentInfo.m_FlagKeepScreenOn)
        { m_ViewDashboard.setKeepScreenOn (true); }
    }

    @Override
    public void onPause () {
        super.onPause ();
        if (m_PersistentInfo.m_FlagKeepScreenOn)
        { m_ViewDashboard.setKeepScreenOn (false); }
    }

    /**
     * Stops the same services onCreate chose, using the same settings, then ends the sync threads.
     */
    @Override
    public void onDestroy () {
        super.onDestroy ();
        if (m_PersistentInfo.getExternalGPS ()) {
            stopService (new Intent (this, ServiceSamplerBluetooth.class));
        }

        else if (m_PersistentInfo.getInternalGPS ()) {
            stopService (new Intent (this, ServiceGPSSampler.class));
        }

        if (m_PersistentInfo.m_FlagEnableHeartRate) {
            stopService (new Intent (this, ServiceZephyrHRMEvo.class));
        }

        // The threads are missing when onCreate closed the screen early (antenna not configured).
        if (m_ThreadUpdateLog != null) {
            m_ThreadUpdateLog.end ();
            m_ThreadUpdateHMI.end ();
        }

        // One unregister removes every filter added by registerAppReceiver for this receiver.
        unregisterReceiver (m_IntentsReceiver);

    }
}
