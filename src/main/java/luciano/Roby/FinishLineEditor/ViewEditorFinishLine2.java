/*
 * Draws a recorded session's path, scaled to fit the view, and marks the finish line with a red
 * dot and a cross line that the user can drag by touch. onSizeChanged runs init, which reads the
 * shared run-time info from static fields of the main activity. init then finds the sample bounds,
 * the fit ratio and the centering offsets, and places the finish line from the track's
 * intermediate 0 or at the center of the bounds. onDraw mirrors the canvas vertically and maps
 * track values to pixels with x2View and y2View. The touch mover inverts that mapping with view2X
 * and view2Y, stores the new position and invalidates.
 */
package luciano.Roby.FinishLineEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

public class ViewEditorFinishLine2 extends View
{
	
	/**
	 * Finish line position in the same units as the session samples; the orientation is passed
	 * unchanged to C_FinishLine as its direction.
	 */
	public double m_FinishLineX; 
	public double m_FinishLineY;
	public double m_FinishLineOrientation;
    /**
     * Pixels per track unit, shared by both axes so the path keeps its aspect ratio.
     */
    private float m_XYRatioAdapter;
    private float m_XOffset;
    private float m_YOffset;
	final private double k_OrientationStep = 5; 
	
	
	final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int TEXT_SIZE = 15;
	final int k_AreaSize = 5000; 
	float m_ZoomLevel;
	
    /**
     * Seeds for the bounds search in init; because the maxima start at 0, m_MaxX and m_MaxY never
     * end below 0.
     */
    double m_MaxX = 0; 
    double m_MinX = 0x0FFFFFFF; 
    double m_MaxY = 0; 
    double m_MinY = 0x0FFFFFFF;
    double m_TrackWidth;
    double m_TrackHeight;   
    int m_ViewWidth; 
    int m_ViewHeight;
    double m_MaxDelta;
    C_RunTimeInfo m_RunTimeInfo;
    C_Track m_Track ;
    C_Session m_Session;
    private C_PersistentInfo m_PersistentInfo;
    /**
     * Set by init; onSizeChanged reads it to tell the first sizing from later ones.
     */
    boolean m_FlagInitialized = false;
	C_FinishLineMover m_FinishLineMover;
    final int k_BorderOffset = 5;
    
    final int k_ColorGrid = Color.GRAY;
    final int k_ColorBack = Color.GRAY;
    final int k_ColorFonts = Color.BLACK;

	Context m_Context; 
    
	/**
	 * Only stores the context; setup waits for onSizeChanged because it needs the view size.
	 */
	public ViewEditorFinishLine2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	
		m_Context = context; 
		
	}
	
	void init()
	{
		m_FlagInitialized = true;
		
		m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
		m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
		
		// Created first, so that a touch finds it even when there is nothing to edit.
		m_FinishLineMover = new C_FinishLineMover();	
		
		// Without run-time info, the bounds fall back to 0..10 and m_Track stays null, so onDraw
		// draws only the default circle.
		if (m_RunTimeInfo == null)
		{
			m_MaxX = 10; 
			m_MaxY = 10;
			m_MinX = 0; 
			m_MinY = 0;
			return;
		}
		
		m_Track = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
		m_Session = m_RunTimeInfo.m_CurrentSession; 
		
		double speed;
	    double maxSpeed = 0;
	    double minSpeed = Double.MAX_VALUE;
	    double sampleX, sampleY;
	    
	    // Besides the bounds, this loop stores the indices of the fastest and slowest samples into
	    // the shared run-time info; strict comparisons keep the first index of a tie.
	    for (int index = 0; index < m_Session.m_NumberOfSamples; index++)
	    {
	    	sampleX = m_Session.m_SampleX[index];
	    	sampleY = m_Session.m_SampleY[index];
	    	
	    	if (sampleX > m_MaxX) m_MaxX = sampleX;
	    	if (sampleX < m_MinX) m_MinX = sampleX;
	    	if (sampleY > m_MaxY) m_MaxY = sampleY;
	    	if (sampleY < m_MinY) m_MinY = sampleY;
	    	
			speed = m_Session.m_SampleSpeed[index]; 
			
			if (speed > maxSpeed)
			{
				m_RunTimeInfo.m_SampleMaxSpeed = index;
				maxSpeed = speed;
			}
	    	
			// The minimum speed is only searched after the first 600 samples
			if (speed < minSpeed && index > 600)
			{
				m_RunTimeInfo.m_SampleMinSpeed = index;
				minSpeed = speed;
			}
	    }
	    
	    m_TrackWidth = m_MaxX - m_MinX;
	    m_TrackHeight = m_MaxY - m_MinY;
	    
	    
	    if (m_TrackWidth > m_TrackHeight)
	    		m_MaxDelta = m_TrackWidth;
	    	else
	    		m_MaxDelta = m_TrackHeight;

	    // Keeps a 5 px strip free on the right and bottom edges.
	    m_ViewWidth = getWidth() - k_BorderOffset;
	    m_ViewHeight = getHeight() - k_BorderOffset;
	    
	    // Smaller view side over 5000, e.g. a 1000 px side gives 0.2.
	    if (m_ViewHeight < m_ViewWidth)
	    	m_ZoomLevel = m_ViewHeight / (float)k_AreaSize;
	    else
	    	m_ZoomLevel = m_ViewWidth / (float)k_AreaSize;	
	    
	    float RatioX = m_ViewWidth / (float)m_TrackWidth;
	    float RatioY = m_ViewHeight / (float)m_TrackHeight;
	    
	    // Example: view 800x500, track 400x100 gives RatioX 2 and RatioY 5, so the ratio is 2,
	    // m_XOffset is (800-800)/2 = 0 and m_YOffset is (500-200)/2 = 150.
	    m_XYRatioAdapter = Math.min(RatioX, RatioY); 
	    
	    m_XOffset = (m_ViewWidth - ((float)m_TrackWidth * m_XYRatioAdapter))/2;
	    m_YOffset = (m_ViewHeight - ((float)m_TrackHeight * m_XYRatioAdapter))/2;
	    
	    // Start Finish Line painting
	    
	    double trackFinishLineX = m_Track.intermediateX(0); 
	    double trackFinishLineY = m_Track.intermediateY(0);
	    
	    // A stored finish line outside the sample bounds is moved to their center, but its
	    // orientation is still taken from the track.
	    if ((trackFinishLineX < m_MinX) ||
	    	 (trackFinishLineY < m_MinY) ||
	    	 (trackFinishLineX > m_MaxX) ||
	    	 (trackFinishLineY > m_MaxY))
	    {
	    	// Finish line outside the track: We put it on the middle of the screen
	    	
	    	m_FinishLineX = m_MinX + ((m_MaxX - m_MinX) / 2);
	    	m_FinishLineY = m_MinY + ((m_MaxY - m_MinY) / 2);
	    }
	    else
	    {
	    	m_FinishLineX = trackFinishLineX; 
	    	m_FinishLineY = trackFinishLineY; 
	    }
	    
	    m_FinishLineOrientation = m_Track.intermediateOrientation(0);
	    // End Finish Line painting
	    
	    m_Paint.setColor(Color.RED);
		m_Paint.setStyle(Style.STROKE);
		m_Paint.setTextSize( TEXT_SIZE );
		
	}

	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		// Bounds, ratio and offsets depend on the view size, so they are recomputed on every size
		// change. getWidth() and getHeight() are valid by this point. After the first size the
		// finish line stays where the user has put it.
		boolean l_Placed = m_FlagInitialized;
		// init overwrites the finish line from the track, so the current one is copied first and
		// put back only after the first sizing.
		double l_X = m_FinishLineX, l_Y = m_FinishLineY, l_Orientation = m_FinishLineOrientation;
		init();
		if (l_Placed)
			setFinishLinePosition(l_X, l_Y, l_Orientation);
	}

	// Forwards touch events to the finish line mover
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The mover is created in init, which onSizeChanged runs before the view gets touches.
		return m_FinishLineMover.onTouch(this, event);
	}
	
	
	
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// m_Track is null when init found no run-time info.
		if (m_Track == null || m_FlagInitialized == false || m_RunTimeInfo == null)
		{
			drawDefault(canvas);
			return;
		}
		
		// Drawn before the flip so the compass icon is not mirrored.
		drawCompass(canvas);

		// Draw vertically symmetric, because the view Y axes goes downward, while on m_Track goes upwards
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Mirroring about the center maps y to about m_ViewHeight - y; view2Y undoes the same
		// mirror for touches.
		canvas.scale(1, -1, m_ViewWidth / 2, m_ViewHeight / 2);
		drawSession(canvas);
		drawFinishLine(canvas);
		// Restores the unmirrored matrix for anything drawn after this.
		canvas.restore();
		
	}

	void drawInfos(Canvas aCanvas)
	{
		
		m_Paint.setStrokeWidth(1);
		m_Paint.setColor(Color.BLACK);
		m_Paint.setStrokeWidth(8);

	}
	
	void drawDefault(Canvas aCanvas)
	{
		m_Paint.setColor(Color.RED);
		m_Paint.setStrokeWidth(3);
		// Uses the full view size, not the border-reduced one.
		aCanvas.drawCircle( getWidth()/2, getHeight()/2, 20, m_Paint);
	}
	
	// Sets the finish line position and orientation
	public void setFinishLinePosition(double aFinishLineX, 
								   double aFinishLineY, 
								   double aFinishLineOrientation)
	{
		// Does not invalidate; the mover calls invalidate after it, and onSizeChanged is followed
		// by a layout draw.
		m_FinishLineX = aFinishLineX;
		m_FinishLineY = aFinishLineY; 
		m_FinishLineOrientation = aFinishLineOrientation;
	}
	
	
	/**
	 * Each call turns the line by 5 in either direction, with no wrapping into a range.
	 */
	public void rotateFinishLine(boolean aDirection)
	{
		if (aDirection == true)
			m_FinishLineOrientation += k_OrientationStep; 
		else
			m_FinishLineOrientation -= k_OrientationStep; 
		
		invalidate();
	}
	 
	

	private void drawFinishLine(Canvas i_Canvas)
	{

		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);

		double xp = m_FinishLineX;
		double yp = m_FinishLineY; 
		float dir = (float) m_FinishLineOrientation;
				
		// Dot of radius 10 at the finish line, drawn on the mirrored canvas.
		i_Canvas.drawCircle(x2View(xp), y2View(yp), 10, paint);

		// Draw the finish line transversal
	
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		paint.setColor(Color.RED);
		
		C_SessionProcessor.C_FinishLine finishLine;
		// C_FinishLine gives the cross line's end points in track coordinates, using the track's
		// finish line width, so they go through the same mapping as the path.
		finishLine = new C_SessionProcessor.C_FinishLine( xp, yp, dir, m_Track.m_FinishLineWidth);
		
		i_Canvas.drawLine(x2View(finishLine.m_XStart), 
				y2View(finishLine.m_YStart), 
				x2View(finishLine.m_XEnd),
				y2View(finishLine.m_YEnd),
				paint);		
	}
	
	

	private void drawSession(Canvas canvas)
	{

		m_Paint.setStrokeWidth(2);
		
		// Segment i joins samples i-1 and i, so n samples give n-1 segments and a single sample
		// draws nothing.
		if ( m_Session.m_NumberOfSamples > 0 ) 
		{
			for ( int index = 1; index < m_Session.m_NumberOfSamples; index++) 
			{
				setColor(index, m_Paint);
				
				canvas.drawLine(
					x2View(m_Session.m_SampleX[index-1]), 
					y2View(m_Session.m_SampleY[index-1]),
					x2View(m_Session.m_SampleX[index]), 
					y2View(m_Session.m_SampleY[index]) , 
					m_Paint);
				
			}
		}
	}
	
	private void drawCompass(Canvas i_Canvas)
	{
		// The drawable is fetched on every draw and sized 64 by 76 at the top-right corner.
		Drawable icon = m_Context.getResources().getDrawable(R.drawable.compass);
		int iconSize = 64;
		int iconVertSize = 76;
		icon.setBounds(
				m_ViewWidth - iconSize, 
				0, 
				m_ViewWidth , 
				iconVertSize);
		icon.draw(i_Canvas);
		
	}
	
	private void drawInstructions(Canvas i_Canvas)
	{
		// A 100 px square in the bottom-right corner of the border-reduced area.
		Drawable icon = m_Context.getResources().getDrawable(R.drawable.pinch_to_rotate);
		int iconSize = 100;
		icon.setBounds(
				m_ViewWidth - iconSize, 
				m_ViewHeight - iconSize, 
				m_ViewWidth , 
				m_ViewHeight);
		icon.draw(i_Canvas);
		
	}
	
	// Converts a track value into the View coordinates for painting
	private float x2View(double aValue)
	{
		// Example with m_MinX 0, ratio 2 and offset 0: a track value of 100 maps to 200 px.
		return ((float)(aValue - m_MinX) * 
				  m_XYRatioAdapter) + m_XOffset;
	}
	
	// Converts a view coordinate into track value
	private double view2X(float aValue)
	{
		// Inverse of x2View.
		double temp = (aValue - m_XOffset); 
		return m_MinX + (temp /  m_XYRatioAdapter);
	}
	
	private float y2View(double aValue)
	{
		// No flip here; the mirrored canvas turns y upward.
		return (float)(aValue - m_MinY) *
				 m_XYRatioAdapter + m_YOffset; 
	}

	private double view2Y(float aValue)
	{
		double temp;
		
		// Touch y is in unmirrored view pixels, so it is mirrored first. Example with height 500,
		// offset 150, ratio 2 and m_MinY 0: touch 300 gives (500-300-150)/2 = 25, and y2View(25) =
		// 200 mirrors back to 300.
		temp = (m_ViewHeight - aValue - m_YOffset); 
		return m_MinY + ( temp / m_XYRatioAdapter);
	}
	
	
	// Selects the session line color (always white)
	private void setColor(int aIndex, Paint aPaint)
	{
		// aIndex is ignored, so every segment is white.
		aPaint.setColor(Color.WHITE);
	}
	
	  
	private float Scale(
			int aValue, 	// Size of the symbol 
			double aMax, 	// Max value to rappresent
			double aScale	// Scale factor
	)
	{
		// A zero maximum returns 0 instead of dividing; otherwise, e.g. Scale(10, 200, 2.0) = 0.1.
		if ( aMax == 0)
			  return 0; 
		  
		return (float) aScale*(float)aValue/(float)aMax; 
	}
	
	
	
	
	
	

	/*
	 * 
	 * 		CLASS C_FinishLineMover implements the onTouch motions
	 * 
	 */
	private class C_FinishLineMover implements View.OnTouchListener
	{
		
	    PointF m_StartingPoint = new PointF();
	    PointF m_MiddlePoint = new PointF();
		/**
		 * m_GestureMode becomes zoom when a second finger lands more than 10 px from the first.
		 */
		static final int en_GestureNone = 0; 
		static final int en_GestureDrag = 1; 
		static final int en_GestureZoom = 2; 
		int m_GestureMode = 0; 

		float m_PreviousDistance = 1 ;  
		
		public C_FinishLineMover()
		{

		}

	
		
	    public boolean onTouch(View aView, MotionEvent aEvent) 
	    {

	        // handle touch events here
	        switch (aEvent.getAction() & MotionEvent.ACTION_MASK) 
	        {

	        case MotionEvent.ACTION_DOWN:   // first finger down only
	        	// A tap moves the finish line straight to the finger.
	        	moveFinishLine(aEvent);
	            break;

	       case MotionEvent.ACTION_POINTER_DOWN: // first and second finger down
	            // spacing needs two pointers, which a pointer-down event guarantees.
	            m_PreviousDistance = spacing(aEvent);
	            if (m_PreviousDistance > 10f) 
	            {
	            	midPoint(m_MiddlePoint, aEvent);
	                m_GestureMode = en_GestureZoom;
	            }
	            break;

	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_POINTER_UP:
	            break;

	        case MotionEvent.ACTION_MOVE:
		    	// getX and getY read pointer 0, so during a two-finger move the line follows the
		    	// first finger.
		    	moveFinishLine(aEvent);
	        	break;
	        }
	        
	        // Consuming every action keeps the later events of the gesture coming to this view.
	        return true; 
	    }

	    private void moveFinishLine(MotionEvent aEvent)
	    {
	         
	    	float x = aEvent.getX();
       
	    	float y = aEvent.getY();
	         

	         // Only the position changes; the orientation is passed back unchanged.
	         setFinishLinePosition(
	        		 view2X(x), 
	        		 view2Y(y), 
	        		 m_FinishLineOrientation);
	    	 
	    	 
	         // Update the screen
	         invalidate();

	    	 
	    }
	    
	    private void OLDmoveFinishLine(MotionEvent aEvent)
	    {
	         // Moves by 2/60 of the pixel delta from m_StartingPoint, with y inverted, e.g. 30 px
	         // right adds 1 to m_FinishLineX.
	         float deltaX = aEvent.getX() - m_StartingPoint.x;

             float deltaY = m_StartingPoint.y - aEvent.getY();
	    	 
	    	 m_FinishLineX += 2 *deltaX / 60;
			 m_FinishLineY += 2 * deltaY / 60;
			 
			 // Update the screen
			 invalidate();
	     	 
			 
	    }
	
	    private void rotateFinishLine(int aDirection)
	    {
	    	
	    	// Steps by 3 and wraps: 358 + 3 becomes 1, and 1 - 3 becomes 358.
	    	if (aDirection > 0)
	    	{
	    		m_FinishLineOrientation +=3;
	    		m_FinishLineOrientation %= 360;
	    	}
	    	else
	    	{
	    		m_FinishLineOrientation -= 3;
	    		
	    	if (m_FinishLineOrientation < 0)
	    		m_FinishLineOrientation += 360;
	    	}
	    	
   		 	invalidate();
	    	
	    }
	    
	    // determine the space between the first two fingers
	    private float spacing(MotionEvent aEvent) 
	    {
	        float x = aEvent.getX(0) - aEvent.getX(1);
	        float y = aEvent.getY(0) - aEvent.getY(1);
	        // Euclidean distance, e.g. offsets 3 and 4 give 5 px.
	        return (float) Math.sqrt(x * x + y * y);
	    }


	    // calculate the mid point of the first two fingers
	    private void midPoint(PointF aPoint, MotionEvent aEvent) 
	    {
	        // Average of the first two pointers, written into aPoint.
	        float x = aEvent.getX(0) + aEvent.getX(1);
	        float y = aEvent.getY(0) + aEvent.getY(1);
	        aPoint.set(x / 2, y / 2);
	    }

	   
	    
	    
	} // Class C_FinishLineMover 
}
