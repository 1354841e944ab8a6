package luciano.Roby.ApplicationSetup;

/**
 * Holds whether the installed build is debuggable; ActivitySplash and C_DialogMenuMain set it.
 */
public class C_ApplicationVersion
{
	public static boolean m_FlagDebuggable = false;
}
