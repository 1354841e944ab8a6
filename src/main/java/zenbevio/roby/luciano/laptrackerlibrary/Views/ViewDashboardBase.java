/*
 * Abstract base view that stores the live values of a lap dashboard for subclasses to draw, and
 * fixes the view's shape at three units wide by two high. The values are speed, maximum speed, lap
 * and best lap times, lap count, session duration and heart rate. Each setter only stores its
 * value and none of them requests a redraw, so the caller must invalidate the view after updating
 * it. setSpeedMax also raises the idle-speed-reached flag by comparing against the idle speed
 * stored at that moment, so setIdleSpeed must be called first for the flag to be right.
 */
package zenbevio.roby.luciano.laptrackerlibrary.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewDashboardBase extends View
{
	//-------------------------------------------------------------------------
	// Scale format: 
	// length 3/2 * height 
	//-------------------------------------------------------------------------
	protected float 	m_IdleSpeed;
	protected float 	m_Speed;
	protected float 	m_SpeedMax;
	/**
	 * Latches to true from setSpeedMax and is only cleared through setIdleSpeedReached(false).
	 */
	protected boolean 	m_FlagIdleSpeedReached = false;
	protected int 		m_LapTime;
	protected int 		m_BestLapTime;
	protected boolean 	m_FlagBestLap;
	protected int 		m_LapCount;
	protected int 		m_SessionDuration;
	protected int 		m_HeartRate;
	protected int 		m_HeartRateMax;
	
	/**
	 * Changed only from outside through setBlink; nothing in this class toggles it over time.
	 */
	protected boolean 	m_FlagBlink        = false;
	
	//----------------------------------------------------------------------------
	public ViewDashboardBase(Context context)
	{
		super(context);
	}
	//----------------------------------------------------------------------------
	public ViewDashboardBase(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	//----------------------------------------------------------------------------
	public ViewDashboardBase(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	//-----------------------------------------------------------------------------
	public void setIdleSpeed(float speed)
	{
		m_IdleSpeed = speed;
	}
	//-----------------------------------------------------------------------------
	public void setSpeed(float speed)
	{
		m_Speed     = speed;
	}
	//-----------------------------------------------------------------------------
	public void setSpeedMax(float speedmax)
	{
		m_SpeedMax  = speedmax;
		
		// The comparison is strictly greater. With an idle speed of 10, a maximum of 10 leaves the
		// flag as it was and 10.5 sets it. A later, lower maximum never clears it.
		if (m_SpeedMax > m_IdleSpeed)
		{
			m_FlagIdleSpeedReached = true;
		}
	}
	//-----------------------------------------------------------------------------
	public void setLapTime(int lapTime)
	{ 
		m_LapTime = lapTime; 
	}
	//-----------------------------------------------------------------------------
	public void setBestLapTime(int bestLapTime)
	{ 
		m_BestLapTime = bestLapTime; 
	}
	//-----------------------------------------------------------------------------
	public void setBestLapFlag(boolean flag)
	{ 
		m_FlagBestLap = flag; 
	}
	//-----------------------------------------------------------------------------
	public void setLapCount(int count)
	{ 
		m_LapCount = count; 
	}
	//-----------------------------------------------------------------------------
	public void setDuration(int Duration)
	{ 
		m_SessionDuration = Duration; 
	}
	//-----------------------------------------------------------------------------
	public void setHeartRate(int HeartRate)
	{ 
		m_HeartRate = HeartRate; 
	}
	//-----------------------------------------------------------------------------
	public void setHeartRateMax(int HeartRateMax)
	{ 
		m_HeartRateMax = HeartRateMax; 
	}
	//-----------------------------------------------------------------------------
	public void setBlink(boolean State)
	{
		m_FlagBlink = State;	
	}
	//-----------------------------------------------------------------------------
	public void setIdleSpeedReached(boolean State)
	{
		m_FlagIdleSpeedReached = State;	
	}	
	//----------------------------------------------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int Width;  
		int Height; 
		
		Width  = MeasureSpec.getSize(widthMeasureSpec);
		// Offered 600 wide and 500 high, this gives min(500, 400) = 400 high and 600 wide. Offered
		// 600 by 300, it gives 300 high and 450 wide, narrower than offered. Integer division can
		// drop a pixel: a width of 301 gives a height of 200 and a width of 300.
		Height = Math.min(MeasureSpec.getSize(heightMeasureSpec), (Width * 2)/3);
		
		// The view is always 3/2 of the height wide, e.g. 200 px high gives 300 px wide; the
		// height is cut so that the width stays within the offered one. Spec modes are ignored,
		// so an UNSPECIFIED size can yield a 0x0 view.
		setMeasuredDimension((Height * 3)/2, Height);
	}
}
