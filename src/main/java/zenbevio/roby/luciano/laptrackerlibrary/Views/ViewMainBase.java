/*
 * Base view for a main screen. It keeps the screen's touch areas and the code of the last pressed
 * button, along with track data filled in from outside by setters: the track name, the best lap
 * time and the resting time. The touch rectangles start empty, and nothing in this class sets
 * their bounds; debugDrawTouchArea only paints them. Each constructor runs init after the
 * superclass constructor, which stores the context and, inside a layout editor preview, fills in
 * sample track values. Measuring takes the full offered size, and onSizeChanged later records the
 * final size in the same width and height fields.
 */
package zenbevio.roby.luciano.laptrackerlibrary.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ViewMainBase extends View 
{
	
	
	/**
	 * Holds one of the k_Button codes below, starting at k_ButtonNone. It is public, and no method
	 * in this class writes it.
	 */
	public int m_ButtonPressed = k_ButtonNone;
	
	/**
	 * This true never survives construction. Field initializers run after super() and before init,
	 * and init sets the flag back to false for every constructor.
	 */
	protected boolean 	m_FlagRedrawAll = true;
	
	/* name of the track we are still located */
	protected String 	m_TrackName;
	
	/* best lap : could be from previous session or the one just being run */
	protected long 	m_BestLapTime = Integer.MAX_VALUE;
	
	/* time spent since previous session (if started) of completed session */
	protected long 	m_RestingTime = 0;
	
	protected boolean 	m_FlagEnableOpenTrack;
	
	/* Bitmap used as a background when entering modal views */
	protected Bitmap 	m_BitmapFrozenBackground = null;
	
	/* Paint used to put some transparent color in front of it */
	protected Paint 	m_PaintFrozenBackground;
	
	/**
	 * Written by onMeasure with the offered size and by onSizeChanged with the laid-out size, so
	 * whichever of the two runs last wins.
	 */
	protected int 		m_Width;
	protected int 		m_Height;
	
	/* touch sentive areas */
	protected RectF 	m_RectSTART 	= new RectF();
	protected RectF 	m_RectStartOpen = new RectF();
	protected RectF 	m_RectSessions 	= new RectF();
	protected RectF 	m_RectTracks 	= new RectF();
	protected RectF 	m_RectSetup 	= new RectF();
	protected RectF 	m_RectExit 		= new RectF();
	protected RectF 	m_RectNOMORE    = new RectF();
	
	protected RectF 	m_RectHourCounter = new RectF();
	
	protected Context m_Context;
	
	/**
	 * The button codes are distinct ints from 0 to 8, and k_ButtonNone (0) stands for no press.
	 */
	public static final int k_ButtonNone         = 0;
	public static final int k_ButtonStartClose   = 1;
	public static final int k_ButtonStartOpen    = 2;
	public static final int k_ButtonSetup        = 3;
	public static final int k_ButtonExit         = 4;
	public static final int k_ButtonSessions     = 5;
	public static final int k_ButtonTracks       = 6;
	public static final int k_ButtonNOMORE       = 7;
	public static final int k_ButtonHourCounter  = 8;

	/* -------------------------------------------------------------------------*/
	public ViewMainBase(Context context)
	{
		super(context);
		init(context);
	}
	/* -------------------------------------------------------------------------*/
	public ViewMainBase(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	/* -------------------------------------------------------------------------*/
	public ViewMainBase(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	/* -------------------------------------------------------------------------*/
	public void setTrackName(String trackName)
	{ 
		m_TrackName = trackName; 
	}
	/* -------------------------------------------------------------------------*/
	public void setBestLapTime(long bestLapTime)
	{ 
		m_BestLapTime = bestLapTime; 
	}
	/* -------------------------------------------------------------------------*/
	public void setRestingTime(long restingTime)
	{ 
		m_RestingTime = restingTime; 
	}
	/* -------------------------------------------------------------------------*/
	public void setEnableOpenTrack(boolean flag)
	{ 
		m_FlagEnableOpenTrack = flag; 
		
	}
	/*--------------------------------------------------------------------------*/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		m_Width = w;
		m_Height = h;
	}
	/*--------------------------------------------------------------------------*/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Spec modes are ignored, so the view claims the whole offered size. With an UNSPECIFIED
		// spec, that size can be 0.
		m_Width  = MeasureSpec.getSize(widthMeasureSpec);
		m_Height = MeasureSpec.getSize(heightMeasureSpec);
		
	    setMeasuredDimension(m_Width, m_Height);
	}
	/*--------------------------------------------------------------------------*/
	protected void debugDrawTouchArea(Canvas canvas)
	{
		Paint paint = new Paint();
		   
	    paint.setStyle(Paint.Style.FILL);
	    // Packs the ARGB value by hand into 0x4EFFFFFF: white at alpha 0x4E, which is 78/255 or
	    // about 31 percent opaque, so the drawn areas stay see-through over the content beneath. A
	    // new Paint is built on every call.
	    paint.setColor((0x4E << 24) + (0xFF << 16) + (0xFF << 8) + (0xFF << 0));
	    
	    // A RectF made with the no-argument constructor is all zeros, so any area never given
	    // bounds draws nothing.
	    canvas.drawRect(m_RectSTART, paint);
	    canvas.drawRect(m_RectStartOpen, paint);
	    canvas.drawRect(m_RectSessions, paint);
	    canvas.drawRect(m_RectTracks, paint);
	    canvas.drawRect(m_RectSetup, paint);
	    canvas.drawRect(m_RectExit, paint);
	    canvas.drawRect(m_RectHourCounter, paint);
	    canvas.drawRect(m_RectNOMORE, paint);
	}
	/*--------------------------------------------------------------------------*/
	private void init(Context context)
	{
		
		/* remember the context */
		m_Context = context;
		
		m_FlagRedrawAll = false;
		
		/* things here will be only visible in edit mode within ADT */
		if (this.isInEditMode())
		{
			m_TrackName  = "Crotta d'Adda";
			m_RestingTime = 45240;
		}
	}
	
}
