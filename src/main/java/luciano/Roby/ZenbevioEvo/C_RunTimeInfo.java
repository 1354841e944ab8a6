/*
 * Holds the runtime data shared across screens and reached through
 * ActivityMainPNGs_2.m_RunTimeInfo: the current session, a second session and the track store. The
 * constructor creates a new current session and loads the track store from file, so
 * getCurrentTrack can be used right away. resetSession resets the same session object rather than
 * replacing it, so every holder of the reference sees the change.
 */
package luciano.Roby.ZenbevioEvo;

import android.content.Context;

import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Tracks.C_TracksStore;

public class C_RunTimeInfo
{
	public C_Session     m_CurrentSession      = null;
	public C_Session     m_SecondSession       = null;
	public C_TracksStore m_TracksStore         = null;
	public  int          m_SampleMaxSpeed;
	public  int          m_SampleMinSpeed;
	public  String       m_SessionFileName;
	Context              m_Context             = null;

	public C_RunTimeInfo (Context pContext)
	{

		m_Context = pContext;
		m_CurrentSession        = new C_Session(m_Context);
		m_TracksStore   = new C_TracksStore (m_Context);
		m_TracksStore.loadFromFileNew ();
		m_SessionFileName = "";
	}
	
	void resetSession ()
	{
		m_CurrentSession.reset ();
	}

	
}
