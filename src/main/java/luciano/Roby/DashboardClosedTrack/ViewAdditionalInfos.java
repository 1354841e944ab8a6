/*
 * Draws a status column: a black background, a battery gauge, a satellite-quality gauge, an
 * optional heart-rate-monitor battery gauge and a stop button, each centred horizontally and
 * placed at fixed fractions of the view height. The constructors allocate eleven-slot drawable
 * arrays and init fills them from resources. onSizeChanged then sets the bounds of every drawable
 * and the stop hit rectangle, so it has to run before the first onDraw or touch. The three setters
 * pick which level each gauge shows, onDraw paints the picked drawables, and onTouchEvent records
 * in the public m_ButtonPressed whether a press landed on the stop button.
 */
package luciano.Roby.DashboardClosedTrack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

public class ViewAdditionalInfos extends View
{
    /**
     * Each gauge holds one drawable per level, indexed 0 to 10; init loads into each slot the
     * resource whose numeric suffix matches the slot number.
     */
    private Drawable m_DrawableBattery[];
    private Drawable m_DrawableBatteryHR[];
    private Drawable m_DrawableSatellites[];
    /**
     * Current level of each gauge, used directly as an array index by onDraw; all start at 0 and
     * change only through the setters.
     */
    private int m_IndexBatteryLevel;
    private int m_IndexHRBatteryLevel;
    private int m_IndexSatellite;

    private boolean m_FlagEditMode;

    private Context m_Context;
    private int m_Width;
    private int m_Height;

    // Background di ogni elemento
    private Paint m_PaintBackground;

	public static final int k_ButtonNone = 0;
    public static final int k_ButtonStop = 1;

    /**
     * Written on every ACTION_DOWN in onTouchEvent: k_ButtonStop for a press inside the stop
     * rectangle and k_ButtonNone elsewhere. It is public so code outside the view can read it, and
     * it keeps its value until the next press.
     */
    public int m_ButtonPressed;

    /**
     * Hit area of the stop button, built in onSizeChanged with the same bounds as m_DrawableStop;
     * it stays null until the first size change.
     */
    private RectF m_RectStop;
    private Drawable m_DrawableStop;

	/**
	 * Length of all three drawable arrays, so valid level indices run from 0 to 10.
	 */
	private final int k_NumberOfLevels = 11;



    /**
     * The arrays must exist before init runs, since init stores into them by index.
     */
    public ViewAdditionalInfos(Context context)
    {
        super(context);
        m_DrawableBattery = new Drawable[k_NumberOfLevels];
        m_DrawableBatteryHR = new Drawable[k_NumberOfLevels];
        m_DrawableSatellites = new Drawable[k_NumberOfLevels];
        m_ButtonPressed = k_ButtonNone;
        init(context, null);
    }

    /**
     * Every constructor loads the drawables and the background paint through init(context, attrs).
     */
    public ViewAdditionalInfos(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_DrawableBattery = new Drawable[k_NumberOfLevels];
        m_DrawableBatteryHR = new Drawable[k_NumberOfLevels];
        m_DrawableSatellites = new Drawable[k_NumberOfLevels];
        m_ButtonPressed = k_ButtonNone;
        init(context,attrs);
    }

    public ViewAdditionalInfos(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        m_DrawableBattery = new Drawable[k_NumberOfLevels];
        m_DrawableBatteryHR = new Drawable[k_NumberOfLevels];
        m_DrawableSatellites = new Drawable[k_NumberOfLevels];
        m_ButtonPressed = k_ButtonNone;
        init(context,attrs);
    }

    private void init(Context context)
    {
        m_Context = context;

        // Determino se sono in modalita' design
        m_FlagEditMode = isInEditMode();
    }

    /**
     * Loads the stop drawable and all 33 gauge drawables, then sets up an opaque black fill that
     * onDraw uses to clear the whole view. No bounds are set here; the drawables stay unsized
     * until onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs)
    {
        init(context);

        Resources res = getResources();

        // Drawable for the stop control
        m_DrawableStop = res.getDrawable(R.drawable.dashboard_stop);

        // Load drawable resources
        m_DrawableBattery[0] = res.getDrawable(R.drawable.battery_level_0);
        m_DrawableBattery[1] = res.getDrawable(R.drawable.battery_level_1);
        m_DrawableBattery[2] = res.getDrawable(R.drawable.battery_level_2);
        m_DrawableBattery[3] = res.getDrawable(R.drawable.battery_level_3);
        m_DrawableBattery[4] = res.getDrawable(R.drawable.battery_level_4);
        m_DrawableBattery[5] = res.getDrawable(R.drawable.battery_level_5);
        m_DrawableBattery[6] = res.getDrawable(R.drawable.battery_level_6);
        m_DrawableBattery[7] = res.getDrawable(R.drawable.battery_level_7);
        m_DrawableBattery[8] = res.getDrawable(R.drawable.battery_level_8);
        m_DrawableBattery[9] = res.getDrawable(R.drawable.battery_level_9);
        m_DrawableBattery[10] = res.getDrawable(R.drawable.battery_level_10);

        m_DrawableBatteryHR[0] = res.getDrawable(R.drawable.hr_battery_0);
        m_DrawableBatteryHR[1] = res.getDrawable(R.drawable.hr_battery_1);
        m_DrawableBatteryHR[2] = res.getDrawable(R.drawable.hr_battery_2);
        m_DrawableBatteryHR[3] = res.getDrawable(R.drawable.hr_battery_3);
        m_DrawableBatteryHR[4] = res.getDrawable(R.drawable.hr_battery_4);
        m_DrawableBatteryHR[5] = res.getDrawable(R.drawable.hr_battery_5);
        m_DrawableBatteryHR[6] = res.getDrawable(R.drawable.hr_battery_6);
        m_DrawableBatteryHR[7] = res.getDrawable(R.drawable.hr_battery_7);
        m_DrawableBatteryHR[8] = res.getDrawable(R.drawable.hr_battery_8);
        m_DrawableBatteryHR[9] = res.getDrawable(R.drawable.hr_battery_9);
        m_DrawableBatteryHR[10] = res.getDrawable(R.drawable.hr_battery_10);

        m_DrawableSatellites[0] = res.getDrawable(R.drawable.dash_satellite_0);
        m_DrawableSatellites[1] = res.getDrawable(R.drawable.dash_satellite_1);
        m_DrawableSatellites[2] = res.getDrawable(R.drawable.dash_satellite_2);
        m_DrawableSatellites[3] = res.getDrawable(R.drawable.dash_satellite_3);
        m_DrawableSatellites[4] = res.getDrawable(R.drawable.dash_satellite_4);
        m_DrawableSatellites[5] = res.getDrawable(R.drawable.dash_satellite_5);
        m_DrawableSatellites[6] = res.getDrawable(R.drawable.dash_satellite_6);
        m_DrawableSatellites[7] = res.getDrawable(R.drawable.dash_satellite_7);
        m_DrawableSatellites[8] = res.getDrawable(R.drawable.dash_satellite_8);
        m_DrawableSatellites[9] = res.getDrawable(R.drawable.dash_satellite_9);
        m_DrawableSatellites[10] = res.getDrawable(R.drawable.dash_satellite_10);

        m_PaintBackground = new Paint();
        m_PaintBackground.setColor(0xff000000);
        m_PaintBackground.setStyle(Paint.Style.FILL);
    }

    /**
     * All sizes are integer fractions of the view height, with widths taken from heights to keep
     * each icon's proportions. For w=200, h=500: the battery is 36x90 at x 82..118, y 10..100, and
     * the heart-rate battery shares that x range at y 250..340. The satellite is at x 70..130, y
     * 110..235, because 125*49/100 = 61 is halved to 30 on each side. The stop square is 140 high
     * at x 30..170, y 360..500, flush with the bottom edge. Every level of a gauge gets the same
     * bounds, so switching level never moves the icon.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        m_Width = w;
        m_Height = h;

		// Proporzioni auspicabili dei drawables
		int HeightBattery = m_Height * 18 / 100; // In pixels
		int HeightSatellite = m_Height * 25 / 100; // In pixels
		int WidthBattery = HeightBattery * 40 / 100;
		int WidthSatellite = HeightSatellite * 49 / 100;

        int left, top, right, bottom;

        // Vertical battery icons
        right = m_Width/2 + WidthBattery/2;
        left = m_Width/2 - WidthBattery/2;
        top = m_Height * 2 / 100;
        bottom = top + HeightBattery;
        for( int l=0; l<k_NumberOfLevels; l++ )
		{
			m_DrawableBattery[l].setBounds(left, top, right, bottom);
		}
        top = m_Height * 50 / 100;
        bottom = top + HeightBattery;
        for( int l=0; l<k_NumberOfLevels; l++ )
		{
			m_DrawableBatteryHR[l].setBounds(left, top, right, bottom);
		}

        // Satellite
        top = m_Height * 22 / 100;
        bottom = top + HeightSatellite;
        left = m_Width/2 - WidthSatellite/2;
        right = m_Width/2 + WidthSatellite/2;
        for( int l=0; l<k_NumberOfLevels; l++ )
		{
			m_DrawableSatellites[l].setBounds(left, top, right, bottom);
		}

        // Stop button
        int SizeStop = m_Height * 28 / 100;
        right = m_Width / 2 + SizeStop / 2;
        left = right - SizeStop;
        top = m_Height - SizeStop;
        bottom = m_Height;
        m_DrawableStop.setBounds(left, top, right, bottom);
        m_RectStop = new RectF( left, top, right, bottom );
    }

    /**
     * A Level above 10 is cut to 10, so 15 shows the last drawable. The new index takes effect on
     * the next onDraw; this method does not call invalidate().
     */
    public void setBatteryLevel(int Level)
    {
        m_IndexBatteryLevel = Level;
        if( m_IndexBatteryLevel >= m_DrawableBattery.length ) m_IndexBatteryLevel = m_DrawableBattery.length - 1;
    }

    /**
     * Same clamping to 10 as setBatteryLevel, applied to the heart-rate-monitor battery gauge.
     */
    public void setHRMBatteryLevel(int Level)
    {
        m_IndexHRBatteryLevel = Level;
        if( m_IndexHRBatteryLevel >= m_DrawableBatteryHR.length ) m_IndexHRBatteryLevel = m_DrawableBatteryHR.length - 1;
    }

    /**
     * Same clamping, choosing the satellite drawable; a Quality of 12 shows slot 10.
     */
    public void setAntennaQuality(int Quality)
    {
        m_IndexSatellite = Quality;
        if( m_IndexSatellite >= m_DrawableSatellites.length ) m_IndexSatellite = m_DrawableSatellites.length - 1;
    }

    public void setHRMEnabled( boolean HRM )
    {

    }

    /**
     * The background fill comes first because it covers the full m_Width by m_Height area and
     * would hide anything drawn before it. The icons' bounds do not overlap, so their own order
     * does not change the picture.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

		// Disegno lo sfondo
		canvas.drawRect(0,0,m_Width,m_Height, m_PaintBackground);

		// Drawable battery
        m_DrawableBattery[ m_IndexBatteryLevel ].draw( canvas );

        // Satellite
        m_DrawableSatellites[ m_IndexSatellite ].draw( canvas );

        // HRM battery level
        if( ActivityMainPNGs_2.m_PersistentInfo.m_FlagEnableHeartRate )
        {
            m_DrawableBatteryHR[m_IndexHRBatteryLevel].draw(canvas);
        }

        // Stop button
        m_DrawableStop.draw(canvas);
    }

    /**
     * Only ACTION_DOWN updates m_ButtonPressed; moves and releases leave it unchanged.
     * RectF.contains includes the left and top edges but excludes the right and bottom, so with
     * the example bounds a press at x 170 misses. The event then goes to View's own handling, and
     * its return value is passed back unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();
                final float y = event.getY();

                // Il tocco e' dentro al tasto stop?
                if( m_RectStop.contains( x, y ) )
                {
                    m_ButtonPressed = k_ButtonStop;
                }
                else
                {
                    m_ButtonPressed = k_ButtonNone;
                }
        }
        return super.onTouchEvent( event );
    }
}
