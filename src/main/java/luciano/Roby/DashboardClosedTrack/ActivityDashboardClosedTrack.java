/*
 * Shows a live lap-timing dashboard for a closed-track session and ends the session in two steps
 * driven by the back button. At creation it picks a layout from the saved dashboard style, resets
 * the views, then calls startSampling: this registers one shared receiver, starts a blink thread,
 * optionally starts the heart-rate service and posts an ongoing notification. The receiver copies
 * each UpdateHMI broadcast into the dashboard views and also stores the session duration and
 * idle-speed flag, which onBackPressed later reads to judge the session. The first back press
 * calls stopSampling, which undoes all of that, and the second opens the next screen;
 * m_FlagStopped records which step has run.
 */
package luciano.Roby.DashboardClosedTrack;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Toast;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_CustomToast;
import luciano.Roby.Common.C_ThreadSync;
import luciano.Roby.FinishLineEditor.ActivityFinishLineEditor;
import luciano.Roby.HRM.ServiceZephyrHRMEvo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.ActivitySessionNumbers;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ServiceSamplerBluetooth;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Vibration;
import zenbevio.roby.luciano.laptrackerlibrary.Views.ViewDashboardBase;

public class ActivityDashboardClosedTrack extends Activity {
    private final String  k_NotificationChannelId = "";
    private final String  k_NotificationChannelDescription = "MX session in progress";
    private final int     k_HMIRefreshTime = 200; // ms
    private     boolean   m_FlagStopped = false;
	private     C_Vibration  m_Vibration;
	private     C_Localizer   m_Localizer; 
	private     C_PersistentInfo  m_PersistentInfo;
	private     ViewDashboardBase  m_ViewDashboard;
	private     ViewAdditionalInfos m_ViewAdditionalInfo;
	private     boolean   m_FlagSessionSaved;
	/**
	 * Milliseconds, as delivered in the "duration" extra; written by the receiver on every update
	 * and read by onBackPressed to reject sessions that are too short.
	 */
	private     int       m_SessionDuration;
	/**
	 * Phone charge on a 0–10 scale for the bottom view; stays at 10 until the first battery
	 * broadcast is received.
	 */
	private     int       m_PhoneBatteryLevel = 10;
	private     NotificationManager  m_NotificationManager;
	private     NotificationCompat.Builder m_NotificationBuilder;
	private final int       k_BlinkTime = 500;
	/**
	 * Used both as the action of the intent handed to the blink thread and as the receiver's
	 * filter, so the two must stay equal.
	 */
	public  final String    k_IntentBlink = "Blink";
	private     Intent      m_IntentBlink = new Intent ( k_IntentBlink );
	private     C_ThreadSync      m_ThreadBlink;
	private     boolean     m_FlagBlink = false;
	private     long        m_PreviousTimeStamp;
	private          final   String k_Tag = "lapTracker";
	private     boolean    m_FlagFakeData = false;
	private     boolean     m_FlagIdleSpeedReached = false;
	
    /**
     * Layout click handler: acts only when the additional-info view has recorded its stop button
     * as the one pressed, and then runs the same path as the hardware back key.
     */
    public void handleClick ( View v ) {
		// -----------------------
    	// Back button
    	// -----------------------
		if ( m_ViewAdditionalInfo.m_ButtonPressed == ViewAdditionalInfos.k_ButtonStop ) {
			onBackPressed();
		}
	} // end handleClick()
    
    /**
     * Two-step exit: the first call stops sampling and either leaves at once (session too short or
     * idle speed never reached) or stays on screen with a "saved" toast; only a later call, with
     * m_FlagStopped already true, moves on to another activity.
     */
    public void onBackPressed()  {

    	// Emit a sound
    	ActivityMainPNGs_2.vibrationAndToneOK ();
    	
    	// -----------------------
    	// Fake data: just leave
    	// -----------------------    	
    	if ( m_FlagFakeData ) {
    		// With fake data startSampling never ran, so there is nothing to stop and the activity
    		// just closes.
    		finish ();
    		return;    		
    	}
    	
    	// -----------------------
    	// Called the first time on skip button
    	// -----------------------    	
    	if ( m_FlagStopped == false ) {
    		// Set before stopSampling so that onDestroy skips its own cleanup and the receiver is
    		// not unregistered a second time, which would throw.
    		m_FlagStopped = true;
        	// -----------------------
        	// Stop sampling services
        	// -----------------------
     		this.stopSampling ();
    		// -----------------------
    		// Min Session time
    		// -----------------------
     		if ( m_SessionDuration < m_PersistentInfo.getMinSessionDuration() * 1000 ) {
    			new C_CustomToast ( this, this.getString( R.string.id_sessione_troppo_breve ), R.drawable.toast_error ).show();
    			this.finish();
    			return;
    		}
    		// -----------------------
    		// Min Idle speed reached
    		// -----------------------
     		if ( ! m_FlagIdleSpeedReached ) {
    			new C_CustomToast ( this, this.getString( R.string.id_Non_hai_raggiunto_la_velocita_minima ), R.drawable.toast_info ).show ();
    			this.finish();
    			return;
     		}
     		// -----------------------
    		// OK session saved
    		// -----------------------
    		new C_CustomToast ( this, this.getString( R.string.id_sessione_salvata  ), R.drawable.toast_info ).show();

    	// Context: Leaving activity
    	} // End if STOPPED == false 
    	else {
    		// -----------------------
        	// First usage: Go to the finish line editor activity
        	// -----------------------
    		if ( m_PersistentInfo.getFirstUsage() ) {
    			// Cleared before starting the editor so the finish-line editor is only forced on
    			// the first completed session.
    			m_PersistentInfo.setFirstUsage ( false );
    			this.startActivity ( new Intent ( this, ActivityFinishLineEditor.class ) );
    			this.finish();

    		// -----------------------
    		// Not first usage: Go to the session numbers activity
    		// -----------------------
    		} else{
    			this.startActivity( new Intent( this, ActivitySessionNumbers.class ) );
    			this.finish();
    		} 
    		// Each branch finishes this activity, so the dashboard is not left on the back stack
    		// behind the next screen.
    		return;
    	} // End Else STOPPED == false 		
		return;
	}
    
    /**
     * Receiver for HMI updates, blink ticks and battery changes
     */
    final private BroadcastReceiver m_IntentsReceiver = new BroadcastReceiver() {
    	// Sensors
    	private       float       m_AccelerationX;
    	private       float       m_AccelerationY;
    	private       float       m_AccelerationZ;
    	private       float       m_Azimuth;
    	private       float       m_Pitch;
    	private       float       m_Roll;
        // GPS
    	private       float       m_GPSInaccuracy;
    	private       float       m_GPSSpeed;
    	private       double      m_GPSX;
    	private       double      m_GPSY;
    	private       float       m_GPSZ;
    	private       double      m_Latitude;
    	private       double      m_Longitude;
    	private       int         m_NumberOfSatellites;
    	private       double      m_PreviousGPSX;
    	private       double      m_PreviousGPSY;
    	private     boolean     m_FlagAntennaConnectionOk = false;
    	private     boolean     m_FlagGoodGPSData = false;
    	private     boolean     m_FlagGoodHRMData = false;
    	// LapTimer
    	private       long        m_PreviousFinishLineTimeStamp = 0;
    	// HRM
    	private       int       m_HeartRate = 0;
    	private       int       m_ZephyrBatteryCharge = 0;
    	private       int       m_AcquiringStatusCounter;
    	private       int       m_DataFlowCounter;
    	
        /**
         * Intents recorder
         */
        @Override
        public void onReceive ( Context context , Intent intent ) {
            // The action checks are separate ifs rather than else-ifs, but each action string
            // matches at most one of them.
            String action = intent.getAction();
            // ------------------------------------------------------------------------
            // IPC Acquiring status: store the antenna connection status
            // ------------------------------------------------------------------------
             if ( action.equals ( "ConnectionStatus" ) ) {
                m_FlagAntennaConnectionOk = intent.getBooleanExtra ( "flag", false );
            }
           // ------------------------------------------------------------------------
            // IPC Acquiring status: update the screen
            // ------------------------------------------------------------------------
           if ( action.equals ( "ServiceDashboardClosedTrack.UpdateHMI" ) ) {
        	   // Runs on the main thread, as registered receivers do by default, so the views can
        	   // be changed directly.
        	   updateHMI ( intent );
            } 
           // ------------------------------------------------------------------------
           // Toggle the blink state
           // ------------------------------------------------------------------------
          if ( action.equals( k_IntentBlink ) ) {
        	   // Each blink broadcast flips the flag, so the dashboard alternates between its two
        	   // blink states once per tick.
        	   m_FlagBlink = !m_FlagBlink;
        	   m_ViewDashboard.setBlink( m_FlagBlink );
           } 
          // ------------------------------------------------------------------------
          // Battery charge: update the graphics if needed
          // ------------------------------------------------------------------------ 
          if( action.equals ( Intent.ACTION_BATTERY_CHANGED ) ) {
        	  // Defaults of -1 are used when the extras are absent.
        	  int level = intent.getIntExtra ( BatteryManager.EXTRA_LEVEL, -1);
        	  int scale = intent.getIntExtra ( BatteryManager.EXTRA_SCALE, -1);
        	  // Integer arithmetic maps the charge to tenths: level 73 with scale 100 gives 730 /
        	  // 100 = 7.
        	  m_PhoneBatteryLevel = 10 * level / scale;
          }
        }
        
        /**
         * Restart the external GPS sampler if it is used
         * @param context
         */
        private void handleConnectionFailed ( Context context ) {
            // Reset external GPS listener if needed
            if ( m_PersistentInfo.getExternalGPS()) {
            	// The service is stopped, then restarted after a short pause, so an external GPS
            	// receiver gets a fresh connection.
            	stopService ( new Intent ( context, ServiceSamplerBluetooth.class ) );
            }
			// Blocks the calling thread for 100 ms between the stop and the restart.
			SystemClock.sleep ( 100 );
			if ( m_PersistentInfo.getExternalGPS () ) {
				try {
					startService  ( new Intent ( context,ServiceSamplerBluetooth.class ) );
				} catch ( Exception e ) {
				}
			}
        }
        
        /**
         * Copy the intent values into the dashboard views
         * @param intent
         */
        private void updateHMI ( Intent intent ) {
        	// Reads every extra with a zero or false default, so a field missing from the
        	// broadcast resets its view to zero rather than keeping the old value. It then pushes
        	// the values to both views and invalidates each one once after all setters, so each
        	// view redraws a single time per update.
        	int intentHrm;
        	float  currentGPSSpeed, gpsInaccuracy;
			int laptime, bestLaptime, lapCount;
			boolean bestLapFlag;
			// ---------------------------------------------------
            // Receive intent parameters, copy in local variables
			// ---------------------------------------------------
            gpsInaccuracy = intent.getFloatExtra ( "inaccuracy", 0.f );
            currentGPSSpeed = intent.getFloatExtra ( "spd", 0.f );
            float speedMax = intent.getFloatExtra ( "spdMax", 0.f );
            // Also stored in the outer field because onBackPressed decides whether the session
            // counts from the last received value.
            m_FlagIdleSpeedReached = intent.getBooleanExtra ( "idleSpeedReached", false );
            laptime = intent.getIntExtra ( "lapTime", 0 );
            bestLaptime = intent.getIntExtra ( "bestLapTime", 0 );
            bestLapFlag = intent.getBooleanExtra ( "bestLapFlag", false );
			lapCount = intent.getIntExtra ( "lapCount", 0 );
            m_SessionDuration  = intent.getIntExtra ( "duration", 0 );
            intentHrm = intent.getIntExtra ( "hrm", 0 ) ;
            int intentHrmMax = intent.getIntExtra ( "hrmMax", 0 );
            int intentHrmCharge = intent.getIntExtra ( "hrmBattery", 0 );
            // ---------------------------------------------------
            // Update HMI
            // ---------------------------------------------------
            // Speed
            m_ViewDashboard.setSpeed ( currentGPSSpeed );
			// Speed Max 
            m_ViewDashboard.setSpeedMax ( speedMax );
			// Lap time
            m_ViewDashboard.setLapTime ( laptime );
			// Best Lap time 
            m_ViewDashboard.setBestLapTime ( bestLaptime );
            // Best time Done
            m_ViewDashboard.setBestLapFlag ( bestLapFlag );
			// Lap counter 
    		m_ViewDashboard.setLapCount ( lapCount );
			// Session duration
			m_ViewDashboard.setDuration( m_SessionDuration );
			// Heart rate
			m_ViewDashboard.setHeartRate ( intentHrm );
			m_ViewDashboard.setHeartRateMax ( intentHrmMax );
			// The dashboard is told whether the configured idle speed has been reached, the same
			// flag that gates saving the session.
			m_ViewDashboard.setIdleSpeedReached ( m_FlagIdleSpeedReached );
			// Refresh the HMI
			m_ViewDashboard.invalidate();
			// ------------------------------------------------------------------
			// Update the bottom view info graphics
			// ------------------------------------------------------------------
        	m_ViewAdditionalInfo.setHRMBatteryLevel ( intentHrmCharge / 10 );
			// Both bottom-view battery levels use a tenths scale: the strap charge extra was
			// divided by 10 above (85 → 8), and the phone level is already 0–10 from onReceive.
			m_ViewAdditionalInfo.setBatteryLevel ( m_PhoneBatteryLevel );
			// The GPS inaccuracy is mapped to an antenna-quality index by the main activity's
			// helper before display.
			m_ViewAdditionalInfo.setAntennaQuality ( ActivityMainPNGs_2.getSatelliteIndex ( gpsInaccuracy ) );
			// Refresh the HMI
			m_ViewAdditionalInfo.invalidate();
        } // end update HMI
        
        private void storeCollectedData() {
        } // end storeCollectedData()
    };
    
    /**
     * Starts at 0, so the first debugLap call shows the whole elapsedRealtime value instead of a
     * real lap.
     */
    long previousFakeTime = 0;
	/**
	 * Show the time elapsed since the previous call as lap time
	 * @param v
	 */
	public void debugLap ( View v ) {
		// Elapsed realtime keeps counting in deep sleep and is not affected by clock changes, so
		// the difference between two taps is a true interval.
		long currentFakeTime = SystemClock.elapsedRealtime();
		int laptime = (int) ( currentFakeTime - previousFakeTime );
		m_ViewDashboard.setLapTime ( laptime );
		previousFakeTime = currentFakeTime;
	}
	
	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		// Settings, localizer and vibration come from static fields of the main activity, so that
		// activity must have set them up before this one is created.
		m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
		// ------------------------------------------
		// The layout depends on the style selected
		// ------------------------------------------
		if ( m_PersistentInfo.m_DashboardStyle.equals ( "circularGauges" ) ) {
			// Any style other than the two named ones falls back to the big-numbers layout.
			setContentView ( R.layout.layout_dashboard_circular_gauges );
		} else if ( m_PersistentInfo.m_DashboardStyle.equals ( "clearNumbers" ) ) {
			setContentView ( R.layout.layout_dashboard_clear_numbers );
		} else {
			setContentView ( R.layout.layout_dashboard_big_numbers );
		} 
		m_Localizer = ActivityMainPNGs_2.m_Localizer;
		// Basic dashboard view
		m_ViewDashboard = (ViewDashboardBase) findViewById ( R.id.viewDashboard1 );
		// Both ids must exist in each of the three layouts, otherwise these casts yield null and
		// every later update fails.
		m_ViewAdditionalInfo = (ViewAdditionalInfos) findViewById ( R.id.viewAdditionalInfo );
		// Vibration generator
		m_Vibration = ActivityMainPNGs_2.m_Vibration;
		
		// ----------------------------------
		// Fake sampling
		// ----------------------------------
		if ( m_FlagFakeData ) {
			// Demo mode fills the dashboard with fixed values (105230 ms lap, 1395410 ms duration)
			// and returns before any receiver, thread or service is started.
			m_ViewDashboard.setSpeed( 47.f );
			m_ViewDashboard.setSpeedMax( 87.f );
			m_ViewDashboard.setHeartRate( 150 );
			m_ViewDashboard.setHeartRateMax( 177 );
			m_ViewDashboard.setLapTime( 105230 );
			m_ViewDashboard.setDuration( 1395410 );
			m_ViewDashboard.invalidate();		
			return;
		} // End if debug with fake data

		// ----------------------------------
		// Init the HMI with default values
		// ----------------------------------
		m_ViewDashboard.setIdleSpeed( m_Localizer.getSpeedValue ( m_PersistentInfo.m_IdleSpeed ) );
		// All readings start at zero so nothing from a previous session is shown until the first
		// UpdateHMI broadcast arrives.
		m_ViewDashboard.setSpeed( 0.f );
		m_ViewDashboard.setSpeedMax( 0.f );
		m_ViewDashboard.setLapTime ( 0 );
		m_ViewDashboard.setBestLapTime ( 0 );
		m_ViewDashboard.setLapCount ( 0 );
		m_ViewDashboard.setDuration( 0 );
		m_ViewDashboard.setHeartRate ( 0 );
		m_ViewDashboard.setHeartRateMax ( 0 );
		m_ViewAdditionalInfo.setHRMBatteryLevel( 0 );
		m_ViewAdditionalInfo.setBatteryLevel( 0 );
		m_ViewAdditionalInfo.setAntennaQuality( 0 );
		// A new instance always starts in the running state, even when it was relaunched from the
		// notification during a session.
		m_FlagStopped = false;		
		// Must be the last step: the receiver can deliver updates right after registration, and it
		// uses both views assigned above.
		this.startSampling(); // Register receivers and start the HRM service if enabled
    } // END onCreate()
	
	@Override
	public void onResume() {
		super.onResume();
		// -------------------------------------
		// Auto lock screen
		// -------------------------------------    
		if ( m_PersistentInfo.m_FlagKeepScreenOn ) {
			// Keeping the screen on is tied to the dashboard view, so it applies only while that
			// view is attached and visible.
			m_ViewDashboard.setKeepScreenOn( true );
		}
	} // End onResume()
	
	@Override
	public void onPause() {
		super.onPause();
		// -------------------------------------
		// Auto lock screen
		// -------------------------------------    
		if ( m_PersistentInfo.m_FlagKeepScreenOn ) {
			// Released on pause so the device can lock normally while the dashboard is in the
			// background.
			m_ViewDashboard.setKeepScreenOn( false );
		}
	}  // End onPause()

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// When stopped, stopSampling has already ended the thread and unregistered the receiver,
		// so nothing is left to release.
		if ( m_FlagStopped ) {
			
		} else {
			// Destroyed without the back press that stops sampling (rotation, notification tap,
			// system, or the HRM check of startSampling): the session service goes on for the
			// next instance, while this instance's blink thread and receiver end here.
			m_ThreadBlink.end();
			this.unregisterReceiver( m_IntentsReceiver );
		}
	}  // END onDestroy()
	
    private void startSampling () {
        // ---------------------------------------------------------------------------------------------------
        // Register the intent receivers
        // ---------------------------------------------------------------------------------------------------  
        registerReceiver ( m_IntentsReceiver, new IntentFilter ( "ServiceDashboardClosedTrack.UpdateHMI" ) );
        // The same receiver object is registered under three filters; one unregisterReceiver call
        // removes all three registrations.
        registerReceiver ( m_IntentsReceiver, new IntentFilter ( k_IntentBlink ) );
        // Battery-changed is a sticky broadcast, so registering delivers the current charge at
        // once instead of waiting for the next change.
        registerReceiver ( m_IntentsReceiver, new IntentFilter( Intent.ACTION_BATTERY_CHANGED )  );
        // Thread Blink to start ...
        m_ThreadBlink = new C_ThreadSync ( this, k_BlinkTime , m_IntentBlink );
	    // Started after the blink filter is registered so that no tick is sent before anything is
	    // listening.
	    m_ThreadBlink.start();
        // ---------------------------------------------------------------------------------------------------
        // If HRM is enabled: start service Zephyr HRM
        // ---------------------------------------------------------------------------------------------------
        if ( m_PersistentInfo.m_FlagEnableHeartRate ) {
        	// Give a warning if no device is selected
			if ( m_PersistentInfo.m_HRMDeviceAddress.length() == 0 ) {
				// With heart rate enabled but no strap address stored, the activity closes;
				// receivers and thread are already registered at this point, and onDestroy
				// releases them because m_FlagStopped is still false.
				Toast.makeText ( this, "HRM enabled but not selected", Toast.LENGTH_LONG ).show();
				this.finish();
				return;
			}
      	   try {
      		   // A failure to start the heart-rate service is swallowed, so the session goes on
      		   // without heart-rate data.
      		   startService ( new Intent ( this, ServiceZephyrHRMEvo.class ) );
	       } catch ( Exception e ) {
		   }
        }
        
        // ...Notifications
        this.showNotificationIcon();
    } // End startSampling()
    
    private void stopSampling() {
		  // Mirrors startSampling: the heart-rate service is stopped only under the same setting
		  // that started it.
		  if ( m_PersistentInfo.m_FlagEnableHeartRate ) {
		       stopService ( new Intent ( this, ServiceZephyrHRMEvo.class ) );
		  }
		  // The session service that sends the UpdateHMI broadcasts is stopped here, which ends
		  // the recording.
		  stopService ( new Intent ( this, ServiceDashboardClosedTrack.class) );    

		  // Stop Blinking
		  m_ThreadBlink.end();
 		  
		  // Remove notification icon
		  this.removeNotificationIcon();
		  
		  // Remove BroadcastReceiver
		  this.unregisterReceiver(m_IntentsReceiver);
    } // end stopSampling()
    
    /**
     * Shows the idle-speed warning when needed, then either the "saved" toast, which also sets
     * m_FlagSessionSaved, or the "too short" toast, by comparing the session duration with the
     * persisted minimum.
     */
    private void toastAfterSession() {
		// Warning on idle speed
		if ( ! m_FlagIdleSpeedReached ) {
			new C_CustomToast ( this, this.getString( R.string.id_Non_hai_raggiunto_la_velocita_minima ), R.drawable.toast_info ).show ();
		}
		if ( m_SessionDuration > m_PersistentInfo.getMinSessionDuration() ) {
			new C_CustomToast ( this, this.getString( R.string.id_sessione_salvata  ), R.drawable.toast_info ).show();
		    m_FlagSessionSaved = true;
		} else {
	    	new C_CustomToast ( this, this.getString( R.string.id_sessione_troppo_breve ), R.drawable.toast_error ).show();        		
		}
    } // end toastAfterSession()
	
	/**
	 * Posts the ongoing-session notification; the channel is created first because on Android O
	 * and later a notification on a channel that does not exist is not shown.
	 */
	private void showNotificationIcon ( ) {
		this.createNotificationChannel();
		// The builder must use the same channel id that createNotificationChannel registers.
		m_NotificationBuilder = new NotificationCompat.Builder ( this, k_NotificationChannelId ); 
        m_NotificationBuilder.setSmallIcon ( R.drawable.icon_notification);
        m_NotificationBuilder.setContentText( k_NotificationChannelDescription );
        m_NotificationBuilder.setContentTitle( this.getString(R.string.app_name) );   
        m_NotificationBuilder.setPriority ( Notification.PRIORITY_DEFAULT );

        Intent notificationIntent = new Intent ( this, ActivityDashboardClosedTrack.class );
        // NEW_TASK with CLEAR_TASK means a tap rebuilds the task with a fresh dashboard instance
        // rather than returning to the existing one.
        notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK  );
        // Request code 0 and no flags: a later call with an equal intent reuses the existing
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity ( this, 0, notificationIntent, 0);
        m_NotificationBuilder.setContentIntent( pendingIntent );
        
        m_NotificationManager = ( NotificationManager ) getSystemService ( NOTIFICATION_SERVICE );  
		// Posted with id 1; removeNotificationIcon does not target this id but cancels every
		// notification the app has shown.
		m_NotificationManager.notify ( 1, m_NotificationBuilder.build() );
	} // End showNotificationIcon()

    private void removeNotificationIcon () {
    	// Relies on showNotificationIcon having run first, since that is where the manager field
    	// is assigned.
    	m_NotificationManager.cancelAll();
    } // End removeNotificationIcon()

    private void createNotificationChannel () {
    	// Notification Channel
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
	          // Notification channels exist only from Android O on; older versions skip this block
	          // and the builder ignores the channel id.
	          CharSequence name = this.getString( R.string.app_name );
	          int importance = NotificationManager.IMPORTANCE_DEFAULT;
	          NotificationChannel channel = new NotificationChannel ( k_NotificationChannelId, name, importance );
	          channel.setDescription( k_NotificationChannelDescription );
	          NotificationManager manager = getSystemService( NotificationManager.class );
	          manager.createNotificationChannel( channel );
		}
    } // End createNotificationChannel()

    public void OLD_onBackPressed() {
    }
      
}  // End class ActivityDashboardClosedTrack
