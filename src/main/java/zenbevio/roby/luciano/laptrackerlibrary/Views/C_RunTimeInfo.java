package zenbevio.roby.luciano.laptrackerlibrary.Views;

import android.content.Context;

import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

public class C_RunTimeInfo 
{
	Context m_Context;
	
	/* current (last) session */
	public C_Session 	        m_CurrentSession;
	
	/* session to be compared to current */
	public C_Session 	        m_SecondSession;
	
	/* object holding information about tracks and sessions */
	public C_TracksStore 	    m_TracksStore;
	
	/* maximum GPS speed got in last sample */
	public int    			    m_SampleMaxSpeed;
	public int    			    m_SampleMinSpeed;
	
	/**
	 * The tracks store is read from fname here, so m_TracksStore is filled before any caller uses
	 * it; m_SecondSession stays null in this class.
	 */
	public C_RunTimeInfo(Context context, String fname)
	{
		m_Context = context;
		
		m_CurrentSession = new C_Session(m_Context);
		m_TracksStore = new C_TracksStore(m_Context, fname);
		m_TracksStore.loadFromFileNew();

	}
	
	/**
	 * Clears only the current session; the tracks store is left alone.
	 */
	void resetSession()
	{
		m_CurrentSession.reset();
		
	}

}
