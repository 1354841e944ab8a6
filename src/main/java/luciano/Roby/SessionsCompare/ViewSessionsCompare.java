package luciano.Roby.SessionsCompare;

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

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.C_RunTimeInfo;
import luciano.Roby.ZenbevioEvo.R;
import luciano.Roby.ZenbevioEvo.ViewGPSTrace;
import luciano.Roby.lapLibrary.Sessions.C_Session;
import luciano.Roby.lapLibrary.Sessions.C_SessionProcessor;
import luciano.Roby.lapLibrary.Tracks.C_Track;

public class ViewSessionsCompare extends View {
	private Context m_Context;
	
	private C_RunTimeInfo m_RunTimeInfo;
	
	/**
	 * Identifies whether to redraw the whole chart. 
	 */
	private boolean m_FlagRedrawAll;
	
	/**
	 * Identifies the bounds of the view, both in Pixels.
	 */
	private int m_Width, m_Height;
	
	/**
	 * An array containing a reference to the two sessions to be compared.
	 * Index 0 is current session, index 1 is the second session. 
	 */
	private C_Session [] m_Sessions;
	
	/**
	 * Lap processors for the two sessions.
	 */
	private C_SessionProcessor m_SessionProcessor1, m_SessionProcessor2;
	
	/**
	 * Number of samples of the two sessions.
	 */
	private int m_NumberOfSamplesSession1, m_NumberOfSamplesSession2;

	/**
	 * Maximum speed among both sessions.
	 */
	private float m_MaxSpeed;
	
	/**
	 * Minimum time, in milliseconds, for both sessions.
	 */
	private long m_MinTimeSession1, m_MinTimeSession2;
	/**
	 * Maximum time, in milliseconds, for both sessions.
	 */
	private long m_MaxTimeSession1, m_MaxTimeSession2;
	
	/**
	 * Contains the duration of both sessions after the scale factor has been applied. 
	 */
	private float m_DurationSession1, m_DurationSession2;

	// Colors to be used to plot the two sessions.
	public static final int k_ColorChart1 = Color.CYAN;
	public static final int k_ColorChart2 = Color.RED;	
	
	/**
	 * Rectangles for the entire charts.
	 */
	private RectF [] m_RectangleCharts;
	private RectF m_RectangleBothCharts;
	private RectF [] m_RectangleDragCharts;
	
	private RectF [] m_RectangleHighlight;

	/**
	 * The rectangles used to determine zoom areas both for the upper and the bottom side of the chart.
	 */
	private RectF m_RectangleZoomedChart1, m_RectangleZoomedChart2;
	
	/**
	 * A scale factor to be applied to the X axis in order to improve precision of readings.
	 */
	private final float k_XAxisCompression = 50f;
	
	/**
	 * Divisor of the view height used for the label text size.
	 */
	private final int k_LabelSizeRatio = 23;
	
	/**
	 * Ratio of the view height used to size the drag icons.
	 */
	private final float k_IconSizeRatio = 0.002f;
	
	private float m_ScaleX;
	
	private Bitmap m_BitmapFrozenBackground;
	
	private Paint m_PaintChart;
	private Paint m_PaintCursor;
	private Paint m_PaintHighlight;
	private Paint m_PaintFrozenBackground;

	/**
	 * First constructor for the view.
	 * @param context
	 */
	public ViewSessionsCompare(Context context) {
		super(context);
		this.m_BitmapFrozenBackground = null;
		this.m_ScaleX = 100;
		this.init(context);
	}

	/**
	 * Second constructor for the view.
	 * @param context
	 */
	public ViewSessionsCompare(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.m_BitmapFrozenBackground = null;
		this.m_ScaleX = 100;
		this.init(context);
	}

	/**
	 * Third constructor for the view.
	 * @param context
	 */
	public ViewSessionsCompare(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.m_BitmapFrozenBackground = null;
		this.m_ScaleX = 100;
		this.init(context);

	}
	
	/** 
	 * @returns true if user pressed on first chart.
	 */
	public boolean isInChart1 (float x, float y) {
		return m_RectangleDragCharts[0].contains(x, y);
	}

	/** 
	 * @returns true if user pressed on second chart.
	 */
	public boolean isInChart2 (float x, float y) {
		return m_RectangleDragCharts[1].contains(x, y);
	}

	/** 
	 * @returns true if user pressed in the middle area.
	 */
	public boolean isInBothCharts (float x, float y) {
		// This covers everything outside both drag boxes, including the whole-chart strips.
		if (m_RectangleDragCharts[0].contains(x,y)) return false;
		if (m_RectangleDragCharts[1].contains(x,y)) return false;
		return true;
	}

	/** 
	 * Makes first chart follow the finger
	 */
	public void dragChart1(float fDx) {
		// Both edges move together, so the zoom width is unchanged.
		this.m_RectangleZoomedChart1.left += fDx;
		this.m_RectangleZoomedChart1.right += fDx;
		this.invalidate();
	}

	/** 
	 * Makes second chart follow the finger
	 */
	public void dragChart2(float fDx) {
		this.m_RectangleZoomedChart2.left += fDx;
		this.m_RectangleZoomedChart2.right += fDx;
		this.invalidate();
	}

	/** 
	 * Makes both charts follow the finger
	 */
	public void dragBothCharts(float fDx) {
		this.m_RectangleZoomedChart1.left += fDx;
		this.m_RectangleZoomedChart1.right += fDx;
		this.m_RectangleZoomedChart2.left += fDx;
		this.m_RectangleZoomedChart2.right += fDx;
		this.invalidate();
	}

	/**
	 * @return index of the sample where current position corresponds to first chart.
	 */
	public int getSampleIndexChart1() {
		float fHighlightCenter = this.m_RectangleHighlight[0].left + this.m_RectangleHighlight[0].width() / 2.0f;
		// m_DurationSession1 * m_ScaleX is the session length in ms, so this is the ms offset at
		// the highlight centre. E.g. 90000 ms, centre 540 of 1080 gives 45000.
		float fDeltaIndexed = m_DurationSession1 * fHighlightCenter * m_ScaleX / this.m_RectangleCharts[0].width(); 
		// A centre at or left of the chart origin maps to the first sample.
		if (fDeltaIndexed <= 0) return 0;
		fDeltaIndexed += m_MinTimeSession1;
		// This starts from a guess proportional to the pixel position, kept within the samples,
		// then walks to the nearest sample time.
		int iSampleIndexed = Math.min((int) (fHighlightCenter * m_NumberOfSamplesSession1 / this.m_RectangleCharts[0].width()), m_NumberOfSamplesSession1 - 1);
		if (fDeltaIndexed == m_Sessions[0].m_SampleTime[iSampleIndexed]) return iSampleIndexed;
		if (fDeltaIndexed < m_Sessions[0].m_SampleTime[iSampleIndexed]) {
			// Walking back returns the last sample strictly earlier than the target.
			while (iSampleIndexed >= 0) {
				if (fDeltaIndexed > m_Sessions[0].m_SampleTime[iSampleIndexed]) return iSampleIndexed;
				iSampleIndexed--;
			}
			return 0;
		}
		else {
			// Walking forward returns the first sample strictly later. If none is later, the
			// result is 0.
			while (iSampleIndexed < m_NumberOfSamplesSession1) {
				if (fDeltaIndexed < m_Sessions[0].m_SampleTime[iSampleIndexed]) return iSampleIndexed;
				iSampleIndexed++;
			}
			return 0;			
		}
	}

	/**
	 * @return index of the sample where current position corresponds to second chart.
	 */
	public int getSampleIndexChart2() {
		float fHighlightCenter = this.m_RectangleHighlight[1].left + this.m_RectangleHighlight[1].width() / 2.0f;
		float fDeltaIndexed = m_DurationSession2 * fHighlightCenter * m_ScaleX / this.m_RectangleCharts[1].width(); 
		if (fDeltaIndexed <= 0) return 0;
		fDeltaIndexed += m_MinTimeSession2;
		int iSampleIndexed = Math.min((int) (fHighlightCenter * m_NumberOfSamplesSession2 / this.m_RectangleCharts[1].width()), m_NumberOfSamplesSession2 - 1);
		if (fDeltaIndexed == m_Sessions[1].m_SampleTime[iSampleIndexed]) return iSampleIndexed;
		if (fDeltaIndexed < m_Sessions[1].m_SampleTime[iSampleIndexed]) {
			while (iSampleIndexed >= 0) {
				if (fDeltaIndexed > m_Sessions[1].m_SampleTime[iSampleIndexed]) return iSampleIndexed;
				iSampleIndexed--;
			}
			return 0;
		}
		else {
			while (iSampleIndexed < m_NumberOfSamplesSession2) {
				if (fDeltaIndexed < m_Sessions[1].m_SampleTime[iSampleIndexed]) return iSampleIndexed;
				iSampleIndexed++;
			}
			return 0;			
		}
	}

	
	// Automatically called when view dimensions are assigned.
	@Override
	protected void onSizeChanged(int width, int height, int oldW, int oldH) {
		this.m_Width = width;
		this.m_Height = height;
		// Integer division. A height of 1000 gives 200 px whole-chart strips at top and bottom,
		// with the middle band from 200 to 800.
		float fChartHeight = this.m_Height / 5;
		this.m_RectangleCharts = new RectF[2];
		this.m_RectangleCharts[0] = new RectF (0, 0, this.m_Width, 0 + fChartHeight);
		this.m_RectangleCharts[1] = new RectF (0, this.m_Height - fChartHeight, this.m_Width, this.m_Height);
		this.m_RectangleBothCharts = new RectF (0, fChartHeight, this.m_Width, this.m_Height - fChartHeight);
		// A margin of 125 leaves drag boxes from 200 to 375 and from 625 to 800. The band from 375
		// to 625 drags both charts.
		float fDragMargin = this.m_Height / 8;
		this.m_RectangleDragCharts = new RectF[2];
		this.m_RectangleDragCharts[0] = new RectF (0, this.m_RectangleCharts[0].bottom, this.m_Width, this.m_Height / 2 - fDragMargin);
		this.m_RectangleDragCharts[1] = new RectF (0, this.m_Height / 2 + fDragMargin, this.m_Width, this.m_RectangleCharts[1].top);
		// In edit mode no sessions are loaded, so only the layout rectangles exist.
		if (this.isInEditMode()) return;
		// Assigns both Charts to Min and Max samples
		int iMaxIndex = this.m_Sessions[0].m_NumberOfSamples;
		m_MinTimeSession1 = this.m_Sessions[0].m_SampleTime[0]; 
		// Each session must hold at least one sample, otherwise index -1 is read.
		m_MaxTimeSession1 = this.m_Sessions[0].m_SampleTime[iMaxIndex - 1];
		// The duration in units of m_ScaleX ms doubles as the initial zoomed width: 1 px per 100
		// ms.
		m_DurationSession1 = (m_MaxTimeSession1 - m_MinTimeSession1) / m_ScaleX;
		this.m_RectangleZoomedChart1 = new RectF (0, m_RectangleBothCharts.top, m_DurationSession1, m_RectangleBothCharts.bottom);
		iMaxIndex = this.m_Sessions[1].m_NumberOfSamples;
		m_MinTimeSession2 = this.m_Sessions[1].m_SampleTime[0]; 
		m_MaxTimeSession2 = this.m_Sessions[1].m_SampleTime[iMaxIndex - 1];
		m_DurationSession2 = (m_MaxTimeSession2 - m_MinTimeSession2) / m_ScaleX;
		this.m_RectangleZoomedChart2 = new RectF (0, m_RectangleBothCharts.top, m_DurationSession2, m_RectangleBothCharts.bottom);
		if (this.m_BitmapFrozenBackground!= null) {
			// The old bitmap is released before a new one for the new size replaces it.
			this.m_BitmapFrozenBackground.recycle();
		}
		this.m_BitmapFrozenBackground = Bitmap.createBitmap(this.m_Width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas (this.m_BitmapFrozenBackground);
		// The static parts are rendered once here. onDraw only blits them and adds the moving
		// parts.
		this.drawBackground(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// init returned early in edit mode, so only the layout rectangles are drawn.
		if (this.isInEditMode()) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x9f00ffff);
			canvas.drawRect(this.m_RectangleCharts[0], paint);
            paint.setColor(0x9fff0000);
			canvas.drawRect(this.m_RectangleCharts[1], paint);
            paint.setColor(0x9f888888);
			canvas.drawRect(this.m_RectangleBothCharts, paint);
			return;
		}

		if (m_FlagRedrawAll) {
			if (m_BitmapFrozenBackground!= null) m_BitmapFrozenBackground.recycle();
			m_BitmapFrozenBackground = Bitmap.createBitmap(this.m_Width, m_Height, Bitmap.Config.ARGB_8888);
			new Canvas(m_BitmapFrozenBackground);
			m_FlagRedrawAll = false;
		}
		// The order matters: background first, then highlights, then the zoomed traces on top.
		canvas.drawBitmap(this.m_BitmapFrozenBackground, 0, 0, m_PaintFrozenBackground);
		
		this.highlightZoomedArea (canvas, k_ColorChart1, this.m_RectangleZoomedChart1, m_RectangleCharts[0], 0);
		this.highlightZoomedArea (canvas, k_ColorChart2, this.m_RectangleZoomedChart2, m_RectangleCharts[1], 1);
		
		// draws both zoomed charts on top of the frozen background
		this.drawZoomedChart(canvas, k_ColorChart1, this.m_RectangleZoomedChart1, this.m_Sessions[0]);
		this.drawZoomedChart(canvas, k_ColorChart2, this.m_RectangleZoomedChart2, this.m_Sessions[1]);
	}
	
	/**
	 * Draws the two whole charts with their titles.
	 * Paints the two drag boxes.
	 * Draws the axis grid.
	 * adds icons for telling the user how to drag the chart.
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		if (this.isInEditMode()) return;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		this.drawWholeChart(canvas, 0x9f00ffff, m_Context.getString(R.string.id_pprima_sessione),this.m_RectangleCharts[0], this.m_Sessions[0]);
		this.drawWholeChart(canvas, 0x9fff0000, m_Context.getString(R.string.id_sseconda_sessione), this.m_RectangleCharts[1], m_Sessions[1]);

        // paints drag boxes in various colors
        paint.setColor(0x4f00ffff);
    	canvas.drawRect(this.m_RectangleDragCharts[0], paint);
        paint.setColor(0x4fff0000);
       	canvas.drawRect(this.m_RectangleDragCharts[1], paint);
       	
       	this.drawAxis (canvas);
        this.drawIcons(canvas);
	}

	// draws the Y axis to help evaluate X variation on a common reference among the two charts
	private void drawAxis(Canvas canvas) {
    	m_PaintCursor.setColor (0x7effff00);
    	m_PaintCursor.setStrokeWidth(3f);
       	canvas.drawLine(m_Width / 2, this.m_RectangleCharts[0].bottom, m_Width / 2, this.m_RectangleCharts[1].top, m_PaintCursor);
    	m_PaintCursor.setColor (0x4fffffff);
    	m_PaintCursor.setStrokeWidth(1f);
       	float x = m_Width / 2;
       	int iStep = 20;
       	// Grid lines every 20 px, mirrored out from the centre line to both edges.
       	for (float dx = 0; dx < m_Width / 2; dx += iStep) {
       		canvas.drawLine(x - dx, this.m_RectangleCharts[0].bottom, x - dx, this.m_RectangleCharts[1].top, m_PaintCursor);
       		canvas.drawLine(x + dx, this.m_RectangleCharts[0].bottom, x + dx, this.m_RectangleCharts[1].top, m_PaintCursor);
       	}
  	    Paint paint = new Paint ();
		paint.setAntiAlias(true);
   	    paint.setStyle(Paint.Style.FILL);
  	    paint.setColor(Color.WHITE);
  	    paint.setTextSize(m_Height / k_LabelSizeRatio);
  	    // The scale bar spans one grid step, from x + 20 to x + 40.
  	    canvas.drawText("1 s", x + (iStep), this.m_RectangleCharts[1].top - 15, paint);
  	    m_PaintChart.setColor(Color.WHITE);
  	    float y = this.m_RectangleCharts[1].top - 7;
  	    m_PaintChart.setStrokeWidth(1f);
    	canvas.drawLine(x + (iStep), y - 4, x + (iStep), y + 4, m_PaintChart);
    	canvas.drawLine(x + (iStep) * 2, y - 4, x + (iStep) * 2, y + 4, m_PaintChart);
  	    m_PaintChart.setStrokeWidth(3f);
    	canvas.drawLine(x + (iStep), y, x + (iStep) * 2, y, m_PaintChart);
	}
	
	private void drawIcons(Canvas canvas) {
        Drawable drawable = m_Context.getResources().getDrawable(R.drawable.drag_session_1);
        int left = (int) m_RectangleDragCharts[0].left;
        int top = (int) m_RectangleDragCharts[0].top;
        // Icon sizes follow the view height: at 1000 px the scale is 2, so the icons are 122 x 72
        // px.
        float fIconScale = m_Height * k_IconSizeRatio;
        int right = left + (int) (61 * fIconScale);
        float fIconHeight = 36 * fIconScale;
        int bottom = top + (int) fIconHeight;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);

        drawable = m_Context.getResources().getDrawable(R.drawable.drag_session_2);
        bottom = (int) m_RectangleDragCharts[1].bottom;
        top = bottom - (int) fIconHeight;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);

        drawable = m_Context.getResources().getDrawable(R.drawable.drag_both_sessions);
        // The third icon is centred vertically in the middle band.
        top = (int) (m_RectangleBothCharts.top + (m_RectangleBothCharts.height() - fIconHeight) / 2);
        bottom = (int) (m_RectangleBothCharts.bottom - (m_RectangleBothCharts.height() - fIconHeight) / 2);
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
	}

	/**
	 * Draws the zoomed chart on the enclosing dst Rectangle. This chart does not contain axis or labels.
	 * @param canvas
	 * @param color
	 * @param rectDst
	 * @param sess
	 */
	private void drawZoomedChart (Canvas canvas, int color, RectF rectDst, C_Session sess) {
		if (this.isInEditMode()) return;
		
		// Prepares Graphic Matrix transformation
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// positions logical axis origin at lower-left corner of screen
		canvas.translate(rectDst.left / k_XAxisCompression, rectDst.bottom);
        // Flip the y-axis since Up increased Speed
        canvas.scale(k_XAxisCompression / m_ScaleX, -rectDst.height() / m_MaxSpeed);
		// This puts the first sample at the origin whatever its absolute time stamp.
		canvas.translate(-(float) sess.m_SampleTime[0] / k_XAxisCompression, 0);
		// This lowers the alpha by one step, e.g. 0xFF to 0xFE.
		m_PaintChart.setColor(color - 0x01000000);
		int numberOfSamples = sess.m_NumberOfSamples;
        for (int i = 1; i < numberOfSamples; ++i) {
            canvas.drawLine(sess.m_SampleTime[i - 1] / k_XAxisCompression,	sess.m_SampleSpeed[i - 1],
            			     		  sess.m_SampleTime[i] / k_XAxisCompression, 	sess.m_SampleSpeed[i], m_PaintChart);
        }
        canvas.restore();
	}

	/**
	 * Paints an area of the canvas to highlight what is displayed in the hd rectangle
	 * @param canvas
	 */
	private void highlightZoomedArea (Canvas canvas, int color, RectF rectHd, RectF rectChart, int iSession) {
		// paints a rectangle to highlight area to be zoomed
		float fScale = rectHd.width() / this.m_Width;
		// rectHd.left is divided by k_XAxisCompression (50) here, as in drawZoomedChart, so a drag of 50 px moves the
		// highlight by fScale times less than 1 px.
		float pos = -rectHd.left / fScale / k_XAxisCompression;
		// fScale is the zoomed width per view width. E.g. a 4000 px zoom on a 1000 px view gives
		// fScale 4 and a 250 px highlight, a quarter of the session.
		float width = this.m_Width / fScale;
		// Java int overflow sets the alpha: CYAN's 0xFF plus 0x40 wraps to 0x3F, which gives a
		// translucent fill.
		m_PaintHighlight.setColor (color + 0x40000000);
		m_RectangleHighlight[iSession] = new RectF (pos, rectChart.top, pos + width, rectChart.bottom);
		canvas.drawRect(m_RectangleHighlight[iSession], m_PaintHighlight);
		// m_PaintCursor's width is reset here because drawAxis left it changed.
		m_PaintCursor.setStrokeWidth(1f);
		pos += width / 2;
		canvas.drawLine(pos, rectChart.top, pos, rectChart.bottom, m_PaintCursor);
	}
	/**
	 * Draws the chart on the enclosing rect Rectangle, with the total time and the title.
	 * Each segment is colored according to the lap it belongs to.
	 * @param canvas
	 * @param mycolor
	 * @param strTitle
	 * @param rect
	 * @param sess
	 */
	private void drawWholeChart (Canvas canvas, int mycolor, String strTitle, RectF rect, C_Session sess) {
        Paint paintPath = new Paint();
		paintPath.setAntiAlias(true);
        paintPath.setStyle(Paint.Style.STROKE);
       	paintPath.setStrokeWidth(1);
    	
        // paints the rectangle
        paintPath.setColor (Color.LTGRAY);
    	canvas.drawLine (rect.left, rect.bottom, rect.left, rect.top, paintPath);
       	canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paintPath);
       	
  		int iMaxIndex = sess.m_NumberOfSamples;
  		float fStartTime = sess.m_SampleTime[0];
  		float fTotalTime = sess.m_SampleTime[iMaxIndex - 1] - fStartTime;

  		// Prepares Strings with total time
        int iTotalSeconds = (int) fTotalTime / 1000;
        String strTimeTotal = String.format("%d:%02d", iTotalSeconds / 60, iTotalSeconds % 60);

        Paint paint = new Paint();
		paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.RIGHT);
        float fLabelSize = m_Height / k_LabelSizeRatio;
        paint.setTextSize(fLabelSize);
        canvas.drawText(strTimeTotal, rect.right, rect.bottom - 2, paint);
        paint.setTextAlign(Align.LEFT);

        // draws the title
        canvas.drawText (strTitle, rect.left, rect.top + fLabelSize, paint);
        
  		// Prepares Graphic Matrix transformation
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
  		
		float fRatio = 300;
  		// Times are reduced by fRatio and then stretched so the whole session fills rect. E.g.
  		// 90000 ms over 1080 px gives 300 units and a stretch of 3.6.
  		float fStretch = rect.width() / (fTotalTime / fRatio);
		canvas.translate(rect.left, rect.bottom);
        // Flip the y-axis since Up increased Speed
        canvas.scale(1, -1);
        canvas.scale(fStretch, 1);
        // m_MaxSpeed maps to the top of rect. The same scale is used for both sessions so their
        // heights compare.
        canvas.scale( 1, rect.height() / m_MaxSpeed);
		canvas.translate(- fStartTime / fRatio, 0);
		int numberOfSamples = sess.m_NumberOfSamples;
		C_SessionProcessor processor = (sess == m_Sessions[0]) ? m_SessionProcessor1 : m_SessionProcessor2;
        for (int i = 1; i < numberOfSamples; ++i) {
			// This searches back from the last lap for the lap whose m_SplitSample0 is <= i, then
			// adds one. Samples before the first split get colour 0, and samples in lap k get
			// colour k + 1, modulo the palette length.
			int iLap = processor.m_NumberOfLaps - 1;
    		while ((iLap >= 0) && (i < processor.m_Laps[iLap].m_SplitSample0)) iLap--;
			iLap++;
			int iColor = iLap % ViewGPSTrace.m_LapColors.length;
			m_PaintChart.setColor(ViewGPSTrace.m_LapColors[iColor]);
            canvas.drawLine(sess.m_SampleTime[i - 1] / fRatio,	sess.m_SampleSpeed[i - 1],
            			     		  sess.m_SampleTime[i] / fRatio, 	sess.m_SampleSpeed[i], m_PaintChart);
        }
        canvas.restore();
	}

	private void init(Context context) {
		// In edit mode every field stays null. The draw paths check isInEditMode before using
		// them.
		if (isInEditMode()) return;
		m_Context = context;
		// Gets current session
		m_RunTimeInfo = ActivityMainPNGs_2.m_RunTimeInfo;
		m_Sessions = new C_Session[2];
		m_Sessions[0] = m_RunTimeInfo.m_CurrentSession;
		C_Track currentTrack = m_RunTimeInfo.m_TracksStore.getCurrentTrack();
		m_SessionProcessor1 = new C_SessionProcessor();
		m_SessionProcessor1.process(m_Sessions[0], currentTrack);
		m_Sessions[1] = m_RunTimeInfo.m_SecondSession;
		m_SessionProcessor2 = new C_SessionProcessor();
		m_SessionProcessor2.process(m_Sessions[1], currentTrack);
		m_NumberOfSamplesSession1 = this.m_Sessions[0].m_NumberOfSamples;			
		m_NumberOfSamplesSession2 = this.m_Sessions[1].m_NumberOfSamples;			
		// m_MaxSpeed stays 0 when no sample speed is positive. Both charts divide by it.
		m_MaxSpeed = 0;
		int numberOfSamples = this.m_Sessions[0].m_NumberOfSamples;
		for (int iSample = 0; iSample < numberOfSamples; iSample++) {
			m_MaxSpeed = Math.max(this.m_Sessions[0].m_SampleSpeed[iSample], m_MaxSpeed);
		}
		numberOfSamples = this.m_Sessions[1].m_NumberOfSamples;
		for (int iSample = 0; iSample < numberOfSamples; iSample++) {
			m_MaxSpeed = Math.max(this.m_Sessions[1].m_SampleSpeed[iSample], m_MaxSpeed);
		}
	       //paint for plotting charts
   	    m_PaintChart = new Paint();
   	    m_PaintChart.setAntiAlias(true);
   	    m_PaintChart.setStyle(Paint.Style.STROKE);
	    m_PaintChart.setStrokeWidth(2f);

	    m_PaintCursor = new Paint();
	    m_PaintCursor.setAntiAlias(true);
   	    m_PaintCursor.setStyle(Paint.Style.STROKE);
	    m_PaintCursor.setColor(0x9FFFFF00);

	    m_PaintHighlight = new Paint();
   	    m_PaintHighlight.setStyle(Paint.Style.FILL);

   	    // Placeholders so getSampleIndexChart1/2 work before the first onDraw sets real
   	    // highlights.
   	    m_RectangleHighlight = new RectF[2];
   	    m_RectangleHighlight[0] = new RectF (0, 0, 0, 0);
   	    m_RectangleHighlight[1] = new RectF (0, 0, 0, 0);
	}

}
