package luciano.Roby.FinishLineEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

/**
 * Draws the current session path and the finish line, scaled to fit, and lets touch gestures drag
 * and rotate the line.
 */
public class ViewEditorFinishLine extends View
{
	// constants	
	final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int TEXT_SIZE = 15;	
	final int k_AreaSize = 5000;
	// context
	Context 		m_Context;
	// runtime info
	C_RunTimeInfo m_RunTimeInfo;	
	C_Track m_Track;
	C_Session m_Session;
	// screen centric data
	int m_ViewWidth;
	int m_ViewHeight;
	float m_ZoomLevel;
	// base drawing plane
	double m_MaxX = 0;
	double m_MinX = 268435455;
	double m_MaxY = 0;
	double m_MinY = 268435455;	
	double m_TrackWidth;
	double m_TrackHeight;
	double m_MaxDelta;
	boolean m_FlagInitialized = false;
	// offset della view
	final int k_BorderOffset = 5;
	// finish line data
	public double m_FinishLineX;
	public double m_FinishLineY;
	public double m_FinishLineOrientation;
	C_FinishLineMover m_FinishLineMover;
	// colori 
	final int k_ColorGrid  = Color.GRAY;
	final int k_ColorBack  = Color.GRAY;
	final int k_ColorFonts = Color.BLACK;
	// ottimizzazioni
	private float m_XOffset;
	private float m_YOffset;
	private float m_XYRatioAdapter;
	private C_PersistentInfo m_PersistentInfo;
	
public ViewEditorFinishLine(Context context, AttributeSet attr)
{
	super(context,attr);
	m_Context = context; 
}

/**
 * Runs from onSizeChanged, so getWidth and getHeight hold the laid-out size. The flag is set
 * before the null check; with no run time info m_Track stays null and onDraw draws the default
 * circle.
 */
void init()
{
	m_FlagInitialized = true;
	// reference to run time information
	m_RunTimeInfo 	 = ActivityMainPNGs_2.m_RunTimeInfo;
	m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
	// the mover comes first, so that a touch finds it even with nothing to edit
	m_FinishLineMover = new C_FinishLineMover();
	this.setOnTouchListener(m_FinishLineMover);
	// fast exit in case of null RTI
	if(m_RunTimeInfo==null)
	{
		m_MaxY = 10;
		m_MaxX = 10;
		m_MinY = 0;
		m_MinX = 0;
		return;
	}
	// reference to current track
	m_Track = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
	// reference to current session
	m_Session = m_RunTimeInfo.m_CurrentSession;
	// calculate drawable plane
	double coordX;
	double coordY;
	double speed;
	double maxSpeed=0;
	double minSpeed=Double.MAX_VALUE;
	for(int i=0;i<m_Session.m_NumberOfSamples;i++)
	{
		// control both X and Y coordinates
		coordX = m_Session.m_SampleX[i];
		coordY = m_Session.m_SampleY[i];
		// set maximum (X,Y)
		if(coordX>m_MaxX)
			m_MaxX = coordX;
		// set minimum (X,Y)
		if(coordX<m_MinX)
			m_MinX = coordX;
		// same treatment applied to y
		if(coordY>m_MaxY)
			m_MaxY = coordY;
		if(coordY<m_MinY)
			m_MinY = coordY;
		// find the max and min speeds
		speed = m_Session.m_SampleSpeed[i];
		// Strict > keeps the first sample of a tie. If no speed exceeds 0, m_SampleMaxSpeed is
		// left unchanged.
		if(speed>maxSpeed)
		{
			maxSpeed = speed;
			m_RunTimeInfo.m_SampleMaxSpeed = i;
		}
		// Only samples after index 600 count. With 601 or fewer samples, m_SampleMinSpeed is left
		// unchanged.
		if(speed<minSpeed&&i>600)
		{
			minSpeed = speed;
			m_RunTimeInfo.m_SampleMinSpeed = i;
		}
	}
	// some hints to draw the map circuit in landscape mode
	m_TrackWidth  = m_MaxX-m_MinX;
	m_TrackHeight = m_MaxY-m_MinY;
	if(m_TrackWidth>m_TrackHeight)
		m_MaxDelta = m_TrackWidth;
	else
		m_MaxDelta = m_TrackHeight;
	// screen centric data is coherent with the main view
	m_ViewWidth  	 = getWidth()-k_BorderOffset;
	m_ViewHeight 	 = getHeight()-k_BorderOffset;
	if(m_ViewHeight<m_ViewWidth)
		m_ZoomLevel = m_ViewHeight/(float)k_AreaSize;
	else
		m_ZoomLevel = m_ViewWidth/(float)k_AreaSize;
	// adapt the track to the view!
	m_XYRatioAdapter =  Math.min((float)m_ViewWidth/(float)m_TrackWidth, (float)m_ViewHeight/(float)m_TrackHeight);
	// One scale for both axes keeps the track's shape; the offsets centre it on the looser axis.
	// Example: an 800x400 view and a 1000x200 track give scale 0.8 and offsets 0 and 120. A zero
	// track width or height makes that ratio infinite, so the other ratio wins.
	m_XOffset = (m_ViewWidth  - ((float)m_TrackWidth  * m_XYRatioAdapter)) / 2.0F;
	m_YOffset = (m_ViewHeight - ((float)m_TrackHeight * m_XYRatioAdapter)) / 2.0F;
	// reference finish line, reasonable values are valid only if track is centered	
	double tempFinishLineX = m_Track.intermediateX(0);
	double tempFinishLineY = m_Track.intermediateY(0);
	// check if the center point is within track, if not set to the mean value
	if(tempFinishLineX < m_MinX ||
	   tempFinishLineY < m_MinY ||
	   tempFinishLineX > m_MaxX ||
	   tempFinishLineY > m_MaxY)
	{
		// A stored point outside the track's box is replaced by the box centre; X from 0 to 200
		// gives 100.
		m_FinishLineX = m_MinX + (m_MaxX - m_MinX)/2.0F;
		m_FinishLineY = m_MinY + (m_MaxY - m_MinY)/2.0F;
	}
	else
	{
		m_FinishLineX = tempFinishLineX;
		m_FinishLineY = tempFinishLineY;
	}
	m_FinishLineOrientation = m_Track.intermediateOrientation(0);
	// bang
	m_Paint.setColor(Color.RED);
	m_Paint.setStyle(Paint.Style.STROKE);
	m_Paint.setTextSize(TEXT_SIZE);
}


@Override
protected void onSizeChanged(int cx,int cy,int oldCx,int oldCy)
{
	init();
}

/**
 * Reached only when no touch listener consumed the event; the mover registered in init returns
 * true for every event.
 */
@Override
public boolean onTouchEvent(MotionEvent ev) 
{
	// use the standard onTouch method.
	return m_FinishLineMover.onTouch(this, ev);
}

@Override
public void onDraw(Canvas canvas)
{
	super.onDraw(canvas);
	// nothing to draw yet
	if (m_Track==null||!m_FlagInitialized||m_RunTimeInfo==null) 
	{
		// do lets draw something
		drawDefault(canvas);
		return;
	}
	// compass.
	drawCompass(canvas);
	// draw some info if needed.
	drawInstructions(canvas);
	// invert reference systems from (width,height) to (0,0)
	canvas.save(Canvas.MATRIX_SAVE_FLAG);
	// Flips Y about the view centre so larger Y draws higher. Compass and instructions are drawn
	// before the flip so their images stay upright.
	canvas.scale(1, -1, m_ViewWidth/2, m_ViewHeight/2);
	// draw current session
	drawSession(canvas);
	// draw finish line
	drawFinishLine(canvas);
	// go back to normal reference system.
	canvas.restore();	
}

void drawInfos(Canvas canvas)
{
	m_Paint.setStrokeWidth(1);
	m_Paint.setColor(Color.BLACK);
	m_Paint.setStrokeWidth(8);
}

void drawDefault(Canvas canvas)
{
	// set the red paint color
	m_Paint.setColor(Color.RED);
	m_Paint.setStrokeWidth(3);
    canvas.drawCircle(getWidth()/2, getHeight()/2,
    				  20,
                      m_Paint);
}

public void setFinishLinePosition(double coX,double coY,double orientation)
{
	m_FinishLineX 		   = coX;
	m_FinishLineY 		   = coY;
	m_FinishLineOrientation= orientation;
}

private void drawFinishLine(Canvas canvas)
{
	// debug draw finish line reference point
	Paint pempty = new Paint();
    pempty.setFlags(Paint.ANTI_ALIAS_FLAG);
    pempty.setColor(Color.RED);
    double flX = m_FinishLineX;
    double flY = m_FinishLineY;
    float flOrientation = (float)m_FinishLineOrientation;
    // finish line rotation center
    canvas.drawCircle(x2View(flX), y2View(flY), 10, pempty);
	// show finish line orientation
	Paint pEol = new Paint();
	pEol.setStyle(Paint.Style.STROKE);
	pEol.setFlags(Paint.ANTI_ALIAS_FLAG);
	pEol.setStrokeWidth(2);
	pEol.setColor(Color.RED);
	C_SessionProcessor.C_FinishLine fl = new C_SessionProcessor.C_FinishLine(flX,flY,
										flOrientation,
										m_Track.m_FinishLineWidth);
    // draw finishline
    canvas.drawLine(x2View(fl.m_XStart), y2View(fl.m_YStart),
    				x2View(fl.m_XEnd  ), y2View(fl.m_YEnd  ),
                    pEol);
}

private void drawSession(Canvas canvas)
{
	// draw render method
	m_Paint.setStrokeWidth(2);
	if(m_Session.m_NumberOfSamples > 0)
	{			
		for(int i=1;i<m_Session.m_NumberOfSamples;i++)
		{
				setColor(i,m_Paint);
				// n samples draw n-1 segments; a single sample draws nothing.
				canvas.drawLine(x2View(m_Session.m_SampleX[i-1]), 
								y2View(m_Session.m_SampleY[i-1]),
								x2View(m_Session.m_SampleX[i]), 
								y2View(m_Session.m_SampleY[i]),
								m_Paint);
		}
	}		
}

private void drawCompass(Canvas canvas)
{
	// draw compass
	Drawable drawable = m_Context.getResources().getDrawable(R.drawable.compass);
	drawable.setBounds(m_ViewWidth-64,0,
				       m_ViewWidth,76);
	drawable.draw(canvas);
}

private void drawInstructions(Canvas canvas)
{
	// draw instructions
	Drawable drawable = m_Context.getResources().getDrawable(R.drawable.pinch_to_rotate);
	drawable.setBounds(m_ViewWidth-100,m_ViewHeight-100,
				       m_ViewWidth,m_ViewHeight);
	drawable.draw(canvas);	
	
}

/**
 * Maps track coordinates to view pixels using the scale and offsets from init, so it is valid only
 * after init.
 */
private float y2View(double y){ return (float)(y-m_MinY)*m_XYRatioAdapter + m_YOffset; }
private float x2View(double x){ return (float)(x-m_MinX)*m_XYRatioAdapter + m_XOffset; }

private void setColor(int i,Paint p_p)
{
	p_p.setColor(Color.WHITE);
}

/// <summary>Scales the input to the viewport.</summary>
private float Scale(int cor, double prevMax, double newMax)
{
   if (prevMax == 0) return 0;

   return (float)newMax * cor / (float)prevMax;
}

private class C_FinishLineMover implements OnTouchListener
{

	// rappresentano il contatto col finger sullo schermo
	PointF m_StartingPoint = new PointF();
	PointF m_MiddlePoint   = new PointF();
	// valori possibili di gesture mode
	static final int en_GestureNone  = 0;
	static final int en_GestureDrag  = 1;
	static final int en_GestureZoom  = 2;
	// valore iniziale
	int m_GestureMode = en_GestureNone;
	// distanza precedente fra le due dita
	float m_PreviousDistance;
	
	public C_FinishLineMover()
	{
		m_PreviousDistance = 1F;
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		// One finger drags the finish line, two fingers rotate it.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			// ACTION_MASK strips the pointer index, so second-finger down and up events match
			// their cases.
			case MotionEvent.ACTION_DOWN:
				// The start point is set only here, so each move adds the whole offset since
				// touch-down, not the step since the last move.
				m_StartingPoint.set(event.getX(), event.getY());
				m_GestureMode = en_GestureDrag;
				// change finish line position
				moveFinishLine(event);
				break;
				
			// Lifting any finger ends the gesture; a remaining finger does not resume dragging
			// until a new down.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				m_GestureMode = en_GestureNone;
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (m_GestureMode == en_GestureDrag)
					moveFinishLine(event);
				else if (m_GestureMode == en_GestureZoom)
				{
					// The reference distance is never updated, so every move keeps rotating by 3
					// degrees while the fingers stay wider or narrower. Wider lowers the
					// orientation, narrower raises it.
					float newDistance = spacing(event);
					if (newDistance > m_PreviousDistance)
						rotateFinishLine(-1);
					else if (newDistance < m_PreviousDistance)
						rotateFinishLine(1);
				}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				m_PreviousDistance = spacing(event);
				// Fingers closer than 10 pixels stay in drag mode. spacing only ever runs with two
				// pointers down.
				if (m_PreviousDistance > 10F)
				{
					midPoint(m_MiddlePoint, event);
					m_GestureMode = en_GestureZoom;
				}
				break;
		}
		return true; // indicate event was handled
	}
	
	private void moveFinishLine(MotionEvent event)
	{
		float deltaX = event.getX() - m_StartingPoint.x;
		// Reversed because screen Y grows downward while the drawing flips it. Each 30 pixels of
		// offset moves the line 1 unit per event.
		float deltaY = m_StartingPoint.y - event.getY();
		// change the finish line coordinates
		m_FinishLineX += deltaX*2.0F/60.0F;
		m_FinishLineY += deltaY*2.0F/60.0F;
		// !! approssimazioneeeee !!
		ViewEditorFinishLine.this.invalidate();
	}

	private void rotateFinishLine(int direction)
	{
		// Positive direction increases finish line orientation.
		if (direction > 0)
		{
			m_FinishLineOrientation += 3F;
			// Steps of 3 degrees wrap within 0..360 at both ends: 358 up gives 1, and 1 down gives
			// 358. Java % keeps the sign, so a negative orientation stays negative on the way up.
			m_FinishLineOrientation %= 360;
		}
		else
		{
			m_FinishLineOrientation -= 3F;
			if (m_FinishLineOrientation < 0)
				m_FinishLineOrientation += 360;
		}
		ViewEditorFinishLine.this.invalidate();
	}
	
	// Determine the space between the first two fingers
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	// Calculate the mid point of the first two fingers
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2F, y / 2F);
	}
}

}
