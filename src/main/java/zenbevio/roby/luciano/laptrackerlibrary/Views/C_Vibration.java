/*
 * Plays fixed vibration cues through the system vibrator: two timed patterns, and single buzzes of
 * a tenth, a half or one second.
 */
package zenbevio.roby.luciano.laptrackerlibrary.Views;

import android.content.Context;
import android.os.Vibrator;

public class C_Vibration 
{
	Vibrator m_Handle;
	/*-------------------------------------------------------------------------*/
	public C_Vibration(Context context)
	{
		m_Handle = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	/*-------------------------------------------------------------------------*/
	public void alternate()
	{
	    // Pattern entries alternate wait and buzz in milliseconds, starting with a zero wait. This
	    // gives three 200 ms buzzes separated by 200 ms pauses, and -1 plays the pattern once
	    // without repeating.
	    long[] Pattern = {0, 200, 200, 200, 200, 200, 200};			
        m_Handle.vibrate(Pattern, -1);	
	}
	/*-------------------------------------------------------------------------*/
	public void sweep()
	{
	    // Seven buzzes whose length halves each time, from 1600 ms down to 25 ms. Each buzz except
	    // the last is followed by a pause of the same length.
	    long[] Pattern = {0, 1600, 1600, 800, 800, 400, 400, 200, 200, 100, 100, 50, 50, 25};			
        m_Handle.vibrate(Pattern, -1);	
	}
	/*-------------------------------------------------------------------------*/
	public void tenthOfSec()
	{
		m_Handle.vibrate(100);	
	}
	/*-------------------------------------------------------------------------*/
	public void halfASec()
	{
		m_Handle.vibrate(1000/2);	
	}
	/*-------------------------------------------------------------------------*/
	public void oneSec()
	{
		m_Handle.vibrate(1000);	
	}


}
