/*
 * Shows a driving dashboard with a speed gauge, a heart-rate gauge and a panel of lap numbers, and
 * a blinking popup while the idle speed has not been reached. Each setter lets the base class take
 * the value first and then forwards it to a gauge or the panel. The gauges and panel exist only
 * after onSizeChanged has sized them from the view height, so values set earlier reach only the
 * base class and are replayed when the gauges are built. onSizeChanged also paints the static
 * parts into a bitmap, and onDraw copies that bitmap each frame before drawing the live values and
 * the popup.
 */
package luciano.Roby.DashboardBigNumbers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

public class ViewDashboardBigNumbers extends ViewDashboardBase
{
    private C_StraightGauge m_GaugeSpeed                = null;
    private C_StraightGauge m_GaugeHeartRate            = null;
    private C_NumbersPanel  m_NumbersPanel              = null;
    private Context         m_Context                   = null;
    private int             m_Width;
    private int             m_Height;
    /**
     * One tenth of the view height in whole pixels, set in onSizeChanged. Every gauge and panel
     * position, and the background bitmap width, is scaled from it.
     */
    private int             m_ReferenceUnit;

    protected Drawable m_DrawableMinSpeedDark;
    protected Drawable m_DrawableMinSpeedLight;

    private boolean             m_FlagRedrawAll;

    private Paint                   m_PaintBlinkingText;
    private Paint                   m_PaintFrozenBackground;
    /**
     * Owned by this view and recycled before each replacement, so repeated size changes do not
     * keep old bitmaps alive.
     */
    private Bitmap                  m_BitmapFrozenBackground    = null;
    /**
     * Converts raw speeds into the unit shown on the speed gauge and supplies that unit's label.
     */
    private C_Localizer             m_Localizer;



    // constructors

    public ViewDashboardBigNumbers( Context context)
        {
        super( context);
        // Each constructor ends here after the superclass is set up, because init needs
        // getResources and isInEditMode from the built view.
        init( context);
        }

    public ViewDashboardBigNumbers( Context context, AttributeSet attrs)
        {
        super( context, attrs);
        init( context);
        }

    public ViewDashboardBigNumbers( Context context, AttributeSet attrs, int defStyle)
        {
        super( context, attrs, defStyle);
        init( context);
        }



    // public access members
    @Override
    public void setIdleSpeed( float speed)
        {
        super.setIdleSpeed( speed);
        // Before the first size change there is no gauge; drawBackground later copies m_IdleSpeed
        // into the new gauge's threshold.
        if( m_GaugeSpeed==null) { return; }
        m_GaugeSpeed.setLowThreshold( m_IdleSpeed);
        }


    @Override
    public void setSpeed( float speed)
        {
        super.setSpeed( speed);
        if( m_GaugeSpeed==null) { return; }
        // The gauge holds the localized value, while the replay in onSizeChanged passes the raw
        // m_Speed back through this method to convert it again.
        m_GaugeSpeed.setValue( m_Localizer.getSpeedValue( speed));
        }


    @Override
    public void setSpeedMax( float speedMax)
        {
        super.setSpeedMax( speedMax);
        if( m_GaugeSpeed==null) { return; }
        m_GaugeSpeed.setMaxValue( m_Localizer.getSpeedValue( speedMax));
        }


    @Override
    public void setHeartRate( int value)
        {
        super.setHeartRate( value);
        if( m_GaugeHeartRate==null) { return; }
        // Heart rate goes to its gauge unconverted, as beats per minute.
        m_GaugeHeartRate.setValue( value);
        }


    @Override
    public void setHeartRateMax( int value)
        {
        super.setHeartRateMax( value);
        if( m_GaugeHeartRate==null) { return; }
        m_GaugeHeartRate.setMaxValue( value);
        }


    @Override
    public void setLapTime( int milliseconds)
        {
        super.setLapTime( milliseconds);
        if( m_NumbersPanel==null) { return; }
        // Lap and session times reach the panel as milliseconds; any formatting is left to the
        // panel.
        m_NumbersPanel.setLapTime( milliseconds);
        }


    @Override
    public void setBestLapTime( int milliseconds)
        {
        super.setBestLapTime( milliseconds);
        if( m_NumbersPanel==null) { return; }
        m_NumbersPanel.setBestLapTime( milliseconds);
        }


    @Override
    public void setBestLapFlag( boolean flag)
        {
        super.setBestLapFlag( flag);
        if( m_NumbersPanel==null) { return; }
        m_NumbersPanel.setBestLapFlag( flag);
        }


    @Override
    public void setLapCount( int laps)
        {
        super.setLapCount( laps);
        if( m_NumbersPanel==null) { return; }
        m_NumbersPanel.setLapCount( laps);
        }


    @Override
    public void setDuration( int milliseconds)
        {
        super.setDuration( milliseconds);
        if( m_NumbersPanel==null) { return; }
        m_NumbersPanel.setDuration( milliseconds);
        }


    /**
     * Draw static background to a bitmap surface
     */
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh)
        {
        m_Width  = w;
        m_Height = h;

        // Popup text is 12% of the view height, e.g. a height of 500 px gives 60 px text.
        m_PaintBlinkingText.setTextSize( m_Height*12/100);

        // the reference unit is 1/10 of the height
        m_ReferenceUnit = m_Height / 10;
        // Ten units is the height rounded down to a multiple of ten, e.g. h = 487 gives a unit of
        // 48 and a bottom of 480.
        float fGaugeBottom = m_ReferenceUnit * 10;
        if( isInEditMode())
            {
            // The layout preview gets a fixed label instead of asking the localizer.
            m_GaugeSpeed     = new C_StraightGauge( m_ReferenceUnit, 0, 0, fGaugeBottom,    0, 100, 10,  100, "123");
            }
        else
            {
            m_GaugeSpeed     = new C_StraightGauge( m_ReferenceUnit, 0, 0, fGaugeBottom,    0, 100, 10,  100, m_Localizer.getSpeedString());
            }
        m_GaugeHeartRate    = new C_StraightGauge( m_ReferenceUnit, m_ReferenceUnit*14, 0, fGaugeBottom,   40, 210, 0,  200, "BPM");
        // Each size change replaces all three objects, which drops their values, so the branch
        // below must refill them.
        m_NumbersPanel      = new C_NumbersPanel( m_Context, m_ReferenceUnit, isInEditMode());

        if( isInEditMode())
            {
            // Sample readings for the layout preview; setting the idle flag also hides the waiting
            // popup there.
            m_GaugeSpeed.setValue( 85);
            m_GaugeHeartRate.setValue( 120);
            m_FlagIdleSpeedReached = true;
            }
        else
            {
            // The new gauges and panel take back the values received before this size change.
            setSpeed( m_Speed);
            setSpeedMax( m_SpeedMax);
            setHeartRate( m_HeartRate);
            setHeartRateMax( m_HeartRateMax);
            setLapTime( m_LapTime);
            setBestLapTime( m_BestLapTime);
            setBestLapFlag( m_FlagBestLap);
            setLapCount( m_LapCount);
            setDuration( m_SessionDuration);
            }

        // create the frozen background
        if( m_BitmapFrozenBackground!=null) { m_BitmapFrozenBackground.recycle(); }
        // The bitmap is 15 units wide, e.g. 720 px for a unit of 48. drawBackground must run after
        // the gauges above are built, or its null check leaves the bitmap empty.
        m_BitmapFrozenBackground = Bitmap.createBitmap( m_ReferenceUnit * 15, h, Bitmap.Config.ARGB_8888);
        Canvas frozenBackground = new Canvas( m_BitmapFrozenBackground);
        drawBackground( frozenBackground);

        // Both popup drawables get the same box, inset 10% on every side, e.g. a 1000x500 view
        // gives 100,50 to 900,450.
        int left    = m_Width*10/100;
        int top     = m_Height*10/100;
        int right   = m_Width*90/100;
        int bottom  = m_Height*90/100;
        m_DrawableMinSpeedDark.setBounds( left, top, right, bottom);
        m_DrawableMinSpeedLight.setBounds( left, top, right, bottom);
        }


    @Override
    protected void onDraw( Canvas canvas)
        {
        if( m_FlagRedrawAll)
            {
            // create the frozen background
            if( m_BitmapFrozenBackground!=null) { m_BitmapFrozenBackground.recycle(); }
            m_BitmapFrozenBackground = Bitmap.createBitmap( m_ReferenceUnit*3, m_ReferenceUnit*2, Bitmap.Config.ARGB_8888);
            Canvas frozenBackground = new Canvas( m_BitmapFrozenBackground);
            m_FlagRedrawAll = false;
            }

        // draw the frozen background
        canvas.drawBitmap( m_BitmapFrozenBackground, 0, 0, m_PaintFrozenBackground);
        // All three parts are created together in onSizeChanged, so checking the speed gauge is
        // enough to guard the other two.
        if( m_GaugeSpeed!=null)
            {
            m_GaugeSpeed.drawValue( canvas);
            m_GaugeHeartRate.drawValue( canvas);
            m_NumbersPanel.draw( canvas);
            }

        // The popup is drawn last so it covers the gauges.
        drawPopupMinSpeed( canvas);
        }


    private void drawPopupMinSpeed( Canvas canvas)
        {
        // The popup shows only until the base class reports that the idle speed has been reached.
        if( m_FlagIdleSpeedReached) return;
        // Both drawables share the same bounds, so the dark one's centre also places the text when
        // the light one is drawn.
        float xpos = m_DrawableMinSpeedDark.getBounds().centerX();
        float ypos = m_DrawableMinSpeedDark.getBounds().centerY();
        String message = m_Context.getString( R.string.id_Waiting_min_speed) + "#" + "@(" + String.valueOf( m_IdleSpeed) + " km/h)";
        // The blink flag from the base class switches between a light popup with white text and a
        // dark popup with black text.
        if( m_FlagBlink) {
            m_DrawableMinSpeedLight.draw( canvas);
            m_PaintBlinkingText.setColor( 0xFFFFFFFF);
            }
        else {
            m_DrawableMinSpeedDark.draw( canvas);
            m_PaintBlinkingText.setColor( 0xFF000000);
            }
        C_MultilineText.draw( canvas, xpos, ypos, message, m_PaintBlinkingText);
        }


    private void init( Context context)
        {
        m_Context = context;

        m_FlagRedrawAll = false;

        m_IdleSpeed = 0;
        // The localizer is shared with the activity through its static field, not owned by this
        // view.
        m_Localizer = ActivityMainPNGs_2.m_Localizer;

        // this is used to draw formatted texts
        m_PaintBlinkingText = new Paint();
        m_PaintBlinkingText.setAntiAlias( true);
        m_PaintBlinkingText.setStyle( Paint.Style.FILL);
        m_PaintBlinkingText.setTypeface( Typeface.DEFAULT_BOLD);
        m_PaintBlinkingText.setTextAlign( Paint.Align.CENTER);

        Resources resources = getResources();
        m_DrawableMinSpeedDark  = resources.getDrawable( R.drawable.popup_min_speed_dark);
        m_DrawableMinSpeedLight = resources.getDrawable( R.drawable.popup_min_speed_light);

        // The layout preview never shows the waiting popup.
        if( isInEditMode()) { m_FlagIdleSpeedReached = true; }
        }


/** draws the frozen part of the dashboard on the canvas
 * @param canvas : the canvas where to draw
 */
private void drawBackground( Canvas canvas)
    {
    // Nothing can be drawn before onSizeChanged has built the gauges.
    if( m_GaugeSpeed==null) { return; }
    // The threshold is refreshed from m_IdleSpeed just before painting, so the frozen background
    // shows the latest idle speed.
    m_GaugeSpeed.setLowThreshold( m_IdleSpeed);
    m_GaugeSpeed.drawBackground( canvas);
    m_GaugeHeartRate.drawBackground( canvas);
    m_NumbersPanel.drawBackground( canvas);
    }
  }
