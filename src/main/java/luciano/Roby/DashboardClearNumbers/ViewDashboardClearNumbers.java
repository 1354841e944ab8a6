/*
 * Draws a lap-timing dashboard: a left column takes 70% of the width and shows lap time, best lap
 * and session duration, and a right column shows lap count, heart rate max over heart rate, and
 * maximum speed. Each setter calls the ViewDashboardBase setter to store the raw value, then
 * formats a display string here, so onDraw only paints cached strings. onSizeChanged derives font
 * sizes, stroke width and popup bounds from the view size, and must run before the first onDraw.
 * The whole background uses one fill paint whose colour follows the best-lap flag. While the idle
 * speed is not yet reached, a blinking popup is drawn over everything last.
 */
package luciano.Roby.DashboardClearNumbers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import zenbevio.roby.luciano.laptrackerlibrary.Views.C_Localizer;
import luciano.Roby.GraphicsComponents.C_MultilineText;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

import zenbevio.roby.luciano.laptrackerlibrary.Views.ViewDashboardBase;

public class ViewDashboardClearNumbers extends ViewDashboardBase
{
	private final String k_Tag = "lapTracker";

	/**
	 * Font sizes are fractions of the view height, recomputed on each size change; they stay 0
	 * until the first onSizeChanged.
	 */
	private float m_SizeSmallFont;
	private float m_SizeMediumFont;
	private float m_SizeBigFont;
	private float m_SizeVerySmallFont;
	private float m_SizeCaptionsFont;

	/**
	 * Paints are built once in init and reused every frame, so any property set during onDraw
	 * carries over to the next frame.
	 */
	private Paint m_PaintBlinkingText;
	private Paint m_PaintBoundingRectanglesFill;
	private Paint m_PaintBoundingRectanglesStroke;
	private Paint m_PaintTexts;
	private Paint m_PaintCaptions;

	protected Drawable m_DrawableMinSpeedDark;
	protected Drawable m_DrawableMinSpeedLight;

	private String m_StringSpeedMax;
	private String m_StringHeartRate;
	private String m_StringHeartRateMax;
	private String m_StringDuration;
	private String m_StringBestLap;
	private String m_StringLapTime;

	private boolean m_FlagEditMode;
	private C_Localizer m_Localizer;

	private int m_Width;
	private int m_Height;
	private Context m_Context;
	
	public ViewDashboardClearNumbers(Context context)
	{
		super(context);
		init(context, null);
	}

	public ViewDashboardClearNumbers(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public ViewDashboardClearNumbers(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context)
	{
		m_FlagEditMode = this.isInEditMode();
		m_Localizer = ActivityMainPNGs_2.m_Localizer;
		m_Context = context;
	}
	private void init(Context context, AttributeSet attrs)
	{
		init(context);
		// In the layout editor the idle speed counts as reached, so the min-speed popup never
		// covers the preview.
		if (m_FlagEditMode) m_FlagIdleSpeedReached = true;
		Resources localResources = getResources();
		m_DrawableMinSpeedDark = localResources.getDrawable(R.drawable.popup_min_speed_dark);
		m_DrawableMinSpeedLight = localResources.getDrawable(R.drawable.popup_min_speed_light);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewDashboardClearNumbers, 0, 0);
		m_Speed = a.getInt(R.styleable.ViewDashboardClearNumbers_speedValue, 0);
		// A lap count of -1, the default when the attribute is absent, is drawn as "--" by onDraw.
		m_LapCount = a.getInt(R.styleable.ViewDashboardClearNumbers_lapCountValue, -1);
		m_HeartRate = a.getInt(R.styleable.ViewDashboardClearNumbers_heartRateValue, 0);
		m_HeartRateMax = a.getInt(R.styleable.ViewDashboardClearNumbers_heartRateMaxValue, 0);
		m_StringDuration = a.getString(R.styleable.ViewDashboardClearNumbers_textDuration);
		m_StringBestLap = a.getString(R.styleable.ViewDashboardClearNumbers_textBestLap);
		m_StringLapTime = a.getString(R.styleable.ViewDashboardClearNumbers_textLapTime);

		// Heart rates below 30 are shown as no reading
		if (m_HeartRate < 30)
			m_StringHeartRate = "---";
		else
			m_StringHeartRate = String.valueOf(m_HeartRate);
		if (m_HeartRateMax < 30)
			m_StringHeartRateMax = "---";
		else
			m_StringHeartRateMax = String.valueOf(m_HeartRateMax);

		m_PaintBoundingRectanglesStroke = new Paint();
		m_PaintBoundingRectanglesStroke.setAntiAlias(true);
		m_PaintBoundingRectanglesStroke.setStyle(Paint.Style.STROKE);
		m_PaintBoundingRectanglesStroke.setColor(0xFF006AA4);

		m_PaintBoundingRectanglesFill = new Paint();
		m_PaintBoundingRectanglesFill.setAntiAlias(true);
		m_PaintBoundingRectanglesFill.setStyle(Paint.Style.FILL);
		// White is the starting fill; setBestLapFlag switches it to green or red once at least one
		// lap is counted.
		m_PaintBoundingRectanglesFill.setColor(0xFFFFFFFF);

		m_PaintCaptions = new Paint();
		m_PaintCaptions.setAntiAlias(true);
		m_PaintCaptions.setStyle(Paint.Style.FILL);
		m_PaintCaptions.setColor(0xFF000000);

		m_PaintTexts = new Paint();
		m_PaintTexts.setAntiAlias(true);
		m_PaintTexts.setStyle(Paint.Style.FILL);
		m_PaintTexts.setTypeface(Typeface.DEFAULT_BOLD);
		m_PaintTexts.setColor(0xFF000000);


		m_PaintBlinkingText = new Paint();
		m_PaintBlinkingText.setAntiAlias(true);
		m_PaintBlinkingText.setStyle(Paint.Style.FILL);
		m_PaintBlinkingText.setTypeface(Typeface.DEFAULT_BOLD);
		m_PaintBlinkingText.setTextAlign(Paint.Align.CENTER);
	}
	

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		m_Width = w;
		m_Height = h;

		// Integer arithmetic: a height of 405 gives 405*12/100 = 48, so the fraction is truncated.
		m_PaintBlinkingText.setTextSize(m_Height * 12 / 100);

		// For a height of 400: small 80, very small 48, medium 104, big 180, captions 20.
		m_SizeSmallFont = m_Height * 0.20f;
		m_SizeVerySmallFont = m_Height * 0.12f;
		m_SizeMediumFont = m_Height * 0.26f;
		m_SizeBigFont = m_Height * 0.45f;
		m_SizeCaptionsFont = m_Height * 0.05f;


		
		if (m_PaintBoundingRectanglesStroke != null)
		{
			// Truncated to whole pixels, so heights under 200 give a width of 0, which Android
			// draws as a hairline.
			int lineThickness = (int) (m_Height / 200.0);
			m_PaintBoundingRectanglesStroke.setStrokeWidth(lineThickness);
		}

		// The popup is inset by 10% on every side; for 800x400 the bounds are (80, 40, 720, 360).
		int leftX = m_Width   * 10 / 100;
		int topY = m_Height   * 10 / 100;
		int rightX = m_Width  * 90 / 100;
		int bottomY = m_Height* 90 / 100;

		m_DrawableMinSpeedDark.setBounds(leftX, topY, rightX, bottomY);
		m_DrawableMinSpeedLight.setBounds(leftX, topY, rightX, bottomY);
	}

	public void setBestLapTime(int bestLapTime)
	{
		super.setBestLapTime(bestLapTime);
		{
			// The Integer.MAX_VALUE sentinel skips formatting and keeps the previous string.
			// Example: 83456 ms gives minutes 1, seconds 83 % 60 = 23, tenths 834 % 10 = 4, so "
			// 1:23.4".
			if (m_BestLapTime != Integer.MAX_VALUE)
			{
				int minutes = (m_BestLapTime / 60000) % 100;
				int seconds = (m_BestLapTime / 1000) % 60;
				int tenths =  (m_BestLapTime / 100) % 10;
				m_StringBestLap = String.format("%2d:%02d.%01d", minutes, seconds, tenths);
			}
		}
	}

	public void setHeartRate(int heartRate)
	{
		super.setHeartRate(heartRate);
		{
			if (m_HeartRate < 30)
				m_StringHeartRate = "---";
			else
				m_StringHeartRate = String.valueOf(m_HeartRate);
		}
	}
	public void setHeartRateMax(int heartRateMax)
	{
		super.setHeartRateMax(heartRateMax);
		{
			if (m_HeartRateMax < 30)
				m_StringHeartRateMax = "---";
			else
				m_StringHeartRateMax = String.valueOf(m_HeartRateMax);
		}
	}


	/**
	 * The lap-count check leaves the fill white before the first lap; afterwards green marks a
	 * best lap and red any other.
	 */
	public void setBestLapFlag(boolean flag)
	{
		super.setBestLapFlag(flag);
		{
			if (m_LapCount > 0)
			{
				if (m_FlagBestLap)
					m_PaintBoundingRectanglesFill.setColor(0xFF7CFC00);
				else
					m_PaintBoundingRectanglesFill.setColor(0xFFFF0000);
			}
		}
	}

	public void setDuration(int elapsedMilliseconds)
	{
		super.setDuration(elapsedMilliseconds);
		{
			// Minutes wrap modulo 99. Example: 3725000 ms gives 62 minutes and 3725 % 60 = 5
			// seconds, so "62:05"; 99 minutes shows as " 0:..".
			int minutes = (m_SessionDuration / 60000) % 99;
			int seconds = (m_SessionDuration / 1000) % 60;
			m_StringDuration = String.format("%2d:%02d", minutes, seconds);
		}
	}

	public void setLapTime(int lapTime)
	{
		super.setLapTime(lapTime);
		{
			// Zero or negative times keep the previous string. Minutes are dropped: 83456 ms gives
			// seconds 23 and tenths 4, so "23.4".
			if (m_LapTime > 0)
			{
				int seconds = (m_LapTime / 1000) % 60;
				int tenths = (m_LapTime / 100) % 10;
				m_StringLapTime = String.format("%02d.%01d", seconds, tenths);
			}
		}
	}
	

	private void drawPopupMinSpeed(Canvas canvas)
	{
		// Returns before any drawing once the idle speed is reached.
		if (m_FlagIdleSpeedReached) return;

		// Centres the text on the bounds set in onSizeChanged; both drawables share the same
		// bounds, so either one gives the centre.
		float rectCenterX = m_DrawableMinSpeedDark.getBounds().centerX();
		float rectCenterY = m_DrawableMinSpeedDark.getBounds().centerY();

			String messageLine = m_Context.getString(R.string.id_Waiting_min_speed) +
								 "#@(" + String.valueOf(m_IdleSpeed) + " km/h)";

		// Each blink state pairs a drawable with a text colour: the light drawable with white
		// text, the dark drawable with black text.
		if (m_FlagBlink)
		{
			m_DrawableMinSpeedLight.draw(canvas);
			m_PaintBlinkingText.setColor(0xFFFFFFFF);
		}
		else
		{
			m_DrawableMinSpeedDark.draw(canvas);
			m_PaintBlinkingText.setColor(0xFF000000);
		}

		C_MultilineText.draw(canvas, rectCenterX, rectCenterY, messageLine, m_PaintBlinkingText);
	}
	
	protected void onDraw(Canvas canvas)
	{
		// For a height of 400: lap-count row 120, heart-rate row 160, speed row the remaining 120,
		// text margin 12.
		float dividingLine = m_Width * 0.70f;  // Left side area vs Right side area
		float lapCountRowHeight = m_Height * 0.30f;
		float heartRateRowHeight = m_Height * 0.40f;

		// Alignment is reset because the right-column values below leave it set to RIGHT on the
		// shared paint.
		m_PaintTexts.setTextAlign(Paint.Align.LEFT);
		m_PaintCaptions.setTextSize(m_SizeCaptionsFont);
		// Paints the full background first, in the colour chosen by setBestLapFlag.
		canvas.drawRect(0, 0, m_Width, m_Height, m_PaintBoundingRectanglesFill);

		float textMargin = lapCountRowHeight * 0.10f;
		float xPos = m_Width * 0.07f;
		m_PaintTexts.setTextSize(m_SizeBigFont);

		canvas.drawText(m_StringLapTime, xPos, m_Height * 0.35f, m_PaintTexts);
		canvas.drawRect(0, 0, dividingLine, m_Height, m_PaintBoundingRectanglesStroke);

		m_PaintTexts.setTextSize(m_SizeSmallFont);
		canvas.drawText(m_StringBestLap, xPos, m_Height * 0.65f, m_PaintTexts);
		m_PaintTexts.setTextSize(m_SizeMediumFont);
		canvas.drawText(m_StringDuration, xPos, m_Height - textMargin, m_PaintTexts);

		canvas.save();
		// Each caption is rotated -90 degrees at the baseline of its value so it reads bottom to
		// top along the left edge; the x shift of one caption height keeps the rotated glyphs
		// inside the view. save/restore undoes the transform for the next caption.
		canvas.translate(m_SizeCaptionsFont, m_Height * 0.35f);
		canvas.rotate(-90, 0, 0);
		canvas.drawText(m_Context.getString(R.string.id_ttempo_sul_giro), 0, 0, m_PaintCaptions);
		canvas.restore();

		canvas.save();
		canvas.translate(m_SizeCaptionsFont, m_Height * 0.65f);
		canvas.rotate(-90, 0, 0);
		canvas.drawText(m_Context.getString(R.string.id_mmiglior_giro), 0, 0, m_PaintCaptions);
		canvas.restore();

		canvas.save();
		canvas.translate(m_SizeCaptionsFont, m_Height - textMargin);
		canvas.rotate(-90, 0, 0);
		canvas.drawText(m_Context.getString(R.string.id_ddurata), 0, 0, m_PaintCaptions);
		canvas.restore();

		canvas.drawRect(dividingLine, 0, m_Width, lapCountRowHeight, m_PaintBoundingRectanglesStroke);
		canvas.drawText(m_Context.getString(R.string.id_nnumero_giri), dividingLine + textMargin, m_SizeCaptionsFont, m_PaintCaptions);
		m_PaintTexts.setTextSize(m_SizeMediumFont);
		m_PaintTexts.setTextAlign(Paint.Align.RIGHT);
		// Values are right-aligned at x = m_Width, so they end flush with the view's right edge.
		if (m_LapCount >= 0)
			canvas.drawText(String.valueOf(m_LapCount), m_Width, lapCountRowHeight - textMargin, m_PaintTexts);
		else
			canvas.drawText("--", m_Width, lapCountRowHeight - textMargin, m_PaintTexts);

		canvas.drawRect(dividingLine, lapCountRowHeight, m_Width, lapCountRowHeight + heartRateRowHeight, m_PaintBoundingRectanglesStroke);
		canvas.drawText("Heart Rate Max", dividingLine + textMargin, lapCountRowHeight + m_SizeCaptionsFont, m_PaintCaptions);
		m_PaintTexts.setTextSize(m_SizeMediumFont);
		// The max heart rate is drawn higher in the row in the medium font, and the current rate
		// sits just above the row's bottom in the very small font.
		canvas.drawText(m_StringHeartRateMax, m_Width, lapCountRowHeight + heartRateRowHeight - textMargin * 4, m_PaintTexts);
		m_PaintTexts.setTextSize(m_SizeVerySmallFont);
		canvas.drawText(m_StringHeartRate, m_Width, lapCountRowHeight + heartRateRowHeight - textMargin * 0.5f, m_PaintTexts);

		canvas.drawRect(dividingLine, lapCountRowHeight + heartRateRowHeight, m_Width, m_Height, m_PaintBoundingRectanglesStroke);
		canvas.drawText(m_Context.getString(R.string.id_velocita_max), dividingLine + textMargin, lapCountRowHeight + heartRateRowHeight + m_SizeCaptionsFont, m_PaintCaptions);
		m_PaintTexts.setTextSize(m_SizeSmallFont);
		canvas.drawText(m_StringSpeedMax, m_Width, m_Height - textMargin, m_PaintTexts);

		// Drawn last, so the popup covers the dashboard.
		drawPopupMinSpeed(canvas);
	}
	
	public void setSpeedMax(float max)
	{
		super.setSpeedMax(max);
		// Truncates rather than rounds: 123.47 gives 1234, so "123.4", and 5.0 gives 50, so "
		// 5.0".
		int temp = (int)(m_SpeedMax*10);
		m_StringSpeedMax = String.format("%2d.%1d", temp/10, temp%10);
	}
}
