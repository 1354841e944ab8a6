/*
 * Draws a session's heart rate and speed against time, with a movable cursor that reports the
 * values of the selected sample. init runs from every constructor; it takes the session, track and
 * localizer from static fields of ActivityMainPNGs_2 and scans the sample ranges. onSizeChanged
 * then renders the fixed plots once into an off-screen bitmap, and onDraw copies that bitmap and
 * overlays the cursor line and its labels. getSampleIndexForScreenX is called by the owning
 * activity on touch and once after each resize. It maps a screen x to a sample, stores that
 * sample's speed, heart rate and elapsed time for the labels, and requests a redraw.
 */
package luciano.Roby.TimeChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

public class ViewTimeChart extends View
{
	
	// Members
	private int                    m_Width;
	private int                    m_Height;
	/**
	 * Times of the first and last sample, set by scanForRanges; the x axis of both plots spans
	 * them.
	 */
	private long					 m_MinTime;
	private long					 m_MaxTime;
	/**
	 * Milliseconds from the first sample to the selected one, which drawCursor splits into
	 * minutes, seconds and hundredths.
	 */
	private long					 m_SelectedTime;
	
	private float					 m_SelectedSpeed;
	private float					 m_SelectedHeartRate;
	private float                  m_MinHeartRate;
	private float                  m_MaxHeartRate;
	private float					 m_MaxSpeed;
	/**
	 * Holds m_MaxTime - m_MinTime and is set only in drawBackground, so it stays 0 until the first
	 * resize has drawn the background.
	 */
	private float                  m_DeltaTime;
	/**
	 * Screen x of the cursor line, written by getSampleIndexForScreenX and read by drawCursor.
	 */
	private float				 	 m_CursorPosition = 0;
	private boolean 				 m_FlagShowHeartRate;
	private boolean                m_FlagRedrawAll;

	/**
	 * Serves both as a divisor of the height for label text size and as a pixel offset for label
	 * and rectangle positions.
	 */
	private final int 				 k_LabelSizeRatio = 20; 	
	
	private C_RunTimeInfo         m_RunTimeInfo;
	private C_PersistentInfo 	 m_PersistentInfo;
	private C_Session             m_Session;
	private C_SessionProcessor    m_SessionProcessor;
	private C_Track               m_Track;
	private C_Localizer           m_Localizer;
	
	private Context                m_Context;
	
	private RectF                  m_RectangleSpeed;
	private RectF                  m_RectangleHeartRate;
	
	private Paint                  m_PaintLabels;
	private Paint                  m_PaintCursor;
	private Paint                  m_PaintFrozenBackground;

	/**
	 * Holds the axes, plots and click areas so that onDraw does not redraw every sample on each
	 * frame; it is rebuilt at each size change.
	 */
	private Bitmap                 m_BitmapFrozenBackground  = null;

	
	
	 //--------------------------------------------------------------------------------------------------
	 // getSampleIndexForScreenX
	 //--------------------------------------------------------------------------------------------------
	 public int getSampleIndexForScreenX(float x) 
	 {

		 int sampleIndex;
		 
		 // Avoids dividing by zero before the first layout; the stored selection is then left as
		 // it was.
		 if (m_Width == 0) return 0;
		 
		 
		 m_CursorPosition = x;
		 
		 // Maps screen x linearly to time. With width 1000 and x 500, the target is m_MinTime plus
		 // half of m_DeltaTime.
		 long time = m_MinTime + (long)(x / m_Width * m_DeltaTime);
		 int numberOfSamples = m_Session.m_NumberOfSamples;
		 sampleIndex = (int)(x / m_Width) * numberOfSamples;
		 // Keep the start index inside the sample arrays
		 if (sampleIndex >= numberOfSamples) sampleIndex = numberOfSamples - 1;
		 if (sampleIndex < 0) sampleIndex = 0;
		 
		 // We have started from the beginning of the track: navigate forward
		 if (time == m_Session.m_SampleTime[sampleIndex])
		 {
			 // An exact time match uses that sample directly; the stored time is relative to the
			 // first sample.
			 m_SelectedSpeed = m_Session.m_SampleSpeed[sampleIndex];
			 m_SelectedHeartRate = m_Session.m_HeartRate[sampleIndex];
			 m_SelectedTime = m_Session.m_SampleTime[sampleIndex] - m_MinTime;
			 invalidate();
			 return sampleIndex;
		 }

		 // We have started from the middle or from the end: navigate backwards
		 if (time < m_Session.m_SampleTime[sampleIndex])
		 {
			 // Walks back to the last sample strictly earlier than the target time. If none is
			 // found, 0 is returned and the stored values stay unchanged.
			 for (int i=sampleIndex; i>=0; i--) 
			 {
				 if (time > m_Session.m_SampleTime[i]) 
				 {
					 m_SelectedSpeed = m_Session.m_SampleSpeed[i];
					 m_SelectedHeartRate = m_Session.m_HeartRate[i];
					 m_SelectedTime = m_Session.m_SampleTime[i] - m_MinTime;
					 invalidate();
				     return i;
				 }
			 }
			 return 0;
		 }
		 // We have started from the middle or from the end: navigate forward
		 else
		 {
			 // Walks forward to the first sample strictly later than the target time. If there is
			 // no later sample, 0 is returned without updating the labels or redrawing.
			 for (int i=sampleIndex; i<numberOfSamples; i++) 
			 {
				 if (time<m_Session.m_SampleTime[i]) 
				 {
					 m_SelectedSpeed = m_Session.m_SampleSpeed[i];
					 m_SelectedHeartRate = m_Session.m_HeartRate[i];
					 m_SelectedTime = m_Session.m_SampleTime[i] - m_MinTime;
					 invalidate();
					 return i;
				 }
			 }
			 return 0;
		 }	
	 }

	//--------------------------------------------------------------------------------------------------
	// ViewTimeChart overloaded constructors
	//--------------------------------------------------------------------------------------------------
	public ViewTimeChart(Context context)                                           {super(context);init(context);}
	public ViewTimeChart(Context context, AttributeSet attrs)                       {super(context, attrs);init(context);}
	public ViewTimeChart(Context context, AttributeSet attrs, int defStyle)         {super(context, attrs, defStyle);init(context);}
	
	//---------------------------------------------------------------------------------------------------------------
	// onSizeChanged()
	// This is called when the view change its size. We cannot be sure that this is the first time the view is shown.
	// It depends on what's around the view and the user can change orientation too, so we need to scan for resizing.
	//---------------------------------------------------------------------------------------------------------------
	@Override
	protected void onSizeChanged(int width, int height, int wOld, int hOld)
	{
		// Every later layout calculation reads these, so they are stored before the bitmap and
		// rectangles are rebuilt.
		m_Width  = width;
		m_Height = height;
		
		
		// The old bitmap is released before a new one of the new size replaces it.
		if (m_BitmapFrozenBackground!=null) m_BitmapFrozenBackground.recycle();
		m_BitmapFrozenBackground  = Bitmap.createBitmap(m_Width, m_Height, Bitmap.Config.ARGB_8888);
		
		Canvas frozenCanvas = new Canvas(m_BitmapFrozenBackground);
		
		// Drawing the background also sets m_DeltaTime and the plot rectangles, which the call
		// below and drawCursor depend on.
		drawBackground(frozenCanvas);
		// Moves the cursor to the horizontal middle after every resize, replacing any earlier
		// selection.
		getSampleIndexForScreenX(m_Width/2);
	}
	
	//--------------------------------------------------------------------------------------------------
	// onDraw()
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// This part deals with what the IDE will show
		if (isInEditMode())
		{
			
			// In the layout editor no session is loaded, so only a pair of centre cross-hair lines
			// is drawn.
			Paint testPaint = new Paint( );
            testPaint.setStyle( Paint.Style.STROKE );
            testPaint.setFlags( Paint.ANTI_ALIAS_FLAG );
            testPaint.setColor( 0xFE8AC227);
            
            canvas.drawLine(m_Width/2, 0, m_Width/2, m_Height, testPaint);
            canvas.drawLine(0, m_Height/2, m_Width, m_Height/2, testPaint);
    
            
		}
		else
		{
			if (m_FlagRedrawAll)
			{
				if (m_BitmapFrozenBackground!=null) m_BitmapFrozenBackground.recycle();
				m_BitmapFrozenBackground  = Bitmap.createBitmap(m_Width, m_Height, Bitmap.Config.ARGB_8888);
				new Canvas(m_BitmapFrozenBackground);
				m_FlagRedrawAll = false;
			}
		
			// The cursor is drawn after the bitmap so that it stays on top of the plots.
			canvas.drawBitmap(m_BitmapFrozenBackground,0,0,m_PaintFrozenBackground);
			drawCursor(canvas);
		}
	}
	
	//--------------------------------------------------------------------------------------------------
	// drawBackground()
	//--------------------------------------------------------------------------------------------------
	private void drawBackground(Canvas canvas) 
	{
		if (isInEditMode()) return;
		
		// With height 800, heart rate takes 0..200 and speed takes 380..780. Both rectangles must
		// exist before drawClickArea, which places its icons under the heart-rate rectangle.
		m_RectangleHeartRate = new RectF(0, 0, m_Width, m_Height/4);
        m_RectangleSpeed     = new RectF(0, m_Height/2 - k_LabelSizeRatio, m_Width, m_Height - k_LabelSizeRatio);

		Paint p = new Paint();
		p.setColor(0x80000000);
		p.setStyle(Paint.Style.FILL);
        
        // Fill the whole background
        canvas.drawRect(0, 0, m_Width, m_Height, p);
        

		drawClickArea(canvas);
		
		// Must be set before drawHeartRate, which divides the width by it.
		m_DeltaTime = m_MaxTime - m_MinTime;
	        
		if (m_FlagShowHeartRate) this.drawHeartRate(canvas, this.m_RectangleHeartRate);
		this.drawSpeed(canvas, this.m_RectangleSpeed);
	}

	//---------------------------------------------------------------
	// drawCursor()
	//---------------------------------------------------------------
	private void drawCursor(Canvas canvas)  	
	{
	  canvas.drawLine(m_CursorPosition, 0, m_CursorPosition, m_Height, m_PaintCursor);
	  
	  // Labels extend away from the nearer edge: right of the middle they end at the cursor, left
	  // of it they start there, so the text stays on screen.
	  if (m_CursorPosition>m_Width/2)	m_PaintLabels.setTextAlign(Align.RIGHT); 
	  else                              m_PaintLabels.setTextAlign(Align.LEFT); 
	  
	  m_PaintLabels.setTextSize(m_Height/k_LabelSizeRatio);
	  
	  String label = String.format("%.0f bpm", wrapped(m_SelectedHeartRate));
	  // Value labels sit k_LabelSizeRatio pixels above the bottom of each plot rectangle, while
	  // the time label sits on the view's bottom edge.
	  float y = m_RectangleHeartRate.bottom - k_LabelSizeRatio;
	  if (m_FlagShowHeartRate) canvas.drawText(label, m_CursorPosition, y, m_PaintLabels);
	  
	  label = String.format("%.0f %s", m_Localizer.getSpeedValue(m_SelectedSpeed), m_Localizer.getSpeedString());
	  y = m_RectangleSpeed.bottom-k_LabelSizeRatio;
	  canvas.drawText(label, m_CursorPosition, y, this.m_PaintLabels);
	  
	  // For 83456 ms this gives minutes 1, seconds 83 % 60 = 23 and hundredths 8345 % 100 = 45,
	  // shown as 1:23.45.
	  int minutes = (int)m_SelectedTime / 60000;
	  int seconds = (int) (m_SelectedTime / 1000 ) % 60;
	  int hs      = (int)(m_SelectedTime/10)%100;
	  
	  label = String.format("%s %d:%02d.%02d", m_Context.getString(R.string.id_ttempo), minutes, seconds, hs);
	  canvas.drawText(label, m_CursorPosition, m_Height, m_PaintLabels);
	  
	}
	
	private void drawClickArea(Canvas canvas)
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(0x1FFFFFFF);
		
		// The shaded strips are the outer tenths of the width, the same zones where a press in
		// ActivityTimeChart steps the cursor by one pixel.
		canvas.drawRect(0, 0, m_Width/10, m_Height, p);
		
        Drawable drawableCursorLeft = m_Context.getResources().getDrawable(R.drawable.cursor_left);
        // Each arrow icon is a square one fifteenth of the height on a side, placed 10 px below
        // the heart-rate rectangle.
        int iconSize = m_Height/15;
        drawableCursorLeft.setBounds(0, (int)(m_RectangleHeartRate.bottom+10), iconSize, (int)(m_RectangleHeartRate.bottom+iconSize+10));
        drawableCursorLeft.draw(canvas);
        
        canvas.drawRect(9*m_Width/10, 0, m_Width, m_Height, p);
        
        Drawable drawableCursorRight = m_Context.getResources().getDrawable(R.drawable.cursor_right);
        drawableCursorRight.setBounds(m_Width-iconSize, (int)(m_RectangleHeartRate.bottom+10), m_Width, (int)(m_RectangleHeartRate.bottom+iconSize+10));
        drawableCursorRight.draw(canvas);
	}
	
	//--------------------------------------------------------------------------------------------------
	//  wrapped(): a negative heart rate counts as in scanForRanges
	//--------------------------------------------------------------------------------------------------
	private static float wrapped(float heartRate)
	{
		return (heartRate < 0) ? heartRate + 255 : heartRate;
	}

	//--------------------------------------------------------------------------------------------------
	//  drawHeartRate()
	//--------------------------------------------------------------------------------------------------
	private void drawHeartRate(Canvas canvas, RectF rect) 
	{
		drawAxis(canvas, rect);
		// The transform flips y so that values grow upward. It then scales and shifts so that
		// m_MinTime lands on the left edge and m_MaxTime on the right, which lets samples be drawn
		// in raw time and bpm units.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(rect.left, rect.bottom);
		canvas.scale(1,-1);
		
		float kx = m_Width / (m_DeltaTime);
		float ky = m_MaxHeartRate - m_MinHeartRate;
		
		// Adding 10 to the range keeps a flat trace, where min equals max, from dividing by zero,
		// and it leaves headroom at the top.
		canvas.scale(kx, rect.height()/(ky+10));
		canvas.translate(-m_MinTime, -m_MinHeartRate);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0x9FFF0000);
		p.setStrokeWidth(1);
		p.setStyle(Paint.Style.STROKE);
		for (int i=1; i<m_Session.m_NumberOfSamples; i++) 
		{
			canvas.drawLine(m_Session.m_SampleTime[i-1], wrapped(m_Session.m_HeartRate[i-1]), m_Session.m_SampleTime[i], wrapped(m_Session.m_HeartRate[i]), p);
		}
		canvas.restore();
			
	  // rect is the m_RectangleHeartRate field itself, so moving its top down one label height to
	  // clear the title is a lasting change; drawCursor reads only its bottom.
	  rect.top += m_Height/k_LabelSizeRatio;
	  drawLabels(canvas, rect, m_Context.getString(R.string.id_ffrequenza_cardio), m_MinHeartRate, m_MaxHeartRate);
	}

	//--------------------------------------------------------------------------------------------------
	//   drawSpeed
	//
	// Time values are divided by 300 before scaling
	//--------------------------------------------------------------------------------------------------
	private void drawSpeed(Canvas canvas, RectF rect) 
	{
		drawAxis(canvas, rect);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// Both the times and the left offset are divided by 300, so the mapping is unchanged: the
		// first sample still lands on the left edge and the last on the right.
		float dT = (m_MaxTime - m_MinTime)/300f;
		float kx = rect.width()/dT;
		
		canvas.translate(rect.left, rect.bottom);
		canvas.scale(1,-1);
		canvas.scale(kx, 1);
		// Speed 0 sits on the bottom edge and m_MaxSpeed on the top edge.
		canvas.scale(1, rect.height()/m_MaxSpeed);
		canvas.translate(-m_MinTime/300f, 0);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0x8F00FFFF);
		p.setStrokeWidth(2);
		p.setStyle(Paint.Style.STROKE);
		for (int i=1; i<m_Session.m_NumberOfSamples; i++) 
		{
			canvas.drawLine(m_Session.m_SampleTime[i-1]/300f, m_Session.m_SampleSpeed[i-1], m_Session.m_SampleTime[i]/300f, m_Session.m_SampleSpeed[i], p);
		}
		canvas.restore();
		
		// The minimum label is fixed at 0 to match the y scale, and the maximum is converted to
		// the user's units by the localizer.
		drawLabels(canvas, rect, m_Context.getString(R.string.id_vvelocita), 0, m_Localizer.getSpeedValue(m_MaxSpeed));
	}

	//---------------------------------------------------
	// drawAxis()
	//---------------------------------------------------
	private void drawAxis(Canvas canvas, RectF rect) 
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.LTGRAY);
		p.setStrokeWidth(1);
		p.setStyle(Paint.Style.STROKE);
		canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, p);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, p);
	}
	
	//---------------------------------------------------
	// drawLabels()
	//---------------------------------------------------
	private void drawLabels(Canvas canvas, RectF rect, String text, float min, float max) 
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);
		p.setTextAlign(Align.LEFT);
		p.setTextSize(m_Height/k_LabelSizeRatio);
		// Places the title at the top left, the maximum at the top right and the minimum at the
		// bottom right of the rectangle.
		canvas.drawText(text, rect.left, rect.top+k_LabelSizeRatio, p);
		
		p.setTextAlign(Align.RIGHT);
		canvas.drawText(String.format("%s %.0f", m_Context.getString(R.string.id_mmax), max), rect.right, rect.top+k_LabelSizeRatio, p);
		canvas.drawText(String.format("%s %.0f", m_Context.getString(R.string.id_mmin), min), rect.right, rect.bottom-5, p);
		
	}
	
	 //--------------------------------------------------------------------------------------------------
	 // init
	 //--------------------------------------------------------------------------------------------------
	 private void init(Context context)
	 {
		 // In the layout editor the shared static state is absent, so setup is skipped and onDraw
		 // draws only placeholder lines.
		 if (isInEditMode()) return;
		 
		 m_PaintCursor = new Paint();
		 m_PaintCursor.setAntiAlias(true);
		 m_PaintCursor.setColor(0x9FFFFF00);
		 m_PaintCursor.setStrokeWidth(2);
		 m_PaintCursor.setStyle(Paint.Style.STROKE);
		 
		 m_PaintLabels = new Paint();
		 m_PaintLabels.setAntiAlias(true);
		 m_PaintLabels.setStyle(Paint.Style.FILL);
		 m_PaintLabels.setColor(Color.WHITE);
		 
	     // Session and track come from static fields of ActivityMainPNGs_2, so those fields must
	     // be set before this view is inflated.
	     m_RunTimeInfo      = ActivityMainPNGs_2.m_RunTimeInfo;
	     m_PersistentInfo   = ActivityMainPNGs_2.m_PersistentInfo;
		 m_Localizer        = ActivityMainPNGs_2.m_Localizer;
		 
		 m_Track            = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
		 m_Session          = m_RunTimeInfo.m_CurrentSession;
		  
		  m_SessionProcessor = new C_SessionProcessor();
		  // The session is processed against the current track before its ranges are scanned.
		  m_SessionProcessor.process(m_Session, m_Track);
		 
		  m_Context          = context;
		 
		  m_FlagRedrawAll    = false;
		 
		  scanForRanges();
	 }

	//--------------------------------------------------------------------------------------------------
	// This function scans the session for maximum and minimum ranges.
	//--------------------------------------------------------------------------------------------------
	 private void scanForRanges() 
	 {
		 m_MinHeartRate = Float.MAX_VALUE;
		 // Float.MIN_VALUE is the smallest positive float, so the maximum starts just above 0;
		 // m_MaxSpeed starts from its field default of 0.
		 m_MaxHeartRate = Float.MIN_VALUE;
		 
		 for (int i=0; i<m_Session.m_NumberOfSamples; i++)
		 { 
			 float speed = m_Session.m_SampleSpeed[i];
			 float hrm = m_Session.m_HeartRate[i];
			 // For example, a reading of -56 counts as 199, as in the plot and the cursor label
			 // (wrapped).
			 if (hrm<0) hrm += 255;  // HRM can be negative here
					 
			 m_MaxSpeed = Math.max(speed, m_MaxSpeed);
			 m_MaxHeartRate = Math.max(hrm, m_MaxHeartRate);
			 m_MinHeartRate = Math.min(hrm, m_MinHeartRate);
		 }
		 
		 // A maximum of 10 bpm or less is treated as no heart-rate data, and the heart-rate plot
		 // and label are then hidden.
		 if (m_MaxHeartRate>10) m_FlagShowHeartRate = true; 
		 else                   m_FlagShowHeartRate = false;
		 
		 // Needs at least one sample. The first and last entries give the time span, so the
		 // samples are expected in ascending time.
		 m_MinTime = m_Session.m_SampleTime[0];
		 m_MaxTime = m_Session.m_SampleTime[m_Session.m_NumberOfSamples-1];

	 }
}
