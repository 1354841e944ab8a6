/*
 * Drives a demo of the open-track dashboard: after a k_ButtonNotReady press has moved it to the
 * stopped state, a start press fills the dashboard view with fixed readings and a prebuilt path
 * instead of live data. Shared settings, runtime data, localizer and vibration come from static
 * fields of ActivityMainPNGs_2, which onCreate creates when they are still null. A four-state
 * machine in m_StateMachine decides what button presses, the back key and incoming broadcasts do.
 * An inner BroadcastReceiver turns GPS and status broadcasts, plus two self-addressed actions,
 * into accumulated distance, stored session samples, formatted dashboard values and alarm
 * vibrations. onDestroy stops whichever GPS sampler service the preferences select.
 */
package luciano.Roby.DashboardOpenTrack;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_ThreadSync;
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

/**
 * Its fields are shared by two paths: clicks go through handleClick to start and readyForStart,
 * and broadcasts go through the inner receiver to updateHMI and storeCollectedData. m_StateMachine
 * is the value both paths read and write, so changing how one path sets it changes what the other
 * path does.
 */
public class ActivityDemoOpenTrack extends Activity {

    /**
     * In this class only readyForStart and start assign m_StateMachine, apart from its initial
     * value. readyForStart sets en_Stopped from whatever state it finds, and start sets
     * en_Started. en_WaitingGPS and en_Paused are read in start, onBackPressed, handleGoodGPSData
     * and updateHMI, so code that enters them has to respect those checks.
     */
    private enum T_StateMachine {
        en_WaitingGPS,
        en_Stopped,
        en_Started,
        en_Paused
    }
    private static final String k_Tag = "lapTracker";
    /**
     * Action names of the two self-addressed broadcasts. onReceive matches incoming actions
     * against these same constants, so each string alone decides whether updateHMI or
     * storeCollectedData runs.
     */
    private static final String k_IntentUpdateLog = "UpdateLog";
    private static final String k_IntentUpdateHMI = "UpdateHMI";
    /**
     * Each intent carries one of the two actions above, so delivering it reaches the matching
     * receiver branch.
     */
    private Intent m_IntentUpdateHMI =  new Intent(k_IntentUpdateHMI);
    private Intent m_IntentUpdateLog =  new Intent(k_IntentUpdateLog);
    private final int k_HMIRefreshTime = 200;
    /**
     * Running distance in whole units. handleGoodGPSData adds each step truncated to int, and only
     * while started with a sample speed of at least 2.0. updateHMI reads it for the distance text
     * and the average speed, and handleAlarmValue reads it for the distance alarm. Example: steps
     * of 3.7 and 4.9 add 3 and 4, giving 7.
     */
    private int m_OverallDistance = 0;
    private boolean m_FlagBacklightOn = true;
    /**
     * Tracks whether the dashboard shows speed or heart rate. The two toggle cases in handleClick
     * set it just before switching the view.
     */
    private boolean m_FlagShowSpeed = true;
    /**
     * Started time in milliseconds, summed from SystemClock.elapsedRealtime intervals in
     * updateHMI's started branch only. It is the divisor of the average speed and the base of the
     * time alarm. As an int it holds up to about 24.8 days.
     */
    private int m_SessionDuration;
    /**
     * Starts as en_Started. Until readyForStart runs, start() skips its demo-value branch, GPS
     * samples do not call readyForStart, and broadcasts are handled as in the started state.
     */
    private T_StateMachine m_StateMachine = T_StateMachine.en_Started;
    /**
     * Ended by stopUpdates together with the HMI thread.
     */
    private C_ThreadSync m_ThreadUpdateLog;
    private C_ThreadSync m_ThreadUpdateHMI;

    /**
     * These views are null until onCreate finds them. Every method that touches them assumes
     * onCreate has run.
     */
    private ViewDashboardOpenTrack m_ViewDashboard;
    private ViewBatteryHRMHorizontal m_ViewBatteryHRM;
    private String m_SessionFileName;
    private TextView m_TextViewStatus;

    /**
     * Apart from m_SessionProcessor, which onCreate creates, these are references that onCreate
     * takes from ActivityMainPNGs_2 or from m_RunTimeInfo. Changes made through them are seen by
     * any other code holding the same objects.
     */
    private C_SessionProcessor m_SessionProcessor;
    private C_PersistentInfo m_PersistentInfo;
    private C_RunTimeInfo m_RunTimeInfo;
    /**
     * storeCollectedData writes samples into this object's arrays. It is the object that
     * m_RunTimeInfo.m_CurrentSession referred to when onCreate ran.
     */
    private C_Session m_CurrentSession;
    private C_Track m_CurrentTrack;
    private C_Localizer m_Localizer;
    private C_TracksStore m_TracksStore;
    private C_Vibration m_Vibration;

    /**
     * Acts only when the clicked view is the dashboard itself, then branches on the control code
     * the dashboard exposes in m_ButtonPressed. Clicks on any other view, and codes not listed, do
     * nothing. A new control therefore needs both a code in ViewDashboardOpenTrack and a case
     * here.
     */
    public void handleClick(View i_View){

        if(i_View.equals(m_ViewDashboard)) {
            switch (m_ViewDashboard.m_ButtonPressed){
                // k_ButtonNone hides the map and k_Grip below shows it, so the two cases together
                // form the map toggle.
                case ViewDashboardOpenTrack.k_ButtonNone:{
                    m_ViewDashboard.hideMap();
                    break;
                }
                // start() loads the demo values only when the state is en_Stopped; in any other
                // state it just resumes or refreshes the status.
                case ViewDashboardOpenTrack.k_ButtonStart:{
                    start();
                    break;
                }case ViewDashboardOpenTrack.k_ButtonPause:{
                    pause();
                    break;
                }case ViewDashboardOpenTrack.k_ButtonStop:{
                    stop();
                    break;
                }case ViewDashboardOpenTrack.k_ButtonNotReady:{
                    readyForStart();
                    break;
                }case ViewDashboardOpenTrack.k_Grip:{
                    m_ViewDashboard.showMap();
                    break;
                }case ViewDashboardOpenTrack.k_ButtonShowHeartRate:{
                    m_FlagShowSpeed = false;
                    m_ViewDashboard.showHeartRate();
                    break;
                }case ViewDashboardOpenTrack.k_ButtonShowSpeed:{
                    m_FlagShowSpeed = true;
                    m_ViewDashboard.showSpeed();
                    break;
                }default:{
                    break;
                }
            }
        }
    }

    /**
     * Back does not call super.onBackPressed. Every state ends in stop(), which calls finish(),
     * and en_WaitingGPS also calls finish() first. onDestroy then stops the sampler service.
     */
    @Override
    public void onBackPressed() {
        if(m_StateMachine == T_StateMachine.en_WaitingGPS) finish();
        stop();
    }
    /**
     * Moves to en_Stopped from any state, shows the ready text, vibrates through tenthOfSec and
     * lets the dashboard switch to its ready look. It is reached from the k_ButtonNotReady press
     * and from the first GPS sample that arrives while in en_WaitingGPS.
     */
    private void readyForStart(){
        m_StateMachine = T_StateMachine.en_Stopped;
        m_TextViewStatus.setText(getString(R.string.id_ppronto_per_partenza));
        m_Vibration.tenthOfSec();
        m_ViewDashboard.readyForStart();
    }
    /**
     * Requests full brightness on every call, whatever the state. From en_Stopped it starts the
     * dashboard and fills it with fixed demo readings and the demo path. From en_Paused it only
     * resumes the dashboard. From en_Started, the initial state, only the common tail below runs.
     * Example: pressing start right after onCreate shows no demo values but still vibrates once
     * and sets the status.
     */
    private void start(){
        setBacklight(1.0f);
        if(m_StateMachine == T_StateMachine.en_Stopped){
            m_ViewDashboard.start();
            m_TextViewStatus.setText(getString(R.string.id_aavviato));
            m_TextViewStatus.setTextColor(0xff8ac227);
            m_StateMachine = T_StateMachine.en_Started;
            //fixed demo values
            m_ViewDashboard.setAverageSpeed("75.6");
            m_ViewDashboard.setMaxSpeed("79.2");
            m_ViewDashboard.setSpeed("45.6");
            // Color.RED is 0xffff0000, the same color updateHMI picks when the speed is below
            // average.
            m_ViewDashboard.setSpeedColor(Color.RED);
            // These preformatted strings bypass updateHMI's formatting. The leading space in the
            // distance and the duration matches the widths updateHMI produces: %3d turns 25 into "
            // 25" and %2d turns 0 into " 0".
            m_ViewDashboard.setDistance(" 25.363");
            m_ViewDashboard.setDuration(" 0:20:56");
            m_ViewDashboard.setAverageHeartRate("167");
            m_ViewDashboard.setHeartRate("165");
            m_ViewDashboard.setMaxHeartRate("172");
            // Sets the battery/heart-rate indicator to a fixed full level, as onCreate also does.
            m_ViewBatteryHRM.setLevel(100);
            // The demo path is drawn after the readings and only on this en_Stopped branch.
            // Pressing start again once in en_Started adds no second copy unless readyForStart
            // runs in between.
            fillDemoPath2();
        }
        else if(m_StateMachine == T_StateMachine.en_Paused){
            m_ViewDashboard.resume();
        }
        // This tail runs for every entry state, so each start press vibrates once and ends with
        // the same status text, color and state whichever branch ran.
        m_Vibration.tenthOfSec();
        m_TextViewStatus.setText(getString(R.string.id_aavviato));
        m_TextViewStatus.setTextColor(0xff8ac227);
        m_StateMachine = T_StateMachine.en_Started;
    }
    private void pause(){

    }
    /**
     * Changes the brightness of this window only. WindowManager.LayoutParams.screenBrightness
     * ranges from 0 to 1, and a negative value defers to the user's setting. Reading the
     * attributes, changing one field and setting them back keeps the window's other parameters.
     */
    private void setBacklight(float i_Value){
        WindowManager.LayoutParams l_Brightness = getWindow().getAttributes();
        l_Brightness.screenBrightness = i_Value;
        getWindow().setAttributes(l_Brightness);
    }

    /**
     * Ends the activity, after which onDestroy stops the GPS sampler service. It is reached from
     * the back key, the stop button and the sample limit in storeCollectedData.
     */
    private void stop(){
        finish();
    }
    /**
     * Wires the views and takes shared state from the static fields of ActivityMainPNGs_2, creating
     * them first when the main screen has not run in this process.
     */
    @Override
    public void onCreate(Bundle i_SavedInstanceState) {
        super.onCreate(i_SavedInstanceState);
        // From its launcher entry in a new process the main screen has not run yet, so its shared
        // objects are created here as it creates them, before the views read them.
        if (ActivityMainPNGs_2.m_RunTimeInfo == null) {
            ActivityMainPNGs_2.m_RunTimeInfo = new C_RunTimeInfo(this);
            ActivityMainPNGs_2.m_PersistentInfo = new C_PersistentInfo(this);
            ActivityMainPNGs_2.m_PersistentInfo.loadPreferences();
            ActivityMainPNGs_2.m_Localizer = new C_Localizer(this);
            ActivityMainPNGs_2.m_Vibration = new C_Vibration(this);
        }
        Toast.makeText(ActivityDemoOpenTrack.this, getString(R.string.id_ttocco_prolungato_per_luce), Toast.LENGTH_LONG).show();
        // The findViewById calls below depend on this layout being set first. An id absent from
        // the layout gives null, and a view of a different class makes the cast throw
        // ClassCastException.
        setContentView(R.layout.layout_dashboard_open_track);
        m_ViewDashboard=(ViewDashboardOpenTrack) findViewById(R.id.viewDashboard1);
        m_ViewBatteryHRM=(ViewBatteryHRMHorizontal) findViewById(R.id.viewBatteryHRMHorizontal1);
        m_TextViewStatus = (TextView) findViewById(R.id.textViewStatus);
        // The gray waiting text stays until readyForStart or start replaces it.
        m_TextViewStatus.setText(getString(R.string.id_aattesa_di_aggancio_ai_satelliti));
        m_TextViewStatus.setTextColor(0xffcccccc);
        // These reads must come after the block above. In a fresh process the static fields are
        // null until that block runs, and m_RunTimeInfo is dereferenced just below to reach the
        // tracks store and the session.
        m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
        m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
        m_Localizer =ActivityMainPNGs_2.m_Localizer;
        m_TracksStore = m_RunTimeInfo.m_TracksStore;
        // The track is read once here, and the activity keeps this reference for its lifetime.
        m_CurrentTrack = m_TracksStore.getCurrentTrack();
        m_CurrentSession = m_RunTimeInfo.m_CurrentSession;
        m_SessionProcessor = new C_SessionProcessor();
        m_Vibration = ActivityMainPNGs_2.m_Vibration;
        m_ViewBatteryHRM.setLevel(100);
    }
    @Override
    public void onResume(){
        super.onResume();
        if(m_PersistentInfo.m_FlagKeepScreenOn) m_ViewDashboard.setKeepScreenOn(true);
    }

    @Override
    public void onPause(){
        super.onPause();
        if(m_PersistentInfo.m_FlagKeepScreenOn) m_ViewDashboard.setKeepScreenOn(false);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // External GPS is checked first. With both preferences true only ServiceSamplerBluetooth
        // is stopped, and with neither true no service is stopped.
        if(m_PersistentInfo.getExternalGPS()) {
            Intent l_IntentSampler = new Intent(ActivityDemoOpenTrack.this, ServiceSamplerBluetooth.class);
            stopService(l_IntentSampler);
        }
        else if(m_PersistentInfo.getInternalGPS()){
            Intent l_IntentSampler = new Intent(ActivityDemoOpenTrack.this, ServiceGPSSampler.class);
            stopService(l_IntentSampler);
        }
    }

    /**
     * Ends both update threads and unregisters m_IntentsReceiver. It needs both threads assigned
     * and the receiver registered with this context: a null thread throws NullPointerException,
     * and unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private void stopUpdates(){
        m_ThreadUpdateLog.end();
        m_ThreadUpdateHMI.end();
        unregisterReceiver(m_IntentsReceiver);
    }

    /**
     * Sends a fixed sequence of coordinate pairs to the dashboard trace in call order; most points
     * after the first come in identical consecutive pairs. Like fillDemoPath2, it touches only the
     * view, not the session or the distance total.
     */
    private void fillDemoPath(){
        m_ViewDashboard.addTrace(536089.8121326161,5.017682288375E6);
        m_ViewDashboard.addTrace(536089.1599670623,5.017682099487E6);
        m_ViewDashboard.addTrace(536089.1599670623,5.017682099487E6);
        m_ViewDashboard.addTrace(536088.50780147,5.01768191060036E6);
        m_ViewDashboard.addTrace(536088.50780147,5.01768191060036E6);
        m_ViewDashboard.addTrace(536087.726048894,5.017681535811E6);
        m_ViewDashboard.addTrace(536087.726048894,5.017681535811E6);
        m_ViewDashboard.addTrace(536086.9442962261,5.017681161021E6);
        m_ViewDashboard.addTrace(536086.9442962261,5.017681161021E6);
        m_ViewDashboard.addTrace(536086.1625434658,5.017680786232E6);
        m_ViewDashboard.addTrace(536086.1625434658,5.017680786232E6);
        m_ViewDashboard.addTrace(536085.25014591,5.01768041069751E6);
        m_ViewDashboard.addTrace(536085.25014591,5.01768041069751E6);
        m_ViewDashboard.addTrace(536084.3388058782,5.017679850006E6);
        m_ViewDashboard.addTrace(536084.3388058782,5.017679850006E6);
        m_ViewDashboard.addTrace(536083.2968209585,5.017679288569E6);
        m_ViewDashboard.addTrace(536083.2968209585,5.017679288569E6);
        m_ViewDashboard.addTrace(536082.2558934249,5.017678541977E6);
        m_ViewDashboard.addTrace(536082.2558934249,5.017678541977E6);
        m_ViewDashboard.addTrace(536081.2139081061,5.01767798054E6);
        m_ViewDashboard.addTrace(536081.2139081061,5.01767798054E6);
        m_ViewDashboard.addTrace(536080.0423353428,5.017677233202E6);
        m_ViewDashboard.addTrace(536080.0423353428,5.017677233202E6);
        m_ViewDashboard.addTrace(536079.000349614,5.0176766717666E6);
        m_ViewDashboard.addTrace(536079.000349614,5.0176766717666E6);
        m_ViewDashboard.addTrace(536077.9594211441,5.017675925175E6);
        m_ViewDashboard.addTrace(536077.9594211441,5.017675925175E6);
        m_ViewDashboard.addTrace(536077.1787246304,5.017675365231E6);
        m_ViewDashboard.addTrace(536077.1787246304,5.017675365231E6);
        m_ViewDashboard.addTrace(536076.2684405531,5.017674619386E6);
        m_ViewDashboard.addTrace(536076.2684405531,5.017674619386E6);
        m_ViewDashboard.addTrace(536075.3570988945,5.017674058696E6);
        m_ViewDashboard.addTrace(536075.3570988945,5.017674058696E6);
        m_ViewDashboard.addTrace(536074.4468144143,5.017673312851E6);
        m_ViewDashboard.addTrace(536074.4468144143,5.017673312851E6);
        m_ViewDashboard.addTrace(536073.404827546,5.0176727514164E6);
        m_ViewDashboard.addTrace(536073.404827546,5.0176727514164E6);
        m_ViewDashboard.addTrace(536072.3628404933,5.017672189981E6);
        m_ViewDashboard.addTrace(536072.3628404933,5.017672189981E6);
        m_ViewDashboard.addTrace(536071.3208532569,5.017671628546E6);
        m_ViewDashboard.addTrace(536071.3208532569,5.017671628546E6);
        m_ViewDashboard.addTrace(536070.2788658363,5.017671067111E6);
        m_ViewDashboard.addTrace(536070.2788658363,5.017671067111E6);
        m_ViewDashboard.addTrace(536069.2368782314,5.017670505677E6);
        m_ViewDashboard.addTrace(536069.2368782314,5.017670505677E6);
        m_ViewDashboard.addTrace(536068.3244782018,5.017670130144E6);
        m_ViewDashboard.addTrace(536068.3244782018,5.017670130144E6);
        m_ViewDashboard.addTrace(536067.2824902711,5.01766956871E6);
        m_ViewDashboard.addTrace(536067.2824902711,5.01766956871E6);
        m_ViewDashboard.addTrace(536066.2405021563,5.017669007276E6);
        m_ViewDashboard.addTrace(536066.2405021563,5.017669007276E6);
        m_ViewDashboard.addTrace(536065.1985138572,5.017668445842E6);
        m_ViewDashboard.addTrace(536065.1985138572,5.017668445842E6);
        m_ViewDashboard.addTrace(536064.1565253742,5.017667884408E6);
        m_ViewDashboard.addTrace(536064.1565253742,5.017667884408E6);
        m_ViewDashboard.addTrace(536063.1145367068,5.017667322975E6);
        m_ViewDashboard.addTrace(536063.1145367068,5.017667322975E6);
        m_ViewDashboard.addTrace(536061.9408459015,5.017666945951E6);
        m_ViewDashboard.addTrace(536061.9408459015,5.017666945951E6);
        m_ViewDashboard.addTrace(536060.8988568857,5.017666384518E6);
        m_ViewDashboard.addTrace(536060.8988568857,5.017666384518E6);
        m_ViewDashboard.addTrace(536059.855810776,5.0176660082411E6);
        m_ViewDashboard.addTrace(536059.855810776,5.0176660082411E6);
        m_ViewDashboard.addTrace(536058.8138214224,5.017665446808E6);
        m_ViewDashboard.addTrace(536058.8138214224,5.017665446808E6);
        m_ViewDashboard.addTrace(536057.7697181889,5.017665255686E6);
        m_ViewDashboard.addTrace(536057.7697181889,5.017665255686E6);
        m_ViewDashboard.addTrace(536056.7266717114,5.01766487941E6);
        m_ViewDashboard.addTrace(536056.7266717114,5.01766487941E6);
        m_ViewDashboard.addTrace(536055.682568325,5.017664688289E6);
        m_ViewDashboard.addTrace(536055.682568325,5.017664688289E6);
        m_ViewDashboard.addTrace(536054.6374081209,5.017664682323E6);
        m_ViewDashboard.addTrace(536054.6374081209,5.017664682323E6);
        m_ViewDashboard.addTrace(536053.7239496718,5.017664491948E6);
        m_ViewDashboard.addTrace(536053.7239496718,5.017664491948E6);
        m_ViewDashboard.addTrace(536052.6787894372,5.017664485983E6);
        m_ViewDashboard.addTrace(536052.6787894372,5.017664485983E6);
        m_ViewDashboard.addTrace(536051.7642742319,5.017664480764E6);
        m_ViewDashboard.addTrace(536051.7642742319,5.017664480764E6);
        m_ViewDashboard.addTrace(536050.8487023818,5.017664660701E6);
        m_ViewDashboard.addTrace(536050.8487023818,5.017664660701E6);
        m_ViewDashboard.addTrace(536049.8024855639,5.017664839892E6);
        m_ViewDashboard.addTrace(536049.8024855639,5.017664839892E6);
        m_ViewDashboard.addTrace(536048.8869138247,5.017665019829E6);
        m_ViewDashboard.addTrace(536048.8869138247,5.017665019829E6);
        m_ViewDashboard.addTrace(536047.8406971255,5.01766519902E6);
        m_ViewDashboard.addTrace(536047.8406971255,5.01766519902E6);
        m_ViewDashboard.addTrace(536046.794480487,5.0176653782126E6);
        m_ViewDashboard.addTrace(536046.794480487,5.0176653782126E6);
        m_ViewDashboard.addTrace(536045.74826391,5.01766555740455E6);
        m_ViewDashboard.addTrace(536045.74826391,5.01766555740455E6);
        m_ViewDashboard.addTrace(536044.7009909292,5.017665921752E6);
        m_ViewDashboard.addTrace(536044.7009909292,5.017665921752E6);
        m_ViewDashboard.addTrace(536043.7843630618,5.017666286845E6);
        m_ViewDashboard.addTrace(536043.7843630618,5.017666286845E6);
        m_ViewDashboard.addTrace(536042.7370903182,5.017666651193E6);
        m_ViewDashboard.addTrace(536042.7370903182,5.017666651193E6);
        m_ViewDashboard.addTrace(536041.9511076484,5.017667017032E6);
        m_ViewDashboard.addTrace(536041.9511076484,5.017667017032E6);
        m_ViewDashboard.addTrace(536041.1640687083,5.017667568027E6);
        m_ViewDashboard.addTrace(536041.1640687083,5.017667568027E6);
        m_ViewDashboard.addTrace(536040.5087312016,5.017667934611E6);
        m_ViewDashboard.addTrace(536040.5087312016,5.017667934611E6);
        m_ViewDashboard.addTrace(536039.8512811235,5.017668671507E6);
        m_ViewDashboard.addTrace(536039.8512811235,5.017668671507E6);
        m_ViewDashboard.addTrace(536039.3265887415,5.017669038837E6);
        m_ViewDashboard.addTrace(536039.3265887415,5.017669038837E6);
        m_ViewDashboard.addTrace(536038.9304287522,5.017669777223E6);
        m_ViewDashboard.addTrace(536038.9304287522,5.017669777223E6);
        m_ViewDashboard.addTrace(536038.53532514,5.01767033045481E6);
        m_ViewDashboard.addTrace(536038.53532514,5.01767033045481E6);
        m_ViewDashboard.addTrace(536038.2708664918,5.017670884431E6);
        m_ViewDashboard.addTrace(536038.2708664918,5.017670884431E6);
        m_ViewDashboard.addTrace(536038.1370527733,5.017671439152E6);
        m_ViewDashboard.addTrace(536038.1370527733,5.017671439152E6);
        m_ViewDashboard.addTrace(536038.0032390775,5.017671993874E6);
        m_ViewDashboard.addTrace(536038.0032390775,5.017671993874E6);
        m_ViewDashboard.addTrace(536037.9990139942,5.017672734496E6);
        m_ViewDashboard.addTrace(536037.9990139942,5.017672734496E6);
        m_ViewDashboard.addTrace(536037.8641440686,5.017673474374E6);
        m_ViewDashboard.addTrace(536037.8641440686,5.017673474374E6);
        m_ViewDashboard.addTrace(536037.9905638263, 5.017674215741E6);
        m_ViewDashboard.addTrace(536037.9905638263, 5.017674215741E6);
        m_ViewDashboard.addTrace(536038.2476283635, 5.017674957855E6);
        m_ViewDashboard.addTrace(536038.2476283635, 5.017674957855E6);
        m_ViewDashboard.addTrace(536038.6342813446, 5.017675885869E6);
        m_ViewDashboard.addTrace(536038.6342813446, 5.017675885869E6);
        m_ViewDashboard.addTrace(536039.1515789825, 5.017676814628E6);
        m_ViewDashboard.addTrace(536039.1515789825, 5.017676814628E6);
        m_ViewDashboard.addTrace(536039.6688764667, 5.017677743388E6);
        m_ViewDashboard.addTrace(536039.6688764667, 5.017677743388E6);
        m_ViewDashboard.addTrace(536040.4474632659, 5.017678673638E6);
        m_ViewDashboard.addTrace(536040.4474632659, 5.017678673638E6);
        m_ViewDashboard.addTrace(536041.3556381781, 5.017679789789E6);
        m_ViewDashboard.addTrace(536041.3556381781, 5.017679789789E6);
        m_ViewDashboard.addTrace(536042.3944574562, 5.017680906686E6);
        m_ViewDashboard.addTrace(536042.3944574562, 5.017680906686E6);
        m_ViewDashboard.addTrace(536043.5628645938, 5.017682209484E6);
        m_ViewDashboard.addTrace(536043.5628645938, 5.017682209484E6);
        m_ViewDashboard.addTrace(536044.8619158826, 5.017683513028E6);
        m_ViewDashboard.addTrace(536044.8619158826, 5.017683513028E6);
        m_ViewDashboard.addTrace(536046.4222558497, 5.017684818063E6);
        m_ViewDashboard.addTrace(536046.4222558497, 5.017684818063E6);
        m_ViewDashboard.addTrace(536048.1132397532, 5.017686123844E6);
        m_ViewDashboard.addTrace(536048.1132397532, 5.017686123844E6);
        m_ViewDashboard.addTrace(536049.933810887, 5.0176876155265E6);
        m_ViewDashboard.addTrace(536049.933810887, 5.0176876155265E6);
        m_ViewDashboard.addTrace(536051.8850256815, 5.017689107955E6);
        m_ViewDashboard.addTrace(536051.8850256815, 5.017689107955E6);
        m_ViewDashboard.addTrace(536053.965827299, 5.0176907862856E6);
        m_ViewDashboard.addTrace(536053.965827299, 5.0176907862856E6);
        m_ViewDashboard.addTrace(536056.1772722624, 5.017692465362E6);
        m_ViewDashboard.addTrace(536056.1772722624, 5.017692465362E6);
        m_ViewDashboard.addTrace(536058.6489480012, 5.017694331087E6);
        m_ViewDashboard.addTrace(536058.6489480012, 5.017694331087E6);
        m_ViewDashboard.addTrace(536061.3819110307, 5.017696198304E6);
        m_ViewDashboard.addTrace(536061.3819110307, 5.017696198304E6);
        m_ViewDashboard.addTrace(536064.2444597363, 5.017698251424E6);
        m_ViewDashboard.addTrace(536064.2444597363, 5.017698251424E6);
        m_ViewDashboard.addTrace(536066.9774194234, 5.017700118644E6);
        m_ViewDashboard.addTrace(536066.9774194234, 5.017700118644E6);
        m_ViewDashboard.addTrace(536069.7093202895, 5.01770217102E6);
        m_ViewDashboard.addTrace(536069.7093202895, 5.01770217102E6);
        m_ViewDashboard.addTrace(536072.443333964, 5.0177038530873E6);
        m_ViewDashboard.addTrace(536072.443333964, 5.0177038530873E6);
        m_ViewDashboard.addTrace(536075.0456446375, 5.017705719564E6);
        m_ViewDashboard.addTrace(536075.0456446375, 5.017705719564E6);
        m_ViewDashboard.addTrace(536077.3866654943, 5.01770758455E6);
        m_ViewDashboard.addTrace(536077.3866654943, 5.01770758455E6);
        m_ViewDashboard.addTrace(536079.7287424759, 5.017709264382E6);
        m_ViewDashboard.addTrace(536079.7287424759, 5.017709264382E6);
        m_ViewDashboard.addTrace(536081.9391165705, 5.017711128623E6);
        m_ViewDashboard.addTrace(536081.9391165705, 5.017711128623E6);
        m_ViewDashboard.addTrace(536083.8892589296, 5.017712806217E6);
        m_ViewDashboard.addTrace(536083.8892589296, 5.017712806217E6);
        m_ViewDashboard.addTrace(536085.8394002526, 5.017714483812E6);
        m_ViewDashboard.addTrace(536085.8394002526, 5.017714483812E6);
        m_ViewDashboard.addTrace(536087.5271948723, 5.017716345071E6);
        m_ViewDashboard.addTrace(536087.5271948723, 5.017716345071E6);
        m_ViewDashboard.addTrace(536089.2160462807, 5.017718021174E6);
        m_ViewDashboard.addTrace(536089.2160462807, 5.017718021174E6);
        m_ViewDashboard.addTrace(536090.6436090063, 5.017719695785E6);
        m_ViewDashboard.addTrace(536090.6436090063, 5.017719695785E6);
        m_ViewDashboard.addTrace(536092.2028727045, 5.017721185987E6);
        m_ViewDashboard.addTrace(536092.2028727045, 5.017721185987E6);
        m_ViewDashboard.addTrace(536093.5019059185, 5.017722489541E6);
        m_ViewDashboard.addTrace(536093.5019059185, 5.017722489541E6);
        m_ViewDashboard.addTrace(536094.5396509797, 5.017723791602E6);
        m_ViewDashboard.addTrace(536094.5396509797, 5.017723791602E6);
        m_ViewDashboard.addTrace(536095.57739561, 5.01772509366426E6);
        m_ViewDashboard.addTrace(536095.57739561, 5.01772509366426E6);
        m_ViewDashboard.addTrace(536096.3549103014, 5.017726209077E6);
        m_ViewDashboard.addTrace(536096.3549103014, 5.017726209077E6);
        m_ViewDashboard.addTrace(536097.1324247156, 5.01772732449E6);
        m_ViewDashboard.addTrace(536097.1324247156, 5.01772732449E6);
        m_ViewDashboard.addTrace(536097.6486514293, 5.01772843841E6);
        m_ViewDashboard.addTrace(536097.6486514293, 5.01772843841E6);
        m_ViewDashboard.addTrace(536098.034234269, 5.0177295515837E6);
        m_ViewDashboard.addTrace(536098.034234269, 5.0177295515837E6);
        m_ViewDashboard.addTrace(536098.2881152468, 5.017730849166E6);
        m_ViewDashboard.addTrace(536098.2881152468, 5.017730849166E6);
        m_ViewDashboard.addTrace(536098.2817669025, 5.0177319601E6);
        m_ViewDashboard.addTrace(536098.2817669025, 5.0177319601E6);
        m_ViewDashboard.addTrace(536098.0151893747, 5.017732884385E6);
        m_ViewDashboard.addTrace(536098.0151893747, 5.017732884385E6);
        m_ViewDashboard.addTrace(536097.6169102833, 5.017733993079E6);
        m_ViewDashboard.addTrace(536097.6169102833, 5.017733993079E6);
        m_ViewDashboard.addTrace(536097.2196893562, 5.017734916618E6);
        m_ViewDashboard.addTrace(536097.2196893562, 5.017734916618E6);
        m_ViewDashboard.addTrace(536096.4305378665, 5.017735837917E6);
        m_ViewDashboard.addTrace(536096.4305378665, 5.017735837917E6);
        m_ViewDashboard.addTrace(536095.6435025694, 5.017736388905E6);
        m_ViewDashboard.addTrace(536095.6435025694, 5.017736388905E6);
        m_ViewDashboard.addTrace(536094.594122387, 5.017737123556E6);
        m_ViewDashboard.addTrace(536094.594122387, 5.017737123556E6);
        m_ViewDashboard.addTrace(536093.4151568495, 5.017737672304E6);
        m_ViewDashboard.addTrace(536093.4151568495, 5.017737672304E6);
        m_ViewDashboard.addTrace(536091.9759623754, 5.017738034405E6);
        m_ViewDashboard.addTrace(536091.9759623754, 5.017738034405E6);
        m_ViewDashboard.addTrace(536090.407182393, 5.017738210604E6);
        m_ViewDashboard.addTrace(536090.407182393, 5.017738210604E6);
        m_ViewDashboard.addTrace(536088.8394602854, 5.017738201647E6);
        m_ViewDashboard.addTrace(536088.8394602854, 5.017738201647E6);
        m_ViewDashboard.addTrace(536087.0104511598, 5.017738191198E6);
        m_ViewDashboard.addTrace(536087.0104511598, 5.017738191198E6);
        m_ViewDashboard.addTrace(536085.1846150606, 5.017737625283E6);
        m_ViewDashboard.addTrace(536085.1846150606, 5.017737625283E6);
        m_ViewDashboard.addTrace(536083.4894221715, 5.017737060115E6);
        m_ViewDashboard.addTrace(536083.4894221715, 5.017737060115E6);
        m_ViewDashboard.addTrace(536081.6657005834, 5.017736123889E6);
        m_ViewDashboard.addTrace(536081.6657005834, 5.017736123889E6);
        m_ViewDashboard.addTrace(536079.971564507, 5.0177353735666E6);
        m_ViewDashboard.addTrace(536079.971564507, 5.0177353735666E6);
        m_ViewDashboard.addTrace(536078.1488993863, 5.017734252186E6);
        m_ViewDashboard.addTrace(536078.1488993863, 5.017734252186E6);
        m_ViewDashboard.addTrace(536076.4568772336, 5.017733131553E6);
        m_ViewDashboard.addTrace(536076.4568772336, 5.017733131553E6);
        m_ViewDashboard.addTrace(536074.634210847, 5.0177320101741E6);
        m_ViewDashboard.addTrace(536074.634210847, 5.0177320101741E6);
        m_ViewDashboard.addTrace(536072.6798428504, 5.017731073205E6);
        m_ViewDashboard.addTrace(536072.6798428504, 5.017731073205E6);
        m_ViewDashboard.addTrace(536070.3314287824, 5.01773050431E6);
        m_ViewDashboard.addTrace(536070.3314287824, 5.01773050431E6);
        m_ViewDashboard.addTrace(536068.7700479405, 5.017729384424E6);
        m_ViewDashboard.addTrace(536068.7700479405, 5.017729384424E6);
        m_ViewDashboard.addTrace(536067.2076094006, 5.017728449695E6);
        m_ViewDashboard.addTrace(536067.2076094006, 5.017728449695E6);
        m_ViewDashboard.addTrace(536065.6451704002, 5.017727514966E6);
        m_ViewDashboard.addTrace(536065.6451704002, 5.017727514966E6);
        m_ViewDashboard.addTrace(536064.0827309395, 5.017726580237E6);
        m_ViewDashboard.addTrace(536064.0827309395, 5.017726580237E6);
        m_ViewDashboard.addTrace(536062.3885902493, 5.017725829919E6);
        m_ViewDashboard.addTrace(536062.3885902493, 5.017725829919E6);
        m_ViewDashboard.addTrace(536060.5638053837, 5.017725078855E6);
        m_ViewDashboard.addTrace(536060.5638053837, 5.017725078855E6);
        m_ViewDashboard.addTrace(536058.7400769842, 5.017724142637E6);
        m_ViewDashboard.addTrace(536058.7400769842, 5.017724142637E6);
        m_ViewDashboard.addTrace(536056.7846473941, 5.017723390828E6);
        m_ViewDashboard.addTrace(536056.7846473941, 5.017723390828E6);
        m_ViewDashboard.addTrace(536054.829217344, 5.0177226390212E6);
        m_ViewDashboard.addTrace(536054.829217344, 5.0177226390212E6);
        m_ViewDashboard.addTrace(536052.874843557, 5.0177217020584E6);
        m_ViewDashboard.addTrace(536052.874843557, 5.0177217020584E6);
        m_ViewDashboard.addTrace(536050.919412529, 5.017720950252E6);
        m_ViewDashboard.addTrace(536050.919412529, 5.017720950252E6);
        m_ViewDashboard.addTrace(536048.8333371645, 5.0177201977E6);
        m_ViewDashboard.addTrace(536048.8333371645, 5.0177201977E6);
        m_ViewDashboard.addTrace(536047.0074925426, 5.017719631796E6);
        m_ViewDashboard.addTrace(536047.0074925426, 5.017719631796E6);
        m_ViewDashboard.addTrace(536044.7865464434, 5.017719619123E6);
        m_ViewDashboard.addTrace(536044.7865464434, 5.017719619123E6);
        m_ViewDashboard.addTrace(536042.8279445487, 5.017719422786E6);
        m_ViewDashboard.addTrace(536042.8279445487, 5.017719422786E6);
        m_ViewDashboard.addTrace(536040.9999864348, 5.017719227195E6);
        m_ViewDashboard.addTrace(536040.9999864348, 5.017719227195E6);
        m_ViewDashboard.addTrace(536039.3005594644, 5.017719402661E6);
        m_ViewDashboard.addTrace(536039.3005594644, 5.017719402661E6);
        m_ViewDashboard.addTrace(536037.7317764815, 5.017719578873E6);
        m_ViewDashboard.addTrace(536037.7317764815, 5.017719578873E6);
        m_ViewDashboard.addTrace(536036.1619373575, 5.017719940241E6);
        m_ViewDashboard.addTrace(536036.1619373575, 5.017719940241E6);
        m_ViewDashboard.addTrace(536034.7227422905, 5.017720302354E6);
        m_ViewDashboard.addTrace(536034.7227422905, 5.017720302354E6);
        m_ViewDashboard.addTrace(536033.1518473814, 5.017720848879E6);
        m_ViewDashboard.addTrace(536033.1518473814, 5.017720848879E6);
        m_ViewDashboard.addTrace(536031.7115965978, 5.017721396149E6);
        m_ViewDashboard.addTrace(536031.7115965978, 5.017721396149E6);
        m_ViewDashboard.addTrace(536030.3998777757, 5.017722314475E6);
        m_ViewDashboard.addTrace(536030.3998777757, 5.017722314475E6);
        m_ViewDashboard.addTrace(536028.9575155242, 5.017723232057E6);
        m_ViewDashboard.addTrace(536028.9575155242, 5.017723232057E6);
        m_ViewDashboard.addTrace(536027.7753852897, 5.017724336285E6);
        m_ViewDashboard.addTrace(536027.7753852897, 5.017724336285E6);
        m_ViewDashboard.addTrace(536026.5932554677, 5.017725440513E6);
        m_ViewDashboard.addTrace(536026.5932554677, 5.017725440513E6);
        m_ViewDashboard.addTrace(536025.671357616, 5.0177267313876E6);
        m_ViewDashboard.addTrace(536025.671357616, 5.0177267313876E6);
        m_ViewDashboard.addTrace(536024.7484042372, 5.017728207417E6);
        m_ViewDashboard.addTrace(536024.7484042372, 5.017728207417E6);
        m_ViewDashboard.addTrace(536023.9560949628, 5.017729684192E6);
        m_ViewDashboard.addTrace(536023.9560949628, 5.017729684192E6);
        m_ViewDashboard.addTrace(536023.2912621227, 5.017731717179E6);
        m_ViewDashboard.addTrace(536023.2912621227, 5.017731717179E6);
        m_ViewDashboard.addTrace(536022.6285413814, 5.017733379855E6);
        m_ViewDashboard.addTrace(536022.6285413814, 5.017733379855E6);
        m_ViewDashboard.addTrace(536021.963709339, 5.0177354128428E6);
        m_ViewDashboard.addTrace(536021.963709339, 5.0177354128428E6);
        m_ViewDashboard.addTrace(536021.299933517, 5.0177372606744E6);
        m_ViewDashboard.addTrace(536021.299933517, 5.0177372606744E6);
        m_ViewDashboard.addTrace(536020.8963892476, 5.017739295151E6);
        m_ViewDashboard.addTrace(536020.8963892476, 5.017739295151E6);
        m_ViewDashboard.addTrace(536020.2305025818, 5.017741513294E6);
        m_ViewDashboard.addTrace(536020.2305025818, 5.017741513294E6);
        m_ViewDashboard.addTrace(536019.6952597573, 5.017743732182E6);
        m_ViewDashboard.addTrace(536019.6952597573, 5.017743732182E6);
        m_ViewDashboard.addTrace(536019.0272624771, 5.017746320637E6);
        m_ViewDashboard.addTrace(536019.0272624771, 5.017746320637E6);
        m_ViewDashboard.addTrace(536018.4909647305, 5.017748724681E6);
        m_ViewDashboard.addTrace(536018.4909647305, 5.017748724681E6);
        m_ViewDashboard.addTrace(536017.9525559583, 5.017751499036E6);
        m_ViewDashboard.addTrace(536017.9525559583, 5.017751499036E6);
        m_ViewDashboard.addTrace(536017.2835044699, 5.017754272646E6);
        m_ViewDashboard.addTrace(536017.2835044699, 5.017754272646E6);
        m_ViewDashboard.addTrace(536016.6123422051, 5.017757416568E6);
        m_ViewDashboard.addTrace(536016.6123422051, 5.017757416568E6);
        m_ViewDashboard.addTrace(536015.8084262444, 5.017760930057E6);
        m_ViewDashboard.addTrace(536015.8084262444, 5.017760930057E6);
        m_ViewDashboard.addTrace(536015.137265366, 5.0177640739791E6);
        m_ViewDashboard.addTrace(536015.137265366, 5.0177640739791E6);
        m_ViewDashboard.addTrace(536014.4650495171, 5.017767403056E6);
        m_ViewDashboard.addTrace(536014.4650495171, 5.017767403056E6);
        m_ViewDashboard.addTrace(536013.9245327732, 5.017770547723E6);
        m_ViewDashboard.addTrace(536013.9245327732, 5.017770547723E6);
        m_ViewDashboard.addTrace(536013.5146593072, 5.017773693135E6);
        m_ViewDashboard.addTrace(536013.5146593072, 5.017773693135E6);
        m_ViewDashboard.addTrace(536013.1058417987, 5.017776653391E6);
        m_ViewDashboard.addTrace(536013.1058417987, 5.017776653391E6);
        m_ViewDashboard.addTrace(536012.7001913445, 5.017779058181E6);
        m_ViewDashboard.addTrace(536012.7001913445, 5.017779058181E6);
        m_ViewDashboard.addTrace(536012.2934856302, 5.017781648125E6);
        m_ViewDashboard.addTrace(536012.2934856302, 5.017781648125E6);
        m_ViewDashboard.addTrace(536012.0174227793, 5.017784238815E6);
        m_ViewDashboard.addTrace(536012.0174227793, 5.017784238815E6);
        m_ViewDashboard.addTrace(536011.4800751483, 5.017786828015E6);
        m_ViewDashboard.addTrace(536011.4800751483, 5.017786828015E6);
        m_ViewDashboard.addTrace(536011.0733703809, 5.01778941796E6);
        m_ViewDashboard.addTrace(536011.0733703809, 5.01778941796E6);
        m_ViewDashboard.addTrace(536010.668776948, 5.0177916375947E6);
        m_ViewDashboard.addTrace(536010.668776948, 5.0177916375947E6);
        m_ViewDashboard.addTrace(536010.263128288, 5.0177940423841E6);
        m_ViewDashboard.addTrace(536010.263128288, 5.0177940423841E6);
        m_ViewDashboard.addTrace(536009.7278931097, 5.017796261273E6);
        m_ViewDashboard.addTrace(536009.7278931097, 5.017796261273E6);
        m_ViewDashboard.addTrace(536009.4518318488, 5.017798851963E6);
        m_ViewDashboard.addTrace(536009.4518318488, 5.017798851963E6);
        m_ViewDashboard.addTrace(536009.1768262651, 5.017801257497E6);
        m_ViewDashboard.addTrace(536009.1768262651, 5.017801257497E6);
        m_ViewDashboard.addTrace(536009.0292966245, 5.017804219243E6);
        m_ViewDashboard.addTrace(536009.0292966245, 5.017804219243E6);
        m_ViewDashboard.addTrace(536008.8807116367, 5.017807366145E6);
        m_ViewDashboard.addTrace(536008.8807116367, 5.017807366145E6);
        m_ViewDashboard.addTrace(536008.6025402212, 5.017810327146E6);
        m_ViewDashboard.addTrace(536008.6025402212, 5.017810327146E6);
        m_ViewDashboard.addTrace(536008.4550109893, 5.017813288892E6);
        m_ViewDashboard.addTrace(536008.4550109893, 5.017813288892E6);
        m_ViewDashboard.addTrace(536008.1768399868, 5.017816249893E6);
        m_ViewDashboard.addTrace(536008.1768399868, 5.017816249893E6);
        m_ViewDashboard.addTrace(536008.0293110459, 5.01781921164E6);
        m_ViewDashboard.addTrace(536008.0293110459, 5.01781921164E6);
        m_ViewDashboard.addTrace(536007.7521958905, 5.017821987485E6);
        m_ViewDashboard.addTrace(536007.7521958905, 5.017821987485E6);
        m_ViewDashboard.addTrace(536007.4740255312, 5.017824948487E6);
        m_ViewDashboard.addTrace(536007.4740255312, 5.017824948487E6);
        m_ViewDashboard.addTrace(536007.3275524771, 5.017827725077E6);
        m_ViewDashboard.addTrace(536007.3275524771, 5.017827725077E6);
        m_ViewDashboard.addTrace(536007.1821349508, 5.017830316512E6);
        m_ViewDashboard.addTrace(536007.1821349508, 5.017830316512E6);
        m_ViewDashboard.addTrace(536007.0377729426, 5.017832722791E6);
        m_ViewDashboard.addTrace(536007.0377729426, 5.017832722791E6);
        m_ViewDashboard.addTrace(536007.0251079405, 5.017834944659E6);
        m_ViewDashboard.addTrace(536007.0251079405, 5.017834944659E6);
        m_ViewDashboard.addTrace(536006.8818014811, 5.017837165783E6);
        m_ViewDashboard.addTrace(536006.8818014811, 5.017837165783E6);
        m_ViewDashboard.addTrace(536006.7384951096, 5.017839386906E6);
        m_ViewDashboard.addTrace(536006.7384951096, 5.017839386906E6);
        m_ViewDashboard.addTrace(536006.596244232, 5.0178414228745E6);
        m_ViewDashboard.addTrace(536006.596244232, 5.0178414228745E6);
        m_ViewDashboard.addTrace(536006.4550488379, 5.017843273686E6);
        m_ViewDashboard.addTrace(536006.4550488379, 5.017843273686E6);
        m_ViewDashboard.addTrace(536006.312798118, 5.0178453096545E6);
        m_ViewDashboard.addTrace(536006.312798118, 5.0178453096545E6);
        m_ViewDashboard.addTrace(536006.1716028745, 5.017847160466E6);
        m_ViewDashboard.addTrace(536006.1716028745, 5.017847160466E6);
        m_ViewDashboard.addTrace(536006.1621043086, 5.017848826867E6);
        m_ViewDashboard.addTrace(536006.1621043086, 5.017848826867E6);
        m_ViewDashboard.addTrace(536006.282191517, 5.0178506791693E6);
        m_ViewDashboard.addTrace(536006.282191517, 5.0178506791693E6);
        m_ViewDashboard.addTrace(536006.2726929113, 5.01785234557E6);
        m_ViewDashboard.addTrace(536006.2726929113, 5.01785234557E6);
        m_ViewDashboard.addTrace(536006.5255319206, 5.017853828305E6);
        m_ViewDashboard.addTrace(536006.5255319206, 5.017853828305E6);
        m_ViewDashboard.addTrace(536006.778370805, 5.0178553110401E6);
        m_ViewDashboard.addTrace(536006.778370805, 5.0178553110401E6);
        m_ViewDashboard.addTrace(536007.2924916589, 5.017856795264E6);
        m_ViewDashboard.addTrace(536007.2924916589, 5.017856795264E6);
        m_ViewDashboard.addTrace(536007.8066122658, 5.017858279488E6);
        m_ViewDashboard.addTrace(536007.8066122658, 5.017858279488E6);
        m_ViewDashboard.addTrace(536008.4534845451, 5.017859394146E6);
        m_ViewDashboard.addTrace(536008.4534845451, 5.017859394146E6);
        m_ViewDashboard.addTrace(536009.1003565936, 5.017860508803E6);
        m_ViewDashboard.addTrace(536009.1003565936, 5.017860508803E6);
        m_ViewDashboard.addTrace(536010.0095658189, 5.017861439795E6);
        m_ViewDashboard.addTrace(536010.0095658189, 5.017861439795E6);
        m_ViewDashboard.addTrace(536011.0504712516, 5.017862186376E6);
        m_ViewDashboard.addTrace(536011.0504712516, 5.017862186376E6);
        m_ViewDashboard.addTrace(536012.2241285163, 5.01786256339E6);
        m_ViewDashboard.addTrace(536012.2241285163, 5.01786256339E6);
        m_ViewDashboard.addTrace(536013.5305377973, 5.017862570838E6);
        m_ViewDashboard.addTrace(536013.5305377973, 5.017862570838E6);
        m_ViewDashboard.addTrace(536014.7073618014, 5.017862392386E6);
        m_ViewDashboard.addTrace(536014.7073618014, 5.017862392386E6);
        m_ViewDashboard.addTrace(536016.0158825, 5.017862029523615E6);
        m_ViewDashboard.addTrace(536016.0158825, 5.017862029523615E6);
        m_ViewDashboard.addTrace(536017.194818128, 5.0178614807604E6);
        m_ViewDashboard.addTrace(536017.194818128, 5.0178614807604E6);
        m_ViewDashboard.addTrace(536018.245224509, 5.0178605609412E6);
        m_ViewDashboard.addTrace(536018.245224509, 5.0178605609412E6);
        m_ViewDashboard.addTrace(536019.2966869806, 5.017859455966E6);
        m_ViewDashboard.addTrace(536019.2966869806, 5.017859455966E6);
        m_ViewDashboard.addTrace(536020.3492056339, 5.017858165836E6);
        m_ViewDashboard.addTrace(536020.3492056339, 5.017858165836E6);
        m_ViewDashboard.addTrace(536021.2721395096, 5.017856689805E6);
        m_ViewDashboard.addTrace(536021.2721395096, 5.017856689805E6);
        m_ViewDashboard.addTrace(536022.0654885956, 5.017855027874E6);
        m_ViewDashboard.addTrace(536022.0654885956, 5.017855027874E6);
        m_ViewDashboard.addTrace(536022.728196973, 5.017853365198E6);
        m_ViewDashboard.addTrace(536022.728196973, 5.017853365198E6);
        m_ViewDashboard.addTrace(536023.1296233846, 5.017851701031E6);
        m_ViewDashboard.addTrace(536023.1296233846, 5.017851701031E6);
        m_ViewDashboard.addTrace(536023.5310500006, 5.017850036865E6);
        m_ViewDashboard.addTrace(536023.5310500006, 5.017850036865E6);
        m_ViewDashboard.addTrace(536023.9335327379, 5.017848187544E6);
        m_ViewDashboard.addTrace(536023.9335327379, 5.017848187544E6);
        m_ViewDashboard.addTrace(536024.2064303609, 5.017846152321E6);
        m_ViewDashboard.addTrace(536024.2064303609, 5.017846152321E6);
        m_ViewDashboard.addTrace(536024.479328149, 5.0178441170991E6);
        m_ViewDashboard.addTrace(536024.479328149, 5.0178441170991E6);
        m_ViewDashboard.addTrace(536024.6215847488, 5.017842081131E6);
        m_ViewDashboard.addTrace(536024.6215847488, 5.017842081131E6);
        m_ViewDashboard.addTrace(536024.8955387666, 5.017839860753E6);
        m_ViewDashboard.addTrace(536024.8955387666, 5.017839860753E6);
        m_ViewDashboard.addTrace(536025.038851519, 5.0178376396305E6);
        m_ViewDashboard.addTrace(536025.038851519, 5.0178376396305E6);
        m_ViewDashboard.addTrace(536025.1821643587, 5.017835418507E6);
        m_ViewDashboard.addTrace(536025.1821643587, 5.017835418507E6);
        m_ViewDashboard.addTrace(536025.195891698, 5.0178330114835E6);
        m_ViewDashboard.addTrace(536025.195891698, 5.0178330114835E6);
        m_ViewDashboard.addTrace(536025.3392046703, 5.01783079036E6);
        m_ViewDashboard.addTrace(536025.3392046703, 5.01783079036E6);
        m_ViewDashboard.addTrace(536025.4846296418, 5.017828198926E6);
        m_ViewDashboard.addTrace(536025.4846296418, 5.017828198926E6);
        m_ViewDashboard.addTrace(536025.6300547145, 5.017825607491E6);
        m_ViewDashboard.addTrace(536025.6300547145, 5.017825607491E6);
        m_ViewDashboard.addTrace(536025.776535851, 5.0178228309015E6);
        m_ViewDashboard.addTrace(536025.776535851, 5.0178228309015E6);
        m_ViewDashboard.addTrace(536025.9219611294, 5.017820239467E6);
        m_ViewDashboard.addTrace(536025.9219611294, 5.017820239467E6);
        m_ViewDashboard.addTrace(536025.9367446505, 5.017817647287E6);
        m_ViewDashboard.addTrace(536025.9367446505, 5.017817647287E6);
        m_ViewDashboard.addTrace(536026.0821700778, 5.017815055853E6);
        m_ViewDashboard.addTrace(536026.0821700778, 5.017815055853E6);
        m_ViewDashboard.addTrace(536026.0980096092, 5.017812278518E6);
        m_ViewDashboard.addTrace(536026.0980096092, 5.017812278518E6);
        m_ViewDashboard.addTrace(536026.1138491334, 5.017809501183E6);
        m_ViewDashboard.addTrace(536026.1138491334, 5.017809501183E6);
        m_ViewDashboard.addTrace(536025.9990465661, 5.017806723102E6);
        m_ViewDashboard.addTrace(536025.9990465661, 5.017806723102E6);
        m_ViewDashboard.addTrace(536026.0148860192, 5.017803945767E6);
        m_ViewDashboard.addTrace(536026.0148860192, 5.017803945767E6);
        m_ViewDashboard.addTrace(536025.7694410664, 5.017801166942E6);
        m_ViewDashboard.addTrace(536025.7694410664, 5.017801166942E6);
        m_ViewDashboard.addTrace(536025.6556940847, 5.017798203706E6);
        m_ViewDashboard.addTrace(536025.6556940847, 5.017798203706E6);
        m_ViewDashboard.addTrace(536025.6715333443, 5.017795426371E6);
        m_ViewDashboard.addTrace(536025.6715333443, 5.017795426371E6);
        m_ViewDashboard.addTrace(536025.6873725969, 5.017792649036E6);
        m_ViewDashboard.addTrace(536025.6873725969, 5.017792649036E6);
        m_ViewDashboard.addTrace(536025.8338542758, 5.017789872446E6);
        m_ViewDashboard.addTrace(536025.8338542758, 5.017789872446E6);
        m_ViewDashboard.addTrace(536025.849693572, 5.017787095112E6);
        m_ViewDashboard.addTrace(536025.849693572, 5.017787095112E6);
        m_ViewDashboard.addTrace(536026.1257619971, 5.017784504422E6);
        m_ViewDashboard.addTrace(536026.1257619971, 5.017784504422E6);
        m_ViewDashboard.addTrace(536026.271188033, 5.0177819129885E6);
        m_ViewDashboard.addTrace(536026.271188033, 5.0177819129885E6);
        m_ViewDashboard.addTrace(536026.5462008507, 5.017779507455E6);
        m_ViewDashboard.addTrace(536026.5462008507, 5.017779507455E6);
        m_ViewDashboard.addTrace(536026.690571165, 5.0177771011765E6);
        m_ViewDashboard.addTrace(536026.690571165, 5.0177771011765E6);
        m_ViewDashboard.addTrace(536026.8349415736, 5.017774694898E6);
        m_ViewDashboard.addTrace(536026.8349415736, 5.017774694898E6);
        m_ViewDashboard.addTrace(536026.9782560958, 5.017772473775E6);
        m_ViewDashboard.addTrace(536026.9782560958, 5.017772473775E6);
        m_ViewDashboard.addTrace(536027.12262669, 5.01777006749665E6);
        m_ViewDashboard.addTrace(536027.12262669, 5.01777006749665E6);
        m_ViewDashboard.addTrace(536027.3976402706, 5.017767661963E6);
        m_ViewDashboard.addTrace(536027.3976402706, 5.017767661963E6);
        m_ViewDashboard.addTrace(536027.6715980466, 5.017765441585E6);
        m_ViewDashboard.addTrace(536027.6715980466, 5.017765441585E6);
        m_ViewDashboard.addTrace(536028.2068419709, 5.017763222698E6);
        m_ViewDashboard.addTrace(536028.2068419709, 5.017763222698E6);
        m_ViewDashboard.addTrace(536028.7420862583, 5.01776100381E6);
        m_ViewDashboard.addTrace(536028.7420862583, 5.01776100381E6);
        m_ViewDashboard.addTrace(536029.277330909, 5.0177587849231E6);
        m_ViewDashboard.addTrace(536029.277330909, 5.0177587849231E6);
        m_ViewDashboard.addTrace(536029.9421629824, 5.017756751936E6);
        m_ViewDashboard.addTrace(536029.9421629824, 5.017756751936E6);
        m_ViewDashboard.addTrace(536030.6069954734, 5.01775471895E6);
        m_ViewDashboard.addTrace(536030.6069954734, 5.01775471895E6);
        m_ViewDashboard.addTrace(536031.4024715847, 5.017752686708E6);
        m_ViewDashboard.addTrace(536031.4024715847, 5.017752686708E6);
        m_ViewDashboard.addTrace(536032.1968920708, 5.017750839623E6);
        m_ViewDashboard.addTrace(536032.1968920708, 5.017750839623E6);
        m_ViewDashboard.addTrace(536033.1219562931, 5.017748993283E6);
        m_ViewDashboard.addTrace(536033.1219562931, 5.017748993283E6);
        m_ViewDashboard.addTrace(536034.0470210479, 5.017747146943E6);
        m_ViewDashboard.addTrace(536034.0470210479, 5.017747146943E6);
        m_ViewDashboard.addTrace(536035.2312606198, 5.017745672405E6);
        m_ViewDashboard.addTrace(536035.2312606198, 5.017745672405E6);
        m_ViewDashboard.addTrace(536036.4155007412, 5.017744197867E6);
        m_ViewDashboard.addTrace(536036.4155007412, 5.017744197867E6);
        m_ViewDashboard.addTrace(536037.729328535, 5.0177429092306E6);
        m_ViewDashboard.addTrace(536037.729328535, 5.0177429092306E6);
        m_ViewDashboard.addTrace(536039.3033873965, 5.01774180724E6);
        m_ViewDashboard.addTrace(536039.3033873965, 5.01774180724E6);
    }

    /**
     * Called from start() when leaving en_Stopped. Points go straight to the dashboard trace in
     * call order and are neither stored in m_CurrentSession nor added to m_OverallDistance, so the
     * distance, averages and alarms the receiver computes ignore them. A few points repeat in
     * consecutive calls and are passed on as given.
     */
    private void fillDemoPath2() {
        m_ViewDashboard.addTrace(539602.0796523559,5.041040461868934E6);
        m_ViewDashboard.addTrace(539643.0396580466,5.04104459208772E6);
        m_ViewDashboard.addTrace(539656.7370244332,5.0410400434052935E6);
        m_ViewDashboard.addTrace(539656.7370244332,5.0410400434052935E6);
        m_ViewDashboard.addTrace(539664.0530256286,5.041038096594879E6);
        m_ViewDashboard.addTrace(539671.6607087896,5.041035606047089E6);
        m_ViewDashboard.addTrace(539679.2986061961,5.041032772032579E6);
        m_ViewDashboard.addTrace(539687.4838599954,5.041030053952023E6);
        m_ViewDashboard.addTrace(539695.7656040817,5.0410275243238965E6);
        m_ViewDashboard.addTrace(539704.3519657496,5.041025095261139E6);
        m_ViewDashboard.addTrace(539713.519583773,5.041022534961117E6);
        m_ViewDashboard.addTrace(539723.1484545075,5.041019435113445E6);
        m_ViewDashboard.addTrace(539742.2825221138,5.041012614834543E6);
        m_ViewDashboard.addTrace(539751.6746427609,5.0410098749406E6);
        m_ViewDashboard.addTrace(539761.6163934437,5.041007444922493E6);
        m_ViewDashboard.addTrace(539761.6163934437,5.041007444922493E6);
        m_ViewDashboard.addTrace(539782.0064266396,5.041001914399539E6);
        m_ViewDashboard.addTrace(539782.0064266396,5.041001914399539E6);
        m_ViewDashboard.addTrace(539802.3718855369,5.040995472578046E6);
        m_ViewDashboard.addTrace(539813.0493453561,5.040992440961048E6);
        m_ViewDashboard.addTrace(539823.8828306806,5.040989785943856E6);
        m_ViewDashboard.addTrace(539834.954945957,5.040986785212255E6);
        m_ViewDashboard.addTrace(539845.5896921863,5.040983920260288E6);
        m_ViewDashboard.addTrace(539845.5896921863,5.040983920260288E6);
        m_ViewDashboard.addTrace(539863.3577217293,5.040978184984744E6);
        m_ViewDashboard.addTrace(539863.3577217293,5.040978184984744E6);
        m_ViewDashboard.addTrace(539871.9170179407,5.040975355218572E6);
        m_ViewDashboard.addTrace(539880.9958658066,5.040972480885831E6);
        m_ViewDashboard.addTrace(539890.434590465,5.040969670279673E6);
        m_ViewDashboard.addTrace(539908.3122872261,5.04096443197063E6);
        m_ViewDashboard.addTrace(539915.4960920281,5.040962515890028E6);
        m_ViewDashboard.addTrace(539932.6234395464,5.040939762195606E6);
        m_ViewDashboard.addTrace(539930.6183557976,5.040933727798373E6);
        m_ViewDashboard.addTrace(539929.3178210068,5.040925436412293E6);
        m_ViewDashboard.addTrace(539927.5252431412,5.040915495378929E6);
        m_ViewDashboard.addTrace(539925.0418449761,5.040905984162478E6);
        m_ViewDashboard.addTrace(539921.5644545996,5.040896022673077E6);
        m_ViewDashboard.addTrace(539918.5900424279,5.040886190466265E6);
        m_ViewDashboard.addTrace(539915.706433969,5.040876330485261E6);
        m_ViewDashboard.addTrace(539913.4303328593,5.040866323466246E6);
        m_ViewDashboard.addTrace(539911.429780773,5.040856377106801E6);
        m_ViewDashboard.addTrace(539908.633307947,5.040846050962789E6);
        m_ViewDashboard.addTrace(539906.0135003285,5.040836089759734E6);
        m_ViewDashboard.addTrace(539903.2452561252,5.040826546119121E6);
        m_ViewDashboard.addTrace(539900.1639446489,5.04081709595691E6);
        m_ViewDashboard.addTrace(539897.2028633708,5.040807376350545E6);
        m_ViewDashboard.addTrace(539894.4531826689,5.040797416902445E6);
        m_ViewDashboard.addTrace(539891.6689587476,5.040787331198208E6);
        m_ViewDashboard.addTrace(539888.9318435709,5.040777080438125E6);
        m_ViewDashboard.addTrace(539885.706060877,5.040766639786198E6);
        m_ViewDashboard.addTrace(539882.611434673,5.040755937939983E6);
        m_ViewDashboard.addTrace(539879.5772311764,5.0407450017896155E6);
        m_ViewDashboard.addTrace(539876.4157292111,5.040733794740394E6);
        m_ViewDashboard.addTrace(539873.064460311,5.04072199376638E6);
        m_ViewDashboard.addTrace(539869.6530271785,5.040709944175463E6);
        m_ViewDashboard.addTrace(539866.316205064,5.040697679173031E6);
        m_ViewDashboard.addTrace(539862.863956538,5.040685143880299E6);
        m_ViewDashboard.addTrace(539859.0544311011,5.040672505397309E6);
        m_ViewDashboard.addTrace(539855.720873012,5.040659670675439E6);
        m_ViewDashboard.addTrace(539851.9910166517,5.04064643526168E6);
        m_ViewDashboard.addTrace(539848.4151230006,5.040632793624031E6);
        m_ViewDashboard.addTrace(539844.8613825424,5.0406192544006985E6);
        m_ViewDashboard.addTrace(539841.9286486492,5.040605292392671E6);
        m_ViewDashboard.addTrace(539839.0240053153,5.040591122513303E6);
        m_ViewDashboard.addTrace(539836.1113275518,5.040577360085427E6);
        m_ViewDashboard.addTrace(539832.8283462949,5.0405634013299225E6);
        m_ViewDashboard.addTrace(539829.6615152038,5.040549976419142E6);
        m_ViewDashboard.addTrace(539826.9458705075,5.040537198898649E6);
        m_ViewDashboard.addTrace(539823.4896674515,5.040524824368951E6);
        m_ViewDashboard.addTrace(539819.7562754053,5.040513475433459E6);
        m_ViewDashboard.addTrace(539814.1291646231,5.040503196399502E6);
        m_ViewDashboard.addTrace(539807.6387904738,5.040493592310153E6);
        m_ViewDashboard.addTrace(539802.2846175419,5.040483069737297E6);
        m_ViewDashboard.addTrace(539799.1279631744,5.0404725457154345E6);
        m_ViewDashboard.addTrace(539798.8372790073,5.04046091160321E6);
        m_ViewDashboard.addTrace(539800.6338826905,5.040448766231164E6);
        m_ViewDashboard.addTrace(539802.0557591694,5.0404359815033525E6);
        m_ViewDashboard.addTrace(539802.3656124527,5.040422518958179E6);
        m_ViewDashboard.addTrace(539801.687535193,5.040408796859844E6);
        m_ViewDashboard.addTrace(539799.3961147538,5.040394039986684E6);
        m_ViewDashboard.addTrace(539796.2062521537,5.040378853645474E6);
        m_ViewDashboard.addTrace(539792.4705458127,5.0403636410369E6);
        m_ViewDashboard.addTrace(539788.5208949689,5.040348266095354E6);
        m_ViewDashboard.addTrace(539784.6779792538,5.040332985123566E6);
        m_ViewDashboard.addTrace(539780.8155268488,5.040318333086531E6);
        m_ViewDashboard.addTrace(539776.4981724061,5.040303748812746E6);
        m_ViewDashboard.addTrace(539771.5474434943,5.040288843422172E6);
        m_ViewDashboard.addTrace(539766.790089101,5.0402742293836195E6);
        m_ViewDashboard.addTrace(539761.7988917837,5.040259275504467E6);
        m_ViewDashboard.addTrace(539756.9770781668,5.040244178393636E6);
        m_ViewDashboard.addTrace(539752.2151694775,5.040229284394042E6);
        m_ViewDashboard.addTrace(539746.7582125867,5.040214093855938E6);
        m_ViewDashboard.addTrace(539741.2171478242,5.040199360183153E6);
        m_ViewDashboard.addTrace(539734.907656084,5.040185367897209E6);
        m_ViewDashboard.addTrace(539728.2500600122,5.0401722164931055E6);
        m_ViewDashboard.addTrace(539721.6161155775,5.040160277648725E6);
        m_ViewDashboard.addTrace(539715.3463367136,5.040149890986698E6);
        m_ViewDashboard.addTrace(539709.2022576143,5.040140577800726E6);
        m_ViewDashboard.addTrace(539703.0092045785,5.040133879678841E6);
        m_ViewDashboard.addTrace(539695.7264788718,5.040129821044112E6);
        m_ViewDashboard.addTrace(539688.0203826124,5.040127046983239E6);
        m_ViewDashboard.addTrace(539681.0218946064,5.040124100081813E6);
        m_ViewDashboard.addTrace(539675.6697034254,5.0401198372119665E6);
        m_ViewDashboard.addTrace(539673.1583495999,5.040113936282999E6);
        m_ViewDashboard.addTrace(539671.4659650838,5.040106896667661E6);
        m_ViewDashboard.addTrace(539668.7711135185,5.040099217331649E6);
        m_ViewDashboard.addTrace(539664.1539370682,5.040091523726055E6);
        m_ViewDashboard.addTrace(539658.0934377149,5.040083589084306E6);
        m_ViewDashboard.addTrace(539650.9604394158,5.0400753702679835E6);
        m_ViewDashboard.addTrace(539642.944077116,5.040066488216091E6);
        m_ViewDashboard.addTrace(539634.592818585,5.040057567764236E6);
        m_ViewDashboard.addTrace(539625.6913537513,5.040048052061536E6);
        m_ViewDashboard.addTrace(539615.9928559117,5.040037691423105E6);
        m_ViewDashboard.addTrace(539605.6845604634,5.040026860606963E6);
        m_ViewDashboard.addTrace(539594.964889301,5.040015787115214E6);
        m_ViewDashboard.addTrace(539583.7936473925,5.040004029268894E6);
        m_ViewDashboard.addTrace(539572.140790736,5.0399914623336475E6);
        m_ViewDashboard.addTrace(539559.9648409411,5.0399782480904E6);
        m_ViewDashboard.addTrace(539547.3967866735,5.039965395193428E6);
        m_ViewDashboard.addTrace(539535.1508190066,5.039952001206281E6);
        m_ViewDashboard.addTrace(539522.2378994448,5.039938047098965E6);
        m_ViewDashboard.addTrace(539509.0853006849,5.039923753348898E6);
        m_ViewDashboard.addTrace(539495.558124822,5.039909068197711E6);
        m_ViewDashboard.addTrace(539481.8839806336,5.039894209075113E6);
        m_ViewDashboard.addTrace(539467.9674069941,5.039879028983886E6);
        m_ViewDashboard.addTrace(539453.9147681785,5.039863612897333E6);
        m_ViewDashboard.addTrace(539439.7079267082,5.0398479089838555E6);
        m_ViewDashboard.addTrace(539425.4911042337,5.039831874588882E6);
        m_ViewDashboard.addTrace(539411.2109620603,5.0398156645602705E6);
        m_ViewDashboard.addTrace(539396.7015328364,5.039799414537697E6);
        m_ViewDashboard.addTrace(539382.011007802,5.039783042856854E6);
        m_ViewDashboard.addTrace(539367.1513051599,5.03976651278009E6);
        m_ViewDashboard.addTrace(539352.2387487382,5.039750131653384E6);
        m_ViewDashboard.addTrace(539337.1904727137,5.039733714564107E6);
        m_ViewDashboard.addTrace(539322.0308517063,5.039717154525853E6);
        m_ViewDashboard.addTrace(539306.8755209344,5.039700587260057E6);
        m_ViewDashboard.addTrace(539291.7974573108,5.03968398137002E6);
        m_ViewDashboard.addTrace(539276.6368585114,5.039667403131886E6);
        m_ViewDashboard.addTrace(539261.4392481523,5.039650746042821E6);
        m_ViewDashboard.addTrace(539246.1210100029,5.039633927565762E6);
        m_ViewDashboard.addTrace(539230.6165541679,5.039617243175927E6);
        m_ViewDashboard.addTrace(539214.9864609534,5.03960063064156E6);
        m_ViewDashboard.addTrace(539199.3527590209,5.039583981195597E6);
        m_ViewDashboard.addTrace(539183.6396907332,5.039567251148217E6);
        m_ViewDashboard.addTrace(539167.8433427499,5.039550559146091E6);
        m_ViewDashboard.addTrace(539151.7133053354,5.039534654373526E6);
        m_ViewDashboard.addTrace(539134.8044520458,5.039519761829046E6);
        m_ViewDashboard.addTrace(539117.2037728318,5.0395056371540325E6);
        m_ViewDashboard.addTrace(539099.2115473683,5.039492447670569E6);
        m_ViewDashboard.addTrace(539081.0724738111,5.039480367176276E6);
        m_ViewDashboard.addTrace(539062.8950327248,5.039468646802845E6);
        m_ViewDashboard.addTrace(539044.7228292284,5.039456961179771E6);
        m_ViewDashboard.addTrace(539026.6484145913,5.039445415860344E6);
        m_ViewDashboard.addTrace(539008.7080893889,5.039434129109494E6);
        m_ViewDashboard.addTrace(538990.8209884277,5.039423044296483E6);
        m_ViewDashboard.addTrace(538972.7464460849,5.03941250397556E6);
        m_ViewDashboard.addTrace(538954.3615589619,5.039402690163062E6);
        m_ViewDashboard.addTrace(538935.8611958947,5.039393708015824E6);
        m_ViewDashboard.addTrace(538917.5376755412,5.039385341340744E6);
        m_ViewDashboard.addTrace(538899.6609943005,5.039377035938862E6);
        m_ViewDashboard.addTrace(538882.5964423144,5.039368064009049E6);
        m_ViewDashboard.addTrace(538866.6362537188,5.039358077112516E6);
        m_ViewDashboard.addTrace(538852.0881254826,5.0393468534733765E6);
        m_ViewDashboard.addTrace(538839.0627005851,5.03933451043835E6);
        m_ViewDashboard.addTrace(538827.5162984199,5.03932086708376E6);
        m_ViewDashboard.addTrace(538816.5453980883,5.039306598627454E6);
        m_ViewDashboard.addTrace(538805.794649698,5.039292214654899E6);
        m_ViewDashboard.addTrace(538794.8364946622,5.039277606662724E6);
        m_ViewDashboard.addTrace(538783.8269235523,5.039262937610732E6);
        m_ViewDashboard.addTrace(538772.6502899202,5.039248199405433E6);
        m_ViewDashboard.addTrace(538761.2706052924,5.039233294254957E6);
        m_ViewDashboard.addTrace(538750.0649196848,5.039218243137086E6);
        m_ViewDashboard.addTrace(538738.8727244036,5.039203138789371E6);
        m_ViewDashboard.addTrace(538727.8178878038,5.039187794467199E6);
        m_ViewDashboard.addTrace(538717.5441046539,5.03917200746194E6);
        m_ViewDashboard.addTrace(538708.6530881224,5.039155205211665E6);
        m_ViewDashboard.addTrace(538700.7920028045,5.039137817780051E6);
        m_ViewDashboard.addTrace(538693.2826700833,5.039120351897206E6);
        m_ViewDashboard.addTrace(538685.7682977982,5.039103251843611E6);
        m_ViewDashboard.addTrace(538678.1021797432,5.039086998200062E6);
        m_ViewDashboard.addTrace(538670.2315305768,5.039072879247049E6);
        m_ViewDashboard.addTrace(538662.4087125221,5.039060391643873E6);
        m_ViewDashboard.addTrace(538655.0270548731,5.0390496510882275E6);
        m_ViewDashboard.addTrace(538648.4921784,5.039040932902114E6);
        m_ViewDashboard.addTrace(538642.5387960672,5.039034108957843E6);
        m_ViewDashboard.addTrace(538636.3820704098,5.039029217172878E6);
        m_ViewDashboard.addTrace(538629.3857284817,5.039025579929104E6);
        m_ViewDashboard.addTrace(538622.4786104792,5.0390218134634225E6);
        m_ViewDashboard.addTrace(538617.0359682034,5.039016996716131E6);
        m_ViewDashboard.addTrace(538614.2439933495,5.039009780980069E6);
        m_ViewDashboard.addTrace(538612.5842377342,5.03900067020082E6);
        m_ViewDashboard.addTrace(538610.5283931076,5.038990951376154E6);
        m_ViewDashboard.addTrace(538606.7746071471,5.038981025570108E6);
        m_ViewDashboard.addTrace(538601.4186409876,5.038970789568542E6);
        m_ViewDashboard.addTrace(538595.2411942275,5.03896014509134E6);
        m_ViewDashboard.addTrace(538588.523814379,5.0389490506173475E6);
        m_ViewDashboard.addTrace(538581.5638058886,5.038937385442855E6);
        m_ViewDashboard.addTrace(538574.3808296453,5.038925125544658E6);
        m_ViewDashboard.addTrace(538567.0006035125,5.038912512913615E6);
        m_ViewDashboard.addTrace(538559.2700844782,5.038899437529916E6);
        m_ViewDashboard.addTrace(538551.3452651727,5.038886240897924E6);
        m_ViewDashboard.addTrace(538543.4950189568,5.038872733580979E6);
        m_ViewDashboard.addTrace(538535.6430855382,5.03885929437394E6);
        m_ViewDashboard.addTrace(538528.0311695447,5.038845979990034E6);
        m_ViewDashboard.addTrace(538520.790548556,5.038832864150997E6);
        m_ViewDashboard.addTrace(538514.3561564365,5.0388201384647135E6);
        m_ViewDashboard.addTrace(538508.9003709754,5.038808355662693E6);
        m_ViewDashboard.addTrace(538504.3381668446,5.03879779966657E6);
        m_ViewDashboard.addTrace(538499.9954843665,5.038788697005478E6);
        m_ViewDashboard.addTrace(538495.0097245569,5.038780597497229E6);
        m_ViewDashboard.addTrace(538489.2279630791,5.038773299741256E6);
        m_ViewDashboard.addTrace(538484.3648706158,5.038765903881628E6);
        m_ViewDashboard.addTrace(538483.1033963815,5.038757460668594E6);
        m_ViewDashboard.addTrace(538484.5705204926,5.0387484418004155E6);
        m_ViewDashboard.addTrace(538485.9082380679,5.038738719983017E6);
        m_ViewDashboard.addTrace(538486.1587716823,5.038728026805869E6);
        m_ViewDashboard.addTrace(538485.819740886,5.0387167648478905E6);
        m_ViewDashboard.addTrace(538485.1583415305,5.038704717212008E6);
        m_ViewDashboard.addTrace(538484.629414953,5.038692072424197E6);
        m_ViewDashboard.addTrace(538484.0537340491,5.038678913861483E6);
        m_ViewDashboard.addTrace(538483.6481840512,5.038665570686627E6);
        m_ViewDashboard.addTrace(538483.3073198468,5.038652031615293E6);
        m_ViewDashboard.addTrace(538482.9505837286,5.038638356796691E6);
        m_ViewDashboard.addTrace(538482.4974594514,5.038624582740651E6);
        m_ViewDashboard.addTrace(538482.1573822469,5.038610916785208E6);
        m_ViewDashboard.addTrace(538481.7595261923,5.038597015054166E6);
        m_ViewDashboard.addTrace(538481.2681820448,5.0385829966203375E6);
        m_ViewDashboard.addTrace(538480.7893312087,5.038568820958059E6);
        m_ViewDashboard.addTrace(538480.3048055592,5.038554874069934E6);
        m_ViewDashboard.addTrace(538479.7521129636,5.038540962404707E6);
        m_ViewDashboard.addTrace(538479.2109549737,5.038527158376353E6);
        m_ViewDashboard.addTrace(538478.5135600924,5.038513311448097E6);
        m_ViewDashboard.addTrace(538477.8806838482,5.03849936801714E6);
        m_ViewDashboard.addTrace(538477.3984219457,5.03848517937294E6);
        m_ViewDashboard.addTrace(538477.0109345876,5.038470717743436E6);
        m_ViewDashboard.addTrace(538476.6958993961,5.038456163383843E6);
        m_ViewDashboard.addTrace(538476.3774611263,5.038441634641505E6);
        m_ViewDashboard.addTrace(538475.8762142574,5.038427127885685E6);
        m_ViewDashboard.addTrace(538475.398587844,5.038412828185354E6);
        m_ViewDashboard.addTrace(538474.7653806626,5.03839881585997E6);
        m_ViewDashboard.addTrace(538473.9147378666,5.038385333223608E6);
        m_ViewDashboard.addTrace(538472.8423142707,5.038373220211931E6);
        m_ViewDashboard.addTrace(538471.4247305659,5.038362281812812E6);
        m_ViewDashboard.addTrace(538469.5837779039,5.0383515085383225E6);
        m_ViewDashboard.addTrace(538467.5180397518,5.038340130924544E6);
        m_ViewDashboard.addTrace(538465.2337408589,5.038327832255375E6);
        m_ViewDashboard.addTrace(538462.8048541942,5.038314503602081E6);
        m_ViewDashboard.addTrace(538460.121138309,5.038300314424708E6);
        m_ViewDashboard.addTrace(538457.053784749,5.038285754891858E6);
        m_ViewDashboard.addTrace(538453.5235393452,5.038270813622732E6);
        m_ViewDashboard.addTrace(538449.1819940531,5.038255531143103E6);
        m_ViewDashboard.addTrace(538443.9627192758,5.038239726725479E6);
        m_ViewDashboard.addTrace(538437.7159144122,5.038224053511566E6);
        m_ViewDashboard.addTrace(538430.3705087128,5.038208586081276E6);
        m_ViewDashboard.addTrace(538422.2730482223,5.038192874530225E6);
        m_ViewDashboard.addTrace(538413.7502878825,5.03817676207591E6);
        m_ViewDashboard.addTrace(538404.905459908,5.038160258317219E6);
        m_ViewDashboard.addTrace(538396.009230651,5.038143557191151E6);
        m_ViewDashboard.addTrace(538387.059967685,5.038126890435566E6);
        m_ViewDashboard.addTrace(538377.9549074313,5.038109975449757E6);
        m_ViewDashboard.addTrace(538368.5362137954,5.038092697428972E6);
        m_ViewDashboard.addTrace(538358.9118425827,5.038074954659403E6);
        m_ViewDashboard.addTrace(538349.1072784349,5.038056922944718E6);
        m_ViewDashboard.addTrace(538339.1895333534,5.038038693417483E6);
        m_ViewDashboard.addTrace(538329.1609159505,5.038020253077894E6);
        m_ViewDashboard.addTrace(538318.9689082582,5.03800165511847E6);
        m_ViewDashboard.addTrace(538308.6521531801,5.037982797380239E6);
        m_ViewDashboard.addTrace(538298.22234964,5.037963846121708E6);
        m_ViewDashboard.addTrace(538287.8040543238,5.037944758537919E6);
        m_ViewDashboard.addTrace(538277.4356135813,5.037925458456903E6);
        m_ViewDashboard.addTrace(538267.0886922085,5.037906072406379E6);
        m_ViewDashboard.addTrace(538256.7221746354,5.037886555124974E6);
        m_ViewDashboard.addTrace(538246.2386227677,5.037866971136229E6);
        m_ViewDashboard.addTrace(538235.6711595968,5.037847331151242E6);
        m_ViewDashboard.addTrace(538225.0261120987,5.037827707820069E6);
        m_ViewDashboard.addTrace(538214.4002637508,5.037807913526269E6);
        m_ViewDashboard.addTrace(538203.8342328353,5.037788014121595E6);
        m_ViewDashboard.addTrace(538193.2115874635,5.037768132130397E6);
        m_ViewDashboard.addTrace(538182.5244177991,5.037748197599048E6);
        m_ViewDashboard.addTrace(538171.7994918404,5.037728327074888E6);
        m_ViewDashboard.addTrace(538161.1324960765,5.0377085679340055E6);
        m_ViewDashboard.addTrace(538150.5588291772,5.037688850295249E6);
        m_ViewDashboard.addTrace(538139.9956881874,5.037669135316345E6);
        m_ViewDashboard.addTrace(538129.5255058509,5.037649451902172E6);
        m_ViewDashboard.addTrace(538119.0345808138,5.037629878520627E6);
        m_ViewDashboard.addTrace(538108.5249641164,5.037610420548308E6);
        m_ViewDashboard.addTrace(538097.9477565553,5.037590993409701E6);
        m_ViewDashboard.addTrace(538087.1879578653,5.037571728617284E6);
        m_ViewDashboard.addTrace(538076.1574356129,5.037552740158942E6);
        m_ViewDashboard.addTrace(538064.7654965061,5.037534072537352E6);
        m_ViewDashboard.addTrace(538052.8116608729,5.037515756751714E6);
        m_ViewDashboard.addTrace(538040.271972475,5.037497859800809E6);
        m_ViewDashboard.addTrace(538027.2298800236,5.037480329299144E6);
        m_ViewDashboard.addTrace(538013.8490335055,5.037463198470785E6);
        m_ViewDashboard.addTrace(538000.1915616308,5.037446636917299E6);
        m_ViewDashboard.addTrace(537986.2516915883,5.037430748940731E6);
        m_ViewDashboard.addTrace(537972.0102661765,5.037415339500581E6);
        m_ViewDashboard.addTrace(537957.4794973325,5.037400351691009E6);
        m_ViewDashboard.addTrace(537942.5778612841,5.037385890354259E6);
        m_ViewDashboard.addTrace(537927.3725444778,5.037371930884562E6);
        m_ViewDashboard.addTrace(537911.9060464022,5.037358418106733E6);
        m_ViewDashboard.addTrace(537896.2084532456,5.037345300134982E6);
        m_ViewDashboard.addTrace(537880.2957250591,5.037332641459957E6);
        m_ViewDashboard.addTrace(537864.0688358247,5.037320469047897E6);
        m_ViewDashboard.addTrace(537847.5307125695,5.037308589866263E6);
        m_ViewDashboard.addTrace(537830.679613726,5.037296747168868E6);
        m_ViewDashboard.addTrace(537813.535740934,5.037284800883261E6);
        m_ViewDashboard.addTrace(537796.1162629494,5.037272564312645E6);
        m_ViewDashboard.addTrace(537778.5278869008,5.037260180553801E6);
        m_ViewDashboard.addTrace(537760.8125275592,5.037247692705043E6);
        m_ViewDashboard.addTrace(537743.0030439432,5.03723512949916E6);
        m_ViewDashboard.addTrace(537725.1620539129,5.037222568336477E6);
        m_ViewDashboard.addTrace(537707.3338648295,5.037210005944454E6);
        m_ViewDashboard.addTrace(537689.554284012,5.03719743039037E6);
        m_ViewDashboard.addTrace(537671.805963958,5.037184815826959E6);
        m_ViewDashboard.addTrace(537654.08724039,5.037172234846044E6);
        m_ViewDashboard.addTrace(537636.3942398845,5.037159734093599E6);
        m_ViewDashboard.addTrace(537618.7130597538,5.0371472755475445E6);
        m_ViewDashboard.addTrace(537600.9652808976,5.037134803266885E6);
        m_ViewDashboard.addTrace(537583.1877060714,5.037122307763702E6);
        m_ViewDashboard.addTrace(537565.356567769,5.03710976988234E6);
        m_ViewDashboard.addTrace(537547.4662194101,5.03709722692465E6);
        m_ViewDashboard.addTrace(537529.5747480195,5.037084615140775E6);
        m_ViewDashboard.addTrace(537511.6921484895,5.037072000267761E6);
        m_ViewDashboard.addTrace(537493.8415427767,5.0370594027953325E6);
        m_ViewDashboard.addTrace(537476.0713573362,5.037046802407995E6);
        m_ViewDashboard.addTrace(537458.3439938093,5.037034262760144E6);
        m_ViewDashboard.addTrace(537440.627014591,5.03702173440328E6);
        m_ViewDashboard.addTrace(537422.9617226684,5.037009207926622E6);
        m_ViewDashboard.addTrace(537405.3327196438,5.036996737453279E6);
        m_ViewDashboard.addTrace(537387.7338567859,5.036984322070923E6);
        m_ViewDashboard.addTrace(537370.1905878449,5.036971944397895E6);
        m_ViewDashboard.addTrace(537352.7216676788,5.036959582323184E6);
        m_ViewDashboard.addTrace(537335.327925632,5.036947278252239E6);
        m_ViewDashboard.addTrace(537317.9697958719,5.036934961897289E6);
        m_ViewDashboard.addTrace(537300.5925041328,5.036922727273931E6);
        m_ViewDashboard.addTrace(537283.1583231019,5.036910547415471E6);
        m_ViewDashboard.addTrace(537265.7236555456,5.036898378755803E6);
        m_ViewDashboard.addTrace(537248.3091078015,5.036886141149852E6);
        m_ViewDashboard.addTrace(537230.9375930723,5.036873781944319E6);
        m_ViewDashboard.addTrace(537213.589390418,5.036861349200513E6);
        m_ViewDashboard.addTrace(537196.3198357022,5.036849019765188E6);
        m_ViewDashboard.addTrace(537179.2405718785,5.036836938518592E6);
        m_ViewDashboard.addTrace(537162.218192996,5.036824970220805E6);
        m_ViewDashboard.addTrace(537145.2315544172,5.0368130244287355E6);
        m_ViewDashboard.addTrace(537128.4067636695,5.036801138206976E6);
        m_ViewDashboard.addTrace(537111.8477166689,5.036789339614929E6);
        m_ViewDashboard.addTrace(537095.5812938164,5.036777687023783E6);
        m_ViewDashboard.addTrace(537079.624626785,5.036766190087934E6);
        m_ViewDashboard.addTrace(537063.9449871168,5.0367548624978615E6);
        m_ViewDashboard.addTrace(537048.5143577076,5.036743774113242E6);
        m_ViewDashboard.addTrace(537033.4108035086,5.0367329904303085E6);
        m_ViewDashboard.addTrace(537018.8131050789,5.036722598403924E6);
        m_ViewDashboard.addTrace(537005.1060993895,5.036712850382517E6);
        m_ViewDashboard.addTrace(536992.7091885868,5.036704029974981E6);
        m_ViewDashboard.addTrace(536981.6970426321,5.036696295436219E6);
        m_ViewDashboard.addTrace(536972.1580546087,5.036689873301702E6);
        m_ViewDashboard.addTrace(536964.7455340488,5.036685200893316E6);
        m_ViewDashboard.addTrace(536943.8015645649,5.036677978298061E6);
        m_ViewDashboard.addTrace(536936.7518891628,5.0366767093065735E6);
        m_ViewDashboard.addTrace(536929.4742925016,5.036674312379292E6);
        m_ViewDashboard.addTrace(536922.6248304375,5.0366698094940735E6);
        m_ViewDashboard.addTrace(536917.586769514,5.0366637262327075E6);
        m_ViewDashboard.addTrace(536914.0489251773,5.036656085726254E6);
        m_ViewDashboard.addTrace(536912.9812564953,5.036647406581266E6);
        m_ViewDashboard.addTrace(536915.2629490783,5.036638063656752E6);
        m_ViewDashboard.addTrace(536920.5664458586,5.036629794625836E6);
        m_ViewDashboard.addTrace(536927.3972176772,5.036623694492E6);
        m_ViewDashboard.addTrace(536936.1310533474,5.036620656554832E6);
        m_ViewDashboard.addTrace(536945.8414144483,5.036620708340791E6);
        m_ViewDashboard.addTrace(536955.5943851393,5.036623284612501E6);
        m_ViewDashboard.addTrace(536965.263036244,5.036626164869447E6);
        m_ViewDashboard.addTrace(536975.0499718278,5.036627638297661E6);
        m_ViewDashboard.addTrace(536985.5460962661,5.036627548408973E6);
        m_ViewDashboard.addTrace(536996.8278142794,5.036627673808454E6);
        m_ViewDashboard.addTrace(537008.8027691351,5.036628573510346E6);
        m_ViewDashboard.addTrace(537021.2219513903,5.036630344221466E6);
        m_ViewDashboard.addTrace(537033.9939831701,5.036632409585394E6);
        m_ViewDashboard.addTrace(537047.5893488851,5.036634233808929E6);
        m_ViewDashboard.addTrace(537061.50018984,5.036635433724787E6);
        m_ViewDashboard.addTrace(537075.9042582465,5.036635583217065E6);
        m_ViewDashboard.addTrace(537090.2193094015,5.036634269542424E6);
        m_ViewDashboard.addTrace(537104.8052620979,5.036631975991755E6);
        m_ViewDashboard.addTrace(537119.4065242157,5.036628656525467E6);
        m_ViewDashboard.addTrace(537133.578919218,5.0366242715516025E6);
        m_ViewDashboard.addTrace(537146.9135913721,5.036618578472945E6);
        m_ViewDashboard.addTrace(537159.8093828227,5.036611846515562E6);
        m_ViewDashboard.addTrace(537171.999782479,5.036604429459444E6);
        m_ViewDashboard.addTrace(537183.6255178711,5.036596685038165E6);
        m_ViewDashboard.addTrace(537194.7321240926,5.0365887504784595E6);
        m_ViewDashboard.addTrace(537205.6181117618,5.036580811607168E6);
        m_ViewDashboard.addTrace(537216.5257709327,5.036572741002167E6);
        m_ViewDashboard.addTrace(537227.7584381303,5.036564453385879E6);
        m_ViewDashboard.addTrace(537239.4531749798,5.036555903046897E6);
        m_ViewDashboard.addTrace(537251.4551627772,5.03654715555332E6);
        m_ViewDashboard.addTrace(537263.4517442499,5.036538387036877E6);
        m_ViewDashboard.addTrace(537275.2656896862,5.036529668627433E6);
        m_ViewDashboard.addTrace(537286.6389215966,5.03652078069211E6);
        m_ViewDashboard.addTrace(537297.6093894334,5.03651201604268E6);
        m_ViewDashboard.addTrace(537308.2893858389,5.036504009547363E6);
        m_ViewDashboard.addTrace(537318.3790130543,5.036496530030767E6);
        m_ViewDashboard.addTrace(537327.7770869241,5.036489451397789E6);
        m_ViewDashboard.addTrace(537336.6834289326,5.036482714673027E6);
        m_ViewDashboard.addTrace(537345.1162216482,5.036476267958919E6);
        m_ViewDashboard.addTrace(537352.8989623917,5.036470213314571E6);
        m_ViewDashboard.addTrace(537359.687725901,5.0364644164325865E6);
        m_ViewDashboard.addTrace(537364.9045201739,5.036458586299294E6);
        m_ViewDashboard.addTrace(537368.5618631042,5.036452201690318E6);
        m_ViewDashboard.addTrace(537371.259345293,5.036444684402466E6);
        m_ViewDashboard.addTrace(537374.0878839069,5.036435883360774E6);
        m_ViewDashboard.addTrace(537378.530599486,5.036426696898659E6);
        m_ViewDashboard.addTrace(537384.9623750678,5.036418309450065E6);
        m_ViewDashboard.addTrace(537393.4182588153,5.036412148350385E6);
        m_ViewDashboard.addTrace(537402.5109774556,5.036409156252083E6);
        m_ViewDashboard.addTrace(537412.0808628667,5.03640805119261E6);
        m_ViewDashboard.addTrace(537422.427401591,5.036407248238335E6);
        m_ViewDashboard.addTrace(537433.2821968731,5.036405435964607E6);
        m_ViewDashboard.addTrace(537444.0549284337,5.036402033825393E6);
        m_ViewDashboard.addTrace(537454.8202977973,5.036396803614424E6);
        m_ViewDashboard.addTrace(537465.9439446565,5.036389646389416E6);
        m_ViewDashboard.addTrace(537477.5947694354,5.036381194986294E6);
        m_ViewDashboard.addTrace(537489.7001535654,5.036371984198052E6);
        m_ViewDashboard.addTrace(537502.1488532901,5.036362607041785E6);
        m_ViewDashboard.addTrace(537515.0323967288,5.036353110453946E6);
        m_ViewDashboard.addTrace(537528.1999449553,5.0363438688983945E6);
        m_ViewDashboard.addTrace(537541.7800820356,5.036334892907156E6);
        m_ViewDashboard.addTrace(537555.7167210729,5.036326524265171E6);
        m_ViewDashboard.addTrace(537570.269879168,5.036318985585193E6);
        m_ViewDashboard.addTrace(537585.1664923986,5.036312628383403E6);
        m_ViewDashboard.addTrace(537600.3093101457,5.036307360984824E6);
        m_ViewDashboard.addTrace(537615.5722318022,5.0363027439624835E6);
        m_ViewDashboard.addTrace(537631.0610100178,5.036298463446438E6);
        m_ViewDashboard.addTrace(537646.8124902716,5.036294484533265E6);
        m_ViewDashboard.addTrace(537662.8198807525,5.036290419633074E6);
        m_ViewDashboard.addTrace(537679.2433121749,5.036286227671577E6);
        m_ViewDashboard.addTrace(537696.0606339633,5.0362819848439265E6);
        m_ViewDashboard.addTrace(537713.5518656562,5.036277603030316E6);
        m_ViewDashboard.addTrace(537731.3829096651,5.036273218109682E6);
        m_ViewDashboard.addTrace(537749.6188058156,5.0362687158322865E6);
        m_ViewDashboard.addTrace(537768.2515966155,5.036263992121294E6);
        m_ViewDashboard.addTrace(537786.9206361538,5.036259250686462E6);
        m_ViewDashboard.addTrace(537805.5752915818,5.036254499864467E6);
        m_ViewDashboard.addTrace(537824.2027412691,5.036249746878911E6);
        m_ViewDashboard.addTrace(537842.8047958311,5.036244948084106E6);
        m_ViewDashboard.addTrace(537861.5852759789,5.036240154016194E6);
        m_ViewDashboard.addTrace(537880.5835951909,5.036235443369132E6);
        m_ViewDashboard.addTrace(537899.7044923785,5.036230685457672E6);
        m_ViewDashboard.addTrace(537918.9129444284,5.03622587509532E6);
        m_ViewDashboard.addTrace(537938.1898575791,5.036221000392561E6);
        m_ViewDashboard.addTrace(537957.223161225,5.036216073652611E6);
        m_ViewDashboard.addTrace(537975.9351042891,5.0362112586368695E6);
        m_ViewDashboard.addTrace(537994.4893903717,5.036206567366261E6);
        m_ViewDashboard.addTrace(538012.8513019542,5.036202054668077E6);
        m_ViewDashboard.addTrace(538030.8751482434,5.036197598109069E6);
        m_ViewDashboard.addTrace(538048.508129162,5.036193207448299E6);
        m_ViewDashboard.addTrace(538065.8133103411,5.036188877881738E6);
        m_ViewDashboard.addTrace(538082.7579349064,5.036184760422668E6);
        m_ViewDashboard.addTrace(538099.1711111225,5.036180728617977E6);
        m_ViewDashboard.addTrace(538114.7872033268,5.036176788507808E6);
        m_ViewDashboard.addTrace(538129.2061258066,5.036173147029653E6);
        m_ViewDashboard.addTrace(538142.3341861643,5.03616985230791E6);
        m_ViewDashboard.addTrace(538154.2165070231,5.036166814451044E6);
        m_ViewDashboard.addTrace(538165.4998977182,5.0361639358608425E6);
        m_ViewDashboard.addTrace(538176.4666288454,5.03616113968266E6);
        m_ViewDashboard.addTrace(538187.3065309274,5.036158423531218E6);
        m_ViewDashboard.addTrace(538197.9179706438,5.036155689853039E6);
        m_ViewDashboard.addTrace(538208.2309240939,5.036152965030599E6);
        m_ViewDashboard.addTrace(538218.2189528347,5.03615034303417E6);
        m_ViewDashboard.addTrace(538227.9979998016,5.036147802856249E6);
        m_ViewDashboard.addTrace(538237.5428223023,5.036145378548895E6);
        m_ViewDashboard.addTrace(538247.0584820494,5.036143029882819E6);
        m_ViewDashboard.addTrace(538256.7669019207,5.036140670144689E6);
        m_ViewDashboard.addTrace(538266.4802807366,5.036138281332605E6);
        m_ViewDashboard.addTrace(538276.0163252131,5.036135912436597E6);
        m_ViewDashboard.addTrace(538285.414221781,5.036133573132604E6);
        m_ViewDashboard.addTrace(538294.8985548599,5.0361311326233E6);
        m_ViewDashboard.addTrace(538304.4689214249,5.03612868335207E6);
        m_ViewDashboard.addTrace(538314.0692209083,5.036126275811566E6);
        m_ViewDashboard.addTrace(538323.779685862,5.03612382221193E6);
        m_ViewDashboard.addTrace(538334.0040423012,5.036121226778584E6);
        m_ViewDashboard.addTrace(538344.6227031176,5.036118524824253E6);
        m_ViewDashboard.addTrace(538355.662816193,5.036115745927694E6);
        m_ViewDashboard.addTrace(538367.2512647856,5.03611289146406E6);
        m_ViewDashboard.addTrace(538379.3351529624,5.036109887478694E6);
        m_ViewDashboard.addTrace(538391.6978487029,5.036106856102063E6);
        m_ViewDashboard.addTrace(538404.5082705303,5.03610360061396E6);
        m_ViewDashboard.addTrace(538417.7954232921,5.036100044180887E6);
        m_ViewDashboard.addTrace(538431.2515347707,5.036096419811616E6);
        m_ViewDashboard.addTrace(538444.6444780076,5.036092852651486E6);
        m_ViewDashboard.addTrace(538471.8963455283,5.036085915507343E6);
        m_ViewDashboard.addTrace(538486.1491005771,5.036082307668225E6);
        m_ViewDashboard.addTrace(538500.8470588357,5.036078576008628E6);
        m_ViewDashboard.addTrace(538500.8470588357,5.036078576008628E6);
        m_ViewDashboard.addTrace(538515.9015038146,5.036074792141231E6);
        m_ViewDashboard.addTrace(538531.1172158248,5.036070989544817E6);
        m_ViewDashboard.addTrace(538561.1907163949,5.0360632703971695E6);
        m_ViewDashboard.addTrace(538576.5302934791,5.03605951298173E6);
        m_ViewDashboard.addTrace(538576.5302934791,5.03605951298173E6);
        m_ViewDashboard.addTrace(538591.8679551046,5.036055683544857E6);
        m_ViewDashboard.addTrace(538607.28156558,5.036051675679326E6);
        m_ViewDashboard.addTrace(538622.7226908061,5.036047708228692E6);
        m_ViewDashboard.addTrace(538653.8382737912,5.036039539050358E6);
        m_ViewDashboard.addTrace(538669.634016003,5.03603550984277E6);
        m_ViewDashboard.addTrace(538685.3819878504,5.036031396733006E6);
        m_ViewDashboard.addTrace(538701.4580942714,5.03602735424916E6);
        m_ViewDashboard.addTrace(538717.6343822625,5.036023236231786E6);
        m_ViewDashboard.addTrace(538734.0005663942,5.036019041367869E6);
        m_ViewDashboard.addTrace(538750.5197119319,5.036014808317875E6);
        m_ViewDashboard.addTrace(538766.8779861274,5.036010651498311E6);
        m_ViewDashboard.addTrace(538782.8782647824,5.036006565048064E6);
        m_ViewDashboard.addTrace(538798.5635111555,5.03600260213181E6);
        m_ViewDashboard.addTrace(538813.8110256159,5.035998925002832E6);
        m_ViewDashboard.addTrace(538828.7190381156,5.035995247914958E6);
        m_ViewDashboard.addTrace(538843.1234987386,5.035991516214711E6);
        m_ViewDashboard.addTrace(538857.2645363794,5.035987834659829E6);
        m_ViewDashboard.addTrace(538857.2645363794,5.035987834659829E6);
        m_ViewDashboard.addTrace(538871.1389369845,5.035984305902896E6);
        m_ViewDashboard.addTrace(538898.4903743323,5.035977254712477E6);
        m_ViewDashboard.addTrace(538911.9824831913,5.035973748932107E6);
        m_ViewDashboard.addTrace(538925.377371017,5.035970237918599E6);
        m_ViewDashboard.addTrace(538938.818756964,5.035966754327072E6);
        m_ViewDashboard.addTrace(538952.345712489,5.0359632316886475E6);
        m_ViewDashboard.addTrace(538966.1268751522,5.035959704391082E6);
        m_ViewDashboard.addTrace(538979.8995635649,5.035956089849746E6);
        m_ViewDashboard.addTrace(538993.477938028,5.035952510975637E6);
        m_ViewDashboard.addTrace(539006.7834197235,5.03594892266421E6);
        m_ViewDashboard.addTrace(539019.807793909,5.035945451568627E6);
        m_ViewDashboard.addTrace(539032.389172986,5.035942214198229E6);
    }

    /**
     * One receiver handles the sampler broadcasts (GPS data, connection status, data status,
     * connection failure) and the two self-addressed actions. Its private fields keep the latest
     * sample, the previous point and running extremes between calls. Distance, duration and the
     * state machine live on the activity, so the receiver and the click handlers work on the same
     * values.
     */
    private final BroadcastReceiver m_IntentsReceiver =  new BroadcastReceiver () {
        private float m_GPSSpeed;
        private float m_GPSInaccuracy;
        private int  m_NumberOfSatellites;
        // Counts every updateHMI call except those in en_WaitingGPS, which return before the
        // increment.
        private int m_DataFlowCounter;
        private int m_AcquiringStatusCounter;
        // Set from the "flag" extra of the ConnectionStatus broadcast, or false when the extra is
        // missing.
        private boolean m_FlagAntennaConnectionOk = false;
        // Also set true by every GPS sample, so only a later DataStatus broadcast can turn it back
        // to false.
        private boolean m_FlagGoodData = false;
        // The starting value of -100 is below zero, so the first started update with a
        // non-negative speed records a maximum. It holds values in the same unit as the "spd"
        // extra.
        private float m_MaxSpeed = -100.0f;
        private double m_X = 0.0; //UTM coordinates
        // Previous point for sampleDistance. It starts at the origin and is replaced by every GPS
        // sample, whether or not that step was counted.
        private double m_PreviousX = 0.0;
        private double m_Y = 0.0;
        private double m_PreviousY = 0.0;
        private float m_Z = 0.0f;
        private float m_PreviousZ = 0.0f;
        // Base of the next started interval in updateHMI. It is refreshed by every updateHMI call
        // outside en_WaitingGPS and by storeCollectedData while not started, so time spent stopped
        // or paused is left out of m_SessionDuration.
        private long m_PreviousTimeStamp;
        // Written into each stored sample and sent to the dashboard on every updateHMI call,
        // including in en_WaitingGPS.
        private int m_HeartRate = 0;
        private int m_ZephyrBatteryCharge = 0;
        // Last value handleAlarmValue computed, whichever alarm type produced it. The speed alarm
        // compares against it to detect a crossing of its band.
        private int m_PreviousAlarmValue = 0;

        // Branches on the intent action through an exclusive chain; an action that matches none of
        // the six is ignored. Each intent must carry an action, since equals is called on it
        // directly.
        public void onReceive(Context i_Context, Intent i_Intent) {
            String l_IntentName = i_Intent.getAction();
            if (l_IntentName.equals("GPSData")) {
                // Any GPSData intent is taken as a sample, whatever the status flags currently
                // hold.
                handleGoodGPSData(i_Intent);
            }
            else if (l_IntentName.equals("ConnectionStatus")) {
                m_FlagAntennaConnectionOk = i_Intent.getBooleanExtra("flag", false);
            }
            else if (l_IntentName.equals("DataStatus")) {
                m_FlagGoodData = i_Intent.getBooleanExtra("flag", false);
            }
            else if (l_IntentName.equals("ConnectionFail")) handleConnectionFailed(i_Context);
            else if (l_IntentName.equals(k_IntentUpdateHMI)) updateHMI();
            else if (l_IntentName.equals(k_IntentUpdateLog)) storeCollectedData();
        }
        // Restarts the Bluetooth sampler by stopping it, pausing 100 ms and starting it again;
        // with the internal GPS selected it does nothing. SystemClock.sleep blocks the thread
        // running onReceive for those 100 ms. If startService throws, the exception is dropped and
        // the service stays stopped.
        private void handleConnectionFailed(Context i_Context) {
            if(m_PersistentInfo.getExternalGPS()) {
                Intent l_IntentSampler = new Intent(i_Context, ServiceSamplerBluetooth.class);
                stopService(l_IntentSampler);
                SystemClock.sleep(100);
                try {
                    startService(l_IntentSampler);
                }
                catch(Exception e){//the service could not be restarted
                }
            }
        }
        private void storeCollectedData(){
            // The sample count is also the next free index into every sample array.
            int l_NumberOfSamples = m_CurrentSession.m_NumberOfSamples;
            if(l_NumberOfSamples == 35999) { //max sampling duration
                // Reaching 35999 ends the activity instead of storing. At most 35999 samples,
                // indices 0 to 35998, are written, so each array needs at least that many entries.
                stop();
                return;
            }
            // Only the started state records. All seven arrays are written at the same index
            // before the count grows, which keeps them aligned sample by sample. In any other
            // state the else branch moves m_PreviousTimeStamp forward instead.
            if(m_StateMachine == T_StateMachine.en_Started) {
                // The timestamp is SystemClock.elapsedRealtime in milliseconds since boot, taken
                // when the sample is stored rather than when the GPS sample arrived.
                long l_TimeStamp = SystemClock.elapsedRealtime();
                m_CurrentSession.m_SampleX[l_NumberOfSamples] = m_X;
                m_CurrentSession.m_SampleY[l_NumberOfSamples] = m_Y;
                m_CurrentSession.m_SampleZ[l_NumberOfSamples] = m_Z;
                m_CurrentSession.m_SampleSpeed[l_NumberOfSamples] = m_GPSSpeed;
                m_CurrentSession.m_SampleTime[l_NumberOfSamples] = l_TimeStamp;
                m_CurrentSession.m_SampleAccuracy[l_NumberOfSamples]=m_GPSInaccuracy;
                m_CurrentSession.m_HeartRate[l_NumberOfSamples] = m_HeartRate;
                m_CurrentSession.m_NumberOfSamples++;
            }
            else m_PreviousTimeStamp = SystemClock.elapsedRealtime();
        }

        // Copies the latest GPS sample into the receiver's fields. While in en_WaitingGPS,
        // readyForStart first turns the state into en_Stopped before the values are read, so that
        // first sample is still kept. Missing extras read as 0.
        private void handleGoodGPSData(Intent i_Intent) {
            if(m_StateMachine == T_StateMachine.en_WaitingGPS) readyForStart(); //first GPS measurement
            m_GPSSpeed = i_Intent.getFloatExtra("spd", 0.0f);
            m_GPSInaccuracy = i_Intent.getFloatExtra("ac", 0.0f);
            // The float default 0.0f widens to the double 0.0 here.
            m_X = i_Intent.getDoubleExtra("x", 0.0f);
            m_Y = i_Intent.getDoubleExtra("y", 0.0f);
            m_Z = i_Intent.getFloatExtra("z", 0.0f);
            m_NumberOfSatellites = i_Intent.getIntExtra("sat", 0);
            // Distance grows only in en_Started and when the speed is at least 2.0 in the "spd"
            // unit, and each step is truncated to int before it is added. Example: from (100, 200,
            // 10) to (103, 204, 10) at speed 2.5 the step is 5, so the total grows by 5; a step of
            // 0.9 adds 0.
            if ((m_StateMachine == T_StateMachine.en_Started) && (m_GPSSpeed >= 2.0f))
                m_OverallDistance += (int) sampleDistance();
            // The previous point moves on even when the step was not counted, so movement while
            // stopped, paused or slow is never added later as one long step.
            m_PreviousX = m_X;
            m_PreviousY = m_Y;
            m_PreviousZ = m_Z;
            // Marks the data as good on every sample, overriding a false left by an earlier
            // DataStatus broadcast.
            m_FlagGoodData = true;
        }

        // Refreshes the dashboard from the receiver's latest values. In en_Stopped and en_Paused
        // only the speed changes and the interval base moves forward. In en_WaitingGPS nothing
        // changes after the heart rate. In en_Started it advances the duration and refreshes
        // duration, distance, speed, trace, average and maximum speed, speed color and alarms.
        private void updateHMI() {
             m_ViewDashboard.setHeartRate(m_HeartRate);
            if((m_StateMachine == T_StateMachine.en_Stopped) || (m_StateMachine == T_StateMachine.en_Paused)) {
                   // The speed is converted through the localizer, and the value times ten is
                   // split with /10 and %10 into whole and tenth digits. Example: a converted 45
                   // becomes 450 and shows as "45.0".
                   int l_SpeedTenths =  (int)m_Localizer.getSpeedValue(m_GPSSpeed)*10;
                   String l_Speed = String.format("%2d.%01d",l_SpeedTenths/10,l_SpeedTenths%10);
                m_ViewDashboard.setSpeed(l_Speed);
                m_ViewDashboard.invalidate();
                // Moving the base here means the first started update counts only the time since
                // this call, which keeps stopped or paused time out of the duration.
                m_PreviousTimeStamp = SystemClock.elapsedRealtime();
            }
            else if(m_StateMachine == T_StateMachine.en_WaitingGPS){
                return;
            }
            else if(m_StateMachine == T_StateMachine.en_Started) {
                long l_SystemTime = SystemClock.elapsedRealtime();
                // Interval since the previous base, cast to int. The duration is the sum of these
                // intervals, so its total follows elapsedRealtime however often this runs.
                int l_ElapsedTime = (int) (l_SystemTime - m_PreviousTimeStamp);
                m_SessionDuration += l_ElapsedTime;
                m_PreviousTimeStamp = l_SystemTime;
                // Whole hours, minutes within the hour, seconds within the minute and tenths of a
                // second come from the millisecond total. Example: 3,725,400 ms gives 1, 2, 5 and
                // 4, shown as " 1:02:05.4".
                int l_Hours = m_SessionDuration/1000/3600;
                int l_Minutes =  m_SessionDuration/1000%3600/60;
                int l_Seconds = m_SessionDuration/1000%60;
                int l_Tenths = m_SessionDuration%1000/100;
                String l_Duration = String.format("%2d:%02d:%02d.%01d", l_Hours, l_Minutes, l_Seconds, l_Tenths);
                m_ViewDashboard.setDuration(l_Duration);
                // The converted distance is split with /1000 and %1000 into a three-wide whole
                // part and three fixed digits. Example: 25363 becomes " 25.363", the same form
                // start() uses for its demo value.
                int l_Distance =  (int)m_Localizer.getDistanceValue(m_OverallDistance);
                String l_DistanceString = String.format("%3d.%03d",l_Distance/1000,l_Distance%1000);
                m_ViewDashboard.setDistance(l_DistanceString);
                int l_SpeedTenths =  (int)m_Localizer.getSpeedValue(m_GPSSpeed)*10;
                String l_Speed = String.format("%2d.%01d",l_SpeedTenths/10,l_SpeedTenths%10);
                m_ViewDashboard.setSpeed(l_Speed);
                // The coordinates are narrowed to float for the trace. A float keeps about seven
                // significant digits, so near 5,000,000 its step is 0.5 and finer detail is
                // rounded away.
                m_ViewDashboard.addTrace((float)m_X,(float)m_Y);
                int l_AverageSpeedTenths;
                String l_AverageGPSSpeed;
                // Without this guard the division would throw ArithmeticException at zero
                // duration. In that case the average text keeps its last value and 0 is used for
                // the color comparison.
                if(m_SessionDuration > 0){
                    //integer m/s times 36 gives tenths of km/h
                    l_AverageSpeedTenths = (int)(m_OverallDistance*1000/m_SessionDuration*36.0f);
                    // Example: a distance of 5000 over 1,000,000 ms gives 5000*1000/1000000 = 5,
                    // times 36 = 180, shown as "18.0". The product m_OverallDistance*1000 stays
                    // within int while the total is below 2,147,484.
                    l_AverageGPSSpeed = String.format("%2d.%01d",l_AverageSpeedTenths/10,l_AverageSpeedTenths%10);
                    m_ViewDashboard.setAverageSpeed(l_AverageGPSSpeed);
                }
                else l_AverageSpeedTenths = 0;
                // Equal speeds show 0xffffffff (Color.WHITE), above average shows the same value
                // start() uses for the status text, and below average shows 0xffff0000
                // (Color.RED).
                if(l_SpeedTenths == l_AverageSpeedTenths) m_ViewDashboard.setSpeedColor(0xffffffff);
                else if(l_SpeedTenths > l_AverageSpeedTenths) m_ViewDashboard.setSpeedColor(0xff8ac227);
                else m_ViewDashboard.setSpeedColor(0xffff0000);
                // m_MaxSpeed holds the raw "spd" value, so both the comparison and the text use
                // that unit, and the maximum only grows while the receiver lives. Example: 22
                // becomes 220 and shows as " 22.0" with %3d.
                if(m_GPSSpeed > m_MaxSpeed) {
                    m_MaxSpeed = m_GPSSpeed;
                    int l_MaxSpeedTenths =  (int)m_MaxSpeed*10;
                    String l_MaxSpeed = String.format("%3d.%01d",l_MaxSpeedTenths/10,l_MaxSpeedTenths%10);
                    m_ViewDashboard.setMaxSpeed(l_MaxSpeed);
                }
                m_ViewDashboard.invalidate();
                // Alarms are checked after the dashboard is invalidated, using the duration and
                // distance just updated.
                handleAlarmValue();
            }

            // Counts calls in every state except en_WaitingGPS.
            m_DataFlowCounter ++;
        }

        private double sampleDistance(){
            double l_dX = Math.abs(m_X-m_PreviousX);
            double l_dY = Math.abs(m_Y-m_PreviousY);
            float l_dZ = Math.abs(m_Z-m_PreviousZ);
            return Math.sqrt(l_dX*l_dX + l_dY*l_dY + l_dZ*l_dZ);
        }
        // Picks the alarm rule from the stored alarm type, vibrates when the rule fires, then
        // shows the computed value and keeps it for the next call. The none type, and the time
        // type before one second, return early, so neither the shown value nor
        // m_PreviousAlarmValue changes then.
        private void handleAlarmValue(){
            int l_AlarmValue;
            switch(m_PersistentInfo.m_AlarmType){
                case C_PersistentInfo.k_AlarmTypeNone: {
                    return;
                }case C_PersistentInfo.k_AlarmTypeTime:{
                    // Before a full second the whole-second count is 0, and 0 modulo any interval
                    // would fire at once.
                    if(m_SessionDuration < 1000) return;
                    // Fires when the whole seconds are a multiple of the interval. Example: with
                    // 60, a duration of 120,300 ms gives 120 % 60 = 0 and vibrates, and every
                    // update within that same second fires again; 121,500 ms shows 1.
                    // m_AlarmValueTime must be non-zero, since the int modulo throws
                    // ArithmeticException on zero.
                    l_AlarmValue =  ((m_SessionDuration/1000)) % m_PersistentInfo.m_AlarmValueTime;
                    if(l_AlarmValue == 0) alarmNotification();
                    break;
                }
                case C_PersistentInfo.k_AlarmTypeDistance:{
                    // Fires when the total is a multiple of the interval. Example: with 1000, a
                    // total of 2000 vibrates and 2003 shows 3. A total that stays on a multiple, 0
                    // included, fires on every update until it changes. A zero
                    // m_AlarmValueDistance throws ArithmeticException.
                    l_AlarmValue = m_OverallDistance % m_PersistentInfo.m_AlarmValueDistance;
                    if(l_AlarmValue == 0) alarmNotification();
                    break;
                }case C_PersistentInfo.k_AlarmTypeSpeed:{
                    // Uses the raw sample speed truncated to int, against a band of target plus or
                    // minus tolerance.
                    l_AlarmValue = (int)m_GPSSpeed;
                    int l_AlarmValueLower = m_PersistentInfo.m_AlarmValueSpeed-m_PersistentInfo.m_AlarmValueSpeedTolerance;
                    int l_AlarmValueUpper = m_PersistentInfo.m_AlarmValueSpeed+m_PersistentInfo.m_AlarmValueSpeedTolerance;
                    // Fires only on a crossing, judged against the previous call's value. Example:
                    // target 30 and tolerance 5 give the band 25 to 35. Going from 28 to 24
                    // vibrates; going from 25 to 24 does not, because the previous value must be
                    // strictly above 25; going from 33 to 36 vibrates.
                    if((l_AlarmValue < l_AlarmValueLower) && (m_PreviousAlarmValue > l_AlarmValueLower)) alarmNotification();
                    if((l_AlarmValue > l_AlarmValueUpper) && (m_PreviousAlarmValue < l_AlarmValueUpper)) alarmNotification();
                    break;
                }
                default:{
                    // Unknown alarm types show 0 and store 0 as the previous value.
                    l_AlarmValue = 0;
                    break;
                }
            }
            // Shows the remainder for the time and distance alarms and the whole speed for the
            // speed alarm, then stores it for the next comparison.
            m_ViewDashboard.setAlarmValue(l_AlarmValue);
            m_PreviousAlarmValue = l_AlarmValue;
        }
        // One-second vibration through the shared C_Vibration. In the speed case the two checks
        // cannot both fire in one call while the tolerance is not negative, because the value
        // cannot be below the lower bound and above the upper bound at once.
        private void alarmNotification(){
            m_Vibration.oneSec();
        }
    };
}
