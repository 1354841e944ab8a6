/*
 * Draws one session's GPS samples as a coloured polyline fitted into an Android view, with an
 * optional finish line, cursor dot, colour legend, distance scale, icons and lap-time list.
 * initialize takes the runtime info, picks the current track and session, runs the session
 * processor to find laps, and scans the sample ranges. onSizeChanged turns those ranges into one
 * uniform scale plus centring offsets, and xToScreen and yToScreen apply these to every drawn
 * point, so the ranges must exist before layout. onDraw paints the overlays in plain screen space,
 * and paints the track, finish line and cursor inside a vertically flipped canvas. The colour
 * mode, cursor sample and show flags change what the next onDraw paints, and a click toggles the
 * lap list when lap times are enabled.
 */
package zenbevio.roby.luciano.laptrackerlibrary.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

import zenbevio.roby.luciano.laptrackerlibrary.R;

public class ViewGPSTrace extends View {

	private C_Localizer m_Localizer;
	private Paint m_PaintColorBarFill = new Paint();
	private Paint m_PaintCursorFill = new Paint();
	private Paint m_PaintFinishLineFill = new Paint();
	private Paint m_PaintFinishLineStroke = new Paint();
	private Paint m_PaintColorBarTexts = new Paint();
	private Paint m_PaintScaleTexts = new Paint();
	private Paint m_PaintScaleStroke = new Paint();

	private final int k_ColorForeground = Color.WHITE;
	private final int k_ColorBackground = Color.BLACK;

	private boolean m_FlagShowOnlyTrace = false;
	private boolean m_FlagShowCursor = false;
	private int m_CursorSampleIndex = 0;

	private Context m_Context;
	private int m_Width;
	private int m_Height;

	private Boolean m_FlagEnableLapTimes;
	private boolean m_FlagShowLapTimes;

	private C_RunTimeInfo m_RunTimeInfo;
	private C_Session m_Session;
	private C_SessionProcessor m_SessionProcessor;
	private C_Track m_Track;

	private int m_SymbolsLeft;
	private float m_YOffset;
	private float m_XOffset;
	private float m_XYRatioAdapter;

	private double m_MinX;
	private double m_MaxX;
	private double m_MinY;
	private double m_MaxY;
	private float m_MinZ;
	private float m_MaxZ;
	private float m_MaxSpeed;
	private float m_MinAccuracy;
	private float m_MaxAccuracy;
	private float m_MinHeartRate;
	private float m_MaxHeartRate;

	private float m_ScaleValue;

	public enum T_ColorMode {
		en_ColorBySpeed, en_ColorByTrace, en_ColorByAccuracy, en_ColorByAltitude, en_ColorByHeartRate, en_ColorByLap, en_NumberOfColorModes
	}
	private T_ColorMode m_ColorMode = T_ColorMode.en_ColorBySpeed;

	
	/**
	 * Lap palette shared by every instance. drawTrack and drawLapTimes index it the same way, so a
	 * lap's segments and its text share one colour. Index 0 covers samples before the first split
	 * and the entry label, and indices past the end wrap with modulo.
	 */
	public static int[] m_LapColors = {Color.WHITE,
											 Color.RED,
											 -33488897,
											 -21540977,
											 -24460761,
											 -18987751,
											 -17196098,
											 -26386274,
											 -33527132,
											 Color.YELLOW,
											 -17584640,
											 -33527132,
											 Color.LTGRAY,
											};
	/**
	 * Forty-entry gradient from the low end of a value range to the high end. Each colour mode
	 * maps its value onto indices 0 to 39.
	 */
	final int[] k_ColorsScale = { Color.rgb(132, 194, 37), Color.rgb(146, 172, 88),
			Color.rgb(151, 160, 101), Color.rgb(157, 148, 111),
			Color.rgb(161, 137, 120), Color.rgb(165, 127, 127),
			Color.rgb(170, 116, 132), Color.rgb(175, 106, 138),
			Color.rgb(179, 93, 141), Color.rgb(183, 79, 143),
			Color.rgb(167, 87, 148), Color.rgb(152, 94, 153),
			Color.rgb(137, 100, 158), Color.rgb(122, 105, 163),
			Color.rgb(105, 109, 168), Color.rgb(87, 113, 173),
			Color.rgb(63, 117, 179), Color.rgb(16, 120, 184),
			Color.rgb(0, 122, 189), Color.rgb(0, 124, 195),
			Color.rgb(0, 134, 185), Color.rgb(0, 143, 174),
			Color.rgb(51, 151, 163), Color.rgb(82, 160, 151),
			Color.rgb(106, 171, 138), Color.rgb(131, 182, 124),
			Color.rgb(157, 195, 107), Color.rgb(186, 211, 85),
			Color.rgb(219, 227, 32), Color.rgb(255, 245, 0),
			Color.rgb(252, 219, 0), Color.rgb(248, 195, 0),
			Color.rgb(243, 174, 0), Color.rgb(239, 155, 17),
			Color.rgb(235, 137, 27), Color.rgb(231, 120, 23),
			Color.rgb(228, 103, 19), Color.rgb(225, 86, 22),
			Color.rgb(222, 65, 26), Color.rgb(255, 0, 0) };

	/**
	 * Each constructor ends in init. The view still needs initialize before it is laid out or
	 * drawn.
	 */
	public ViewGPSTrace(Context Context) {
		super(Context);
		init(Context);
	}

	public ViewGPSTrace(Context Context, AttributeSet attrs) {
		super(Context, attrs);
		init(Context);
	}

	public ViewGPSTrace(Context Context, AttributeSet attrs, int defStyle) {
		super(Context, attrs, defStyle);
		init(Context);
	}

	public void showOnlyTrace() {
		m_FlagShowOnlyTrace = true;
	}

	public void showCursor() {
		m_FlagShowCursor = true;
	}

	public void showLapTimes() {
		m_FlagShowLapTimes = true;
	}

	/**
	 * Replaces the displayed session with the second session and rebuilds laps and ranges for it
	 * on the same track. It does not call invalidate itself.
	 */
	public void showSecondSession() {
		m_Session = m_RunTimeInfo.m_SecondSession;
		m_SessionProcessor = new C_SessionProcessor();
		m_SessionProcessor.process(m_Session, m_Track);
		scanForRanges();
	}

	public void setColorMode(T_ColorMode colorMode) {
		m_ColorMode = colorMode;
		invalidate();
	}

	public void setCursorSample(int cursorSampleIndex) {
		m_CursorSampleIndex = cursorSampleIndex;
		invalidate();
	}

	/**
	 * Keeps the aspect ratio by taking the smaller pixels-per-unit ratio and centring the spare
	 * space. For example, a 1000x500 view with spreads of 400 by 100 gives ratios 2.5 and 5, so
	 * the scale is 2.5, the x offset is 0 and the y offset is (500 - 250) / 2 = 125.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		m_Width = w;
		m_Height = h;

		float widthSpread = (float) (m_MaxX - m_MinX);
		float heightSpread = (float) (m_MaxY - m_MinY);
		m_XYRatioAdapter = Math.min(m_Width / widthSpread, m_Height / heightSpread);

		m_XOffset = (m_Width - widthSpread * m_XYRatioAdapter) / 2;
		m_YOffset = (m_Height - heightSpread * m_XYRatioAdapter) / 2;
	}

	/**
	 * In the layout editor, only a cyan cross is drawn, because no session exists there.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.isInEditMode() == true) {

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.CYAN);
			canvas.drawLine(0, 0, m_Width, m_Height, paint);
			canvas.drawLine(0, m_Height, m_Width, 0, paint);
			return;
		}

		// Icons, colour bar and scale are drawn before the flip, so their text and positions are
		// not mirrored.
		drawIcons(canvas);

		// Lap colours come from m_LapColors rather than the gradient, so the gradient legend is
		// left out in that mode.
		if (m_ColorMode != T_ColorMode.en_ColorByLap)
			drawColorBar(canvas);
		drawScale(canvas);

		// flip vertically so that growing Y goes up on screen
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(1.0f, -1.0f, m_Width / 2, m_Height / 2);

		// These three map data coordinates with y growing upward, which the flip turns into
		// on-screen upward.
		drawTrack(canvas);
		drawFinishLine(canvas);
		drawCursor(canvas);
		
		canvas.restore();
		
		// The lap list is drawn after restore so its text reads normally.
		if( m_FlagShowLapTimes )
			drawLapTimes(canvas);
	}

	/**
	 * The click listener is attached only when lap times are enabled, so otherwise clicks never
	 * toggle the overlay.
	 */
	public void initialize(C_RunTimeInfo runTimeInfo, C_Localizer localizer, Boolean flagEnableLapTimes) {

		m_RunTimeInfo = runTimeInfo;
		m_Localizer = localizer;
		m_FlagEnableLapTimes = flagEnableLapTimes;

		m_Track = m_RunTimeInfo.m_TracksStore.getCurrentTrack();

		m_Session = m_RunTimeInfo.m_CurrentSession;
		m_SessionProcessor = new C_SessionProcessor();
		m_SessionProcessor.process(m_Session, m_Track);

		scanForRanges();
		
		if( m_FlagEnableLapTimes )
			setOnClickListener(m_OnClickListener);
	}

	// toggles the lap times overlay
	private OnClickListener m_OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			m_FlagShowLapTimes = !m_FlagShowLapTimes;
			invalidate();			
		}
	}; 

	/**
	 * In edit mode, the context is never stored. onDraw returns before anything reads it there.
	 */
	private void init(Context Context) {

		if (isInEditMode() == true)

			return;

		m_Context = Context;
	}

	/**
	 * Min and max start at opposite extremes so the first sample sets both; the top speed starts
	 * at 0. Heart rate is wrapped the same way as in drawTrack, so both use the same range.
	 */
	private void scanForRanges() {
		m_MaxSpeed = 0;
		m_MinX = Double.MAX_VALUE;
		m_MaxX = -Double.MAX_VALUE;
		m_MinY = Double.MAX_VALUE;
		m_MaxY = -Double.MAX_VALUE;
		m_MinZ = Float.MAX_VALUE;
		m_MaxZ = -Float.MAX_VALUE;
		m_MinAccuracy = Float.MAX_VALUE;
		m_MaxAccuracy = -Float.MAX_VALUE;
		m_MinHeartRate = Float.MAX_VALUE;
		m_MaxHeartRate = -Float.MAX_VALUE;

		// With zero samples, every range stays at its starting extreme.
		for (int i = 0; i < m_Session.m_NumberOfSamples; i++) {

			double x = m_Session.m_SampleX[i];
			double y = m_Session.m_SampleY[i];
			float z = m_Session.m_SampleZ[i];
			float speed = m_Session.m_SampleSpeed[i];
			float accuracy = m_Session.m_SampleAccuracy[i];
			float heartRate = m_Session.m_HeartRate[i];
			
			// negative heart rates are wrapped into the 0-255 range
			if( heartRate < 0 )
				heartRate+=255;

			if (x > m_MaxX)
				m_MaxX = x;
			if (x < m_MinX)
				m_MinX = x;
			if (y > m_MaxY)
				m_MaxY = y;
			if (y < m_MinY)
				m_MinY = y;

			// Speed has no minimum. The speed colour scale and legend both start at 0.
			if (speed > m_MaxSpeed)
				m_MaxSpeed = speed;

			if (accuracy > m_MaxAccuracy)
				m_MaxAccuracy = accuracy;

			if (accuracy < m_MinAccuracy)
				m_MinAccuracy = accuracy;

			if (z > m_MaxZ)
				m_MaxZ = z;
			if (z < m_MinZ)
				m_MinZ = z;

			
			m_MaxHeartRate = Math.max(heartRate, m_MaxHeartRate);
			m_MinHeartRate = Math.min(heartRate, m_MinHeartRate);

		}
	}

	/**
	 * Each segment runs from sample i-1 to sample i and takes the colour of sample i. The method
	 * reads sample 0 first, so the session must have at least one sample.
	 */
	private void drawTrack(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(-33488897);

		int colorMappedIndex = 0;
		float px0 = xToScreen(m_Session.m_SampleX[0]);
		float py0 = yToScreen(m_Session.m_SampleY[0]);
		float px1;
		float py1;

		// A session with one accuracy value would give a zero range. Using 1 puts every sample at
		// index 0.
		float rangeAccuracy = (m_MaxAccuracy - m_MinAccuracy);
		
		if( rangeAccuracy == 0 )
			rangeAccuracy = 1.0f;
		
		float rangeHeartRate = (m_MaxHeartRate - m_MinHeartRate);
		
		if( rangeHeartRate == 0 )
			rangeHeartRate = 1.0f;

		for (int i = 1; i < m_Session.m_NumberOfSamples; i++) {

			switch (m_ColorMode) {

				case en_ColorByAccuracy:
					// For example, accuracies from 3 to 13 with a sample at 8 give (8 - 3) / 10 *
					// 39 = 19.5, which truncates to gradient index 19.
					colorMappedIndex = (int) ((m_Session.m_SampleAccuracy[i] - m_MinAccuracy) / rangeAccuracy * (k_ColorsScale.length - 1));
					paint.setColor(k_ColorsScale[colorMappedIndex]);
					break;

				case en_ColorBySpeed:
					// The index is the fraction of the top speed: 15 out of 30 gives 0.5 * 39 =
					// 19.5, which becomes 19. The top speed itself gives 39.
					colorMappedIndex = (int) (m_Session.m_SampleSpeed[i] / m_MaxSpeed * (k_ColorsScale.length - 1));
					paint.setColor(k_ColorsScale[colorMappedIndex]);
					paint.setStrokeWidth(2);
					break;

				case en_ColorByAltitude:
					colorMappedIndex = (int) ((m_Session.m_SampleZ[i] - m_MinZ) / (m_MaxZ - m_MinZ) * (k_ColorsScale.length - 1));
					paint.setColor(k_ColorsScale[colorMappedIndex]);
					paint.setStrokeWidth(2);
					break;

				case en_ColorByTrace:
					// Cycles through the forty colours by sample number, so the colour repeats
					// every 40 samples.
					paint.setColor(k_ColorsScale[i % k_ColorsScale.length]);
					break;

				case en_ColorByHeartRate:
					
					// The same wrap as scanForRanges keeps this value inside the scanned min and
					// max.
					float heartRate = m_Session.m_HeartRate[i];
					if( heartRate < 0 )
						heartRate+=255;					
					colorMappedIndex = (int) ((heartRate - m_MinHeartRate) / rangeHeartRate * (k_ColorsScale.length - 1));
					paint.setColor(k_ColorsScale[colorMappedIndex]);
					break;
					
				case en_ColorByLap:
					
					// find the lap this sample belongs to
					int p = m_SessionProcessor.m_NumberOfLaps-1;
					while( p >= 0  )
					{
						if( i >= m_SessionProcessor.m_Laps[p].m_SplitSample0 )
							break;
						p--;
					}
					p++;

					paint.setColor(m_LapColors[p % m_LapColors.length]);
					paint.setStrokeWidth(3);
					break;
					
				default:
					break;

			}

			px1 = xToScreen(m_Session.m_SampleX[i]);
			py1 = yToScreen(m_Session.m_SampleY[i]);
			canvas.drawLine(px0, py0, px1, py1, paint);
			px0 = px1;
			py0 = py1;
		}
	}

	/**
	 * Intermediate 0 of the track is used as the finish point, and the dot radius scales with the
	 * view height.
	 */
	private void drawFinishLine(Canvas canvas) {

		if (m_FlagShowOnlyTrace == true)

			return;

		m_PaintFinishLineFill.setFlags(Paint.ANTI_ALIAS_FLAG);
		m_PaintFinishLineFill.setColor(Color.RED);
		double x = m_Track.intermediateX(0);
		double y = m_Track.intermediateY(0);
		float angle = (float) m_Track.intermediateOrientation(0);

		canvas.drawCircle(xToScreen(x), yToScreen(y), m_Height / 80,
				m_PaintFinishLineFill);

		m_PaintFinishLineStroke.setStyle(Paint.Style.STROKE);
		m_PaintFinishLineStroke.setFlags(Paint.ANTI_ALIAS_FLAG);
		m_PaintFinishLineStroke.setStrokeWidth(2);
		m_PaintFinishLineStroke.setColor(Color.RED);

		// C_FinishLine turns the point, orientation and track finish-line width into two end
		// points in data coordinates, which are then mapped to the screen.
		C_SessionProcessor.C_FinishLine finishLine = new C_SessionProcessor.C_FinishLine(
				x, y, angle, m_Track.m_FinishLineWidth);
		canvas.drawLine(xToScreen(finishLine.m_XStart),
				yToScreen(finishLine.m_YStart), xToScreen(finishLine.m_XEnd),
				yToScreen(finishLine.m_YEnd), m_PaintFinishLineStroke);
	}

	/**
	 * m_CursorSampleIndex must be below m_Session.m_NumberOfSamples, because it indexes the sample
	 * arrays directly.
	 */
	private void drawCursor(Canvas canvas) {

		if (m_FlagShowCursor == false)

			return;

		m_PaintCursorFill.setFlags(Paint.ANTI_ALIAS_FLAG);
		m_PaintCursorFill.setColor(Color.RED);
		double x = m_Session.m_SampleX[m_CursorSampleIndex];
		double y = m_Session.m_SampleY[m_CursorSampleIndex];
		m_Track.intermediateOrientation(0);

		canvas.drawCircle(xToScreen(x), yToScreen(y), 10, m_PaintCursorFill);
	}

	/**
	 * The bar is 70% of the height, centred vertically, and one fortieth of the width at the right
	 * edge. For a height of 1000, that gives 40 slices of 17.5 px starting at y 150.
	 */
	private void drawColorBar(Canvas canvas) {

		if (m_FlagShowOnlyTrace == true)
			return;

		m_PaintColorBarFill.setFlags(Paint.ANTI_ALIAS_FLAG);

		float barWidth = m_Width / 40;
		float barLeft = m_Width - barWidth;

		float barHeight = m_Height * 0.7f;
		float shapeHeight = barHeight / k_ColorsScale.length;
		float barTop = (m_Height - barHeight) / 2;

		RectF rectF = new RectF();
		rectF.left = barLeft;
		rectF.right = barLeft + barWidth;

		// The gradient is reversed so the high-value colour sits at the top, next to the max
		// label.
		for (int i = 0; i < k_ColorsScale.length; i++) {
			m_PaintColorBarFill
					.setColor(k_ColorsScale[k_ColorsScale.length - i - 1]);
			rectF.top = barTop + i * shapeHeight;
			rectF.bottom = rectF.top + shapeHeight;
			canvas.drawRect(rectF, m_PaintColorBarFill);
		}

		m_PaintColorBarTexts.setTextAlign(Paint.Align.RIGHT);
		// Label text is three slices tall.
		m_PaintColorBarTexts.setTextSize(shapeHeight * 3);
		m_PaintColorBarTexts.setFlags(Paint.ANTI_ALIAS_FLAG);
		m_PaintColorBarTexts.setColor(k_ColorForeground);

		String maxValue = "";
		String minValue = "";

		switch (m_ColorMode) {

			case en_ColorByAccuracy:
				minValue = String.format("%2.1f", m_MinAccuracy);
				maxValue = String.format("%2.1f", m_MaxAccuracy);
				break;

			case en_ColorBySpeed:
				// Only the top speed passes through the localizer. The minimum label is a fixed 0
				// in the localized unit, which matches the speed mapping in drawTrack.
				minValue = String.format("0 %s", m_Localizer.getSpeedString());
				maxValue = String.format("%.1f %s", m_Localizer.getSpeedValue(m_MaxSpeed), m_Localizer.getSpeedString());
				break;

			case en_ColorByAltitude:
				minValue = String.format("%2.1f", m_MinZ);
				maxValue = String.format("%2.1f", m_MaxZ);
				break;

			case en_ColorByTrace:
				minValue = "1";
				maxValue = String.format("%2d", k_ColorsScale.length);
				break;
				
			case en_ColorByHeartRate:
				minValue = String.valueOf(m_MinHeartRate);
				maxValue = String.valueOf(m_MaxHeartRate);
				break;					

			default: 
				break;
		}

		// The max label's baseline is one text height below the bar top, so the text sits inside
		// the bar area. The min label's baseline is at the bar bottom.
		canvas.drawText(maxValue, barLeft, barTop
				+ m_PaintColorBarTexts.getTextSize(), m_PaintColorBarTexts);

		canvas.drawText(minValue, barLeft, barTop + barHeight,
				m_PaintColorBarTexts);
	}

	/**
	 * The scale bar's length is chosen from the x spread of the samples, read as metres by the
	 * labels.
	 */
	private void drawScale(Canvas canvas) {

		if (m_FlagShowOnlyTrace == true)

			return;

		m_PaintScaleTexts.setFlags(Paint.ANTI_ALIAS_FLAG);
		m_PaintScaleTexts.setColor(k_ColorForeground);
		m_PaintScaleTexts.setTextAlign(Paint.Align.CENTER);
		m_PaintScaleTexts.setTextSize(m_Height / 25);
		m_PaintScaleStroke.setStyle(Paint.Style.STROKE);
		m_PaintScaleStroke.setFlags(Paint.ANTI_ALIAS_FLAG);
		float strokeWidth = m_Height / 200;

		if (strokeWidth < 1)
			strokeWidth = 1.0f;

		m_PaintScaleStroke.setStrokeWidth(strokeWidth);
		m_PaintScaleStroke.setColor(k_ColorForeground);

		String distanceText = "";
		float distance = (float) (m_MaxX - m_MinX);
		float scaleValue = 1.0f;

		// For example, a spread of 450 gives the 100m bar. At 2.5 px per unit, that bar is 250 px
		// long.
		if (distance > 1000) {
			distanceText = "1km";
			scaleValue = 1000.0f;
		} else if (distance > 100) {
			distanceText = "100m";
			scaleValue = 100.0f;
		} else if (distance > 10) {
			distanceText = "10m";
			scaleValue = 10.0f;
		} else {
			distanceText = "1m";
		}

		// drawIcons uses this value for its compass position. onDraw calls drawIcons before
		// drawScale, so on the first frame the compass still sits at 0.
		m_SymbolsLeft = m_Width / 15;

		float scaleWidth = m_XYRatioAdapter * scaleValue;

		// Text
		canvas.drawText(distanceText, (scaleWidth / 2) + 10,
				m_Height - 12, m_PaintScaleTexts);

		// lines
		canvas.drawLine(10, m_Height - 13, 10, m_Height - 7,
				m_PaintScaleStroke);
		canvas.drawLine(10, m_Height - 10, scaleWidth + 10, m_Height - 10,
				m_PaintScaleStroke);
		canvas.drawLine(scaleWidth + 10, m_Height - 13, scaleWidth + 10,
				m_Height - 7, m_PaintScaleStroke);
	}

	/**
	 * Both drawables are loaded from resources on every draw. The compass is a square one fifth of
	 * the view height.
	 */
	private void drawIcons(Canvas canvas) {

		if (m_FlagShowOnlyTrace == true)
			return;

		Drawable drawable = m_Context.getResources().getDrawable(R.drawable.compass);
		int size = m_Height / 5;
		drawable.setBounds(m_SymbolsLeft, m_SymbolsLeft, m_SymbolsLeft + size, m_SymbolsLeft + size);
		drawable.draw(canvas);

		if (m_FlagEnableLapTimes == true) {
			Drawable drawableLaps = m_Context.getResources().getDrawable(R.drawable.lap_times);
			drawableLaps.setBounds(size, size * 3, size * 2, size + 4);
			drawableLaps.draw(canvas);
		}
	}

	/**
	 * Draws a translucent panel over the top two thirds of the right half, then lists an entry
	 * line, one line per completed lap and an exit line. The colours follow m_LapColors the same
	 * way as the by-lap track colouring.
	 */
	private void drawLapTimes(Canvas canvas) {
		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x7E000000);

		// Views shorter than 400 px use a fixed text size of 20.
		float textSize = m_Height < 400 ? 20 : m_Height/27.0f;
		
		paint.setTextSize(textSize);

		RectF rectF = new RectF(m_Width / 2, 0, m_Width, m_Height * 2 / 3);
		canvas.drawRect(rectF, paint);

		// With no laps, only the empty panel is shown.
		if (m_SessionProcessor.m_NumberOfLaps == 0)
			return;

		String[] lapStrings = new String[m_SessionProcessor.m_NumberOfLaps - 1];

		for (int i = 1; i < m_SessionProcessor.m_NumberOfLaps; i++) {
			// Lap i's time is the gap between the start times of splits i-1 and i. For example,
			// 83456 ms prints as "[1]:   1:23.456", with minutes padded to three characters.
			long lapTime = m_SessionProcessor.m_Laps[i].m_SplitTime0
					- m_SessionProcessor.m_Laps[i - 1].m_SplitTime0;
			double lapDistance = m_SessionProcessor.m_Laps[i].m_Distance;
			String s = String.format("[%d]: %3d:%02d.%03d", i,
					(lapTime / (1000 * 60)), (lapTime / (1000) % 60),
					(lapTime % 1000));
			lapStrings[i - 1] = s;
		}

		int p = 0;
		float yPos = textSize*1.1f;
		float deltaYPos = textSize*1.1f;

		// Colour index 0 matches samples before the first split. Each following line advances one
		// index, wrapping at the palette end.
		paint.setColor(m_LapColors[0]);
		canvas.drawText(m_Context.getString(R.string.id_ggiro_d_ingresso), m_Width/2+10, yPos, paint);

		for (String lapString : lapStrings) {
			p++;
			p %= m_LapColors.length;
			paint.setColor(m_LapColors[p]);
			yPos += deltaYPos;
			
			canvas.drawText(lapString, m_Width/2+10, yPos, paint);
		}
		
		p++;
		p %= m_LapColors.length;
		paint.setColor(m_LapColors[p]);		
		yPos += deltaYPos;			
		canvas.drawText(m_Context.getString(R.string.id_ggiro_di_uscita), m_Width/2+10, yPos, paint);
		
	}

	
	/**
	 * Maps a data value to view pixels using the scale and offset from onSizeChanged. The minimum
	 * x lands at m_XOffset.
	 */
	private float xToScreen(double value) {
		return (float) (value - m_MinX) * m_XYRatioAdapter + m_XOffset;
	}

	/**
	 * Returns the unflipped y. The canvas flip in onDraw turns it into the on-screen position.
	 */
	private float yToScreen(double value) {
		return (float) (value - m_MinY) * m_XYRatioAdapter + m_YOffset;

	}

}
