/*
 * Keeps the app's setup values in memory and mirrors them to the private SharedPreferences file
 * named "Setup data". The constructor sets defaults, and loadPreferences then overwrites most
 * fields from stored keys. Each set method updates one field and commits its key at once, so the
 * key strings in the setters must match the ones read in loadPreferences. Alarm values and
 * m_FlagShowRestingTime are only set in the constructor and are never stored. Loading also
 * replaces the shared static server name in C_HTTPURLPost.
 */
package luciano.Roby.ApplicationSetup;

import android.content.Context;
import android.content.SharedPreferences;

import luciano.Roby.HTTP.C_HTTPURLPost;

public class C_PersistentInfo {

	/**
	 * Set only by loadPreferences; it stays false until then, so getExternalGPS returns true
	 * before the first load.
	 */
	private boolean m_FlagFirstUsage;
	private boolean m_FlagInternalAntenna;
	public boolean m_FlagDataCollectorEnabled;
	public boolean m_FlagEnableHeartRate;
	public boolean m_FlagEnableOpenPath;
	public boolean m_FlagKeepScreenOn;
	public boolean m_FlagAutoStart;
	public boolean m_FlagShowLog;
	public String m_AntennaDeviceAddress;
	public String m_HRMDeviceAddress;
	public String m_DataCollectorDeviceAddress;
	public String m_HeartRateDeviceAddress;
	public int m_HourCounterTotal;
	public int m_HourCounterSub1;
	public int m_HourCounterSub2;
	public String m_DashboardStyle;
	public String m_AccountNickName;
	public String m_AccountEMail;
	public String m_AccountPassword;
	/**
	 * Sample period in milliseconds, derived in loadPreferences from the antenna choice rather
	 * than read from storage.
	 */
	public int m_LoggingPeriod;
	public double m_IdleSpeed;
	/**
	 * Start of rest in whole seconds since the epoch, or -1 when never set.
	 */
	public long m_StartRestingTime;

	private int m_MinSessionDuration;

	private Context m_Context;
	
	// --- Alarm data ---
	public static final int k_AlarmTypeNone = 0;
	public static final int k_AlarmTypeTime = 1;
	public static final int k_AlarmTypeDistance = 2;
	public static final int k_AlarmTypeSpeed = 3;
	
	public int m_AlarmType;
	public int m_AlarmValueTime;
	public int m_AlarmValueDistance;
	public int m_AlarmValueSpeed;
	public int m_AlarmValueSpeedTolerance;
	
	// --- Dashboard styles definition ---
	public static final String k_DashboardStyleCircularGauges = "circularGauges";
	public static final String k_DashboardStyleClearNumbers = "clearNumbers";
	public static final String k_DashboardStyleBigNumber = "bigNumbers";
	
	// --- Display parameters for main screen ---
	public boolean m_FlagShowRestingTime;
	
	
	/**
	 * These defaults hold until loadPreferences runs. For idle speed and minimum duration the
	 * missing-key fallbacks there (10 and 60) differ from these (5.0 and 30), so the values change
	 * after loading even when nothing is stored.
	 */
	public C_PersistentInfo( Context i_Context ) {
		
		m_Context = i_Context;
		m_IdleSpeed = 5.0;
		m_MinSessionDuration = 30;
		m_FlagEnableOpenPath = false;
		m_AlarmType = k_AlarmTypeNone;
		m_AlarmValueTime = 120;
		m_AlarmValueDistance = 1000;
		m_AlarmValueSpeed = 50;
		m_AlarmValueSpeedTolerance = 10;
		m_FlagShowRestingTime = true;
	}
	
	
	public void loadPreferences() {

		// MODE_PRIVATE limits the file to this app; every method reopens the same file by name.
		SharedPreferences settings = m_Context.getSharedPreferences( "Setup data", Context.MODE_PRIVATE );

		m_FlagInternalAntenna = settings.getBoolean("keyInternalAntenna", true);
		if (m_FlagInternalAntenna == false) {
			m_LoggingPeriod = 200; // 5 Hz if external
		} else {
			m_LoggingPeriod = 1000; // 1 Hz if internal
		}

		m_AntennaDeviceAddress = settings.getString("keyListAntennaDevices", "");
		m_HRMDeviceAddress = settings.getString("keyListHRMDevices", "");
		
		m_FlagDataCollectorEnabled = settings.getBoolean("keyEnableDataCollector", false);
		m_DataCollectorDeviceAddress = settings.getString("keyListCollectorDevices", "");

		// Idle speed and minimum duration are stored as strings, so they are parsed here; a value
		// such as "abc" throws NumberFormatException and falls back to the same number as the
		// missing-key default.
		String tempIdleSpeed = settings.getString("keyIdleSpeed", "10");
		try {
			m_IdleSpeed = Double.valueOf(tempIdleSpeed);
		} catch (NumberFormatException e) {
			m_IdleSpeed = 10;
		}
		

		String tempMinDuration = settings.getString("keyMinDuration", "60");
		try {
			m_MinSessionDuration = Integer.valueOf(tempMinDuration);
		} catch (NumberFormatException e) {
			m_MinSessionDuration = 60;
		}

		m_FlagEnableHeartRate = settings.getBoolean("keyEnableHRM", false);
		m_HeartRateDeviceAddress = settings.getString("keyListHeartRateDevices", "");
		m_FlagFirstUsage = settings.getBoolean("keyFirstUsage", true);
		
		m_FlagKeepScreenOn = settings.getBoolean("keyKeepScreenOn", false);
		m_FlagAutoStart = settings.getBoolean("keyAutoStart", false);
		
		// The default equals k_DashboardStyleCircularGauges.
		m_DashboardStyle = settings.getString("keyListDashboardStyle", "circularGauges");
		m_FlagEnableOpenPath = settings.getBoolean("keyEnableOpenPath", false);
		// Writes a static field of C_HTTPURLPost, so the server name changes for all its users,
		// not just this instance.
		C_HTTPURLPost.k_ServerName = settings.getString("keyServerName", C_HTTPURLPost.k_ServerNameIdeapad);

		// -1 marks that no rest has started; getElapsedRestingTime tests for it.
		m_StartRestingTime = settings.getLong("keyStartRestingTime", -1);
		
		m_HourCounterTotal = settings.getInt("keyHourCountTotal", 0);
		m_HourCounterSub1 = settings.getInt("keyHourCountSub1", 0);
		m_HourCounterSub2 = settings.getInt("keyHourCountSub2", 0);
		
		m_AccountNickName = settings.getString("keyAccountNickName", "");
		m_AccountEMail = settings.getString("keyAccountEMail", "");
		m_AccountPassword = settings.getString("keyAccountPassword", "");
		
	}
	
	/**
	 * Updates the three account fields and commits them in one editor, so they are stored
	 * together.
	 */
	public void setHTTPAccount( String i_NickName, String i_EMail, String i_Password ) {

		m_AccountNickName = i_NickName;
		m_AccountEMail = i_EMail;
		m_AccountPassword = i_Password;
		
		SharedPreferences settings = m_Context.getSharedPreferences( "Setup data", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putString( "keyAccountNickName", m_AccountNickName );
		editor.putString( "keyAccountEMail", m_AccountEMail );
		editor.putString( "keyAccountPassword", m_AccountPassword );
		
		// commit writes synchronously on the calling thread; its boolean result is ignored here,
		// as in the other setters.
		editor.commit();
	}
	
	public boolean getFirstUsage() {
		return m_FlagFirstUsage;
	}
	

	public void setFirstUsage( boolean i_FlagFirstUsage ) {
	
		m_FlagFirstUsage = i_FlagFirstUsage;
		
		SharedPreferences settings = m_Context.getSharedPreferences( "Setup data", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean( "keyFirstUsage", m_FlagFirstUsage );
		
		editor.commit();
		
	}
	
	public boolean getExternalGPS() {
		
		return (!m_FlagInternalAntenna);
		
	}
	
	public boolean getInternalGPS() {
		
		return (m_FlagInternalAntenna);
		
	}

	public int getMinSessionDuration() {
		return m_MinSessionDuration;
	}


	/**
	 * Stores the current time in seconds; calling it again restarts the rest period.
	 */
	public void setStartRestingTime() {

		m_StartRestingTime = System.currentTimeMillis() / 1000;
		
		SharedPreferences settings = m_Context.getSharedPreferences( "Setup data", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putLong( "keyStartRestingTime", m_StartRestingTime );
		
		editor.commit();
		
	}

	public long getElapsedRestingTime() {
		
		// The -1 sentinel means no start was stored, so 0 is returned instead of the time since
		// the epoch.
		if( m_StartRestingTime == -1 ) 
			return 0;
		
		// Example: a start of 1000 and a current time of 1090 seconds give 90.
		return (( System.currentTimeMillis() / 1000 ) - m_StartRestingTime);
		
	}
	
	public int getHourCounterTotal() {
		return m_HourCounterTotal;
	}


	public int getHourCounterSub1() {
		return m_HourCounterSub1;
	}


	public int getHourCounterSub2() {
		return m_HourCounterSub2;
	}


	/**
	 * Each hour counter setter updates its field, then commits the same key that loadPreferences
	 * reads.
	 */
	public void setHourCounterTotal( int i_Value ) {
		
		m_HourCounterTotal = i_Value;
		
		SharedPreferences settings = m_Context.getSharedPreferences( "Setup data", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt( "keyHourCountTotal", m_HourCounterTotal );
		
		editor.commit();
		
	}


	public void setHourCounter1( int i_Value ) {
		
		m_HourCounterSub1 = i_Value;
		
		SharedPreferences settings = m_Context.getSharedPreferences( "Setup data", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt( "keyHourCountSub1", m_HourCounterSub1 );
		
		editor.commit();
		
	}


	public void setHourCounter2( int i_Value ) {

		m_HourCounterSub2 = i_Value;
		
		SharedPreferences settings = m_Context.getSharedPreferences( "Setup data", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt( "keyHourCountSub2", m_HourCounterSub2 );
		
		editor.commit();
		
	}


}
