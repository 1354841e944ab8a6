/*
 * Records a lap-timing session on a closed track in the background, merging GPS and heart-rate
 * broadcasts with the phone's accelerometer and orientation sensors into the sample arrays of the
 * shared current session. onCreate takes shared objects from the main activity's static fields,
 * builds the finish line from the track's first intermediate and stamps the session file name.
 * onStartCommand starts the periodic tick, the broadcast receiver and the sensors; onDestroy must
 * come after it, because it tears these down before saving the session. Sensor callbacks only keep
 * the latest readings, which are copied into the session each time an accepted GPS fix arrives,
 * while every periodic tick broadcasts a snapshot for the display.
 */
package luciano.Roby.DashboardClosedTrack;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import java.util.Calendar;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_ThreadSync;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.ServiceSamplerBluetooth;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;

///////////////////////////////////////////////////////////////////////////////
public class ServiceDashboardClosedTrack extends Service implements SensorEventListener {
    /**
     * Assigned only in startSensorListening, so stopSensorListening in onDestroy relies on
     * onStartCommand having run first.
     */
    SensorManager m_SensorManager;

    private final String k_Tag = "lapTracker";
    /**
     * Static so other components can tell whether the service is alive; true from the end of
     * onCreate until onDestroy begins.
     */
    public static boolean m_FlagServiceRunning;
    /**
     * Action of the tick intent handed to C_ThreadSync; the receiver matches this value, and the
     * literal filter in onStartCommand must stay equal to it.
     */
    private final String k_PeriodicUpdate = "PeriodicUpdate";
    public static final String k_IntentUpdateHMI = "ServiceDashboardClosedTrack.UpdateHMI";

    /**
     * Both intents are created once and reused, so each tick overwrites the same extras before
     * sending.
     */
    private Intent m_IntentPeriodicUpdate = new Intent(k_PeriodicUpdate);
    private Intent m_IntentUpdateHMI = new Intent(k_IntentUpdateHMI);

    // passed to us
    private C_PersistentInfo m_PersistentInfo;
    private C_RunTimeInfo m_RunTimeInfo;
    private C_TracksStore m_TracksStore;

    /**
     * Latest values from the last GPSData and ZephyrInfo broadcasts; they stay at their previous
     * values until a new broadcast arrives.
     */
    private float m_GPSInaccuracy, m_GPSSpeed, m_GPSZ;
    private int m_HeartRate, m_ZephyrBatteryCharge, m_LapCount;
    private double m_GPSX, m_GPSY, m_PreviousGPSX, m_PreviousGPSY, m_Latitude, m_Longitude;
    /**
     * Latest sensor readings, overwritten by onSensorChanged and only stored when a GPS sample is
     * accepted.
     */
    private float m_AccelerationX, m_AccelerationY, m_AccelerationZ, m_Azimuth, m_Pitch, m_Roll;
    private C_Localizer m_Localizer;
    private C_Track m_CurrentTrack;
    private C_Session m_CurrentSession;
    private C_SessionProcessor.C_FinishLine m_FinishLine;
    /**
     * Elapsed-realtime of the last accepted GPS sample, or of onStartCommand before the first one;
     * the gap to the next accepted sample is added to m_SessionDuration.
     */
    private long m_PreviousTimeStamp;
    private C_ThreadSync m_ThreadSyncPeriodicLog;
    private boolean m_FlagGoodHRMData = false;
    /**
     * Zero means the finish line has not been crossed yet in this session, which marks the first
     * crossing as a lap start with no time.
     */
    private long m_PreviousFinishLineTimeStamp = 0;
    /**
     * m_SessionDuration and m_LapTime are in milliseconds of elapsed realtime; the date and time
     * fields are captured once in onCreate.
     */
    private int m_Year, m_Month, m_Day, m_Hour, m_Minute, m_SessionDuration, m_LapTime;
    private String m_SessionFileName;
    private float m_SpeedMax;
    /**
     * Best lap starts at Integer.MAX_VALUE so the first measured lap time is always smaller and
     * becomes the best.
     */
    private int m_HeartRateMax = 0, m_BestLapTime = Integer.MAX_VALUE;
    private boolean m_BestLapFlag = false;
    private C_SessionProcessor m_SessionProcessor;
    private boolean m_FlagIdleSpeedReached = false;

///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate() {
        super.onCreate();

        // These static fields of the main activity must already be set before this service is
        // created, or the lines below dereference null.
        m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;

        m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
        m_TracksStore = m_RunTimeInfo.m_TracksStore;
        m_CurrentTrack = m_TracksStore.getCurrentTrack();

        m_CurrentSession = m_RunTimeInfo.m_CurrentSession;

        m_SessionProcessor = new C_SessionProcessor();

        // Intermediate 0 of the current track is used as the finish line for lap counting.
        double L_FirstFinishLineX = m_CurrentTrack.intermediateX(0);
        double L_FirstFinishLineY = m_CurrentTrack.intermediateY(0);
        double L_FirstFinishLineOrientation = m_CurrentTrack.intermediateOrientation(0);
        m_FinishLine = new C_SessionProcessor.C_FinishLine(L_FirstFinishLineX, L_FirstFinishLineY,
                L_FirstFinishLineOrientation, m_CurrentTrack.m_FinishLineWidth);

        m_Localizer = new C_Localizer(this);

        Calendar L_Now = Calendar.getInstance();
        m_Year = L_Now.get(Calendar.YEAR);
        m_Month = L_Now.get(Calendar.MONTH);
        m_Day = L_Now.get(Calendar.DAY_OF_MONTH);
        m_Hour = L_Now.get(Calendar.HOUR_OF_DAY);
        m_Minute = L_Now.get(Calendar.MINUTE);
        // Builds a name of the form YYYYMMDD.HHMM.sxn with two-digit fields; Calendar.MONTH is
        // zero-based, hence the +1.
        m_SessionFileName = m_Year + String.format("%02d", m_Month + 1) + String.format("%02d.", m_Day) +
                String.format("%02d", m_Hour) + String.format("%02d", m_Minute) + ".sxn";

        m_FlagServiceRunning = true;
    }

///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDestroy() {
        super.onDestroy();

        m_FlagServiceRunning = false;

        // Inputs are stopped before the save so that the session is written from a finished set of
        // samples.
        stopSensorListening();

        m_ThreadSyncPeriodicLog.end();

        unregisterReceiver(m_IntentsReceiver);

        saveSessionIfAny();
    }

///////////////////////////////////////////////////////////////////////////////
    private void saveSessionIfAny() {
        // A session with samples but shorter than the minimum is not saved, yet it still adds to
        // the hour counters and resting time below.
        if (m_CurrentSession.m_NumberOfSamples > 0) { // save session only if we have samples to store
            // The minimum is multiplied by 1000 to compare with the millisecond duration: a
            // minimum of 60 requires more than 60000 ms.
            if (m_SessionDuration > (1000 * m_PersistentInfo.getMinSessionDuration())) { // save session only if longer than the minimum session duration
                // Packs the date as digits year, month, day, and the start time as
                // hour*100+minute, so 14:07 becomes 1407.
                int L_Date = m_Day + (m_Month + 1) * 100 + m_Year * 10000;
                int L_Time = m_Hour * 100 + m_Minute;

                // Must run before save, which takes the best lap, top speed, top heart rate, lap
                // count and duration computed here.
                m_SessionProcessor.process(m_CurrentSession, m_CurrentTrack);

                m_CurrentSession.save(
                        m_CurrentTrack,
                        m_SessionFileName,
                        L_Date,
                        L_Time,
                        m_SessionProcessor.m_BestLapTime,
                        m_SessionProcessor.m_TopSpeed,
                        m_SessionProcessor.m_TopHeartRate,
                        m_SessionProcessor.m_NumberOfLaps,
                        m_SessionProcessor.m_Duration
                );

                // let sessions display know we have a current session
                m_CurrentSession.m_FileName = m_SessionFileName;
                // Publishes the saved session with its file name on the shared runtime object for
                // other screens to read.
                m_RunTimeInfo.m_CurrentSession = m_CurrentSession;
            }
            // Runs whenever samples exist, whether or not the session met the minimum duration and
            // was saved.
            updateHourCounter();
            m_PersistentInfo.setStartRestingTime();
        }
    }

///////////////////////////////////////////////////////////////////////////////
    private void updateHourCounter() {
        // session duration in whole minutes
        int L_SessionDuration_Min = m_SessionDuration / 1000 / 60; // session duration is in milliseconds

        // one extra minute when the remaining seconds are 30 or more (rounds to the nearest minute)
        int L_UnaccountedTime_Min = (m_SessionDuration / 1000 / 30) % 2;

        // update total hour counter
        int L_HourCounter = m_PersistentInfo.getHourCounterTotal() + L_SessionDuration_Min + L_UnaccountedTime_Min;
        // Counters grow in minutes: 150500 ms gives 2 whole minutes, and 150500/1000/30 = 5 is
        // odd, so 1 more, adding 3.
        m_PersistentInfo.setHourCounterTotal(L_HourCounter);

        // update current series counter
        L_HourCounter = m_PersistentInfo.getHourCounterSub1() + L_SessionDuration_Min + L_UnaccountedTime_Min;
        // The Sub1 getter pairs with setHourCounter1, and Sub2 with setHourCounter2 below, each
        // getting the same added minutes.
        m_PersistentInfo.setHourCounter1(L_HourCounter);

        // update current series counter
        L_HourCounter = m_PersistentInfo.getHourCounterSub2() + L_SessionDuration_Min + L_UnaccountedTime_Min;
        m_PersistentInfo.setHourCounter2(L_HourCounter);
    }

///////////////////////////////////////////////////////////////////////////////
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Started here and ended in onDestroy; it sends m_IntentPeriodicUpdate, which drives the
        // HMI snapshot in the receiver.
        m_ThreadSyncPeriodicLog = new C_ThreadSync(this, 200, m_IntentPeriodicUpdate);
        m_ThreadSyncPeriodicLog.start();

        // One receiver handles all four actions; unregisterReceiver in onDestroy removes it for
        // all of them.
        registerReceiver(m_IntentsReceiver, new IntentFilter("PeriodicUpdate"));
        registerReceiver(m_IntentsReceiver, new IntentFilter("GPSData"));
        registerReceiver(m_IntentsReceiver, new IntentFilter("ZephyrInfo"));
        registerReceiver(m_IntentsReceiver, new IntentFilter("ConnectionFail"));

        startSensorListening();

        // Sets the timing baseline, so the first accepted GPS sample adds the whole time since
        // start to the session duration.
        m_PreviousTimeStamp = SystemClock.elapsedRealtime();

        return super.onStartCommand(intent, flags, startId);
    }

///////////////////////////////////////////////////////////////////////////////
    private final BroadcastReceiver m_IntentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String L_Action = intent.getAction();
            // Each tick sends the current values; speeds are raw GPS values, times are
            // milliseconds and lapTime is the last completed lap.
            if (L_Action.equals(k_PeriodicUpdate)) {
                m_IntentUpdateHMI.putExtra("inaccuracy",        m_GPSInaccuracy);
                m_IntentUpdateHMI.putExtra("spd",               m_GPSSpeed);
                m_IntentUpdateHMI.putExtra("spdMax",m_SpeedMax);
                m_IntentUpdateHMI.putExtra("idleSpeedReached",  m_FlagIdleSpeedReached);
                m_IntentUpdateHMI.putExtra("lapTime",           m_LapTime);
                m_IntentUpdateHMI.putExtra("bestLapTime",       m_BestLapTime);
                m_IntentUpdateHMI.putExtra("bestLapFlag",       m_BestLapFlag);
                m_IntentUpdateHMI.putExtra("lapCount",          m_LapCount);
                m_IntentUpdateHMI.putExtra("duration",          m_SessionDuration);
                m_IntentUpdateHMI.putExtra("hrm",               m_HeartRate);
                m_IntentUpdateHMI.putExtra("hrmMax",            m_HeartRateMax);
                m_IntentUpdateHMI.putExtra("hrmBattery",        m_ZephyrBatteryCharge);

                sendBroadcast(m_IntentUpdateHMI);

            } else if (L_Action.equals("GPSData")) {
                handleGPSData(intent);

            } else if (L_Action.equals("ZephyrInfo")) {
                // Each ZephyrInfo broadcast replaces heart rate and battery charge, defaulting to
                // 0 when an extra is missing, and raises the running maximum.
                m_FlagGoodHRMData = true;
                m_HeartRate = intent.getIntExtra("HeartRate", 0);
                m_HeartRateMax = Math.max(m_HeartRate, m_HeartRateMax);
                m_ZephyrBatteryCharge = intent.getIntExtra("BatteryCharge", 0);

            } else if (L_Action.equals("ConnectionFail")) {
                // Only with an external GPS is the Bluetooth sampler restarted; otherwise the
                // connection failure is ignored.
                if (m_PersistentInfo.getExternalGPS() == true) { // reject commands if GPS is not external
                    // restart the bluetooth sampler service, waiting 100ms in between
                    stopService(new Intent(context, ServiceSamplerBluetooth.class));
                    // This pause runs on the receiver's thread and blocks it for 100 ms between
                    // stop and start.
                    SystemClock.sleep(100);
                    try {
                        startService(new Intent(context, ServiceSamplerBluetooth.class));
                    } catch (Exception e) { // skip till next broadcast
                    }
                }
            }
        }

        private void handleGPSData(Intent intent) {
            // The max speed tracks every fix, including those below idle speed or without
            // coordinates.
            m_GPSSpeed = intent.getFloatExtra("spd", 0);
            m_SpeedMax = Math.max(m_SpeedMax, m_GPSSpeed);

            m_GPSInaccuracy = intent.getFloatExtra("ac", 0);

            m_GPSX = intent.getDoubleExtra("x", 0);
            m_GPSY = intent.getDoubleExtra("y", 0);
            m_GPSZ = intent.getFloatExtra("z", 0);
            m_Latitude = intent.getDoubleExtra("latitude", 0);
            m_Longitude = intent.getDoubleExtra("longitude", 0);
            // A fix with x or y equal to 0 is not stored; below idle speed nothing is stored
            // either, and the timestamp is not advanced, so that time is folded into the next
            // accepted interval.
            if (m_GPSX != 0 && m_GPSY != 0)
                if (m_Localizer.getSpeedValue(m_GPSSpeed) >= m_PersistentInfo.m_IdleSpeed) {
                    m_FlagIdleSpeedReached = true;

                    int L_NumberOfSamples = m_CurrentSession.m_NumberOfSamples;
                    // Once 35999 samples are stored, later fixes return early, so duration, laps
                    // and samples all stop growing.
                    if (L_NumberOfSamples == 35999) { // sanity check
                        return; // one hour at 10 samples per sec.
                    }

                    long L_TimeStamp = SystemClock.elapsedRealtime();

                    // Interval since the previous accepted sample, cast to int milliseconds and
                    // added to the session duration.
                    int L_GPSUpdateTime = (int) (L_TimeStamp - m_PreviousTimeStamp);
                    m_SessionDuration += L_GPSUpdateTime;
                    m_PreviousTimeStamp = L_TimeStamp;

                    // a lap is counted when the current sample is on the other side
                    // of the finish line w.r.t. the previous sample
                    if (C_SessionProcessor.rtFinishLineIntersection(
                            m_FinishLine, m_GPSX, m_GPSY, m_PreviousGPSX, m_PreviousGPSY)) {

                        // Counts every crossing, including the first that only starts lap one:
                        // after 3 crossings m_LapCount is 3 with 2 measured lap times.
                        m_LapCount++;

                        long L_LapTimeStamp = SystemClock.elapsedRealtime();
                        // The first crossing of the session only starts the first lap: no lap time.
                        m_LapTime = m_PreviousFinishLineTimeStamp == 0 ? 0 : (int) (L_LapTimeStamp - m_PreviousFinishLineTimeStamp);

                        // A lap time of 0, from the first crossing, never counts as best; any
                        // non-best lap clears the flag the HMI shows.
                        if (m_LapTime > 0 && m_LapTime < m_BestLapTime) {
                            m_BestLapTime = m_LapTime;
                            m_BestLapFlag = true;
                        } else {
                            m_BestLapFlag = false;
                        }

                        m_PreviousFinishLineTimeStamp = L_LapTimeStamp;
                    }

                    // Previous position advances only for accepted samples, so the next crossing
                    // test spans from the last stored point.
                    m_PreviousGPSX = m_GPSX;
                    m_PreviousGPSY = m_GPSY;

                    // Every array is written at the same index, the current sample count, pairing
                    // the latest sensor and heart-rate values with this fix.
                    m_CurrentSession.m_SampleAccelerationX[L_NumberOfSamples] = m_AccelerationX;
                    m_CurrentSession.m_SampleAccelerationY[L_NumberOfSamples] = m_AccelerationY;
                    m_CurrentSession.m_SampleAccelerationZ[L_NumberOfSamples] = m_AccelerationZ;
                    m_CurrentSession.m_SampleOrientationAzimuth[L_NumberOfSamples] = m_Azimuth;
                    m_CurrentSession.m_SampleOrientationPitch[L_NumberOfSamples] = m_Pitch;
                    m_CurrentSession.m_SampleOrientationRoll[L_NumberOfSamples] = m_Roll;
                    m_CurrentSession.m_HeartRate[L_NumberOfSamples] = m_HeartRate;

                    m_CurrentSession.m_SampleX[L_NumberOfSamples] = m_GPSX;
                    m_CurrentSession.m_SampleY[L_NumberOfSamples] = m_GPSY;
                    m_CurrentSession.m_SampleZ[L_NumberOfSamples] = m_GPSZ;
                    m_CurrentSession.m_SampleSpeed[L_NumberOfSamples] = m_GPSSpeed;
                    m_CurrentSession.m_SampleTime[L_NumberOfSamples] = L_TimeStamp;
                    m_CurrentSession.m_SampleAccuracy[L_NumberOfSamples] = m_GPSInaccuracy;
                    m_CurrentSession.m_SampleLatitude[L_NumberOfSamples] = m_Latitude;
                    m_CurrentSession.m_SampleLongitude[L_NumberOfSamples] = m_Longitude;
                    m_CurrentSession.m_HeartRate[L_NumberOfSamples] = m_HeartRate;

                    // Incremented only after all arrays are filled, so the count never covers a
                    // partly written sample.
                    m_CurrentSession.m_NumberOfSamples++;
                }
        }
    };

///////////////////////////////////////////////////////////////////////////////
    private void startSensorListening() {
        // Both sensors are registered on this service at normal delay and are removed together by
        // one unregisterListener call.
        m_SensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor orienSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        m_SensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
        m_SensorManager.registerListener(this, orienSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

///////////////////////////////////////////////////////////////////////////////
    private void stopSensorListening() {
        // Unregisters this listener from every sensor it was registered on.
        m_SensorManager.unregisterListener(this);
    }

///////////////////////////////////////////////////////////////////////////////
//  implements of a method required by SensorEventListener
//  which is called when the sensor reports new data
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are x, y, z acceleration; orientation values are azimuth, pitch,
        // roll, each kept until the next event of its type.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            m_AccelerationX = event.values[0];
            m_AccelerationY = event.values[1];
            m_AccelerationZ = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            m_Azimuth = event.values[0];
            m_Pitch = event.values[1];
            m_Roll = event.values[2];
        }
    }

///////////////////////////////////////////////////////////////////////////////
//  implements of a method required by SensorEventListener
//  which is called when 'sensor accuracy' changes.
//  Not used here
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

///////////////////////////////////////////////////////////////////////////////
    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
