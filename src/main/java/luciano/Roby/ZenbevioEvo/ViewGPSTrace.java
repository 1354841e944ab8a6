/*
 * Draws one session's GPS samples as a polyline map, coloring each segment by speed, accuracy,
 * altitude, heart rate, lap or a single trace color. Construction loads the shared track, session
 * and localizer from static fields of ActivityMainPNGs_2, splits the session into laps with
 * C_SessionProcessor and scans every sample for value ranges. onSizeChanged turns the X/Y ranges
 * into one uniform pixels-per-meter factor plus centering offsets, which xToScreen and yToScreen
 * apply to every drawn point. onDraw paints the legends in plain screen coordinates, then flips
 * the canvas vertically to draw track, finish line and cursor, and finally overlays the lap-time
 * panel. Tapping the view toggles that panel.
 */
package luciano.Roby.ZenbevioEvo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

public class ViewGPSTrace extends View
{
	/**
	 * Pixels per meter, shared by both axes so the map keeps its shape, plus the centering offsets
	 * in pixels; all are set in onSizeChanged.
	 */
	@SuppressWarnings("unused")
	private float		m_XYRatioAdapter, m_XOffset,	m_YOffset, m_ScaleValue;
	@SuppressWarnings("unused")
	private int	m_Width,	m_Height;
	/**
	 * Ranges collected by scanForRanges over all samples; they drive the map scaling, color ratios
	 * and legend labels.
	 */
	private double     		m_MinX, m_MaxX, m_MinY, m_MaxY;
	private float 	m_MinZ, m_MaxZ, m_MinAccuracy, m_MaxAccuracy, m_MaxSpeed, m_MinHeartRate, m_MaxHeartRate;

	private Context		m_Context;
	private C_Track 	m_Track;
	private C_Session	m_Session;
	private C_RunTimeInfo		m_RunTimeInfo;
	private C_Localizer			m_Localizer;
	private C_PersistentInfo	m_PersistentInfo;
	private C_SessionProcessor	m_SessionProcessor;

	private boolean		m_FlagShowOnlyTrace = false;
	private boolean		m_FlagShowCursor = false;
	private boolean		m_FlagShowLapTimes;
	private int  		m_CursorSampleIndex = 0;
	private T_ColorMode m_ColorMode = T_ColorMode.en_ColorBySpeed;

	/**
	 * 48 colors used only for altitude mode, in the track and in its color bar.
	 */
	final int k_ColorsScaleNarrow[] =
		{
		Color.rgb(15,95,255), Color.rgb(32,115,255), Color.rgb(50,135,255), Color.rgb(67,155,255), Color.rgb(84,175,255), Color.rgb(101,195,255), Color.rgb(119,215,255), Color.rgb(136,235,255), Color.rgb(153,255,255),
		Color.rgb(156,248,248), Color.rgb(158,242,242), Color.rgb(161,235,235), Color.rgb(163,229,229), Color.rgb(166,222,222), Color.rgb(169,216,216), Color.rgb(171,209,209), Color.rgb(174,203,203),
		Color.rgb(177,196,196), Color.rgb(179,190,190), Color.rgb(182,183,183), Color.rgb(184,177,177), Color.rgb(187,170,170), Color.rgb(190,163,163), Color.rgb(192,157,157), Color.rgb(195,150,150),
		Color.rgb(197,144,144), Color.rgb(200,137,137), Color.rgb(203,131,131), Color.rgb(205,124,124), Color.rgb(208,118,118), Color.rgb(211,111,111), Color.rgb(213,105,105), Color.rgb(216,98,98),
		Color.rgb(218,92,92), Color.rgb(221,85,85), Color.rgb(224,78,78), Color.rgb(226,72,72), Color.rgb(229,65,65), Color.rgb(231,59,59), Color.rgb(234,52,52), Color.rgb(237,46,46),
		Color.rgb(239,39,39), Color.rgb(242,33,33), Color.rgb(245,26,26), Color.rgb(247,20,20), Color.rgb(250,13,13), Color.rgb(252,7,7), Color.rgb(255,0,0) };

	/**
	 * 40 colors used by the speed, accuracy, heart-rate and trace modes; a ratio of 0..1 maps to
	 * index 0..39.
	 */
	final int k_ColorsScale[] =
		{
		Color.rgb(132,194,  37), Color.rgb(146,172,  88), Color.rgb(151,160, 101), Color.rgb(157,148, 111), Color.rgb(161,137, 120), Color.rgb(165,127, 127), Color.rgb(170,116, 132), Color.rgb(175,106,138), 
		Color.rgb(179, 93, 141), Color.rgb(183, 79, 143), Color.rgb(167, 87, 148), Color.rgb(152, 94, 153), Color.rgb(137,100, 158), Color.rgb(122,105, 163), Color.rgb(105,109, 168), Color.rgb( 87,113,173), 
		Color.rgb( 63,117, 179), Color.rgb( 16,120,184), Color.rgb(  0,122, 189), Color.rgb(  0,124, 195), Color.rgb(  0,134, 185), Color.rgb(  0,143, 174), Color.rgb( 51,151, 163), Color.rgb(82,160,151), 
		Color.rgb(106,171,138),Color.rgb(131,182, 124), Color.rgb(157,195, 107), Color.rgb(186,211,  85), Color.rgb(219,227,  32), Color.rgb(255,245,  0), Color.rgb(252,219,  0), Color.rgb(248,195,  0),
		Color.rgb(243,174,  0), Color.rgb(239,155, 17), Color.rgb(235,137, 27), Color.rgb(231,120,  23), Color.rgb(228,103, 19), Color.rgb(225,86,  22), Color.rgb(222, 65, 26), Color.rgb(255,0,  0) };


	@SuppressWarnings("unused")
	public  enum T_ColorMode { en_ColorBySpeed, en_ColorByTrace, en_ColorByAccuracy, en_ColorByAltitude, en_ColorByHeartRate, en_ColorByLap, en_NumberOfColorModes  }

	public ViewGPSTrace(Context context) { super(context); init(context); }  
	public ViewGPSTrace(Context context, AttributeSet attrs) { super(context, attrs); init(context); }  
	public ViewGPSTrace(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(context); } 

	public void showOnlyTrace()  		{ m_FlagShowOnlyTrace = true; }
	public void showCursor()	  		{ m_FlagShowCursor = true;  }
	public void showLapTimes()	  		{ m_FlagShowLapTimes = true;  }

	/**
	 * Swaps in the runtime's second session, rebuilds its laps and rescans ranges; scaling and
	 * offsets are recomputed only when onSizeChanged runs.
	 */
	public void showSecondSession()
		{
		m_Session = m_RunTimeInfo.m_SecondSession;
		m_SessionProcessor = new C_SessionProcessor();
		m_SessionProcessor.process(m_Session,m_Track);
		scanForRanges();
		}
	  

	public void setColorMode(T_ColorMode ColorMode)
		{
		m_ColorMode = ColorMode;
		invalidate();
		}

	public void setCursorSample(int CursorSampleIndex)
		{
		m_CursorSampleIndex = CursorSampleIndex;
		invalidate();
		}	
	

	/**
	 * Needs scanForRanges to have run first, since the scale comes from the X/Y ranges. Example:
	 * an 800x600 view and a 400x200 m span give min(2, 3) = 2 px/m, X offset (800-800)/2 = 0 and Y
	 * offset (600-400)/2 = 100, so the map fills the width and is centered vertically.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
		{ 
		m_Width = w;
		m_Height = h;

		// -- derive XYRatioAdapter by finding max scale that makes map fit the view
		float xMetersInView = (float)(m_MaxX - m_MinX);
		float yMetersInView = (float)(m_MaxY - m_MinY);
		m_XYRatioAdapter = Math.min((float)m_Width / xMetersInView,(float)m_Height / yMetersInView);

		// -- center vertically or horizontally, depending on which is free space
		m_XOffset = ((float)m_Width - xMetersInView * m_XYRatioAdapter)/2.f;
		m_YOffset = ((float)m_Height - yMetersInView * m_XYRatioAdapter)/2.f;
		} 

	@Override
	protected void onDraw(Canvas canvas) 
		{ 
		// In the layout editor nothing was loaded by init, so only a cyan cross is drawn.
		if (this.isInEditMode())
			{
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.CYAN);
			canvas.drawLine(0,0, m_Width,m_Height, p);
			canvas.drawLine(0,m_Height, m_Width,0, p);
			return;
			}
		drawIcons(canvas);
		if (m_ColorMode != T_ColorMode.en_ColorByLap)
			drawColorBar(canvas); 
		drawScale(canvas);
		// The flip around the view center makes larger Y values appear higher on screen. Centered
		// offsets stay centered under it. save/restore keeps the text drawn later unflipped.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(1.f,-1.f,m_Width/2,m_Height/2);
		drawTrack(canvas);
		drawFinishLine(canvas);	
		drawCursor(canvas);
		canvas.restore();
		if ( (this.m_ColorMode == T_ColorMode.en_ColorByLap) || this.m_FlagShowLapTimes)
			drawLapTimes(canvas);
		} 

	/**
	 * The edit-mode return leaves every shared reference null; onDraw handles that case before
	 * using them.
	 */
	private void init(Context context)
		{
		if (this.isInEditMode())
			return;
		m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
		m_PersistentInfo = ActivityMainPNGs_2.m_PersistentInfo;
		m_Localizer = ActivityMainPNGs_2.m_Localizer;
		m_Track = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
		m_Session =  m_RunTimeInfo.m_CurrentSession;
		m_SessionProcessor = new C_SessionProcessor();
		m_SessionProcessor.process(m_Session,m_Track);
		m_Context = context;
		scanForRanges(); 
		setOnClickListener(m_OnClickListener);
		}
	  
	private void scanForRanges()
		{
		// Start each minimum at the largest value and each maximum at the smallest, so the first
		// sample sets both; the top speed starts at 0.
		m_MaxSpeed = 0;
		m_MinX = Double.MAX_VALUE; m_MaxX = -Double.MAX_VALUE;
		m_MinY = Double.MAX_VALUE; m_MaxY = -Double.MAX_VALUE;
		m_MinZ = Float.MAX_VALUE; m_MaxZ = -Float.MAX_VALUE;
		m_MinAccuracy = Float.MAX_VALUE; m_MaxAccuracy = -Float.MAX_VALUE;
		m_MinHeartRate = Float.MAX_VALUE; m_MaxHeartRate = -Float.MAX_VALUE;

		// Assumes every sample array holds at least m_NumberOfSamples entries.
		for (int n = 0; n < m_Session.m_NumberOfSamples;n++)
			{
			double x = m_Session.m_SampleX[n];
			double y = m_Session.m_SampleY[n];
			float  z = m_Session.m_SampleZ[n];
			float  s = m_Session.m_SampleSpeed[n];
			float  a = m_Session.m_SampleAccuracy[n];
			float  h = m_Session.m_HeartRate[n];
			if (h < 0) h += 0xff; // -- shift negative heart rate values into the positive range

			if (x > m_MaxX)  m_MaxX = x;
			if (x < m_MinX)  m_MinX = x;
			if (y > m_MaxY)  m_MaxY = y;
			if (y < m_MinY)  m_MinY = y;
			if (s > m_MaxSpeed)  m_MaxSpeed = s;
			if (a > m_MaxAccuracy)  m_MaxAccuracy = a;
			if (a < m_MinAccuracy)  m_MinAccuracy = a;
			if (z > m_MaxZ)  m_MaxZ = z;
			if (z < m_MinZ)  m_MinZ = z;
			// The heart-rate range is taken after the same negative-value shift drawTrack applies,
			// so its ratios fall within this range.
			m_MaxHeartRate = Math.max(h,m_MaxHeartRate);
			m_MinHeartRate = Math.min(h,m_MinHeartRate);
			}	
		}

	/**
	 * Reads sample 0 unconditionally, so the session needs at least one sample. Each segment from
	 * sample n-1 to n takes the color of its end sample n.
	 */
	private void drawTrack(Canvas canvas)
		{
		float x1,y1,x2,y2,deltaAccuracy,deltaHeartRate;
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0xfe00ffff);

		x1 = xToScreen(m_Session.m_SampleX[0]);
		y1 = yToScreen(m_Session.m_SampleY[0]);
		// A zero span is replaced by 1 so a constant accuracy or heart rate maps to ratio 0
		// instead of dividing by zero.
		deltaAccuracy = m_MaxAccuracy - m_MinAccuracy; if (deltaAccuracy == 0) deltaAccuracy = 1;
		deltaHeartRate = m_MaxHeartRate - m_MinHeartRate; if (deltaHeartRate == 0) deltaHeartRate = 1;

		for (int n = 1; n < m_Session.m_NumberOfSamples; n++)
			{
			int clr;
			switch ( m_ColorMode)
				{
				case en_ColorBySpeed:
					// Example: speed 15 with a maximum of 30 gives 0.5 * 39 = 19.5, truncated to
					// index 19; the top speed reaches index 39, and the min keeps larger ratios in
					// range.
					float speedRatio = m_Session.m_SampleSpeed[n] / m_MaxSpeed;
					int    speedColorIndex = (int)	(speedRatio * (k_ColorsScale.length - 1));
					speedColorIndex = Math.min(speedColorIndex,k_ColorsScale.length - 1);
					clr  = k_ColorsScale[speedColorIndex];
					p.setColor(clr);p.setStrokeWidth(2);
					break;
				case en_ColorByTrace:
					// 0 % length is always 0, so every segment gets the first color, matching the
					// legend labels "1" and "40".
					clr = k_ColorsScale[0 % k_ColorsScale.length];
					p.setColor(clr);
					break;
				case en_ColorByAccuracy:
					float accuracyRatio = (m_Session.m_SampleAccuracy[n] - m_MinAccuracy) / deltaAccuracy;
					int    accuracyColorIndex = (int)	(accuracyRatio * (k_ColorsScale.length - 1));
					accuracyColorIndex= Math.min(accuracyColorIndex,k_ColorsScale.length - 1);
					clr  = k_ColorsScale[accuracyColorIndex];
					p.setColor(clr);
					break;
				case en_ColorByAltitude:
					float span = (m_MaxZ - m_MinZ);
					float altitudeRatio = (m_Session.m_SampleZ[n] - m_MinZ) / span;
					// With 48 colors the index is (int)(ratio * 47), and the stroke width grows
					// from 1 px at the lowest altitude to 7 px at the highest.
					int    altitudeColorIndex = (int)	(altitudeRatio * (k_ColorsScaleNarrow.length - 1));
					clr = k_ColorsScaleNarrow[altitudeColorIndex];
					p.setColor(clr);p.setStrokeWidth(1 + 6*altitudeRatio);
					break;
				case en_ColorByHeartRate:
					float heartRate = m_Session.m_HeartRate[n];
					if (heartRate < 0) heartRate += 255;
					float heartRateRatio = (heartRate - m_MinHeartRate) / deltaHeartRate;
					int    heartRateColorIndex = (int)	(heartRateRatio * (k_ColorsScale.length - 1));
					heartRateColorIndex = Math.min(heartRateColorIndex,k_ColorsScale.length - 1);
					clr = k_ColorsScale[heartRateColorIndex];
					p.setColor(clr);
					break;
				case en_ColorByLap:
					// Walks laps from the last one backward to the first whose start sample is at
					// or before n, then adds one so samples before the first split get color 0.
					// Example: splits at samples 100, 400 and 700: n = 50 ends at -1 and gets
					// color 0, n = 450 stops at lap 1 and gets color 2.
					int currentLap = m_SessionProcessor.m_NumberOfLaps - 1;
					for (; currentLap >= 0;currentLap--)
						if (n >= m_SessionProcessor.m_Laps[currentLap].m_SplitSample0) break;
					currentLap += 1;
					// The modulo reuses the 13 lap colors once there are more laps than colors;
					// drawLapTimes assigns its rows colors in the same order.
					p.setColor(m_LapColors[currentLap % m_LapColors .length]);
					p.setStrokeWidth(3);
					
					break;
				default:
					break;
				}
			x2 = xToScreen(m_Session.m_SampleX[n]);
			y2 = yToScreen(m_Session.m_SampleY[n]);
			canvas.drawLine(x1, y1, x2, y2, p);
			x1 = x2; y1 = y2;

			}
		}

	private void drawFinishLine(Canvas canvas)
		{
		if (this.m_FlagShowOnlyTrace) return;
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.RED);
		// Intermediate 0 is drawn as the finish: a 10 px dot at its position and a red line whose
		// endpoints C_FinishLine derives from that point, its orientation and the track's
		// finish-line width.
		double x = m_Track.intermediateX(0),y = m_Track.intermediateY(0);
		float Orientation = (float)m_Track.intermediateOrientation(0);
		canvas.drawCircle(xToScreen(x), yToScreen(y), 10, p);
		

		Paint FinishLine = new Paint();
		FinishLine.setStyle(Paint.Style.STROKE);
		FinishLine.setFlags(Paint.ANTI_ALIAS_FLAG);
		FinishLine.setStrokeWidth(2);
		FinishLine.setColor(Color.RED);
		C_SessionProcessor.C_FinishLine FlLine = new C_SessionProcessor.C_FinishLine(x,y, Orientation, m_Track.m_FinishLineWidth);
		canvas.drawLine(xToScreen(FlLine.m_XStart), yToScreen(FlLine.m_YStart), xToScreen(FlLine.m_XEnd), yToScreen(FlLine.m_YEnd), FinishLine);
		}

	private void drawCursor(Canvas canvas)
		{
		if (!this.m_FlagShowCursor) return;
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.RED);

		// m_CursorSampleIndex must be a valid sample index; setCursorSample stores it unchecked.
		double x = m_Session.m_SampleX[m_CursorSampleIndex];
		double y = m_Session.m_SampleY[m_CursorSampleIndex];
		@SuppressWarnings("unused")
		float Orientation = (float)m_Track.intermediateOrientation(0);
		canvas.drawCircle(xToScreen(x), yToScreen(y), 10, p);
		}

	/**
	 * A vertical thermometer in the lower right corner: 1/40 of the width and 1/3 of the height.
	 * Example: at 600 px height it is 200 px tall, so the 40 colors get 5 px bands and the labels
	 * 20 px text.
	 */
	private void drawColorBar(Canvas canvas)
		{
		if (this.m_FlagShowOnlyTrace) return;
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		int   ColorScale[]; 
		if (this.m_ColorMode == T_ColorMode.en_ColorByAltitude)
			ColorScale = k_ColorsScaleNarrow;
				else
			ColorScale = k_ColorsScale;
		float ThermoWidth = (float)(this.m_Width / 40);
		float x1 = this.m_Width - ThermoWidth;
		float ThermoHeight = (float)(this.m_Height / 3);
		float bandHeight = ThermoHeight / ColorScale.length;
		float y1 = this.m_Height - ThermoHeight;
		RectF Rect = new RectF();
		Rect.left = x1;
		Rect.right = x1 + ThermoWidth;
		int TopValueIndex = ColorScale.length;
		for (int n = 0; n < ColorScale.length; n++)
			{
			// Bands are drawn top-down from the last color, so the highest value sits at the top
			// and lines up with the max label drawn at y1.
			p.setColor(ColorScale[TopValueIndex - n - 1]);
			Rect.top = y1 + n * bandHeight;
			Rect.bottom = Rect.top + bandHeight;
			canvas.drawRect(Rect, p);	}
			
		Paint t = new Paint(); 
		String ThermoMinValue = "", ThermoMaxValue = "";
		switch (m_ColorMode)
			{
			case en_ColorByAccuracy:
				ThermoMinValue = String.format("%2.1f",m_MinAccuracy);
				ThermoMaxValue = String.format("%2.1f",m_MaxAccuracy);
				break;
			case en_ColorBySpeed:
				ThermoMinValue = String.format("0 %s",m_Localizer.getSpeedString());
				ThermoMaxValue = String.format("%.1f %s",m_Localizer.getSpeedValue(m_MaxSpeed),m_Localizer.getSpeedString());
				break;
			case en_ColorByAltitude:
				// Altitude is labeled relative to the lowest sample, from 0 up to the altitude
				// span.
				ThermoMinValue = "0 m" ;
				ThermoMaxValue = String.format("%2.1f m",(m_MaxZ - m_MinZ) );
				break;
			case en_ColorByTrace:
				ThermoMinValue = "1";
				ThermoMaxValue = String.format("%2d",k_ColorsScale.length);
				break;
			case en_ColorByHeartRate:
				ThermoMinValue = String.format("%3.0f bpm",m_MinHeartRate);
				ThermoMaxValue = String.format("%3.0f bpm",m_MaxHeartRate);
				break;
			}
		// Labels are right-aligned at the bar's left edge: the min label at its bottom, the max
		// label at its top.
		t.setTextAlign(Paint.Align.RIGHT);
		t.setTextSize(bandHeight * 4);
		t.setFlags(Paint.ANTI_ALIAS_FLAG);
		t.setColor(Color.WHITE);
		canvas.drawText(ThermoMinValue, x1, y1 + ThermoHeight, t);
		canvas.drawText(ThermoMaxValue, x1, y1, t);
	
		
		}

	private void drawScale(Canvas canvas)
		{
		if (this.m_FlagShowOnlyTrace) return;
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextAlign(Paint.Align.CENTER);

		Paint l = new Paint();
		l.setStyle(Paint.Style.STROKE);
		l.setFlags(Paint.ANTI_ALIAS_FLAG);
		l.setStrokeWidth(1);
		l.setColor(Color.WHITE);
		int MapWidth;
		String MapScaleLabel;
		float xMapWidth;
		// choose the right map rescaling 
		xMapWidth = (float)(m_MaxX - m_MinX);
		// Picks the largest of 1000, 100, 10 or 1 m that is smaller than the map's X span.
		// Example: a 400 m span gives a 100 m bar, 200 px long at 2 px/m.
		if (xMapWidth > 1000.f)	 { MapWidth = 1000;MapScaleLabel = "1km"; }
				else if (xMapWidth > 100.f) { MapWidth = 100;MapScaleLabel = "100m"; }
						else if (xMapWidth > 10.f) { MapWidth = 10;MapScaleLabel = "10m"; }
								else { MapWidth = 1;MapScaleLabel = "1m"; }
		xMapWidth = MapWidth * m_XYRatioAdapter;
		canvas.drawText( MapScaleLabel,10+ xMapWidth/2.f, m_Height - 12, p);
		
		
		// A horizontal bar 10 px above the bottom, starting 10 px from the left, with 6 px ticks
		// at both ends.
		canvas.drawLine( 10, m_Height - 13, 10, m_Height - 7, l);
		canvas.drawLine( 10, m_Height - 10, 10 + xMapWidth, m_Height - 10, l);
		canvas.drawLine(10 + xMapWidth, m_Height - 13,10 + xMapWidth, m_Height - 7, l);
		}
	
	private void drawIcons(Canvas canvas)
		{
		if (m_FlagShowOnlyTrace) return;
		// Both icons are 64x76 px at the right edge, stacked with a gap, and are loaded from
		// resources on every draw.
		Drawable  icon = m_Context.getResources().getDrawable(R.drawable.compass);
		 icon.setBounds(m_Width - 64, 0, m_Width, 76);
		 icon.draw(canvas);

		 Drawable  icon2 = m_Context.getResources().getDrawable(R.drawable.lap_times);
		 icon2.setBounds(m_Width - 64, 90, m_Width, 166);
		 icon2.draw(canvas);
		
		}
	
	/**
	 * The whole view is the click target, so a tap anywhere shows or hides the lap-time panel.
	 */
	private OnClickListener	m_OnClickListener = new OnClickListener()
		{
		@Override
		public void onClick(View arg0) {
			m_FlagShowLapTimes = !m_FlagShowLapTimes; invalidate();
		}};
	
	/**
	 * The translucent background covers the right half and top two thirds of the view and is drawn
	 * before the zero-lap check, so it shows even with no laps.
	 */
	private void drawLapTimes(Canvas canvas)
		{
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			p.setColor(0x7e000000);
			float TextSize = this.m_Height < 400 ? 20 : m_Height / 27.f; 
			p.setTextSize(TextSize);
			RectF r  = new RectF(m_Width / 2,0,m_Width ,this.m_Height * 2 / 3);
			canvas.drawRect(r,p);
			
			if (m_SessionProcessor.m_NumberOfLaps == 0) return;
			// N splits bound N - 1 complete laps, each timed as the difference between consecutive
			// split times.
			String Laps[] = new String[m_SessionProcessor.m_NumberOfLaps - 1];
			for (int CurrentLap = 1; CurrentLap < m_SessionProcessor.m_NumberOfLaps;CurrentLap++)
				{
				long ThisLapTime = m_SessionProcessor.m_Laps[CurrentLap].m_SplitTime0 - m_SessionProcessor.m_Laps[CurrentLap - 1].m_SplitTime0;
				double ThisLapDistanceInMeters = m_SessionProcessor.m_Laps[CurrentLap].m_Distance;
				// Times are split as milliseconds. Example: 83456 gives minutes 1, seconds 23,
				// millis 456, so the row reads "[1]:   1:23.456".
				Laps[CurrentLap - 1] = String.format("[%d]: %3d:%02d.%03d",CurrentLap,ThisLapTime / 60000,(ThisLapTime / 1000) % 60,ThisLapTime % 1000);
				}
			// Rows advance by 1.1 times the text size. The first label takes color 0, lap k takes
			// color k and the last label takes color N, the same colors the lap mode gives those
			// stretches of track.
			float RowOffset = TextSize * 1.1f,RowHorizOffset = 10;
			float VDispLapOffset = RowOffset;
			int CurrentColorIndex = 0;
			p.setColor(m_LapColors[CurrentColorIndex]);canvas.drawText(m_Context.getString(R.string.id_ggiro_d_ingresso) , m_Width / 2 + RowHorizOffset, VDispLapOffset, p);
			for (String s : Laps)
				{
				p.setColor(m_LapColors[++CurrentColorIndex % m_LapColors.length]);
				VDispLapOffset +=  RowOffset;
				canvas.drawText(s, m_Width / 2 + RowHorizOffset, VDispLapOffset, p);
				}
			p.setColor(m_LapColors[++CurrentColorIndex % m_LapColors.length]);
			VDispLapOffset += RowOffset;
			canvas.drawText(m_Context.getString(R.string.id_ggiro_di_uscita) , m_Width / 2 + RowHorizOffset, VDispLapOffset, p);
			
		}
	
	/**
	 * Public and static, so this color table is a single array shared by every instance.
	 */
	public static int m_LapColors[] =  { Color.WHITE, Color.RED, 0xfe00ffff, 0xfeb74f8f, 0xfe8ac227, 0xfede4519, 0xfef99bbe, 0xfe6d609e, 0xfe006aa4, Color.YELLOW, 0xfef3ae00, 0xfe006aa4, 0xffcccccc };
	
	/**
	 * Meters to pixels. Example: with 2 px/m and offset 0, a point 100 m east of the minimum lands
	 * at 200 px.
	 */
	private float xToScreen(double x)
		{ return (float)(x-m_MinX)*m_XYRatioAdapter + m_XOffset; }

	/**
	 * Same mapping on Y; onDraw's vertical flip then turns it so north is up.
	 */
	private float yToScreen(double y)
		{ return (float)(y-m_MinY)*m_XYRatioAdapter + m_YOffset; }
	}
