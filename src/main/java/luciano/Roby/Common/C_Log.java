/*
 * Wraps android.util.Log behind one process-wide switch; the flag starts false, so nothing is
 * logged until enable is called.
 */
package luciano.Roby.Common;

import android.util.Log;

public class C_Log {
	
	private static boolean m_FlagEnabled;
	
	public static void enable() {
		
		m_FlagEnabled = true;
		
	}

	public static void disable() {
		
		m_FlagEnabled = false;
		
	}

	public static void i( String tag, String msg ) {

		// Each level method returns early when disabled, so messages are dropped, not queued.
		if( m_FlagEnabled == false ) return;
		Log.i(tag, msg);
		
	}

	public static void w( String tag, String msg ) {

		if( m_FlagEnabled == false ) return;
		Log.w(tag, msg);
		
	}

	public static void e( String tag, String msg ) {

		if( m_FlagEnabled == false ) return;
		Log.e(tag, msg);
		
	}

	public static void d( String tag, String msg ) {

		if( m_FlagEnabled == false ) return;
		Log.d(tag, msg);
		
	}

}
