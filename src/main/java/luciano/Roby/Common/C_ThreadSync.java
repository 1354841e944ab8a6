/*
 * Background thread that sends the given broadcast Intent every m_Period milliseconds until end is
 * called.
 */
package luciano.Roby.Common;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class C_ThreadSync extends Thread {

	private long m_Period;
	private Intent m_IntentSync;
	private Context m_Context;
	private volatile boolean m_FlagClose = false;

	public C_ThreadSync( Context i_Context, long i_Period, Intent i_IntentSync ) {

		m_Context = i_Context;
		m_Period = i_Period;
		m_IntentSync = i_IntentSync;

	}

	public void end() {

		m_FlagClose = true;

	}

	@Override
	public void run() {

		// run resets the flag, so an end call made before the thread starts is lost.
		m_FlagClose = false;
		
		while( true ) {

			SystemClock.sleep( m_Period );

			m_Context.sendBroadcast( m_IntentSync );

			// The flag is checked only after sleeping and broadcasting, so one more broadcast
			// follows end, up to a period later.
			if( m_FlagClose == true )
				return;

		}

	}

}
