/*
 * Background service that keeps a link to an external Bluetooth GPS and reads NMEA sentences from
 * it. onCreate takes the antenna address from the shared persistent settings, builds and prepares
 * C_ExternalGPS, and always starts ThreadAntenna. The thread initializes the GPS and reads
 * sentences until a read fails or the close flag is set. After a failure it pauses 100 ms and
 * tries again, and it closes the GPS when it leaves. onDestroy only sets that flag and cleans the
 * GPS; it does not wait for the thread.
 */
package luciano.Roby.ZenbevioEvo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.Common.C_Log;
import luciano.Roby.ExternalGPS.C_ExternalGPS;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;

public class ServiceSamplerBluetooth extends Service 
{
	private static final String k_Tag      = "lapTracker";
	private C_RunTimeInfo    m_RunTimeInfo      = null;         
	private C_PersistentInfo m_PersistentInfo   = null;
	private C_ExternalGPS    m_GPS              = null;
    private String           m_DeviceAddress;
    private ThreadAntenna    m_ThreadAntenna    = null;
	private boolean          m_FlagAntennaOK    = false;      

	
	public void onCreate ()
	{		
		C_Log.i (k_Tag, "ServiceSamplerBluetooth.onCreate ()");

		//  get singleton objects
		m_RunTimeInfo   	= ActivityMainPNGs_2.m_RunTimeInfo;
		m_PersistentInfo	= ActivityMainPNGs_2.m_PersistentInfo;
		
		//  trying to connect to Bluetooth GPS
		m_ThreadAntenna = null;
		m_GPS = null;
		m_FlagAntennaOK = false;
		
		// A NullPointerException here, for example when the persistent info is not yet set, is
		// swallowed. The thread still starts and, while m_FlagAntennaOK is false, idles in 100 ms
		// sleeps.
		try
		{
		    m_DeviceAddress = m_PersistentInfo.m_AntennaDeviceAddress;
		    m_FlagAntennaOK = true;
		    
		    m_GPS = new C_ExternalGPS(this, m_DeviceAddress);
		    m_GPS.prepare ();
		}
		catch (NullPointerException exc)
		{

		}

		
        //  always start Thread
		m_ThreadAntenna = new ThreadAntenna (this);
		m_ThreadAntenna.start ();
	}
	
	public void onDestroy ()
	{
		C_Log.i (k_Tag, "ServiceSamplerBluetooth.onDestroy ()");
		m_ThreadAntenna.end ();
		if (m_FlagAntennaOK)
            m_GPS.clean ();
	}
		
	/**
	 * Returning null means clients cannot bind, so the service runs only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	//===========================================================================
	//  Class ThreadAntenna
	//  Background thread 
	//===========================================================================

	private class ThreadAntenna extends Thread
	{
		private Context m_Context = null;
		public boolean m_FlagCloseConnection = false;

		public ThreadAntenna (Context pContext)
		{
			m_Context = pContext;
		}
		
		public void end ()
		{
			// Only sets the flag; the thread sees it at its next check, after the current read
			// returns or after its 100 ms sleep.
			m_FlagCloseConnection = true;
		}
		

		public void run ()
		{
			boolean GPSInitialized = false;
			while (true)
			{
				if (m_FlagAntennaOK == true)
				{
					GPSInitialized = m_GPS.init ();
					while (   GPSInitialized 
							&& ! m_FlagCloseConnection)
					{
						GPSInitialized = m_GPS.getNMEASentence ();
					}				
					// A failed link, as one that cannot even be tried with Bluetooth off, is tried again after a pause.
					if (!GPSInitialized)
						SystemClock.sleep (100);
				}
				else
				{
					SystemClock.sleep (100);
				}
				
				// Checked once per pass, so a close request also ends the loop when the antenna
				// was never configured.
				if (m_FlagCloseConnection)
					break;
			
			}
			if (m_GPS != null)
				m_GPS.close ();
		}
	}	
}
